/*
 * Holds the overdue-bill payload: the list of overdue bills under the result key, plus the total
 * amount, late fee and amount sums. The class is final, and Jackson binds only the annotated
 * fields. The list getter substitutes an empty list for null.
 */
package com.bratavik.android.truck.superfleet.net.entity;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * etc逾期账单实体
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public final class EtcOverBillDataEntity {

    @JsonProperty("result")
    private List<EtcOverDueBillEntity> mDataList;

    /**
     * The three sums are decoded as sent; no code here adds up the list or checks that
     * total_amount equals amount plus late_fee.
     */
    @JsonProperty("total_amount")
    private long mTotalAmount;

    @JsonProperty("late_fee")
    private long mLateFee;

    @JsonProperty("amount")
    private long mAmount;

    /**
     * 获得逾期账单列表
     * 
     * @return 逾期账单列表
     */
    public List<EtcOverDueBillEntity> getDataList() {
        // A missing result key gives a new empty list per call that is not stored; a decoded list
        // is returned as is, so callers share it with the entity.
        return mDataList == null ? new ArrayList<EtcOverDueBillEntity>() : mDataList;
    }

    /**
     * 获得逾期账单总金额
     * 
     * @return 逾期账单总金额
     */
    public long getTotalAmount() {
        return mTotalAmount;
    }

    public void setTotalAmount(long totalAmount) {
        this.mTotalAmount = totalAmount;
    }

    /**
     * 获得逾期账单总罚金
     * 
     * @return 逾期账单总罚金
     */
    public long getLateFee() {
        return mLateFee;
    }

    public void setLateFee(long lateFee) {
        this.mLateFee = lateFee;
    }

    /**
     * 获得逾期账单总费用(不包含罚金)
     * 
     * @return 逾期账单总费用
     */
    public long getAmount() {
        return mAmount;
    }

    public void setAmount(long amount) {
        this.mAmount = amount;
    }

    /**
     * Accepts null, after which getDataList falls back to an empty list.
     */
    public void setDataList(List<EtcOverDueBillEntity> mDataList) {
        this.mDataList = mDataList;
    }

}
