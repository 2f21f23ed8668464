/*
 * Common base of the cashier replies: Jackson writes code and message into the private fields
 * directly, since getter and setter detection is off, and leaves out null fields when writing
 * JSON.
 */
package com.bratavik.android.truck.superfleet.quickpay.net.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Business code and message of a cashier reply (success is judged by the HTTP status).
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class BaseResponse {

    /**
     * Zero when the reply has no code, as an int cannot be null.
     */
    @JsonProperty("code")
    private int mCode;

    @JsonProperty("message")
    private String mMessage;

    public int getCode() {
        return mCode;
    }

    public void setCode(int code) {
        this.mCode = code;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        this.mMessage = message;
    }
}
