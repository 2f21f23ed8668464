/*
 * Holds one consumption record: record id, org codes, card number, times, entry and exit
 * addresses, amount and a pay status. Jackson maps the fields through their @JsonProperty keys.
 * getStatus returns the raw paystatus int, and the STATUS constants name the values 0, 1 and 2.
 * Neither setStatus nor the JSON mapping rejects other values, so callers comparing against the
 * constants must handle a value that matches none of them.
 */
package com.bratavik.android.truck.superfleet.net.entity;

import org.codehaus.jackson.annotate.JsonProperty;

public class ETCConsumeDetailItemEntity {

    /**
     * Compared with getStatus(); a paystatus outside 0–2 matches none of these three constants.
     */
    public final static int STATUS_NO_REPAYMENT = 0;

    public final static int STATUS_REPAYMENT_HANDLING = 1;

    public final static int STATUS_ALREADY_REPAYMENT = 2;

    @JsonProperty("id")
    private String mConsumeRecordId;

    @JsonProperty("orgroot")
    private String mOrgRoot;

    @JsonProperty("orgcode")
    private String mOrgCode;

    @JsonProperty("cardno")
    private String mECTCardNubmer;

    /**
     * The consume time is kept as the server's string, whereas the entry and exit times below are
     * longs.
     */
    @JsonProperty("extime")
    private String mConsumeTime;

    @JsonProperty("paystatus")
    private int mStatus;

    @JsonProperty("dealaddr_in")
    private String mEntranceAddr;

    @JsonProperty("dealaddr_out")
    private String mExitAddr;

    /**
     * Stored as the long the server sends, with no unit conversion here.
     */
    @JsonProperty("dealaddr_intime")
    private long mEntranceTime;

    @JsonProperty("dealaddr_outtime")
    private long mExitTime;

    /**
     * Raw amount from lastmoney, returned by getConsume without conversion, unlike
     * CreateOrderEntity's amount getters.
     */
    @JsonProperty("lastmoney")
    private long mConsume;

    public String getConsumeRecordId() {
        return mConsumeRecordId;
    }

    public void setConsumeRecordId(String consumeRecordId) {
        this.mConsumeRecordId = consumeRecordId;
    }

    public String getOrgRoot() {
        return mOrgRoot;
    }

    public void setOrgRoot(String orgRoot) {
        this.mOrgRoot = orgRoot;
    }

    public String getOrgCode() {
        return mOrgCode;
    }

    public void setOrgCode(String orgCode) {
        this.mOrgCode = orgCode;
    }

    public String getECTCardNubmer() {
        return mECTCardNubmer;
    }

    public void setECTCardNubmer(String eCTCardNubmer) {
        this.mECTCardNubmer = eCTCardNubmer;
    }

    public String getConsumeTime() {
        return mConsumeTime;
    }

    public void setConsumeTime(String consumeTime) {
        this.mConsumeTime = consumeTime;
    }

    public String getEntranceAddr() {
        return mEntranceAddr;
    }

    public void setEntranceAddr(String entranceAddr) {
        this.mEntranceAddr = entranceAddr;
    }

    public String getExitAddr() {
        return mExitAddr;
    }

    public void setExitAddr(String exitAddr) {
        this.mExitAddr = exitAddr;
    }

    public long getEntranceTime() {
        return mEntranceTime;
    }

    public void setEntranceTime(long entranceTime) {
        this.mEntranceTime = entranceTime;
    }

    public long getExitTime() {
        return mExitTime;
    }

    public void setExitTime(long exitTime) {
        this.mExitTime = exitTime;
    }

    public long getConsume() {
        return mConsume;
    }

    public void setConsume(long consume) {
        this.mConsume = consume;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        this.mStatus = status;
    }
}
