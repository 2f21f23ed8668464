package com.bratavik.android.truck.superfleet.net.entity;

/**
 * 车辆搜索品牌返回实体类
 * 
 */
public class TruckSearchBrandResponse extends BaseSingleEntityResponse<TruckSearchBrandListEntity> {

}
