package com.bratavik.android.truck.superfleet.net.entity;

/**
 * Paid ETC card statistics.
 */
public class RepaymentListResponse extends BaseSingleEntityResponse<RepaymentDataResponse> {

}
