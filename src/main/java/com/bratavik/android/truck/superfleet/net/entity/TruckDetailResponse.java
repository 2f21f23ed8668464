package com.bratavik.android.truck.superfleet.net.entity;

/**
 * Details of one truck.
 */
public class TruckDetailResponse extends BaseSingleEntityResponse<TruckEntityDetail> {

}
