package com.bratavik.android.truck.superfleet.net.entity;

/**
 * Reply whose data only says whether the action succeeded.
 */
public class SimpleResponse extends BaseSingleEntityResponse<SimpleResultEntity> {

}
