/*
 * Maps the "timestamp" of the last login score into a long. A missing key leaves 0, and the
 * primitive value is always written, even under NON_NULL.
 */
package com.bratavik.android.truck.superfleet.net.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Time of the last login score.
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class LoginScoreEntity {

    @JsonProperty("timestamp")
    private long mTimeStamp;

    public long getTimeStamp() {
        return mTimeStamp;
    }
}
