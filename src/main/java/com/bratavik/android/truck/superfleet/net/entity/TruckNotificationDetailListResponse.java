/*
 * Wraps the alert list shown on a truck's detail tab, reading "data" into a
 * BaseNotificationDataResponse of NotificationDetailEntity. Success needs a base success plus a
 * present data object; count and list fall back to zero and a new empty list otherwise.
 */
package com.bratavik.android.truck.superfleet.net.entity;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * 车辆消息通知详情列表响应Entity, 用于车辆详情消息通知Tab列表
 * 
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class TruckNotificationDetailListResponse extends BaseResponse {

    @JsonProperty("data")
    private BaseNotificationDataResponse<NotificationDetailEntity> mData;

    @Override
    public boolean isSuccess() {
        return super.isSuccess() && mData != null;
    }

    public int getCount() {
        // Zero when data is missing, so it cannot tell an empty list from an absent one.
        return mData == null ? 0 : mData.getCount();
    }

    @NonNull
    public List<NotificationDetailEntity> getList() {
        return mData == null ? new ArrayList<NotificationDetailEntity>() : mData.getList();
    }

}
