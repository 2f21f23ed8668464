/*
 * Maps the "code" and "message" fields shared by server replies, and subclasses add their own
 * data. isSuccess hands the code test to CommonUtils.isSuccessCode. BaseSingleEntityResponse
 * overrides isSuccess so that a success code also needs non-null data.
 */
package com.bratavik.android.truck.superfleet.net.entity;

import com.bratavik.android.truck.superfleet.utils.CommonUtils;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonAutoDetect.Visibility;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Envelope of every app.php reply: a status code (0 = success) and a message.
 */
@JsonAutoDetect(getterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class BaseResponse {

    /**
     * The code is a primitive, so a reply without "code" leaves it at 0. It is also always
     * written, because NON_NULL never drops it.
     */
    @JsonProperty("code")
    private int mCode;

    @JsonProperty("message")
    private String mMessage;

    public int getCode() {
        return mCode;
    }

    public void setCode(int code) {
        mCode = code;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public boolean isSuccess() {
        return CommonUtils.isSuccessCode(mCode);
    }
}
