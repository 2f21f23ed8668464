package com.bratavik.android.truck.superfleet.net.entity;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * ETC's single card single month bill entity.
 */
public class EtcSingleCardSingleMonthBillEntity {

    /*
     * Year for the bill.
     */
    @JsonProperty("date_y")
    private int mYear;

    /**
     * Month for the bill.
     */
    @JsonProperty("date_m")
    private int mMonth;

    /**
     * Time for the bill.
     */
    @JsonProperty("date_ym")
    private long mTime;

    /**
     * Total amount for the bill.
     */
    @JsonProperty("total_amount")
    private long mTotalAmount;

    /**
     * ETC card number for the bill.
     */
    @JsonProperty("cardno")
    private String mEtcCardNum;

    /**
     * ID for the bill.
     */
    @JsonProperty("id")
    private String mId;

    /**
     * Get the year of current bill.
     *
     * @return the year of current bill.
     */
    public int getYear() {
        // Year comes from "date_y" as its own int; 0 means the key was absent.
        return mYear;
    }

    /**
     * Set year of the current bill.
     *
     * @param year the year of the current bill.
     */
    public void setYear(int year) {
        this.mYear = year;
    }

    /**
     * Get the month of current bill.
     *
     * @return the month of current bill.
     */
    public int getMonth() {
        // Month comes from "date_m" as sent; nothing here checks its range or whether it starts at
        // 0 or 1.
        return mMonth;
    }

    /**
     * Set month of the current bill.
     *
     * @param month the month of the current bill.
     */
    public void setMonth(int month) {
        this.mMonth = month;
    }

    /**
     * Get the time of current bill.
     *
     * @return the time of current bill.
     */
    public long getTime() {
        // "date_ym" is read into a long separately from year and month, and nothing keeps the
        // three in step.
        return mTime;
    }

    /**
     * Set time of the current bill.
     *
     * @param time the time of the current bill.
     */
    public void setTime(long time) {
        // Setting the time does not update year or month, nor does setting them update the time.
        this.mTime = time;
    }

    /**
     * Get the total amount of current bill.
     *
     * @return the total amount of current bill.
     */
    public long getTotalAmount() {
        // The total is a long and reads 0 when "total_amount" is missing.
        return mTotalAmount;
    }

    /**
     * Set total amount of the current bill.
     *
     * @param totalAmount the amount of the current bill.
     */
    public void setTotalAmount(long totalAmount) {
        this.mTotalAmount = totalAmount;
    }

    /**
     * Get the ETC card number of current bill.
     *
     * @return the ETC card number of current bill.
     */
    public String getEtcCardNum() {
        return mEtcCardNum;
    }

    /**
     * Set ETC card number of the current bill.
     *
     * @param etcCardNum the ETC card number of the current bill.
     */
    public void setEtcCardNum(String etcCardNum) {
        this.mEtcCardNum = etcCardNum;
    }

    /**
     * Get the ID of current bill.
     *
     * @return the ID of current bill.
     */
    public String getId() {
        return mId;
    }

    /**
     * Set ID of the current bill.
     *
     * @param id the ID of the current bill.
     */
    public void setId(String id) {
        this.mId = id;
    }

}
