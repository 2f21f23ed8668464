/*
 * Holds the "user" object of a login response: identity strings, organization name, code and root,
 * a numeric user type and the nested organs object. The two constants give the user type values,
 * and isEnterprise tests against one of them. LoginDataEntity.toDao reads the id, org code, org
 * name and organs object from here.
 */
package com.bratavik.android.truck.superfleet.net.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class LoginUserEntity {


    /**
     * 个体
     */
    public static final int USER_TYPE_SMALL_MICRO = 0;

    /**
     * 企业
     */
    public static final int USER_TYPE_ENTERPRISE = 1;

    @JsonProperty("id")
    private String mId;

    @JsonProperty("orgname")
    private String mOrgName;

    @JsonProperty("orgcode")
    private String mOrgCode;

    @JsonProperty("username")
    private String mUserName;

    @JsonProperty("orgroot")
    private String mOrgRoot;

    /**
     * A missing "userType" key leaves 0, which equals USER_TYPE_SMALL_MICRO.
     */
    @JsonProperty("userType")
    private int mUserType;

    /**
     * May be null if "organs" is absent; LoginDataEntity.toDao dereferences it without a check.
     */
    @JsonProperty("organs")
    private LoginOrgansEntity mOrgansEntity;


    public String getId() {
        return mId;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public String getOrgName() {
        return mOrgName;
    }

    public void setOrgName(String orgName) {
        this.mOrgName = orgName;
    }

    public String getOrgCode() {
        return mOrgCode;
    }

    public void setOrgCode(String orgCode) {
        this.mOrgCode = orgCode;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String userName) {
        this.mUserName = userName;
    }

    public String getOrgRoot() {
        return mOrgRoot;
    }

    public void setOrgRoot(String orgRoot) {
        this.mOrgRoot = orgRoot;
    }

    public LoginOrgansEntity getOrgansEntity() {
        return mOrgansEntity;
    }

    public void setOrgansEntity(LoginOrgansEntity mOrgansEntity) {
        this.mOrgansEntity = mOrgansEntity;
    }

    public int getUserType() {
        return mUserType;
    }

    public void setUserType(int userType) {
        this.mUserType = userType;
    }

    /**
     * True only for 1; 0 or any other number, such as 2, gives false.
     */
    public boolean isEnterprise() {
        return mUserType == USER_TYPE_ENTERPRISE;
    }

}
