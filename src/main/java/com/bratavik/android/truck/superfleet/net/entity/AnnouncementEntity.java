/*
 * Holds the announcement text from the reply's "message" key. Only that annotated field is mapped,
 * so getMessage returns null when the key is missing, and a null message is left out when the
 * object is written.
 */
package com.bratavik.android.truck.superfleet.net.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Text of the current announcement.
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class AnnouncementEntity {

    @JsonProperty("message")
    private String mMessage;

    public String getMessage() {
        return mMessage;
    }
}
