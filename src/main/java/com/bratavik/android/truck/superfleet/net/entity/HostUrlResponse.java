package com.bratavik.android.truck.superfleet.net.entity;

/**
 * Host pair from the host centre.
 */
public class HostUrlResponse extends BaseSingleEntityResponse<HostUrlEntity> {

}
