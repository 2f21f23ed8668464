/*
 * Receives a request outcome: either a typed response or a code with its cause.
 */
package com.bratavik.android.truck.superfleet.quickpay.net.request;

public interface ResultListener<T> {

    void onSuccess(int successCode, T response);

    void onFailure(int failCode, Throwable e);

}
