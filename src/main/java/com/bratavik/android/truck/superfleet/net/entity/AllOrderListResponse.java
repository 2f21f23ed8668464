package com.bratavik.android.truck.superfleet.net.entity;

/**
 * One page of ETC payment orders.
 */
public class AllOrderListResponse extends BaseSingleEntityResponse<OrderListResponse> {

}
