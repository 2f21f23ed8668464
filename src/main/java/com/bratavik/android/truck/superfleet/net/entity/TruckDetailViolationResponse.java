/*
 * Response type whose single payload Jackson binds as a TruckDetailViolationEntity through the
 * generic base class.
 */
package com.bratavik.android.truck.superfleet.net.entity;

public class TruckDetailViolationResponse extends BaseSingleEntityResponse<TruckDetailViolationEntity> {
}
