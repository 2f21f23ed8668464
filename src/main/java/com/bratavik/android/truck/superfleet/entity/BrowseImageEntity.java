/*
 * Filled from JSON through the two annotated fields, since getter and setter detection is off; a
 * key missing from the input leaves its int at 0, so callers see 0 rather than null.
 */
package com.bratavik.android.truck.superfleet.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Image pick parameters.
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class BrowseImageEntity {

    @JsonProperty("imageQuality")
    private int mImageQuality;

    @JsonProperty("imageMaxSize")
    private int mImageMaxSize;

    public int getImageQuality() {
        return mImageQuality;
    }

    public int getImageMaxSize() {
        return mImageMaxSize;
    }
}
