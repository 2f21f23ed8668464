package com.bratavik.android.truck.superfleet.net.entity;

/**
 * License plate types.
 */
public class LicensePlateTypeResponse extends BaseListResponse<LicensePlateTypeEntity> {

}
