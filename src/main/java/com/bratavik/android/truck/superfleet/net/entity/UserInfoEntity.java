/*
 * Holds a user's profile as read from or written to JSON by Jackson 1.x. Each private field is
 * bound directly to the JSON key in its @JsonProperty annotation, and the public getters and
 * setters serve only Java callers. Getter and setter auto-detection is switched off, so renaming
 * an accessor leaves the JSON shape unchanged, while changing a key string changes it. Null string
 * fields are dropped on serialization, but the int user type is always written.
 */
package com.bratavik.android.truck.superfleet.net.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * 用户个人信息实体类
 *
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class UserInfoEntity {

    @JsonProperty("name")
    private String mName;

    @JsonProperty("contact")
    private String mContact;

    /**
     * The JSON key is mobile, which Java code reaches as the phone number.
     */
    @JsonProperty("mobile")
    private String mPhoneNum;

    @JsonProperty("email")
    private String mEmail;

    @JsonProperty("orgname")
    private String mOrgName;

    @JsonProperty("idcard")
    private String mIdentityNum;

    @JsonProperty("uid")
    private String mUserId;

    @JsonProperty("orgcode")
    private String mOrgCode;

    /**
     * This is a primitive int, so it is never null and is always serialized. If the JSON has no
     * userType key the field stays 0, which equals USER_TYPE_SMALL_MICRO.
     */
    @JsonProperty("userType")
    private int mUserType;

    public static final int USER_TYPE_SMALL_MICRO = 0; // 小微车队

    public static final int USER_TYPE_ENTERPRISE = 1; // 企业车队

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getContact() {
        return mContact;
    }

    public void setContact(String contact) {
        this.mContact = contact;
    }

    public String getPhoneNum() {
        return mPhoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.mPhoneNum = phoneNum;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        this.mEmail = email;
    }

    public String getOrgName() {
        return mOrgName;
    }

    public void setOrgName(String orgName) {
        this.mOrgName = orgName;
    }

    public String getIdentityNum() {
        return mIdentityNum;
    }

    public void setIdentityNum(String identityNum) {
        this.mIdentityNum = identityNum;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        this.mUserId = userId;
    }

    public String getOrgCode() {
        return mOrgCode;
    }

    public void setOrgCode(String orgCode) {
        this.mOrgCode = orgCode;
    }

    public int getUserType() {
        return mUserType;
    }

    public void setUserType(int userType) {
        this.mUserType = userType;
    }
}
