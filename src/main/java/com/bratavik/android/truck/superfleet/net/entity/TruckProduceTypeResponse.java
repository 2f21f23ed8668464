/*
 * Typed list response whose items are TruckProductTypeEntity.
 */
package com.bratavik.android.truck.superfleet.net.entity;

public class TruckProduceTypeResponse extends BaseListResponse<TruckProductTypeEntity> {

}
