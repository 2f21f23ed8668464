/*
 * Wraps a result for JSON: a numeric code, a message, a payload of type T and a method name, with
 * null fields omitted when written.
 */
package com.bratavik.android.truck.superfleet.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class NfcCallbackEntity<T> {
    @JsonProperty("code")
    private int mCode;

    @JsonProperty("msg")
    private String mMessage;

    /**
     * Type erasure hides T from Jackson, so reading this without a full type reference yields maps
     * or lists rather than T.
     */
    @JsonProperty("data")
    private T mData;

    @JsonProperty("method")
    private String mMethod;

    /**
     * A new instance has code 0 and so reads as CODE_SUCCESS until setCode is called.
     */
    public static final int CODE_SUCCESS = 0;

    public static final int CODE_METHOD_UN_SUPPORT = -1;

    public int getCode() {
        return mCode;
    }

    public void setCode(int code) {
        mCode = code;
    }

    public T getData() {
        return mData;
    }

    public void setData(T data) {
        mData = data;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public String getMethod() {
        return mMethod;
    }

    public void setMethod(String method) {
        mMethod = method;
    }

}
