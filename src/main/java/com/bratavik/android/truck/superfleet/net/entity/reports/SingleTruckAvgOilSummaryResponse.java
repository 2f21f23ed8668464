package com.bratavik.android.truck.superfleet.net.entity.reports;

import com.bratavik.android.truck.superfleet.net.entity.BaseSingleEntityResponse;

/**
 * 电瓶油耗 总计
 */
public class SingleTruckAvgOilSummaryResponse extends BaseSingleEntityResponse<TruckAvgOilSummaryEntity> {

}
