package com.bratavik.android.truck.superfleet.net.entity;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Accessor detection is left on here, so Jackson sees the public getters and setters as well as
 * the annotated fields. The key "id" holds the ETC account ID; the card number comes from
 * "cardno".
 */
public class EtcSingleCardTotalCostEntity {

    /**
     * The ETC card number.
     */
    @JsonProperty("cardno")
    private String mEtcCardNum;

    /**
     * The car number.
     */
    @JsonProperty("carnum")
    private String mCarNum;

    /**
     * The ETC account ID.
     */
    @JsonProperty("id")
    private String mEtcId;

    /**
     * The amount to pay.
     */
    @JsonProperty("amount")
    private long mAmount;

    /**
     * Get the ETC card number.
     *
     * @return the ETC card number.
     */
    public String getEtcCardNum() {
        return mEtcCardNum;
    }

    /**
     * Set the ETC card number.
     *
     * @param etcCardNum the ETC card number.
     */
    public void setEtcCardNum(String etcCardNum) {
        this.mEtcCardNum = etcCardNum;
    }

    /**
     * Get the car number.
     *
     * @return the car number.
     */
    public String getCarNum() {
        return mCarNum;
    }

    /**
     * Set the car number.
     *
     * @param carNum the car number.
     */
    public void setCarNum(String carNum) {
        this.mCarNum = carNum;
    }

    /**
     * Get the amount.
     *
     * @return the amount.
     */
    public long getAmount() {
        return mAmount;
    }

    /**
     * Set the amount.
     *
     * @param amount the amount.
     */
    public void setAmount(long amount) {
        this.mAmount = amount;
    }

    /**
     * Get the ETC account ID.
     *
     * @return the ETC account ID.
     */
    public String getEtcId() {
        return mEtcId;
    }

    /**
     * Set the ETC account ID.
     *
     * @param etcId the ETC account ID.
     */
    public void setEtcId(String etcId) {
        this.mEtcId = etcId;
    }

    /**
     * The ETC status.
     */
    @JsonProperty("status")
    private int mEtcStatus;

    /**
     * Get the ETC status.
     *
     * @return the ETC status.
     */
    public int getEtcStatus() {
        // Filled from "status". The code gives its int values no meaning, and a missing key reads
        // as 0.
        return mEtcStatus;
    }

    /**
     * Set the ETC status.
     *
     * @param etcStatus the etc status.
     */
    public void setEtcStatus(int etcStatus) {
        this.mEtcStatus = etcStatus;
    }

}
