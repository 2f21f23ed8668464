/*
 * Receives the checkout outcome: success with an order number, a status check, an error or a
 * cancel.
 */
package com.bratavik.android.truck.superfleet.quickpay;

/**
 * 交易回调
 */
public interface PayCallback {

    void onSuccess(String orderNo);

    void onCheckResult(boolean paySuccess);

    void onError(String reason);

    void onCancel();
}
