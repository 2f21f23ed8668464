package com.bratavik.android.truck.superfleet.net.entity;

/**
 * Service status of trucks.
 */
public class TruckServiceOutOfDateResponse extends BaseListResponse<TruckServiceOutOfDateEntity> {

}
