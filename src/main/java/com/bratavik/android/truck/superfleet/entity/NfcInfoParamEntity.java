/*
 * Holds a request with a callback string, a method name and an integer parameter under the JSON
 * keys callbackFunc, method and param, mapped through the annotated fields.
 */
package com.bratavik.android.truck.superfleet.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class NfcInfoParamEntity {
    @JsonProperty("callbackFunc")
    private String mCallBack;

    @JsonProperty("method")
    private String mMethod;

    /**
     * A primitive, so it is always written and is 0 when the key is absent. The two strings are
     * dropped from output when null.
     */
    @JsonProperty("param")
    private int mParam;

    public int getParam() {
        return mParam;
    }

    public void setParam(int param) {
        mParam = param;
    }

    public String getCallBack() {
        return mCallBack;
    }

    public void setCallBack(String callBack) {
        mCallBack = callBack;
    }

    public String getMethod() {
        return mMethod;
    }

    public void setMethod(String method) {
        mMethod = method;
    }

}
