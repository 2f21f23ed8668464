package com.bratavik.android.truck.superfleet.net.entity;

/**
 * Prepaid number generated for an order.
 */
public class CreatePrePaymentBillResponse extends BaseSingleEntityResponse<PrePaymentOrderEntity> {

}
