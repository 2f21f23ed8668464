/*
 * Holds a repay-order reply whose "data" member Jackson binds to mData, and counts the reply as
 * successful only when the base check passes and that data is present.
 */
package com.bratavik.android.truck.superfleet.net.entity;

import android.support.annotation.Nullable;

import org.codehaus.jackson.annotate.JsonProperty;

public class RepayOrderResponse extends BaseResponse {

    @JsonProperty("data")
    private RePayOrderEntity mData;

    @Override
    public boolean isSuccess() {
        return super.isSuccess() && mData != null;
    }

    @Nullable
    public RePayOrderEntity getData() {
        return mData;
    }

    public void setData(@Nullable RePayOrderEntity data) {
        mData = data;
    }
}
