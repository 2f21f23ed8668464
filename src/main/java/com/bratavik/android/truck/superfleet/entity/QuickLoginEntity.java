/*
 * Holds the callback key's string, read straight into the field; it is null when the key is
 * absent, and nothing here checks that it is a URL.
 */
package com.bratavik.android.truck.superfleet.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * The url to return to after a quick login.
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class QuickLoginEntity {

    @JsonProperty("callback")
    private String mCallback;

    public String getCallback() {
        return mCallback;
    }
}
