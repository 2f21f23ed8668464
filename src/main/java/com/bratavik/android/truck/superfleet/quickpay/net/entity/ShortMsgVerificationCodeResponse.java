/*
 * Verification code response that adds one string id, read from the JSON key id.
 */
package com.bratavik.android.truck.superfleet.quickpay.net.entity;

import org.codehaus.jackson.annotate.JsonProperty;

public class ShortMsgVerificationCodeResponse extends BaseResponse{


    @JsonProperty("id")
    private String mId;

    public String getId() {
        return mId;
    }
}
