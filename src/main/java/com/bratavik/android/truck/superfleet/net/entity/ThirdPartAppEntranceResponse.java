package com.bratavik.android.truck.superfleet.net.entity;

/**
 * Third-party applet entrance.
 */
public class ThirdPartAppEntranceResponse extends BaseSingleEntityResponse<ThirdPartAppEntranceEntity> {

}
