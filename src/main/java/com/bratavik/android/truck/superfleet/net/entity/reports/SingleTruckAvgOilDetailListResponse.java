package com.bratavik.android.truck.superfleet.net.entity.reports;

import com.bratavik.android.truck.superfleet.net.entity.BaseListResponse;

/**
 * single truck avg oil consumption list
 */
public class SingleTruckAvgOilDetailListResponse extends BaseListResponse<TruckAvgOilDetailEntity> {

}
