/*
 * Describes which devices a truck has fitted, mapped from per-device int codes in JSON. Each
 * boolean accessor returns true only when its code equals 1, so 0, 2, negative or absent values
 * all read as not installed. Unlike the other entities here, it has no JsonAutoDetect override, so
 * Jackson's default getter and setter detection runs alongside the annotated fields.
 */
package com.bratavik.android.truck.superfleet.net.entity;

import org.codehaus.jackson.annotate.JsonProperty;

public class TruckDeviceInfoEntity {

    /**
     * The one status value treated as installed. For example, a "camera" value of 1 makes
     * getHasCamera() return true, and any other value makes it return false.
     */
    private static final int DEVICE_STATUS_INSTALLED = 1;

    @JsonProperty("truckId")
    private String mTruckId;

    @JsonProperty("trumpet")
    private int mHasTrumpet;

    @JsonProperty("camera")
    private int mHasCamera;

    @JsonProperty("temperatureProbe")
    private int mHasTemperatureProbe;

    @JsonProperty("magneticDoor")
    private int mHasMagneticDoor;

    @JsonProperty("microphone")
    private int mHashMicrophone;

    @JsonProperty("canWire")
    private int mHasCanBus;

    @JsonProperty("accWire")
    private int mHasAccWire;

    @JsonProperty("video3g")
    private int mHasVideo3g;

    @JsonProperty("adas")
    private int mHasAdas;

    /**
     * The oil temperature and smart eye codes have no setters, so they get values only from JSON.
     */
    @JsonProperty("oilTemperature")
    private int mOilTemperatureStatus;

    @JsonProperty("smartEye")
    private int mHasSmartEye;

    public String getTruckId() {
        return mTruckId;
    }

    /**
     * Because public getters are auto-detected here, serializing an instance also emits boolean
     * properties such as "hasCamera" next to the int keys.
     */
    public boolean getHasCamera() {
        return mHasCamera == DEVICE_STATUS_INSTALLED;
    }

    /**
     * Setters take the raw int code, not a boolean, so a caller must pass 1 to mark a device
     * installed.
     */
    public void setHasCamera(int hasCamera) {
        mHasCamera = hasCamera;
    }

    public boolean getHasTemperatureProbe() {
        return mHasTemperatureProbe == DEVICE_STATUS_INSTALLED;
    }

    public void setHasTemperatureProbe(int hasTemperatureProbe) {
        mHasTemperatureProbe = hasTemperatureProbe;
    }

    public boolean getHasMagneticDoor() {
        return mHasMagneticDoor == DEVICE_STATUS_INSTALLED;
    }

    public void setHasMagneticDoor(int hasMagneticDoor) {
        mHasMagneticDoor = hasMagneticDoor;
    }

    public boolean getHasTrumpet() {
        return mHasTrumpet == DEVICE_STATUS_INSTALLED;
    }

    public void setHasTrumpet(int hasTrumpet) {
        mHasTrumpet = hasTrumpet;
    }

    public boolean getHashMicrophone() {
        return mHashMicrophone == DEVICE_STATUS_INSTALLED;
    }

    public void setHashMicrophone(int hashMicrophone) {
        mHashMicrophone = hashMicrophone;
    }

    public boolean getHasCanBus() {
        return mHasCanBus == DEVICE_STATUS_INSTALLED;
    }

    public void setHasCanBus(int hasCanBus) {
        mHasCanBus = hasCanBus;
    }

    public boolean getHasAccWire() {
        return mHasAccWire == DEVICE_STATUS_INSTALLED;
    }

    public void setHasAccWire(int hasAccWire) {
        mHasAccWire = hasAccWire;
    }

    public boolean getHasVideo3g() {
        return mHasVideo3g == DEVICE_STATUS_INSTALLED;
    }

    public void setHasVideo3g(int hasVideo3g) {
        mHasVideo3g = hasVideo3g;
    }

    public boolean getHasAdas() {
        return mHasAdas == DEVICE_STATUS_INSTALLED;
    }

    public void setHasAdas(int hasAdas) {
        mHasAdas = hasAdas;
    }

    /**
     * These two accessors lack the get prefix, so Jackson does not detect them as properties.
     */
    public boolean hasOilTemperature() {
        return mOilTemperatureStatus == DEVICE_STATUS_INSTALLED;
    }

    public boolean hasSmartEye() {
        return mHasSmartEye == DEVICE_STATUS_INSTALLED;
    }
}
