/*
 * Wraps a PhotoPreviewDataEntity under the data key; getData() returns null when data is missing,
 * so reading coordinates or photos needs a null check first.
 */
package com.bratavik.android.truck.superfleet.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * openNativePage data for the photo preview.
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class PhotoPreviewEntity {

    @JsonProperty("data")
    private PhotoPreviewDataEntity mData;

    public PhotoPreviewDataEntity getData() {
        return mData;
    }
}
