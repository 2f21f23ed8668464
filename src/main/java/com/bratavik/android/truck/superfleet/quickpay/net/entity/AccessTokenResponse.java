/*
 * Jackson fills payToken straight into the private field, as getter and setter detection is off;
 * code and message come from BaseResponse.
 */
package com.bratavik.android.truck.superfleet.quickpay.net.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Pay token issued for the truck app token.
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class AccessTokenResponse extends BaseResponse {

    /**
     * Stays null when the reply has no payToken.
     */
    @JsonProperty("payToken")
    private String mPayToken;

    public String getPayToken() {
        return mPayToken;
    }
}
