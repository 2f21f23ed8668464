/*
 * Holds one work record for a truck as read from JSON: a mileage text, a long timestamp and an
 * image string, filled through Jackson field annotations.
 */
package com.bratavik.android.truck.superfleet.net.entity.reports;

import org.codehaus.jackson.annotate.JsonProperty;

public class TruckWorkEntity {

    @JsonProperty("mileage")
    private String mMileage;
    @JsonProperty("dateTime")
    private long mDateTime;
    /**
     * Bound to the JSON key "img", so renaming the field keeps the wire name.
     */
    @JsonProperty("img")
    private String mSpeedImage;

    public String getMileage() {
        return mMileage;
    }

    public void setMileage(String mileage) {
        this.mMileage = mileage;
    }

    public long getDateTime() {
        return mDateTime;
    }

    public void setDateTime(long mDateTime) {
        this.mDateTime = mDateTime;
    }

    public String getSpeedImage() {
        return mSpeedImage;
    }

    public void setSpeedImage(String mSpeedImage) {
        this.mSpeedImage = mSpeedImage;
    }
}
