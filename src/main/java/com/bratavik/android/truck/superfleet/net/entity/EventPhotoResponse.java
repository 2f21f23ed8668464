package com.bratavik.android.truck.superfleet.net.entity;

/**
 * The list of {@link EventPhotoEntity}.
 */
public class EventPhotoResponse extends BaseListResponse<EventPhotoEntity> {

}
