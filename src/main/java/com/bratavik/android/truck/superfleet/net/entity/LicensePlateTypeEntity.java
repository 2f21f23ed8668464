/*
 * Maps one license plate type: its type code, name and description, all kept as strings. Only the
 * annotated fields are read, and a missing key leaves its getter returning null.
 */
package com.bratavik.android.truck.superfleet.net.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * A license plate type.
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class LicensePlateTypeEntity {

    /**
     * The JSON key "carnoType" feeds this field, and its value stays a string rather than a
     * number.
     */
    @JsonProperty("carnoType")
    private String mCarNumberType;

    @JsonProperty("name")
    private String mName;

    @JsonProperty("description")
    private String mDescription;

    public String getCarNumberType() {
        return mCarNumberType;
    }

    public String getName() {
        return mName;
    }

    public String getDescription() {
        return mDescription;
    }
}
