/*
 * Extends the shared report metrics with a truck's parking time in milliseconds and fuel added in
 * litres; neither field carries @JsonProperty.
 */
package com.bratavik.android.truck.superfleet.net.entity.reports;

/**
 * truck reports base class
 */
public class TruckReportsSummaryEntity extends BaseReportsSummaryEntity {

    /**
     * 停车时长:ms
     */
    private long mParkingDuring;

    /**
     * 加油量:L
     */
    private float mPlusOilVolume;

    public long getParkingDuring() {
        return mParkingDuring;
    }

    public void setParkingDuring(long parkingDuring) {
        this.mParkingDuring = parkingDuring;
    }

    /**
     * A float that reads 0 when the value was never set.
     */
    public float getPlusOilVolume() {
        return mPlusOilVolume;
    }

    public void setPlusOilVolume(float plusOilVolume) {
        this.mPlusOilVolume = plusOilVolume;
    }

}
