package com.bratavik.android.truck.superfleet.net.entity;

/**
 * Map aggregation option.
 */
public class PolymerizationOptionResponse extends BaseSingleEntityResponse<PolymerizationOptionEntity> {

}
