package com.bratavik.android.truck.superfleet.net.entity;

/**
 * Monthly bill summaries of one ETC card.
 */
public class EtcSingleCardSingleMonthBillResponse extends BaseListResponse<EtcSingleCardSingleMonthBillEntity> {

}
