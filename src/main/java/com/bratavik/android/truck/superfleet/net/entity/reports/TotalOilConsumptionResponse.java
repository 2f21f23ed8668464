package com.bratavik.android.truck.superfleet.net.entity.reports;

import com.bratavik.android.truck.superfleet.net.entity.BaseSingleEntityResponse;

/**
 * 主机油耗总计
 */
public class TotalOilConsumptionResponse extends BaseSingleEntityResponse<TotalOilConsumptionEntity> {

}
