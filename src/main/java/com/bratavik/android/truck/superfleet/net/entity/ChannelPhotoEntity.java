/*
 * Describes one photo-taking task: status, channel id, position, file path, capture time and
 * address, read and written through the annotated fields. A null path or address is left out on
 * output, while the numeric fields are always written.
 */
package com.bratavik.android.truck.superfleet.net.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonAutoDetect.Visibility;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * 拍照任务情况
 */
@JsonAutoDetect(getterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class ChannelPhotoEntity {

    /**
     * Starts at 0 and keeps it when the key is missing.
     */
    @JsonProperty("photoStatus")
    private int mPhotoStatus = 0;

    @JsonProperty("channelId")
    private int mChannelId;

    /**
     * The -200 default is outside both the longitude range of -180 to 180 and the latitude range
     * of -90 to 90, so a missing coordinate cannot be mistaken for a real one.
     */
    @JsonProperty("lng")
    private double mLng = -200;

    @JsonProperty("lat")
    private double mLat = -200;

    @JsonProperty("filePath")
    private String mFilePath;

    /**
     * A long taken as-is from "photographTime"; 0 when absent.
     */
    @JsonProperty("photographTime")
    private long mPhotoTime;

    @JsonProperty("address")
    private String mAddress;

    public int getPhotoStatus() {
        return mPhotoStatus;
    }

    public void setPhotoStatus(final int photoStatus) {
        this.mPhotoStatus = photoStatus;
    }

    public int getChannelId() {
        return mChannelId;
    }

    public void setChannelId(final int channelId) {
        this.mChannelId = channelId;
    }

    public double getLng() {
        return mLng;
    }

    public void setLng(final double lng) {
        this.mLng = lng;
    }

    public double getLat() {
        return mLat;
    }

    public void setLat(final double lat) {
        this. mLat = lat;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public void setFilePath(final String filePath) {
        this.mFilePath = filePath;
    }

    public long getPhotoTime() {
        return mPhotoTime;
    }

    public void setPhotoTime(final long photoTime) {
        this.mPhotoTime = photoTime;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(final String address) {
        this.mAddress = address;
    }
}
