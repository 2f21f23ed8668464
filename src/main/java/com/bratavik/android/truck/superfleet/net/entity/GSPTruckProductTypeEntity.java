package com.bratavik.android.truck.superfleet.net.entity;

import org.codehaus.jackson.annotate.JsonProperty;

public class GSPTruckProductTypeEntity extends TruckProductTypeEntity {
    @JsonProperty("gpsno")
    private String mGSPNo;
    /**
     * The trial end time is kept as the raw string from "trialEndtime"; nothing here parses it.
     */
    @JsonProperty("trialEndtime")
    private String mTrialEndtime;
    /**
     * "surplusDay" fills the countdown. It is not derived from the end time, so the two can
     * disagree.
     */
    @JsonProperty("surplusDay")
    private int mTrailCountDown;

    /**
     * Get GSP No. .
     * @return the gps no.
     */
    public String getGSPNo() {
        return mGSPNo;
    }

    /**
     * Set GSP No. .
     * @param gpsNo the gps no.
     */
    public void setGSPNo(String gpsNo) {
        this.mGSPNo = gpsNo;
    }

    /**
     * Get the trial count down's end time. .
     * @return string date.
     */
    public String getTrialEndtime() {
        return mTrialEndtime;
    }

    /**
     * Set the trial count down's end time. .
     * @param trialEndTime the trial end time.
     */
    public void setTrialEndtime(String trialEndTime) {
        this.mTrialEndtime = trialEndTime;
    }

    /**
     * Get the trial count down. .
     * @return the trial count down.
     */
    public int getTrailCountDown() {
        return mTrailCountDown;
    }

    /**
     * Set the trial count down. .
     * @param trailCountDown the trial count down.
     */
    public void setTrailCountDown(int trailCountDown) {
        this.mTrailCountDown = trailCountDown;
    }

}
