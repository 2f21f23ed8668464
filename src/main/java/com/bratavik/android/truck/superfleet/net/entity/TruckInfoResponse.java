package com.bratavik.android.truck.superfleet.net.entity;

/**
 * Truck information for violation queries.
 */
public class TruckInfoResponse extends BaseSingleEntityResponse<TruckInfoEntity> {

}
