package com.bratavik.android.truck.superfleet.net.entity;

/**
 * Advertisement images of one group.
 */
public class AdvertisementResponse extends BaseSingleEntityResponse<AdvertisementEntity> {

}
