/*
 * Adds the truck's id and plate number, from the JSON keys truckId and carNumber, to the shared
 * trip fields.
 */
package com.bratavik.android.truck.superfleet.net.entity.reports;

import org.codehaus.jackson.annotate.JsonProperty;

public class TruckNotSignEntity extends BaseSignSummaryEntity {

    /**
     * 车辆id
     */
    @JsonProperty("truckId")
    private String mTruckId;

    /**
     * 车牌号
     */
    @JsonProperty("carNumber")
    private String mCarNum;

    /**
     * The id comes from truckId here, not from truckNumber as in DriverSignEntity.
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
