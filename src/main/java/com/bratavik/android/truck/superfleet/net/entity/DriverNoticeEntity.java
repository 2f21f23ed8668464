/*
 * Read-only holder for the same three driver keys as DriverInfo. It has no setters, so Jackson
 * fills the package-private fields directly through their annotations.
 */
package com.bratavik.android.truck.superfleet.net.entity;

import org.codehaus.jackson.annotate.JsonProperty;

public class DriverNoticeEntity {

    @JsonProperty("phone")
    String mPhoneNum;

    @JsonProperty("drivername")
    String mDriverName;

    @JsonProperty("driverid")
    String mDriverId;

    public String getDriverId() {
        return mDriverId;
    }

    public String getDriverName() {
        return mDriverName;
    }

    public String getPhoneNum() {
        return mPhoneNum;
    }
}
