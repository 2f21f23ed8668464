/*
 * Written out as {"type": ...}; the type is a string, so the result codes go out quoted, and an
 * unset type is dropped, leaving {}.
 */
package com.bratavik.android.truck.superfleet.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Quick login result: "0" cancelled, "1" success.
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class QuickLoginResultEntity {

    @JsonProperty("type")
    private String mType;

    public void setType(String type) {
        mType = type;
    }
}
