/*
 * A Jackson-mapped request or response body naming one truck and a time window. Each field maps to
 * a JSON key set by @JsonProperty on the field itself. Fields left null are dropped from the
 * output.
 */
package com.bratavik.android.truck.superfleet.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Getter and setter auto-detection is off, so only the annotated fields map. NON_NULL drops null
 * strings, but the two int fields are always written, as 0 when unset.
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class ReviewMapEntity {
    @JsonProperty("truckid")
    private String mTruckId;

    @JsonProperty("carnum")
    private String mCarNum;

    /**
     * Start and end times are kept as raw strings under the keys "from" and "to"; no format is
     * parsed or checked here.
     */
    @JsonProperty("from")
    private String mFromTime;

    @JsonProperty("to")
    private String mEndTime;

    /**
     * An int flag rather than a boolean, so the JSON carries a number such as 0 or 1.
     */
    @JsonProperty("timeSectionEnable")
    private int mTimeSectionEnable;

    @JsonProperty("fromThirdPart")
    private int mFromThirdPart;

    public String getTruckId() {
        return mTruckId;
    }

    public void setTruckId(String mTruckId) {
        this.mTruckId = mTruckId;
    }

    public String getCarNum() {
        return mCarNum;
    }

    public void setCarNum(String mCarNum) {
        this.mCarNum = mCarNum;
    }

    public String getFromTime() {
        return mFromTime;
    }

    public void setFromTime(String mFromTime) {
        this.mFromTime = mFromTime;
    }

    public String getEndTime() {
        return mEndTime;
    }

    public void setEndTime(String mEndTime) {
        this.mEndTime = mEndTime;
    }

    public int getTimeSectionEnable() {
        return mTimeSectionEnable;
    }

    public void setTimeSectionEnable(int mTimeSectionEnable) {
        this.mTimeSectionEnable = mTimeSectionEnable;
    }

    public int getFromThirdPart() {
        return mFromThirdPart;
    }

    public void setFromThirdPart(int mFromThirdPart) {
        this.mFromThirdPart = mFromThirdPart;
    }

}
