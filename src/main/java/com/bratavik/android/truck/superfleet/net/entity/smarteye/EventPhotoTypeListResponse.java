package com.bratavik.android.truck.superfleet.net.entity.smarteye;

import com.bratavik.android.truck.superfleet.net.entity.BaseListResponse;

/**
 * Event photo types.
 */
public class EventPhotoTypeListResponse extends BaseListResponse<EventPhotoTypeEntity> {

}
