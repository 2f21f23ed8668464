/*
 * Shared metric set for the driver and truck report summaries: mileage, average and total oil
 * consumption, idle fuel loss, harsh braking, harsh acceleration and speeding counts, and idle
 * running time. The class annotations stop Jackson from auto-detecting getters and setters, so
 * JSON binding goes through the fields, and each annotated field maps to the key it names. On
 * serialization, null properties are left out; the primitive fields can never be null, so this
 * omission only touches the String fields.
 */
package com.bratavik.android.truck.superfleet.net.entity.reports;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * reports base class
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class BaseReportsSummaryEntity {

    /**
     * 总里程:km
     */
    @JsonProperty("mileage")
    private String mAllMileage;

    /**
     * 电瓶油耗:L/百公里
     */
    @JsonProperty("avgOilConsumption")
    private String mAvgOilConsumption;

    /**
     * 怠速耗油量:L
     */
    private float mParkingLostOil;

    /**
     * 急减速次数
     */
    private int mRapidDeceleratedEventCount;

    /**
     * 急加速次数
     */
    private int mRapidAcceleratedEventCnt;

    /**
     * 超速行驶次数
     */
    private int mSpeedingEventCnt;

    /**
     * 怠速且未熄火时长:ms
     */
    private long mParkingNotOffDuring;

    /**
     * Total oil consumption from the JSON key oilConsumption; kept as a String like mileage and
     * average consumption, so any number parsing or formatting is left to the caller.
     */
    @JsonProperty("oilConsumption")
    private String mTotalOilConsumption;

    public String getAllMileage() {
        return mAllMileage;
    }

    public void setAllMileage(String allMileage) {
        this.mAllMileage = allMileage;
    }

    public String getAvgOilConsumption() {
        return mAvgOilConsumption;
    }

    public void setAvgOilConsumption(String avgOilConsumption) {
        this.mAvgOilConsumption = avgOilConsumption;
    }

    /**
     * Idle fuel loss in litres; reads 0 until set, since a primitive cannot show that the value
     * was missing.
     */
    public float getParkingLostOil() {
        return mParkingLostOil;
    }

    public void setParkingLostOil(float parkingLostOil) {
        this.mParkingLostOil = parkingLostOil;
    }

    public int getRapidDeceleratedEventCount() {
        return mRapidDeceleratedEventCount;
    }

    public void setRapidDeceleratedEventCount(int rapidDeceleratedEventCount) {
        this.mRapidDeceleratedEventCount = rapidDeceleratedEventCount;
    }

    public int getRapidAcceleratedEventCnt() {
        return mRapidAcceleratedEventCnt;
    }

    public void setRapidAcceleratedEventCnt(int rapidAcceleratedEventCnt) {
        this.mRapidAcceleratedEventCnt = rapidAcceleratedEventCnt;
    }

    public int getSpeedingEventCnt() {
        return mSpeedingEventCnt;
    }

    public void setSpeedingEventCnt(int speedingEventCnt) {
        this.mSpeedingEventCnt = speedingEventCnt;
    }

    /**
     * Idle time with the engine running, in milliseconds; a long, since an int of milliseconds
     * tops out near 24.8 days.
     */
    public long getParkingNotOffDuring() {
        return mParkingNotOffDuring;
    }

    public void setParkingNotOffDuring(long parkingNotOffDuring) {
        this.mParkingNotOffDuring = parkingNotOffDuring;
    }

    public String getTotalOilConsumption() {
        return mTotalOilConsumption;
    }

    public void setTotalOilConsumption(String totalOilConsumption) {
        this.mTotalOilConsumption = totalOilConsumption;
    }

}
