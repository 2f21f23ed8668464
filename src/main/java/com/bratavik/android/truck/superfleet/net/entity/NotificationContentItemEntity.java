/*
 * Holds one labelled entry of a notification. Jackson fills the annotated fields directly, because
 * getter and setter detection is off, and the getters only read them back.
 */
package com.bratavik.android.truck.superfleet.net.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * One labelled value of a notification.
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class NotificationContentItemEntity {

    @JsonProperty("label")
    private String mLabel;

    /**
     * A primitive, so a reply without "timestamp" leaves 0 here rather than an absent value.
     */
    @JsonProperty("timestamp")
    private long mTimestamp;

    @JsonProperty("value")
    private String mValue;

    @JsonProperty("unit")
    private String mUnit;

    public String getLabel() {
        return mLabel;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public String getValue() {
        return mValue;
    }

    public String getUnit() {
        return mUnit;
    }
}
