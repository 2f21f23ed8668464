/*
 * Holds the JSON reply to a WeChat access-token request. Getter and setter detection is turned
 * off, so Jackson binds the annotated private fields directly by their @JsonProperty names. The
 * accessors serve Java callers only. Null fields are left out when the object is serialized.
 */
package com.bratavik.android.truck.superfleet.net.entity.wechat;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class WeChatAccessTokenResponse extends BaseWeChatResponse {

    @JsonProperty("access_token")
    private String mAssessToken;

    @JsonProperty("openid")
    private String mOpenId;

    @JsonProperty("unionid")
    private String mUnionId;

    public String getAssessToken() {
        return mAssessToken;
    }

    public void setAssessToken(String assessToken) {
        mAssessToken = assessToken;
    }

    public String getOpenId() {
        return mOpenId;
    }

    public void setOpenId(String openId) {
        mOpenId = openId;
    }

    public String getUnionId() {
        return mUnionId;
    }

    public void setUnionId(String unionId) {
        mUnionId = unionId;
    }
}
