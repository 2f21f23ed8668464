/*
 * Adds three sums, decoded from total_amount, late_fee and amount, to whatever the generic data
 * response base decodes for EtcOverdueListItemEntity items.
 */
package com.bratavik.android.truck.superfleet.net.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class EtcOverBillEntity extends BaseDataResponse<EtcOverdueListItemEntity> {


    /**
     * All three sums are primitive longs, so missing keys decode to 0 and NON_NULL never omits
     * them.
     */
    @JsonProperty(value = "total_amount")
    private long mTotalAmount;
    @JsonProperty(value = "late_fee")
    private long mLateFee;
    /**
     * The amount key lands in mConsume and is exposed as getConsume, not getAmount.
     */
    @JsonProperty(value = "amount")
    private long mConsume;

    public long getTotalAmount() {
        return mTotalAmount;
    }

    public void setTotalAmount(long mTotalAmount) {
        this.mTotalAmount = mTotalAmount;
    }

    public long getLateFee() {
        return mLateFee;
    }

    public void setLateFee(long mLateFee) {
        this.mLateFee = mLateFee;
    }

    public long getConsume() {
        return mConsume;
    }

    public void setConsume(long mConsume) {
        this.mConsume = mConsume;
    }


}
