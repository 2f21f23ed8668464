/*
 * Wraps an overdue-bill payload read from the data key of a response.
 */
package com.bratavik.android.truck.superfleet.net.entity;

import android.support.annotation.Nullable;

import org.codehaus.jackson.annotate.JsonProperty;

public class EtcOverBillResponse extends BaseResponse {

    @JsonProperty(value = "data")
    private EtcOverBillEntity mOverBill;

    @Override
    public boolean isSuccess() {
        // A decoded data object is required on top of the base check, so when this returns true
        // getOverBill is non-null.
        return super.isSuccess() && mOverBill != null;
    }

    @Nullable
    public EtcOverBillEntity getOverBill() {
        // May return null when the reply had no data or the value was cleared through the setter.
        return mOverBill;
    }

    public void setOverBill(@Nullable EtcOverBillEntity overBill) {
        this.mOverBill = overBill;
    }

}
