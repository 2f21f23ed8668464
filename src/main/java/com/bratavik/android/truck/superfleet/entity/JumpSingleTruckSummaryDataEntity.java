/*
 * Read from JSON into its five fields directly, since getter and setter detection is off; it has
 * no setters, so its values come from the JSON it is read from.
 */
package com.bratavik.android.truck.superfleet.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Report range in seconds, date type and truck.
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class JumpSingleTruckSummaryDataEntity {

    @JsonProperty("startTime")
    private long mStartTime;

    @JsonProperty("endTime")
    private long mEndTime;

    @JsonProperty("dateType")
    private int mDateType;

    /**
     * Only the lowercase keys truckid and carnum fill these two fields; missing numeric keys leave
     * the times and dateType at 0.
     */
    @JsonProperty("truckid")
    private String mTruckId;

    @JsonProperty("carnum")
    private String mCarNum;

    public long getStartTime() {
        return mStartTime;
    }

    public long getEndTime() {
        return mEndTime;
    }

    public int getDateType() {
        return mDateType;
    }

    public String getTruckId() {
        return mTruckId;
    }

    public String getCarNum() {
        return mCarNum;
    }
}
