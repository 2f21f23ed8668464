/*
 * Maps one per-truck notification summary from the server, with unread and daily counts, the
 * latest notification's type, driver, time, place and text, and a follow flag. Jackson binds the
 * annotated fields directly, and toDao copies the values into a NotificationSummary database
 * object. The follow flag is read through isFollowed, which turns the server's int into a boolean,
 * and toDao turns it back into 1 or 0.
 */
package com.bratavik.android.truck.superfleet.net.entity;

import com.bratavik.android.truck.superfleet.database.NotificationSummary;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Detection of getters and setters is off, so only the annotated fields map to JSON keys. Null
 * Strings are left out when writing.
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class NotificationSummaryEntity {

    /**
     * Values of the isfollow field; any other value the server sends is treated as not followed.
     */
    public static final int STATUS_UNFOLLOWED = 0;
    public static final int STATUS_FOLLOWED = 1;

    @JsonProperty("id")
    private long mId;
    @JsonProperty("truckid")
    private String mTruckId;
    @JsonProperty("carnum")
    private String mCarNum;
    @JsonProperty("aliasname")
    private String mCarAlias;
    @JsonProperty("orgcode")
    private String mOrgCode;
    @JsonProperty("orgroot")
    private String mOrgRootCode;
    @JsonProperty("unreadcount")
    private int mUnreadCnt;
    @JsonProperty("daycount")
    private int mTodayCnt;
    @JsonProperty("latesttype")
    private int mLatestType;
    @JsonProperty("latestdrivername")
    private String mLatestDriverName;
    @JsonProperty("latestcreatetime")
    private long mLatestCreateTime;
    @JsonProperty("latestcontent")
    private String mContent;
    @JsonProperty("types")
    private String mTypes;
    /**
     * Kept as an int so it matches the JSON; read it through isFollowed rather than comparing it
     * directly.
     */
    @JsonProperty("isfollow")
    private int mIsFollowed;
    @JsonProperty("updatetime")
    private String mUpdatetime;
    @JsonProperty("latestdriverid")
    private String mLatestDriverId;
    @JsonProperty("latestlat")
    private double mLatitude;
    @JsonProperty("latestlng")
    private double mLongtidue;
    @JsonProperty("latestaddress")
    private String mAddress;

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        this.mId = id;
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

    public String getCarAlias() {
        return mCarAlias;
    }

    public void setCarAlias(String carAlias) {
        this.mCarAlias = carAlias;
    }

    public String getOrgCode() {
        return mOrgCode;
    }

    public void setOrgCode(String orgCode) {
        this.mOrgCode = orgCode;
    }

    public String getOrgRootCode() {
        return mOrgRootCode;
    }

    public void setOrgRootCode(String orgRootCode) {
        this.mOrgRootCode = orgRootCode;
    }

    public int getUnreadCnt() {
        return mUnreadCnt;
    }

    public void setUnreadCnt(int unreadCnt) {
        this.mUnreadCnt = unreadCnt;
    }

    public int getTodayCnt() {
        return mTodayCnt;
    }

    public void setTodayCnt(int todayCnt) {
        this.mTodayCnt = todayCnt;
    }

    public int getLatestType() {
        return mLatestType;
    }

    public void setLatestType(int latestType) {
        this.mLatestType = latestType;
    }

    public String getLatestDriverId() {
        return mLatestDriverId;
    }

    public void setLatestDriverId(String latestDriverId) {
        this.mLatestDriverId = latestDriverId;
    }

    public String getLatestDriverName() {
        return mLatestDriverName;
    }

    public void setLatestDriverName(String latestDriverName) {
        this.mLatestDriverName = latestDriverName;
    }

    public long getLatestCreateTime() {
        return mLatestCreateTime;
    }

    public void setLatestCreateTime(long latestCreateTime) {
        this.mLatestCreateTime = latestCreateTime;
    }

    public String getTypes() {
        return mTypes;
    }

    public void setTypes(String types) {
        this.mTypes = types;
    }

    /**
     * Only an exact 1 counts as followed; 0, 2 or -1 all give false.
     */
    public boolean isFollowed() {
        return mIsFollowed == STATUS_FOLLOWED;
    }

    /**
     * Stores the int unchecked, so isFollowed is true afterwards only when the argument is 1.
     */
    public void setIsFollowed(int isFollowed) {
        this.mIsFollowed = isFollowed;
    }

    public String getUpdatetime() {
        return mUpdatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.mUpdatetime = updatetime;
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

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String mAddress) {
        this.mAddress = mAddress;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String mContent) {
        this.mContent = mContent;
    }

    /**
     * Builds a new NotificationSummary and copies each value through the getters, so a change to a
     * getter also changes what is stored. The update time is not part of what is copied.
     */
    public NotificationSummary toDao() {
        NotificationSummary summary = new NotificationSummary();
        summary.setId(getId());
        summary.setTruckId(getTruckId());
        summary.setCarNum(getCarNum());
        summary.setCarAlias(getCarAlias());
        summary.setOrgCode(getOrgCode());
        summary.setOrgRootCode(getOrgRootCode());
        // The database setters use the longer names UnreadCount and TodayCount for the same
        // counts.
        summary.setUnreadCount(getUnreadCnt());
        summary.setTodayCount(getTodayCnt());
        summary.setLatestType(getLatestType());
        summary.setLatestDriverName(getLatestDriverName());
        summary.setLatestCreateTime(getLatestCreateTime());
        summary.setTypes(getTypes());
        // Turns the follow flag into 1 or 0, so a raw server value of 2 is stored as 0.
        summary.setIsFollowed(isFollowed() ? 1 : 0);
        summary.setLatestDriverId(getLatestDriverId());
        summary.setLatitude(getLatitude());
        // The getter getLongtidue feeds the database field setLongitude.
        summary.setLongitude(getLongtidue());
        summary.setAddress(getAddress());
        summary.setContent(getContent());

        return summary;
    }

}
