/*
 * Holds one integer read from the "number" key, such as an unread count. Jackson sets the field
 * directly, and a reply without the key leaves it at 0.
 */
package com.bratavik.android.truck.superfleet.net.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * A single number, such as an unread count.
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class SimpleNumEntity {

    @JsonProperty("number")
    private int mNumber;

    public int getNumber() {
        return mNumber;
    }
}
