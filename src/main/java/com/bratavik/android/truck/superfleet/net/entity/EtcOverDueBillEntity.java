/*
 * Represents one overdue bill as decoded by Jackson from annotated fields: its id, bill number, a
 * timestamp, an overdue-day count, and the total, late-fee and consumption amounts. Accessor
 * detection is off, so only the fields' JSON keys matter. Null strings are left out on
 * serialization.
 */
package com.bratavik.android.truck.superfleet.net.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * etc逾期账单列表实体
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class EtcOverDueBillEntity {

    @JsonProperty("id")
    private String mId;

    /**
     * date_timestamp is stored as a long, so a missing key gives 0.
     */
    @JsonProperty("date_timestamp")
    private long mDate;

    /**
     * datediff is kept as a String, so callers must parse the day count before any arithmetic.
     */
    @JsonProperty("datediff")
    private String mDateDiff;

    /**
     * The three amounts are independent longs. For example, a total of 1500, a late fee of 100 and
     * an amount of 1400 are stored exactly as sent. A mismatched set would be stored just the
     * same, since nothing here recomputes them.
     */
    @JsonProperty("total_amount")
    private long mTotalAmount;

    @JsonProperty("late_fee")
    private long mLateFee;

    /**
     * The amount key maps to mConsumeAmout, read through getConsumeAmout.
     */
    @JsonProperty("amount")
    private long mConsumeAmout;

    @JsonProperty("billno")
    private String mBillNum;

    /**
     * 获得逾期账单唯一标识id
     * 
     * @return 逾期账单唯一标识id
     */
    public String getId() {
        return mId;
    }

    public void setId(String id) {
        this.mId = id;
    }

    /**
     * 获得账单创建日期
     * 
     * @return 账单创建日期
     */
    public long getDate() {
        return mDate;
    }

    public void setDate(long date) {
        this.mDate = date;
    }

    /**
     * 获得逾期账单逾期日天数
     * 
     * @return 逾期账单逾期日天数
     */
    public String getDateDiff() {
        return mDateDiff;
    }

    public void setDateDiff(String dateDiff) {
        this.mDateDiff = dateDiff;
    }

    /**
     * 获得逾期账单总费用
     * 
     * @return 逾期账单总费用
     */
    public long getTotalAmount() {
        return mTotalAmount;
    }

    public void setTotalAmount(long totalAmount) {
        this.mTotalAmount = totalAmount;
    }

    /**
     * 获得逾期账单逾期罚金
     * 
     * @return 逾期账单逾期罚金
     */
    public long getLateFee() {
        return mLateFee;
    }

    public void setLateFee(long lateFee) {
        this.mLateFee = lateFee;
    }

    /**
     * 获得逾期账单消费费用
     * 
     * @return 逾期账单消费费用
     */
    public long getConsumeAmout() {
        return mConsumeAmout;
    }

    public void setConsumeAmout(long consumeAmout) {
        this.mConsumeAmout = consumeAmout;
    }

    /**
     * 获得逾期账单订单号
     * 
     * @return 逾期账单订单号
     */
    public String getBillNum() {
        return mBillNum;
    }

    public void setBillNum(String mBillNum) {
        this.mBillNum = mBillNum;
    }

}
