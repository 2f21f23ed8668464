package com.bratavik.android.truck.superfleet.net.entity;

/**
 * Oil consumption of a truck in a period.
 */
public class OilConsumptionResponse extends BaseSingleEntityResponse<OilConsumptionEntity> {

}
