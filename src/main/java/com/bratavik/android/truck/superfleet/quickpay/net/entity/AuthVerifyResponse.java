/*
 * Jackson fills accessToken straight into the private field, as getter and setter detection is
 * off; code and message come from BaseResponse.
 */
package com.bratavik.android.truck.superfleet.quickpay.net.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Access token issued once the SMS code is verified.
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class AuthVerifyResponse extends BaseResponse {

    /**
     * Stays null when the reply has no accessToken.
     */
    @JsonProperty("accessToken")
    private String mAccessToken;

    public String getAccessToken() {
        return mAccessToken;
    }
}
