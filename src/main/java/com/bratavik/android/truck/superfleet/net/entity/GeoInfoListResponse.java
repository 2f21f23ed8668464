package com.bratavik.android.truck.superfleet.net.entity;

/**
 * Addresses resolved from GPS points.
 */
public class GeoInfoListResponse extends BaseListResponse<GeoInfoEntity> {

}
