package com.bratavik.android.truck.superfleet.net.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Jackson maps only the annotated fields, because getter and setter detection is turned off, so
 * renaming an accessor never changes the JSON. On output a null bill number is left out, while the
 * numeric fields are always written.
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class EtcOverdueListItemEntity {

    @JsonProperty("id")
    private String mBillNumber;

    @JsonProperty("date_timestamp")
    private long mBillDateTimeStamp;

    /**
     * The server key "datediff" fills the overdue day count; a missing key leaves it at 0.
     */
    @JsonProperty("datediff")
    private int mOverdueDay;

    /**
     * Amounts are whole numbers held in longs. Absent keys read as 0, so a missing amount cannot
     * be told apart from a zero one.
     */
    @JsonProperty("total_amount")
    private long mTotalAmount;

    /**
     * ETC User unpaid consumption expenses
     * Not including a late fee.
     */
    @JsonProperty("amount")
    private long mConsume;

    /**
     * Late payment fee.
     */
    @JsonProperty("late_fee")
    private long mLateFee;

    /**
     * Get the bill number.
     *
     * @return bill number.
     */
    public String getBillNumber() {
        return mBillNumber;
    }

    /**
     * Set the bill number.
     *
     * @param billNumber the bill number.
     */
    public void setBillNumber(String billNumber) {
        this.mBillNumber = billNumber;
    }

    /**
     * Get the bill date time stamp.
     *
     * @return the bill date time stamp.
     */
    public long getBillDateTimeStamp() {
        return mBillDateTimeStamp;
    }

    /**
     * Set the bill date time stamp.
     *
     * @param billDateTimeStamp bill date time stamp.
     */
    public void setBillDateTimeStamp(long billDateTimeStamp) {
        this.mBillDateTimeStamp = billDateTimeStamp;
    }

    /**
     * Get the overdue day.
     *
     * @return the overdue day.
     */
    public int getOverdueDay() {
        return mOverdueDay;
    }

    /**
     * Set the overdue days.
     *
     * @param overdueDay the overdue days.
     */
    public void setOverdueDay(int overdueDay) {
        this.mOverdueDay = overdueDay;
    }

    /**
     * Get the total amount.
     *
     * @return the total amount.
     */
    public long getTotalAmount() {
        return mTotalAmount;
    }

    /**
     * Set the total amount.
     *
     * @param totalAmount the total amount.
     */
    public void setTotalAmount(long totalAmount) {
        this.mTotalAmount = totalAmount;
    }

    /**
     * Get the consume.
     *
     * @return the consume.
     */
    public long getConsume() {
        return mConsume;
    }

    /**
     * Set the consume.
     *
     * @param consume the consume
     */
    public void setConsume(long consume) {
        this.mConsume = consume;
    }

    /**
     * Get the late fee.
     *
     * @return the late fee.
     */
    public long getLateFee() {
        return mLateFee;
    }

    /**
     * Set the late fee.
     *
     * @param lateFee the late fee.
     */
    public void setLateFee(long lateFee) {
        this.mLateFee = lateFee;
    }

}
