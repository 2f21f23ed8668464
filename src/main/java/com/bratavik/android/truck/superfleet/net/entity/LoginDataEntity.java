/*
 * Holds the data of a login response: the nested user with its organization, a token with its
 * expiry, and flags for phone binding, subscription and demo accounts. Jackson fills it from the
 * annotated fields only. toDao then flattens the token, the expiry and selected user and
 * organization fields into a LoginInfo database record, so both nested objects must be present
 * before it is called.
 */
package com.bratavik.android.truck.superfleet.net.entity;

import com.bratavik.android.truck.superfleet.database.LoginInfo;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class LoginDataEntity {

    @JsonProperty("user")
    private LoginUserEntity mUserEntity;

    @JsonProperty("bindmobile")
    private boolean mHasBindPhone;

    @JsonProperty("token")
    private String mToken;

    /**
     * Stored as a long with no unit conversion; toDao passes it through unchanged.
     */
    @JsonProperty("expired")
    private long mExpired;

    @JsonProperty("subscribed")
    private boolean mSubscribeState;

    @JsonProperty("isDemoAccount")
    private boolean mDemoAccount;

    public void setHasBindPhone(boolean hasBindPhone) {
        this.mHasBindPhone = hasBindPhone;
    }

    public boolean isHasBindPhone() {
        return mHasBindPhone;
    }

    public LoginUserEntity getUserEntity() {
        return mUserEntity;
    }

    public void setUserEntity(LoginUserEntity userEntity) {
        this.mUserEntity = userEntity;
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String token) {
        this.mToken = token;
    }

    public long getExpired() {
        return mExpired;
    }

    public void setExpired(long expired) {
        this.mExpired = expired;
    }

    public boolean isSubscribeState() {
        return mSubscribeState;
    }

    public void setSubscribeState(boolean subscribeState) {
        this.mSubscribeState = subscribeState;
    }

    public boolean isDemoAccount() {
        return mDemoAccount;
    }

    public void setDemoAccount(boolean demoAccount) {
        this.mDemoAccount = demoAccount;
    }

    /**
     * Reads the user entity and its organs entity without null checks, so a response lacking
     * either throws NullPointerException here. The org code and name come from the user, while the
     * org id, address and contact come from the organs object.
     */
    public LoginInfo toDao() {
        LoginInfo loginInfo = new LoginInfo();
        loginInfo.setUserId(getUserEntity().getId());
        loginInfo.setToken(getToken());
        loginInfo.setExpired(getExpired());
        loginInfo.setOrgCode(getUserEntity().getOrgCode());
        loginInfo.setOrgName(getUserEntity().getOrgName());
        loginInfo.setOrgId(getUserEntity().getOrgansEntity().getId());
        loginInfo.setAddress(getUserEntity().getOrgansEntity().getAddress());
        loginInfo.setContact(getUserEntity().getOrgansEntity().getContact());
        loginInfo.setOrgName(getUserEntity().getOrgName());
        return loginInfo;
    }

}
