/*
 * Holds a bill's total, amount, late fee and overdue flag, read from snake_case JSON keys and
 * passed through unchanged. getIsOverDue returns the raw int, and callers decide which values mean
 * overdue.
 */
package com.bratavik.android.truck.superfleet.net.entity;

import org.codehaus.jackson.annotate.JsonProperty;

public class EtcBillStatusEntity {

    @JsonProperty("total_amount")
    private long mTotalAmount;

    @JsonProperty("amount")
    private long mAmount;

    @JsonProperty("late_fee")
    private long mLateFee;

    @JsonProperty("is_overdued")
    private int mIsOverDue;

    public long getTotalAmount() {
        return mTotalAmount;
    }

    public void setTotalAmount(long totalAmount) {
        this.mTotalAmount = totalAmount;
    }

    public long getAmount() {
        return mAmount;
    }

    public void setAmount(long amount) {
        this.mAmount = amount;
    }

    public long getLateFee() {
        return mLateFee;
    }

    public void setLateFee(long lateFee) {
        this.mLateFee = lateFee;
    }

    public int getIsOverDue() {
        return mIsOverDue;
    }

    public void setIsOverDue(int isOverDue) {
        this.mIsOverDue = isOverDue;
    }
}
