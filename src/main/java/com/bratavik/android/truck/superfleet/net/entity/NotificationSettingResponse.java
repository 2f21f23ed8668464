package com.bratavik.android.truck.superfleet.net.entity;

/**
 * Notification settings.
 */
public class NotificationSettingResponse extends BaseSingleEntityResponse<NotificationSettingEntity> {

}
