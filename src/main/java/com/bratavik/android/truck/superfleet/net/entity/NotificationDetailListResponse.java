package com.bratavik.android.truck.superfleet.net.entity;

/**
 * Notification details of a truck or driver.
 */
public class NotificationDetailListResponse extends BaseListResponse<NotificationDetailEntity> {

}
