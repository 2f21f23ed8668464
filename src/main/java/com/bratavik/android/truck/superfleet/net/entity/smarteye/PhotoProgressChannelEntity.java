/*
 * Reports progress of one photo capture on a channel: message id, channel id, status, the photo's
 * file path and its position, bound by Jackson through the annotated fields.
 */
package com.bratavik.android.truck.superfleet.net.entity.smarteye;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * 抓拍进度的实体
 */
@JsonAutoDetect(
        getterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE) @JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class PhotoProgressChannelEntity {

    @JsonProperty("msgId")
    private long mMsgId;

    @JsonProperty("channelId")
    private int mChannelId;

    @JsonProperty("status")
    private int mStatus;

    /**
     * 图片地址
     */
    @JsonProperty("filePath")
    private String mPhotoUrl;

    /**
     * Starts at -200, outside the valid latitude range of -90 to 90, so a reply without "lat"
     * leaves a value no real position can have.
     */
    @JsonProperty("lat")
    private double mLatitude = -200;

    /**
     * Same -200 default, outside the longitude range of -180 to 180, for a reply without "lng".
     */
    @JsonProperty("lng")
    private double mLongtidue = -200;

    public long getMsgId() {
        return mMsgId;
    }

    public void setMsgId(long mMsgId) {
        this.mMsgId = mMsgId;
    }

    public int getChannelId() {
        return mChannelId;
    }

    public void setChannelId(int mChannelId) {
        this.mChannelId = mChannelId;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int mStatus) {
        this.mStatus = mStatus;
    }

    public String getPhotoUrl() {
        return mPhotoUrl;
    }

    public void setPhotoUrl(String mPhotoUrl) {
        this.mPhotoUrl = mPhotoUrl;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public void setLatitude(double mLatitude) {
        this.mLatitude = mLatitude;
    }

    public double getLongtidue() {
        return mLongtidue;
    }

    public void setLongtidue(double mLongtidue) {
        this.mLongtidue = mLongtidue;
    }
}
