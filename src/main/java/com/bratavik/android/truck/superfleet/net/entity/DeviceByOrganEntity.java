/*
 * Reads two integer device flags from JSON and turns each into a yes/no answer by comparing it
 * with INSTALLED_DEVICE_STATE.
 */
package com.bratavik.android.truck.superfleet.net.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class DeviceByOrganEntity {

    /**
     * Only this value counts as installed; 0, 2 or any other value makes the isHas methods return
     * false.
     */
    private static final int INSTALLED_DEVICE_STATE = 1;

    @JsonProperty("canWire")
    private int mCanBus;

    @JsonProperty("oilTemperature")
    private int mOilSensor;

    public int getCanBus() {
        return mCanBus;
    }

    public void setCanBus(int canBus) {
        this.mCanBus = canBus;
    }

    public int getOilSensor() {
        return mOilSensor;
    }

    public void setOilSensor(int oilSensor) {
        this.mOilSensor = oilSensor;
    }

    /**
     * Compares the raw value. A missing canWire key leaves the int at 0, which reads as false.
     */
    public boolean isHasCanBus() {
        return mCanBus == INSTALLED_DEVICE_STATE;
    }

    public boolean isHasOilSensor() {
        return mOilSensor == INSTALLED_DEVICE_STATE;
    }
}
