package com.bratavik.android.truck.superfleet.net.entity.reports;

import com.bratavik.android.truck.superfleet.net.entity.BaseListResponse;

/**
 * single truck total oil consumption list
 */
public class SingleTruckTotalOilDetailListResponse extends BaseListResponse<TruckTotalOilDetailEntity> {

}
