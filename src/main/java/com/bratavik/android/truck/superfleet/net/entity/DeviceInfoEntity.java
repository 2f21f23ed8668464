package com.bratavik.android.truck.superfleet.net.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Devices of a truck in a ranking row; like TruckDeviceInfoEntity, canWire is 1 when installed.
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class DeviceInfoEntity {

    @JsonProperty("canWire")
    private int mHasCanBus;

    public int getHasCanBus() {
        return mHasCanBus;
    }

    public boolean isHasCanBus() {
        return mHasCanBus == 1;
    }
}
