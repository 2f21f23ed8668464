/*
 * Bill detail that inherits the "result" list of BillOrderDetailListEntity lines and the "cc" code
 * from BaseDataResponse, and adds total amount, late fee, day count and amount. It arrives nested
 * under "data" in BillOrderDetailResponse.
 */
package com.bratavik.android.truck.superfleet.net.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonAutoDetect.Visibility;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * 账单详情响应
 */
@JsonAutoDetect(getterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class BillOrderDetail extends BaseDataResponse<BillOrderDetailListEntity> {

    /**
     * Money values are long and the day count an int; all are primitives, so a missing key reads
     * as 0 and every one is written even at 0.
     */
    @JsonProperty("total_amount")
    private long mTotalAmount;

    @JsonProperty("late_fee")
    private long mLateFee;

    @JsonProperty("datediff")
    private int mLateDay;

    @JsonProperty("amount")
    private long mAmount;

    public long getTotalAmount() {
        return mTotalAmount;
    }

    public void setTotalAmount(final long totalAmount) {
        this.mTotalAmount = totalAmount;
    }

    public long getLateFee() {
        return mLateFee;
    }

    public void setLateFee(final long lateFee) {
        this.mLateFee = lateFee;
    }

    public int getLateDay() {
        return mLateDay;
    }

    public void setLateDay(final int lateDay) {
        this.mLateDay = lateDay;
    }

    public long getAmount() {
        return mAmount;
    }

    public void setAmount(final long amount) {
        this.mAmount = amount;
    }

}
