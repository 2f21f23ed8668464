/*
 * Response type whose single payload Jackson binds as a SingleAppConfigEntity through the generic
 * base class.
 */
package com.bratavik.android.truck.superfleet.net.entity;

public class SingleAppConfigResponse extends BaseSingleEntityResponse<SingleAppConfigEntity> {
}
