/*
 * Checked exception signalling a response that came back without a body.
 */
package com.bratavik.android.truck.superfleet.quickpay.exception;

/**
 * 响应body为空异常
 */
public class NoDataException extends Exception {

    public NoDataException() {
        super("no data in response");
    }
}
