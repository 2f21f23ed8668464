/*
 * Holds the errcode and errmsg fields of a WeChat OAuth reply, bound directly by Jackson and also
 * settable by the app. A reply that omits "errcode" leaves 0 in the field, which cannot be told
 * apart from an explicit 0.
 */
package com.bratavik.android.truck.superfleet.net.entity.wechat;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Error fields that WeChat's OAuth replies carry on failure.
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class BaseWeChatResponse {

    @JsonProperty("errcode")
    private int mErrCode;

    @JsonProperty("errmsg")
    private String mErrMsg;

    public int getErrCode() {
        return mErrCode;
    }

    public void setErrCode(int errCode) {
        mErrCode = errCode;
    }

    public String getErrMsg() {
        return mErrMsg;
    }

    public void setErrMsg(String errMsg) {
        mErrMsg = errMsg;
    }
}
