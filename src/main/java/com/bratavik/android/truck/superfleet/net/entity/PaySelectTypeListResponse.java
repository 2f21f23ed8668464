package com.bratavik.android.truck.superfleet.net.entity;

/**
 * Payment channels to choose from.
 */
public class PaySelectTypeListResponse extends BaseListResponse<PayTypeEntity> {

}
