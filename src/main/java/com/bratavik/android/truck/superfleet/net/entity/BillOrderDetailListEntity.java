/*
 * One line of a bill list, mapping bill id, amount, card number, plate number and date from JSON,
 * binding through the fields and omitting null strings on output.
 */
package com.bratavik.android.truck.superfleet.net.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonAutoDetect.Visibility;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * 账单列表数据
 */
@JsonAutoDetect(getterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class BillOrderDetailListEntity {

    /**
     * The JSON key "id" feeds the bill number.
     */
    @JsonProperty("id")
    private String mBillNumber;

    /**
     * Held as a long rather than a floating type; 0 when absent.
     */
    @JsonProperty("amount")
    private long mBillAmount;

    @JsonProperty("cardno")
    private String mETCCardNumber;

    @JsonProperty("carnum")
    private String mCarNumber;

    /**
     * A long read as-is; nothing here converts it to a calendar value, and it is 0 when the key is
     * missing.
     */
    @JsonProperty("date")
    private long mDate;

    public String getBillNumber() {
        return mBillNumber;
    }

    public void setBillNumber(final String billNumber) {
        this.mBillNumber = billNumber;
    }

    public long getBillAmount() {
        return mBillAmount;
    }

    public void setBillAmount(final long billAmount) {
        this.mBillAmount = billAmount;
    }

    public String getETCCardNumber() {
        return mETCCardNumber;
    }

    public void setETCCardNumber(final String etcCardNumber) {
        this.mETCCardNumber = etcCardNumber;
    }

    public String getCarNumber() {
        return mCarNumber;
    }

    public void setCarNumber(final String carNumber) {
        this.mCarNumber = carNumber;
    }

    public long getDate() {
        return mDate;
    }

    public void setDate(final long date) {
        this.mDate = date;
    }
}
