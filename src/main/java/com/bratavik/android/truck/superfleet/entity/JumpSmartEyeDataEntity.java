/*
 * Only the lowercase truckid key fills this field; it is read straight into the private field
 * because getter and setter detection is off, and stays null if absent.
 */
package com.bratavik.android.truck.superfleet.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * A truck id to open a native page for.
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class JumpSmartEyeDataEntity {

    @JsonProperty("truckid")
    private String mTruckId;

    public String getTruckId() {
        return mTruckId;
    }
}
