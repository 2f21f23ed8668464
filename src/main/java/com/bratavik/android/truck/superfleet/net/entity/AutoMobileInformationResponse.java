package com.bratavik.android.truck.superfleet.net.entity;

/**
 * Truck configuration options (carriage types and lengths).
 */
public class AutoMobileInformationResponse extends BaseSingleEntityResponse<AutoMobileInformationEntity> {

}
