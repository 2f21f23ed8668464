package com.bratavik.android.truck.superfleet.net.entity;

/**
 * Reply carrying a single number.
 */
public class SimpleNumResponse extends BaseSingleEntityResponse<SimpleNumEntity> {

}
