/*
 * A plain holder for the parameters of a photo search: truck, time range, channel and optional
 * event filter. The fields are public and also have getters and setters, so both paths reach the
 * same state. It has no serialization annotations.
 */
package com.bratavik.android.truck.superfleet.entity;

/**
 * 查询图片实体
 */
public class SearchPhotoInfoEntity {
    /**
     * 车辆ID
     */
    public String mTruckId;
    /**
     * 开始时间
     */
    public long mFromTime;
    /**
     * 结束时间
     */
    public long mToTime;
    /**
     * 通道ID
     */
    public Integer mChannelId;
    /**
     * 是否按事件查询
     */
    public int mIsEventType;
    /**
     * 事件ID
     */
    public String mEventTypeId;

    /**
     * The accessors below simply read or write the public fields of the same name.
     */
    public String getTruckId() {
        return mTruckId;
    }

    public void setTruckId(String mTruckId) {
        this.mTruckId = mTruckId;
    }

    public long getFromTime() {
        return mFromTime;
    }

    public void setFromTime(long mFromTime) {
        this.mFromTime = mFromTime;
    }

    public long getToTime() {
        return mToTime;
    }

    public void setToTime(long mToTime) {
        this.mToTime = mToTime;
    }

    /**
     * Returns an Integer rather than an int, so it can be null when no channel is chosen; unboxing
     * a null here throws NullPointerException.
     */
    public Integer getChannelId() {
        return mChannelId;
    }

    public void setChannelId(Integer mChannelId) {
        this.mChannelId = mChannelId;
    }

    /**
     * An int flag, not a boolean, defaulting to 0 when never set.
     */
    public int getIsEventType() {
        return mIsEventType;
    }

    public void setIsEventType(int mIsEventType) {
        this.mIsEventType = mIsEventType;
    }

    public String getEventTypeId() {
        return mEventTypeId;
    }

    public void setEventTypeId(String mEventTypeId) {
        this.mEventTypeId = mEventTypeId;
    }

}
