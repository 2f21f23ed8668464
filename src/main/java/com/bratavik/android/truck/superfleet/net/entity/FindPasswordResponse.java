package com.bratavik.android.truck.superfleet.net.entity;

/**
 * Reply of the find-password steps.
 */
public class FindPasswordResponse extends BaseSingleEntityResponse<AuthCodeEntity> {

}
