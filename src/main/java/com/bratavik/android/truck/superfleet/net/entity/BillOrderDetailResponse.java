/*
 * Wraps a BillOrderDetail under the "data" key on top of BaseResponse and tightens the success
 * test.
 */
package com.bratavik.android.truck.superfleet.net.entity;

import android.support.annotation.Nullable;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonAutoDetect.Visibility;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * 账单详情响应
 */
@JsonAutoDetect(getterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class BillOrderDetailResponse extends BaseResponse {

    @JsonProperty("data")
    private BillOrderDetail mBill;

    @Override
    public boolean isSuccess() {
        // Success needs both the inherited check and a parsed bill, so callers that see true can
        // use getBill without a null check.
        return super.isSuccess() && mBill != null;
    }

    @Nullable
    public BillOrderDetail getBill() {
        return mBill;
    }

    public void setBill(@Nullable final BillOrderDetail data) {
        this.mBill = data;
    }
}
