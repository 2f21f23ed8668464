/*
 * Written to JSON as {"backType": n} from the field itself; as a primitive int it is always
 * present, so an unset value goes out as 0 despite the non-null filter.
 */
package com.bratavik.android.truck.superfleet.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * How the truck edit page was left.
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class BackTypeEntity {

    @JsonProperty("backType")
    private int mBackType;

    public void setBackType(int backType) {
        mBackType = backType;
    }
}
