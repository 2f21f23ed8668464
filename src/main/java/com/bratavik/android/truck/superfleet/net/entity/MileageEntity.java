/*
 * Keeps mileage as the raw string from "mileage", and no parsing happens here. getMileage returns
 * null when the key is absent, so callers must convert the value before doing arithmetic.
 */
package com.bratavik.android.truck.superfleet.net.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Mileage as the string the server sends.
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class MileageEntity {

    @JsonProperty("mileage")
    private String mMileage;

    public String getMileage() {
        return mMileage;
    }
}
