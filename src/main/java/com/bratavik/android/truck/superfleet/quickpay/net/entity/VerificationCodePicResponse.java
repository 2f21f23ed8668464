/*
 * Jackson fills base64Code straight into the private field, as getter and setter detection is off;
 * code and message come from BaseResponse.
 */
package com.bratavik.android.truck.superfleet.quickpay.net.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Picture verification code as Base64 image data.
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class VerificationCodePicResponse extends BaseResponse {

    /**
     * Only the Base64 text is held; decoding it into an image is left to the caller.
     */
    @JsonProperty("base64Code")
    private String mBase64Code;

    public String getBase64Code() {
        return mBase64Code;
    }
}
