/*
 * Describes one photo in a smart-eye image list: which truck and channel took it, where its file
 * is, when it was taken and for which event, plus address and coordinates. Jackson binds only the
 * annotated fields, and defaults set at declaration survive whenever the reply omits a key.
 */
package com.bratavik.android.truck.superfleet.net.entity.smarteye;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * 智能眼图片List实体类
 */
@JsonAutoDetect(
        getterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE) @JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class SmartEyePhotoEntity {

    @JsonProperty("truckId")
    private String mTruckId;

    @JsonProperty("filePath")
    private String mFilePath;

    /**
     * Photo time and event time are longs here, while EventParamEntity sends eventTime as a
     * String.
     */
    @JsonProperty("photographTime")
    private long mPhotoTime;

    @JsonProperty("address")
    private String mAddress;

    /**
     * -200 lies outside every valid longitude and latitude, so a position the reply leaves out
     * stays distinguishable from a real one.
     */
    @JsonProperty("lng")
    private double mLng = -200;

    @JsonProperty("lat")
    private double mLat = -200;

    @JsonProperty("eventTime")
    private long mEventTime;

    @JsonProperty("eventTypeId")
    private int mEventTypeId;

    /**
     * Read from the JSON key "deviceType"; the accessors use the name DeviceId for the same value.
     */
    @JsonProperty("deviceType")
    private int mDeviceId;

    /**
     * -1 remains when "photoStatus" is absent, kept apart from a sent 0.
     */
    @JsonProperty("photoStatus")
    private int mPhotoStatus = -1;

    @JsonProperty("channelId")
    private int mChannelId;

    /**
     * A long, matching the type EventParamEntity uses for "noticeId".
     */
    @JsonProperty("noticeId")
    private long mNoticeId;

    /**
     * Channel id value that callers can compare with getChannelId().
     */
    public static final int CHANNEL_ROAD = 2;

    public String getTruckId() {
        return mTruckId;
    }

    public void setTruckId(String mTruckId) {
        this.mTruckId = mTruckId;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public void setFilePath(String mFilePath) {
        this.mFilePath = mFilePath;
    }

    public long getPhotoTime() {
        return mPhotoTime;
    }

    public void setPhotoTime(long mPhotoTime) {
        this.mPhotoTime = mPhotoTime;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String mAddress) {
        this.mAddress = mAddress;
    }

    public double getLng() {
        return mLng;
    }

    public void setLng(double mLng) {
        this.mLng = mLng;
    }

    public double getLat() {
        return mLat;
    }

    public void setLat(double mLat) {
        this.mLat = mLat;
    }

    public int getEventTypeId() {
        return mEventTypeId;
    }

    public void setEventTypeId(int mEventTypeId) {
        this.mEventTypeId = mEventTypeId;
    }

    public long getEventTime() {
        return mEventTime;
    }

    public void setEventTime(long mEventTime) {
        this.mEventTime = mEventTime;
    }

    public int getDeviceId() {
        return mDeviceId;
    }

    public void setDeviceId(int mDeviceId) {
        this.mDeviceId = mDeviceId;
    }

    public int getPhotoStatus() {
        return mPhotoStatus;
    }

    public void setPhotoStatus(int mPhotoStatus) {
        this.mPhotoStatus = mPhotoStatus;
    }

    public int getChannelId() {
        return mChannelId;
    }

    public void setChannelId(int mChannelId) {
        this.mChannelId = mChannelId;
    }

    public long getNoticeId() {
        return mNoticeId;
    }

    public void setNoticeId(long mNoticeId) {
        this.mNoticeId = mNoticeId;
    }
}
