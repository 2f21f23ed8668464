/*
 * Maps a scan request whose "callback" key names the JS function to call back. With getter and
 * setter detection off, only that annotated field is read, and getCallback returns null when the
 * key is absent.
 */
package com.bratavik.android.truck.superfleet.events;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * A QR-scan request with the JS function to call back.
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class ScanEvent {

    @JsonProperty("callback")
    private String mCallback;

    public String getCallback() {
        return mCallback;
    }
}
