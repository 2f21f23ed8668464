package com.bratavik.android.truck.superfleet.net.entity;

/**
 * The current announcement.
 */
public class AnnouncementResponse extends BaseSingleEntityResponse<AnnouncementEntity> {

}
