package com.bratavik.android.truck.superfleet.net.entity;

/**
 * Reply to editing a truck for violation queries.
 */
public class TrafficEditResponse extends BaseSingleEntityResponse<TrafficEditEntity> {

}
