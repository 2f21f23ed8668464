/*
 * Groups the channels of one truck with its authorization result: truck id, a list of channel
 * items of type T, an auth status and message. Jackson binds only the annotated fields.
 */
package com.bratavik.android.truck.superfleet.net.entity.smarteye;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * 通道信息
 */
@JsonAutoDetect(
        getterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE) @JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class TruckChannelEntity<T> {

    public static final int AUTH_STATUS_OK = 0;

    @JsonProperty("truckId")
    private String mTruckId;

    @JsonProperty("channel")
    private List<T> mChannelInfoEntityList;

    /**
     * 0 is both the int default and AUTH_STATUS_OK, so a reply without "authStatus" reads as OK.
     */
    @JsonProperty("authStatus")
    private int mAuthStatus;

    @JsonProperty("authMessage")
    private String mAuthMessage;

    public String getTruckId() {
        return mTruckId;
    }

    public void setTruckId(String mTruckId) {
        this.mTruckId = mTruckId;
    }

    @NonNull
    public List<T> getChannelInfoEntityList() {
        // When the list is null a fresh empty list is returned but not stored, so items added to
        // it are lost; call setChannelInfoEntityList to keep them.
        return mChannelInfoEntityList == null ? new ArrayList<T>() : mChannelInfoEntityList;
    }

    public void setChannelInfoEntityList(List<T> list) {
        this.mChannelInfoEntityList = list;
    }

    public int getAuthStatus() {
        return mAuthStatus;
    }

    public void setAuthStatus(int mAuthStatus) {
        this.mAuthStatus = mAuthStatus;
    }

    public String getAuthMessage() {
        return mAuthMessage;
    }

    public void setAuthMessage(String mAuthMessage) {
        this.mAuthMessage = mAuthMessage;
    }
}
