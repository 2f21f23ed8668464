/*
 * Carries three repayment amounts as longs. Getter and setter detection is turned off, so Jackson
 * reads and writes only the annotated private fields.
 */
package com.bratavik.android.truck.superfleet.net.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class RepaymentStatEntity {

    /**
     * NON_NULL never drops these primitive fields, so all three keys are always written, and a key
     * missing from the input leaves its field at 0.
     */
    @JsonProperty("total_amount")
    private long mTotalAmount;

    @JsonProperty("amount")
    private long mAmount;

    @JsonProperty("late_fee")
    private long mLateFee;

    public long getTotalAmount() {
        return mTotalAmount;
    }

    public void setTotalAmount(long totalAmount) {
        mTotalAmount = totalAmount;
    }

    public long getAmount() {
        return mAmount;
    }

    public void setAmount(long amount) {
        mAmount = amount;
    }

    public long getLateFee() {
        return mLateFee;
    }

    public void setLateFee(long lateFee) {
        mLateFee = lateFee;
    }
}
