/*
 * Describes one entry of the new-bill summary list: its id, amount, late fee, date, total amount
 * and bill number. Unlike its sibling entities, it declares no @JsonAutoDetect or @JsonSerialize
 * annotation. Jackson's default detection of public getters and setters therefore applies
 * alongside the annotated fields, and no NON_NULL rule is set on the class.
 */
package com.bratavik.android.truck.superfleet.net.entity;

import org.codehaus.jackson.annotate.JsonProperty;

public class EtcNewBillSummaryEntity {

    @JsonProperty(value = "id")
    private String mId;
    /**
     * 费用
     */
    @JsonProperty(value = "amount")
    private long mAmount;
    /**
     * 滞纳金
     */
    @JsonProperty(value = "late_fee")
    private String mLateFee;
    /**
     * 日期
     */
    @JsonProperty(value = "date")
    private long mCreateTime;

    /**
     * late_fee is a String here while amount and total_amount are longs; nothing ties total_amount
     * to amount plus the late fee.
     */
    @JsonProperty(value = "total_amount")
    private long mTotalAmount;

    @JsonProperty(value = "billno")
    private String mBillNum;

    public String getId() {
        return mId;
    }

    public void setId(String mId) {
        this.mId = mId;
    }

    public long getAmount() {
        return mAmount;
    }

    public void setAmount(long mAmount) {
        this.mAmount = mAmount;
    }

    public String getLateFee() {
        return mLateFee;
    }

    public void setLateFee(String mLateFee) {
        this.mLateFee = mLateFee;
    }

    /**
     * The date key is held as a long named mCreateTime; a missing key yields 0.
     */
    public long getCreateTime() {
        return mCreateTime;
    }

    public void setCreateTime(long mCreateTime) {
        this.mCreateTime = mCreateTime;
    }

    public long getTotalAmount() {
        return mTotalAmount;
    }

    public void setTotalAmount(long mTotalAmount) {
        this.mTotalAmount = mTotalAmount;
    }

    public String getBillNum() {
        return mBillNum;
    }

    public void setBillNum(String mBillNum) {
        this.mBillNum = mBillNum;
    }

}
