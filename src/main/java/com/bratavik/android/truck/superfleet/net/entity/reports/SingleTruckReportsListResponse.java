package com.bratavik.android.truck.superfleet.net.entity.reports;

import com.bratavik.android.truck.superfleet.net.entity.BaseListResponse;

/**
 * response of single truck all day reports list
 */
public class SingleTruckReportsListResponse extends BaseListResponse<SingleTruckReportsListEntity> {

}
