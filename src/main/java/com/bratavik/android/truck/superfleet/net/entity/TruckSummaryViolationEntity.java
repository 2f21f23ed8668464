/*
 * Holds one truck's traffic violation summary: area, plate, fine total, violation count, flags and
 * two times. Jackson binds only the annotated fields, and nulls are dropped on output. Keys differ
 * from field names in places, such as "areaName" for mCity and "vioStatus" for mViolationStatus,
 * so search by key when tracing data.
 */
package com.bratavik.android.truck.superfleet.net.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class TruckSummaryViolationEntity {

    /**
     * Area name from "areaName"; read through getCity.
     */
    @JsonProperty("areaName")
    private String mCity;
    // 车牌
    @JsonProperty("carnum")
    private String mCarNum;

    /**
     * Fine as a long, read as the whole number the server sends.
     */
    @JsonProperty("fine")
    private long mFine;

    // gmt unixtime
    @JsonProperty("dateCreated")
    private long mCreateTime;

    /**
     * Area code from "areaCode", the code form beside the name in mCity.
     */
    @JsonProperty("areaCode")
    private String mAreaCode;

    // 车型id
    @JsonProperty("vehicleId")
    private String mVehicleId;

    // 0没有违法，1有违法
    @JsonProperty("mark")
    private int mMark;
    /**
     * Number of violations; kept separate from mMark, which is only a yes-or-no flag.
     */
    @JsonProperty("violationCnt")
    private int mViolationCount;
    // unixtime
    @JsonProperty("lastUpdated")
    private long mLastUpdateTime;
    // 0 请求失败，1请求成功
    @JsonProperty("vioStatus")
    private int mViolationStatus;
    @JsonProperty("truckid")
    private String mTruckId;

    public String getCarNum() {
        return mCarNum;
    }

    public void setCarNum(String carNum) {
        mCarNum = carNum;
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    public void setCreateTime(long createTime) {
        mCreateTime = createTime;
    }

    public long getFine() {
        return mFine;
    }

    public void setFine(long fine) {
        mFine = fine;
    }

    public long getLastUpdateTime() {
        return mLastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        mLastUpdateTime = lastUpdateTime;
    }

    public int getMark() {
        return mMark;
    }

    public void setMark(int mark) {
        mMark = mark;
    }

    public String getAreaCode() {
        return mAreaCode;
    }

    public void setAreaCode(String areaCode) {
        mAreaCode = areaCode;
    }

    public String getVehicleId() {
        return mVehicleId;
    }

    public void setVehicleId(String vehicleId) {
        mVehicleId = vehicleId;
    }

    public int getViolationCount() {
        return mViolationCount;
    }

    public void setViolationCount(int violationCount) {
        mViolationCount = violationCount;
    }

    public int getViolationStatus() {
        return mViolationStatus;
    }

    public void setViolationStatus(int violationStatus) {
        mViolationStatus = violationStatus;
    }

    public String getCity() {
        return mCity;
    }

    public void setCity(String city) {
        mCity = city;
    }

    public String getTruckId() {
        return mTruckId;
    }

    public void setTruckId(String truckId) {
        mTruckId = truckId;
    }

}
