/*
 * A Jackson-mapped record for one truck as shown on a map: id, position, plate number, GPS number,
 * driver fields, alias, address, state and a third-party marker. Every field is a String mapped by
 * the key on its own @JsonProperty. With getter and setter detection off, renaming an accessor
 * does not change the JSON, but renaming a key string does. Null fields are omitted on output.
 */
package com.bratavik.android.truck.superfleet.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Turning auto-detection off keeps Jackson from adding properties from accessor names, so the JSON
 * carries only the annotated keys.
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class TruckMapEntity {

    @JsonProperty("truckid")
    private String mTruckId;

    /**
     * Longitude and latitude stay strings under "lng" and "lat"; callers must parse them to
     * numbers before plotting, and a null or non-numeric value fails there.
     */
    @JsonProperty("lng")
    private String mLongitude;

    @JsonProperty("lat")
    private String mLatitude;

    @JsonProperty("carnum")
    private String mCarNum;

    @JsonProperty("gpsno")
    private String mGpsNo;

    /**
     * Three separate driver keys are kept: "drivername", "lastdrivername" and "bindDriver"; each
     * is filled or left null on its own.
     */
    @JsonProperty("drivername")
    private String mDriverName;

    @JsonProperty("lastdrivername")
    private String mLastDriverName;

    @JsonProperty("bindDriver")
    private String mBindDriver;

    @JsonProperty("aliasname")
    private String mAliasName;

    @JsonProperty("address")
    private String mAddress;

    @JsonProperty("truckState")
    private String mTruckState;

    /**
     * Held as a String here, whereas ReviewMapEntity maps the same key to an int.
     */
    @JsonProperty("fromThirdPart")
    private String mFromThirdPart;

    public String getTruckId() {
        return mTruckId;
    }

    public void setTruckId(String mTruckId) {
        this.mTruckId = mTruckId;
    }

    public String getLongitude() {
        return mLongitude;
    }

    public void setLongitude(String mLongitude) {
        this.mLongitude = mLongitude;
    }

    public String getLatitude() {
        return mLatitude;
    }

    public void setLatitude(String mLatitude) {
        this.mLatitude = mLatitude;
    }

    public String getCarNum() {
        return mCarNum;
    }

    public void setCarNum(String mCarNum) {
        this.mCarNum = mCarNum;
    }

    public String getGpsNo() {
        return mGpsNo;
    }

    public void setGpsNo(String mGpsNo) {
        this.mGpsNo = mGpsNo;
    }

    public String getDriverName() {
        return mDriverName;
    }

    public void setDriverName(String mDriverName) {
        this.mDriverName = mDriverName;
    }

    public String getLastDriverName() {
        return mLastDriverName;
    }

    public void setLastDriverName(String mLastDriverName) {
        this.mLastDriverName = mLastDriverName;
    }

    public String getBindDriver() {
        return mBindDriver;
    }

    public void setBindDriver(String mBindDriver) {
        this.mBindDriver = mBindDriver;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String mAddress) {
        this.mAddress = mAddress;
    }

    public String getAliasName() {
        return mAliasName;
    }

    public void setAliasName(String mAliasName) {
        this.mAliasName = mAliasName;
    }

    public String getTruckState() {
        return mTruckState;
    }

    public void setTruckState(String mTruckState) {
        this.mTruckState = mTruckState;
    }

    public String getFromThirdPart() {
        return mFromThirdPart;
    }

    public void setFromThirdPart(String mFromThirdPart) {
        this.mFromThirdPart = mFromThirdPart;
    }
}
