/*
 * Wraps one int aggregation setting for the web page. Unlike most entities here it has a setter,
 * so the app fills it and Jackson writes it out under "polymerizationSet".
 */
package com.bratavik.android.truck.superfleet.net.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Map aggregation setting handed to the web page.
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class PolymerizationSetEntity {

    /**
     * Being an int, it is always serialized despite NON_NULL, and it reads 0 until set.
     */
    @JsonProperty("polymerizationSet")
    private int mPolymerizationSet;

    public int getPolymerizationSet() {
        return mPolymerizationSet;
    }

    public void setPolymerizationSet(int polymerizationSet) {
        mPolymerizationSet = polymerizationSet;
    }
}
