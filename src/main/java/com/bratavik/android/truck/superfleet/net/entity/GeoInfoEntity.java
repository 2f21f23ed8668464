package com.bratavik.android.truck.superfleet.net.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Coordinates are primitive doubles, so a missing key reads as 0.0 and they are always written on
 * output. Only a null address is left out.
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class GeoInfoEntity {
    @JsonProperty("longitude")
    private double mLongitude;

    @JsonProperty("latitude")
    private double mLatitude;

    @JsonProperty("address")
    private String mAddress;

    /**
     * Set longitude.
     * @param longitude geo longitude.
     */
    public void setLongitude(double longitude) {
        this.mLongitude = longitude;
    }

    /**
     * Get longitude.
     * @return longitude.
     */
    public double getLongitude() {
        return mLongitude;
    }

    /**
     * Set latitude.
     * @param latitude geo latitude.
     */
    public void setLatitude(double latitude) {
        this.mLatitude = latitude;
    }

    /**
     * Get latitude.
     * @return latitude.
     */
    public double getLatitude() {
        return mLatitude;
    }

    /**
     * Set address.
     * @param address geo address.
     */
    public void setAddress(String address) {
        mAddress = address;
    }

    /**
     * Get address.
     * @return address.
     */
    public String getAddress() {
        return mAddress;
    }
}
