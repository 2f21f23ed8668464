/*
 * Persists the logged-in user's organisation details, session token and expiry in the ORMLite
 * table login_info, keyed by user id. The class does not extend BaseTable, so only the fields
 * declared here are columns.
 */
package com.bratavik.android.truck.superfleet.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 登录用户信息
 */
@DatabaseTable(tableName = "login_info")
public class LoginInfo {

    public static final String COLUMN_USER_ID = "id";

    /**
     * id = true makes the user id a primary key supplied by the caller rather than generated.
     * Creating a second row with the same id fails, while ORMLite's update or createOrUpdate
     * replaces the existing row.
     */
    @DatabaseField(id = true, columnName = COLUMN_USER_ID)
    private String mUserId;

    @DatabaseField(columnName = "orgname")
    private String mOrgName;

    @DatabaseField(columnName = "orgcode")
    private String mOrgCode;

    @DatabaseField(columnName = "orgid")
    private String mOrgId;

    @DatabaseField(columnName = "contact")
    private String mContact;

    @DatabaseField(columnName = "address")
    private String mAddress;

    /**
     * Stored as given as a long, with no unit conversion; comparing it against the current time is
     * left to callers.
     */
    @DatabaseField(columnName = "expired")
    private long mExpired;

    @DatabaseField(columnName = "token")
    private String mToken;

    public LoginInfo() {
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public String getOrgName() {
        return mOrgName;
    }

    public void setOrgName(String orgName) {
        mOrgName = orgName;
    }

    public String getOrgCode() {
        return mOrgCode;
    }

    public void setOrgCode(String orgCode) {
        mOrgCode = orgCode;
    }

    public String getOrgId() {
        return mOrgId;
    }

    public void setOrgId(String orgId) {
        mOrgId = orgId;
    }

    public String getContact() {
        return mContact;
    }

    public void setContact(String contact) {
        mContact = contact;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String address) {
        mAddress = address;
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String token) {
        mToken = token;
    }

    public long getExpired() {
        return mExpired;
    }

    public void setExpired(long expired) {
        mExpired = expired;
    }
}
