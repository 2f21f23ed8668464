/*
 * Pairs a truck id and an integer bind type with a nested DriverInfo read from the driverData
 * object. Only annotated fields are mapped. If driverData is absent, getDriver returns null, so
 * callers must check before reading driver details.
 */
package com.bratavik.android.truck.superfleet.net.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class DriverSetting {

    @JsonProperty("driverData")
    private DriverInfo mDriver;

    /**
     * Raw integer passed through unchecked; a missing key gives 0.
     */
    @JsonProperty("bindtrucktype")
    private int mBindType;

    @JsonProperty("truckid")
    private String mTruckId;

    public DriverInfo getDriver() {
        return mDriver;
    }

    public void setDriver(DriverInfo driver) {
        this.mDriver = driver;
    }

    public int getBindType() {
        return mBindType;
    }

    public void setBindType(int mBindType) {
        this.mBindType = mBindType;
    }

    public String getTruckId() {
        return mTruckId;
    }

    public void setTruckId(String mTruckId) {
        this.mTruckId = mTruckId;
    }
}
