/*
 * Pairs a display name with a type string for one event photo type. Both are bound from JSON
 * straight into the fields and returned unchanged, or null when a key is missing.
 */
package com.bratavik.android.truck.superfleet.net.entity.smarteye;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * An event photo type.
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class EventPhotoTypeEntity {

    @JsonProperty("name")
    private String mName;

    /**
     * Kept as a string and never parsed to a number here.
     */
    @JsonProperty("type")
    private String mType;

    public String getName() {
        return mName;
    }

    public String getType() {
        return mType;
    }
}
