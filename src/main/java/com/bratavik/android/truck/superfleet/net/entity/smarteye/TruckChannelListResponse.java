package com.bratavik.android.truck.superfleet.net.entity.smarteye;

import com.bratavik.android.truck.superfleet.net.entity.BaseListResponse;

/**
 * Channels of trucks that were asked to take photos.
 */
public class TruckChannelListResponse extends BaseListResponse<TruckChannelEntity<ChannelEntity>> {

}
