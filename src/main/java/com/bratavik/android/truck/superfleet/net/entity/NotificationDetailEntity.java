/*
 * Holds one notification record as sent by the server, with the truck and driver it concerns,
 * where it happened (longitude, latitude, address), its start, end and creation times, read flag,
 * text and extra point data. Jackson fills and writes the annotated fields directly, and the
 * getters and setters give the rest of the app plain access to the same values. The class has no
 * logic of its own, so each value is kept exactly as received.
 */
package com.bratavik.android.truck.superfleet.net.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class NotificationDetailEntity {

    @JsonProperty("id")
    private long mNotificationId;
    @JsonProperty("truckid")
    private String mTruckId;
    @JsonProperty("carnum")
    private String mCarNum;
    @JsonProperty("driverid")
    private String mDriverId;
    @JsonProperty("drivername")
    private String mDriverName;
    @JsonProperty("type")
    private int mType;
    /**
     * Jackson writes the JSON number into this double field directly, without going through
     * setLongtitude.
     */
    @JsonProperty("lng")
    private double mLongtitude;
    @JsonProperty("lat")
    private double mLatitude;
    @JsonProperty("address")
    private String mAddress;
    @JsonProperty("starttime")
    private long mStartTimestamp;
    @JsonProperty("endtime")
    private long mEndTimestamp;
    /**
     * The read state is kept as the raw int from the server; no boolean view of it is offered
     * here.
     */
    @JsonProperty("isread")
    private int mIsRead;
    @JsonProperty("createtime")
    private long mCreateTime;
    @JsonProperty("content")
    private String mContentDesc;
    /**
     * Kept as the raw string from the server; this class does not parse it.
     */
    @JsonProperty("pointdata")
    private String mPointData;
    @JsonProperty("typename")
    private String mTypeName;
    @JsonProperty("media")
    private int mMedia;

    public long getNotificationId() {
        return mNotificationId;
    }

    public void setNotificationId(long notificationId) {
        this.mNotificationId = notificationId;
    }

    public String getTruckId() {
        return mTruckId;
    }

    public void setTruckId(String truckId) {
        this.mTruckId = truckId;
    }

    public String getCarNum() {
        return mCarNum;
    }

    public void setCarNum(String carNum) {
        this.mCarNum = carNum;
    }

    public String getDriverId() {
        return mDriverId;
    }

    public void setDriverId(String driverId) {
        this.mDriverId = driverId;
    }

    public String getDriverName() {
        return mDriverName;
    }

    public void setDriverName(String driverName) {
        this.mDriverName = driverName;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public double getLongtitude() {
        return mLongtitude;
    }

    /**
     * The float argument is widened to double when stored.
     */
    public void setLongtitude(float longtitude) {
        this.mLongtitude = longtitude;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public void setLatitude(float latitude) {
        this.mLatitude = latitude;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String address) {
        this.mAddress = address;
    }

    public long getStartTimeStamp() {
        return mStartTimestamp;
    }

    public void setStartTimeStamp(long startTimestamp) {
        this.mStartTimestamp = startTimestamp;
    }

    public long getEndTimeStamp() {
        return mEndTimestamp;
    }

    public void setEndTimeStamp(long endTimestamp) {
        this.mEndTimestamp = endTimestamp;
    }

    public int getIsRead() {
        return mIsRead;
    }

    public void setIsRead(int isRead) {
        this.mIsRead = isRead;
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    public void setCreateTime(long createTime) {
        this.mCreateTime = createTime;
    }

    public void setContentDesc(String contentDesc) {
        this.mContentDesc = contentDesc;
    }

    public String getContentDesc() {
        return mContentDesc;
    }

    public String getPointData() {
        return mPointData;
    }

    public void setPointData(String pointData) {
        this.mPointData = pointData;
    }

    public String getTypeName() {
        return mTypeName;
    }

    public void setTypeName(String typeName) {
        this.mTypeName = typeName;
    }

    public int getMedia() {
        return mMedia;
    }

    public void setMedia(int media) {
        this.mMedia = media;
    }

}
