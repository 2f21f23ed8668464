package com.bratavik.android.truck.superfleet.net.entity;

/**
 * Paid ETC card rows (the "result" list of the data object).
 */
public class RepaymentDataResponse extends BaseDataResponse<EtcRepaymentEntity> {

}
