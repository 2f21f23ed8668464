/*
 * Holds one bill in a repayment order list: its date, amounts, late fee, id, bill number, type,
 * status and a day difference. Jackson binds the annotated fields directly. The only logic is
 * isOverdue, which compares the bill type with the overdue code taken from
 * TruckUrlHelper.BillType, so this class and that enum must agree on the code.
 */
package com.bratavik.android.truck.superfleet.net.entity;

import com.bratavik.android.truck.superfleet.utils.TruckUrlHelper;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class RePayOrderListItemEntity {

    /**
     * Read once, when the class is first loaded, from the TYPE_BILL_OVERDUE enum constant, so the
     * check below follows that enum's code rather than a number written here.
     */
    private static final int TYPE_OVERDUE_BILL = TruckUrlHelper.BillType.TYPE_BILL_OVERDUE.getCode();

    @JsonProperty("date")
    private long mBillTimeStamp;
    /**
     * Amounts are whole-number longs as sent; the class does not relate total_amount to amount and
     * late_fee.
     */
    @JsonProperty("total_amount")
    private long mTotalAmount;
    @JsonProperty("id")
    private String mBillId;
    /**
     * The JSON key "amount" maps to this field, which the accessors name Consume.
     */
    @JsonProperty("amount")
    private long mConsume;
    @JsonProperty("late_fee")
    private long mLateFee;
    @JsonProperty("billno")
    private String mBillNum;
    @JsonProperty("type")
    private int mBillType;
    /**
     * Raw status int from the server; isOverdue does not look at it.
     */
    @JsonProperty("status")
    private int mBillStatus;
    /**
     * Raw int as sent by the server; nothing in this class uses it to decide overdue.
     */
    @JsonProperty("datediff")
    private int mDateDiff;

    public long getBillTimeStamp() {
        return mBillTimeStamp;
    }

    public void setBillTimeStamp(long billTimeStamp) {
        this.mBillTimeStamp = billTimeStamp;
    }

    public long getTotalAmount() {
        return mTotalAmount;
    }

    public void setTotalAmount(long totalAmount) {
        this.mTotalAmount = totalAmount;
    }

    public String getBillId() {
        return mBillId;
    }

    public void setBillId(String mBillId) {
        this.mBillId = mBillId;
    }

    public long getConsume() {
        return mConsume;
    }

    public void setConsume(long consume) {
        this.mConsume = consume;
    }

    public long getLateFee() {
        return mLateFee;
    }

    public void setLateFee(long lateFee) {
        this.mLateFee = lateFee;
    }

    public String getBillNum() {
        return mBillNum;
    }

    public void setBillNum(String billNum) {
        this.mBillNum = billNum;
    }

    public int getBillType() {
        return mBillType;
    }

    public void setBillType(int billType) {
        this.mBillType = billType;
    }

    public int getBillStatus() {
        return mBillStatus;
    }

    public void setBillStatus(int billStatus) {
        this.mBillStatus = billStatus;
    }

    public int getDateDiff() {
        return mDateDiff;
    }

    public void setDateDiff(int dateDiff) {
        this.mDateDiff = dateDiff;
    }

    /**
     * Decided only by the bill type: the result is true when the type equals the overdue code,
     * whatever the status or day difference hold.
     */
    public boolean isOverdue() {
        return mBillType == TYPE_OVERDUE_BILL;
    }

}
