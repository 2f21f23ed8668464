/*
 * Common fields of a trip record for the driver and truck sign lists: a trip id, duration,
 * mileage, start and end times, and start and end addresses with latitude and longitude. Only the
 * id and mileage carry @JsonProperty, mapping them to the JSON keys id and mileage. Subclasses add
 * the driver or truck identity.
 */
package com.bratavik.android.truck.superfleet.net.entity.reports;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * base summary for driver/truck sign list
 */
public class BaseSignSummaryEntity {

    /**
     * Trip identifier, taken from the JSON key id rather than from a key named after the field.
     */
    @JsonProperty("id")
    private String mTripId;
    private long mDuration;

    /**
     * Trip mileage as text from the JSON key mileage; getTripMile documents it as kilometres.
     */
    @JsonProperty("mileage")
    private String mTripMile;
    /**
     * Start and end times are stored apart from mDuration, and nothing here derives one from the
     * others.
     */
    private long mStartTime;
    private long mEndTime;
    private String mStartAddress;
    /**
     * Coordinates are primitive doubles, so an absent value reads as 0.0, which is also a real
     * position at the equator on the prime meridian.
     */
    private double mStartAddressLat;
    private double mStartAddressLng;
    private String mEndAddress;

    private double mEndAddressLat;
    private double mEndAddressLng;

    public String getTripId() {
        return mTripId;
    }

    public void setTripId(String tripId) {
        this.mTripId = tripId;
    }

    public long getDuration() {
        return mDuration;
    }

    public void setDuration(long duration) {
        this.mDuration = duration;
    }

    /**
     * @return trip mileage in km
     */
    public String getTripMile() {
        return mTripMile;
    }

    public void setTripMile(String tripMile) {
        this.mTripMile = tripMile;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public void setStartTime(long startTime) {
        this.mStartTime = startTime;
    }

    public long getEndTime() {
        return mEndTime;
    }

    public void setEndTime(long endTime) {
        this.mEndTime = endTime;
    }

    public String getStartAddress() {
        return mStartAddress;
    }

    public void setStartAddress(String startAddress) {
        this.mStartAddress = startAddress;
    }

    public double getStartAddressLat() {
        return mStartAddressLat;
    }

    public void setStartAddressLat(double startAddressLat) {
        this.mStartAddressLat = startAddressLat;
    }

    public double getStartAddressLng() {
        return mStartAddressLng;
    }

    public void setStartAddressLng(double startAddressLng) {
        this.mStartAddressLng = startAddressLng;
    }

    public String getEndAddress() {
        return mEndAddress;
    }

    public void setEndAddress(String endAddress) {
        this.mEndAddress = endAddress;
    }

    public double getEndAddressLat() {
        return mEndAddressLat;
    }

    public void setEndAddressLat(double endAddressLat) {
        this.mEndAddressLat = endAddressLat;
    }

    public double getEndAddressLng() {
        return mEndAddressLng;
    }

    public void setEndAddressLng(double endAddressLng) {
        this.mEndAddressLng = endAddressLng;
    }

}
