/*
 * Maps the WeChat user-info JSON keys nickname, sex, openid and privilege onto private fields. As
 * in the token response, Jackson sees only the annotated fields and not the accessors, and null
 * fields are skipped on output. SEX_MALE and SEX_FEMALE name the two sex values that the getter's
 * comment documents.
 */
package com.bratavik.android.truck.superfleet.net.entity.wechat;

import java.util.List;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * 微信用户信息
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class WeChatUserInfoResponse extends BaseWeChatResponse {

    /**
     * 性别：男
     */
    public static final int SEX_MALE = 1;
    /**
     * 性别：女
     */
    public static final int SEX_FEMALE = 2;

    @JsonProperty("nickname")
    private String mNickName;

    /**
     * A primitive int, so a reply without a "sex" key leaves 0, which is neither SEX_MALE nor
     * SEX_FEMALE.
     */
    @JsonProperty("sex")
    private int mSex;

    @JsonProperty("openid")
    private String mOpenId;

    /**
     * Privilege list of the user, bound from the "privilege" array.
     */
    @JsonProperty("privilege")
    private List<String> mPrivilegeList;

    public String getNickName() {
        return mNickName;
    }

    public void setNickName(String nickName) {
        mNickName = nickName;
    }

    /**
     *
     * @return 其中1为男性，2为女性
     */
    public int getSex() {
        return mSex;
    }

    public void setSex(int sex) {
        mSex = sex;
    }

    public List<String> getPrivilegeList() {
        return mPrivilegeList;
    }

    public void setPrivilegeList(List<String> privilegeList) {
        mPrivilegeList = privilegeList;
    }

    public String getOpenId() {
        return mOpenId;
    }

    public void setOpenId(String openId) {
        mOpenId = openId;
    }
}
