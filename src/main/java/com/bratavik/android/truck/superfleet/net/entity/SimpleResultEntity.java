/*
 * Holds the "success" flag of a simple action's reply, bound to the field by Jackson. A missing
 * key leaves it false, so an absent flag reads the same as a failure.
 */
package com.bratavik.android.truck.superfleet.net.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Result flag of a simple action.
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class SimpleResultEntity {

    @JsonProperty("success")
    private boolean mSuccess;

    public boolean isSuccess() {
        return mSuccess;
    }
}
