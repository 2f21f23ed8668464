/*
 * Typed list response of GSPTruckProductTypeEntity items; adds nothing to BaseListResponse.
 */
package com.bratavik.android.truck.superfleet.net.entity;

public class GSPTruckProduceTypeResponse extends BaseListResponse<GSPTruckProductTypeEntity> {
}
