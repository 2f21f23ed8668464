package com.bratavik.android.truck.superfleet.net.entity.smarteye;

import com.bratavik.android.truck.superfleet.net.entity.BaseListResponse;

/**
 * Photo progress of truck channels.
 */
public class TruckProgressChannelListResponse extends BaseListResponse<TruckChannelEntity<PhotoProgressChannelEntity>> {

}
