package com.bratavik.android.truck.superfleet.net.entity;

/**
 * Unpaid quick-pay orders.
 */
public class EtcPrePaymentResponse extends BaseSingleEntityResponse<EtcOrderListEntity> {

}
