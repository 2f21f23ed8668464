/*
 * Holds the "authCode" string from the bind-phone SMS reply, which Jackson binds to the private
 * field. getAuthCode returns it unchanged, or null when the reply lacks the key.
 */
package com.bratavik.android.truck.superfleet.net.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Reply of the bind-phone SMS request.
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class PhoneSmsEntity {

    @JsonProperty("authCode")
    private String mAuthCode;

    public String getAuthCode() {
        return mAuthCode;
    }
}
