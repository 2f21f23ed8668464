/*
 * Totals for a driver's unsigned trips: mileage as text from the JSON key mileage and work time in
 * milliseconds from the key workTime, plus a trip id.
 */
package com.bratavik.android.truck.superfleet.net.entity.reports;

import org.codehaus.jackson.annotate.JsonProperty;

public class DriverRankNotSignEntity {

    /**
     * 总里程
     */
    @JsonProperty("mileage")
    private String mAllMileUnchecked;

    /**
     * 工作时长:ms
     */
    @JsonProperty("workTime")
    private long mAllWorkTimeUnchecked;

    private String mTripId;

    /**
     * @return the mTripId
     */
    public String getTripId() {
        return mTripId;
    }

    /**
     * @param tripId the mTripId to set
     */
    public void setTripId(String tripId) {
        this.mTripId = tripId;
    }

    public String getAllMileUnchecked() {
        return mAllMileUnchecked;
    }

    public void setAllMileUnchecked(String allMileUnchecked) {
        this.mAllMileUnchecked = allMileUnchecked;
    }

    public long getAllWorkTimeUnchecked() {
        return mAllWorkTimeUnchecked;
    }

    public void setAllWorkTimeUnchecked(long allWorkTimeUnchecked) {
        this.mAllWorkTimeUnchecked = allWorkTimeUnchecked;
    }

}
