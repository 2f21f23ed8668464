package com.bratavik.android.truck.superfleet.net.entity;

/**
 * Groups of event types that are folded together.
 */
public class EventFoldGroupResponse extends BaseListResponse<EventFoldGroupEntity> {

}
