/*
 * Response type whose single payload Jackson binds as a SaveDriverEntity through the generic base
 * class.
 */
package com.bratavik.android.truck.superfleet.net.entity;

public class SaveDriverResponse extends BaseSingleEntityResponse<SaveDriverEntity> {
}
