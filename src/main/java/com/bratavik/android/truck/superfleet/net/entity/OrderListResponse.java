package com.bratavik.android.truck.superfleet.net.entity;

/**
 * ETC payment orders (the "result" list of the data object).
 */
public class OrderListResponse extends BaseDataResponse<OrderListEntity> {

}
