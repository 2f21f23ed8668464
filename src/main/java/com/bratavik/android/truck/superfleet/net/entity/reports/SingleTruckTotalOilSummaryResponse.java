package com.bratavik.android.truck.superfleet.net.entity.reports;

import com.bratavik.android.truck.superfleet.net.entity.BaseSingleEntityResponse;

/**
 * 主机油耗 总计
 */
public class SingleTruckTotalOilSummaryResponse extends BaseSingleEntityResponse<TruckTotalOilSummaryEntity> {

}
