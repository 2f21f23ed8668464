package com.bratavik.android.truck.superfleet.net.entity.reports;

import com.bratavik.android.truck.superfleet.net.entity.BaseListResponse;

/**
 * response of single truck status
 */
public class SingleTruckWorkResponse extends BaseListResponse<TruckWorkEntity> {

}
