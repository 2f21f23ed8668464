package com.bratavik.android.truck.superfleet.net.entity;

/**
 * 车辆违章汇总返回Entity
 * 
 */
public class TruckSummaryViolationResponse extends BaseSingleEntityResponse<TruckSummaryViolationListEntity> {

}
