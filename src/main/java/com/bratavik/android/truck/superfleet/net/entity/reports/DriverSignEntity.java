/*
 * Adds to the shared trip fields the vehicle the driver used, binding the JSON keys truckNumber
 * and carNumber.
 */
package com.bratavik.android.truck.superfleet.net.entity.reports;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * driver sign list
 */
public class DriverSignEntity extends BaseSignSummaryEntity {
    /**
     * 车辆ID
     */
    @JsonProperty("truckNumber")
    private String mTruckId;

    /**
     * 车牌号
     */
    @JsonProperty("carNumber")
    private String mCarNum;

    /**
     * The truck id comes from the key truckNumber here, while TruckNotSignEntity reads its truck
     * id from truckId.
     */
    public String getTruckId() {
        return mTruckId;
    }

    public void setTruckId(String truckId) {
        this.mTruckId = truckId;
    }

    public String getCarNum() {
        return mCarNum;
    }

    public void setCarNum(String carNum) {
        this.mCarNum = carNum;
    }
}
