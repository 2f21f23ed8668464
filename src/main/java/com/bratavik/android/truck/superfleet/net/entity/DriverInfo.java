/*
 * Plain holder for a driver's phone, name and id, each mapped to a JSON key. Getter and setter
 * detection is off, so only the annotated fields are read or written, and null fields are left out
 * on output. DriverSetting nests this type under the key driverData.
 */
package com.bratavik.android.truck.superfleet.net.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class DriverInfo {

    @JsonProperty("phone")
    private String mPhoneNum;

    @JsonProperty("drivername")
    private String mDriverName;

    @JsonProperty("driverid")
    private String mDriverId;

    public String getDriverName() {
        return mDriverName;
    }

    public void setDriverName(String mDriverName) {
        this.mDriverName = mDriverName;
    }

    public String getDriverId() {
        return mDriverId;
    }

    public void setDriverId(String mDriverId) {
        this.mDriverId = mDriverId;
    }

    public String getPhoneNum() {
        return mPhoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.mPhoneNum = phoneNum;
    }
}
