package com.bratavik.android.truck.superfleet.net.entity;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Unlike its neighbours this class does not switch off accessor detection, so the public getters
 * and setters stay visible to Jackson under their bean names, alongside the annotated fields. All
 * time and money fields are primitive longs and read as 0 when their key is absent.
 */
public class EtcSingleCardSingleDayBillEntity {

    /**
     * ID for the bill.
     */
    @JsonProperty("id")
    private String mId;

    /**
     * In point of bill.
     */
    @JsonProperty("dealaddr_in")
    private String mEnterSite;

    /**
     * Out point of bill.
     */
    @JsonProperty("dealaddr_out")
    private String mExitSite;

    /**
     * Bill created date.
     */
    @JsonProperty("createtime")
    private long mCreateTime;

    /**
     * Repayment time.
     */
    @JsonProperty("repaymenttime")
    private long mRepaymentTime;

    /**
     * Overdue time.
     */
    @JsonProperty("lasttime")
    private long mOverdueTime;

    /**
     * Service rate.
     */
    @JsonProperty("factorage")
    private long mFactorage;

    /**
     * Total cost.
     */
    @JsonProperty("lastmoney")
    private long mCostMoney;

    /**
     * Total cousume time.
     */
    @JsonProperty("extime")
    private long mCousumeTime;

    /**
     * Exit time.
     */
    @JsonProperty("dealaddr_outtime")
    private long mExitTime;

    /**
     * Enter time.
     */
    @JsonProperty("dealaddr_intime")
    private long mEnterTime;

    /**
     * Get the bill id.
     *
     * @return the bill id.
     */
    public String getId() {
        return mId;
    }

    /**
     * Set the bill id.
     *
     * @param id the bill id.
     */
    public void setId(String id) {
        this.mId = id;
    }

    /**
     * Get the bill enter site.
     *
     * @return the bill enter site.
     */
    public String getEnterSite() {
        return mEnterSite;
    }

    /**
     * Set the bill enter site.
     *
     * @param enterSite the bill enter site.
     */
    public void setEnterSite(String enterSite) {
        this.mEnterSite = enterSite;
    }

    /**
     * Get the bill exit site.
     *
     * @return the bill exit site.
     */
    public String getExitSite() {
        return mExitSite;
    }

    /**
     * Set the bill exit site.
     *
     * @param exitSite the bill exit site.
     */
    public void setExitSite(String exitSite) {
        this.mExitSite = exitSite;
    }

    /**
     * Get the bill create time.
     *
     * @return the bill create time.
     */
    public long getCreateTime() {
        return mCreateTime;
    }

    /**
     * Set the bill create time.
     *
     * @param createTime the bill create time.
     */
    public void setCreateTime(long createTime) {
        this.mCreateTime = createTime;
    }

    /**
     * Get the repayment time.
     *
     * @return the repayment time.
     */
    public long getRepaymentTime() {
        return mRepaymentTime;
    }

    /**
     * Set the repayment time.
     *
     * @param repaymentTime the repayment time.
     */
    public void setRepaymentTime(long repaymentTime) {
        this.mRepaymentTime = repaymentTime;
    }

    /**
     * Get the overdue time.
     *
     * @return the overdue time.
     */
    public long getOverdueTime() {
        // Filled from the server key "lasttime", not from a key named for overdue; 0 means the key
        // was missing.
        return mOverdueTime;
    }

    /**
     * Set the overdue time.
     *
     * @param overdueTime the overdue time.
     */
    public void setOverdueTime(long overdueTime) {
        this.mOverdueTime = overdueTime;
    }

    /**
     * Get the factorage.
     *
     * @return the factorage
     */
    public long getFactorage() {
        // The service rate is held as a whole number in a long.
        return mFactorage;
    }

    /**
     * Set the factorage.
     * @param factorage the factorage.
     */
    public void setFactorage(long factorage) {
        this.mFactorage = factorage;
    }

    /**
     * Get the cost money.
     *
     * @return the cost money.
     */
    public long getCostMoney() {
        // Filled from the key "lastmoney".
        return mCostMoney;
    }

    /**
     * Set the cost money.
     *
     * @param costMoney the cost money.
     */
    public void setCostMoney(long costMoney) {
        this.mCostMoney = costMoney;
    }

    /**
     * Get the cousume time.
     *
     * @return the cousume time.
     */
    public long getCousumeTime() {
        // Filled from the key "extime"; the field keeps the spelling used by its accessors.
        return mCousumeTime;
    }

    /**
     * Set the cousume time.
     *
     * @param cousumeTime the cousume time.
     */
    public void setCousumeTime(long cousumeTime) {
        this.mCousumeTime = cousumeTime;
    }

    /**
     * Get the exit time.
     *
     * @return the exit time.
     */
    public long getExitTime() {
        return mExitTime;
    }

    /**
     * Set the exit time.
     *
     * @param exitTime the exit time.
     */
    public void setExitTime(long exitTime) {
        this.mExitTime = exitTime;
    }

    /**
     * Get the enter time.
     *
     * @return the enter time.
     */
    public long getEnterTime() {
        return mEnterTime;
    }

    /**
     * Set the enter time.
     *
     * @param enterTime the enter time.
     */
    public void setEnterTime(long enterTime) {
        this.mEnterTime = enterTime;
    }

}
