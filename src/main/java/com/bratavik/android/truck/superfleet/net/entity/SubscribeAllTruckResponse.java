package com.bratavik.android.truck.superfleet.net.entity;

/**
 * Reply to subscribing all trucks.
 */
public class SubscribeAllTruckResponse extends BaseSingleEntityResponse<SubscribeAllTruckEntity> {

}
