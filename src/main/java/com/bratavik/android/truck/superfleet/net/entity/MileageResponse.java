package com.bratavik.android.truck.superfleet.net.entity;

/**
 * Mileage of a truck in a period.
 */
public class MileageResponse extends BaseSingleEntityResponse<MileageEntity> {

}
