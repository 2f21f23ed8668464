package com.bratavik.android.truck.superfleet.net.entity;

/**
 * Paid bill statistics.
 */
public class RepaymentStatResponse extends BaseSingleEntityResponse<RepaymentStatEntity> {

}
