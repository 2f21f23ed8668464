/*
 * ORMLite entity for one row of the notificationSummary table, holding a truck's notification
 * totals, its latest notification's type, driver, time and content, plus a location and address.
 * The public COLUMN_ constants give the column names for queries built outside this class. Follow
 * and delete flags are stored as int columns, but their getters return booleans by comparing
 * against the STATUS_ constants.
 */
package com.bratavik.android.truck.superfleet.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = NotificationSummary.TABLE_NAME)
public class NotificationSummary extends BaseTable {

    /**
     * The deleted and followed scales are separate and both use 1 as the set value, so each flag
     * must be compared only with its own constants.
     */
    public static final int STATUS_DELETED = 1;

    public static final int STATUS_UNDELETED = 0;

    public static final int STATUS_FOLLOWED = 1;

    public static final int STATUS_UN_FOLLOWED = 0;

    /**
     * isFollowed() compares only against STATUS_FOLLOWED, so this value reads as false, just like
     * STATUS_UN_FOLLOWED.
     */
    public static final int STATUS_FOLLOWED_INVALID = -1;

    public static final String TABLE_NAME = "notificationSummary";

    public static final String COLUMN_TRUCK_ID = "truckId";

    public static final String COLUMN_CAR_ALIAS= "carAlias";

    public static final String COLUMN_UNREAD_COUNT = "unreadCount";

    /**
     * The column name differs from the field name, so queries on the follow flag must use this
     * constant, not "isFollowed".
     */
    public static final String COLUMN_FOLLOW_STATUS = "isFollow";

    public static final String COLUMN_IS_DELETED = "deleted";

    public static final String COLUMN_LATEST_CREATE_TIME = "latestCreateTime";

    public static final String COLUMN_LATITUDE = "latitude";

    public static final String COLUMN_LONGITUDE = "longitude";

    public static final String COLUMN_ADDRESS = "address";

    public static final String COLUMN_CONTENT = "content";

    public static final String COLUMN_RESOLVE_GPS_TIME = "resolveGpsTime";

    /**
     * uniqueCombo makes this column part of a combined unique constraint with any other
     * uniqueCombo fields in the mapped class, so inserting a second row with the same combination
     * fails instead of adding a duplicate.
     */
    @DatabaseField(columnName = COLUMN_TRUCK_ID, uniqueCombo = true)
    private String mTruckId;

    // 货车号
    @DatabaseField(columnName = "carNum")
    private String mCarNum;

    // 车辆别名
    @DatabaseField(columnName = COLUMN_CAR_ALIAS)
    private String mCarAlias;

    // 组织机构code
    @DatabaseField(columnName = "orgCode")
    private String mOrgCode;

    // 根组织机构code
    @DatabaseField(columnName = "orgRootCode")
    private String mOrgRootCode;

    /**
     * The counters, times and coordinates below are primitives, so a newly built object holds 0
     * for each until it is set or loaded.
     */
    @DatabaseField(columnName = COLUMN_UNREAD_COUNT)
    private int mUnreadCount;

    @DatabaseField(columnName = "todayCount")
    private int mTodayCount;

    @DatabaseField(columnName = "latestType")
    private int mLatestType;

    @DatabaseField(columnName = "latestDriverId")
    private String mLatestDriverId;

    @DatabaseField(columnName = "latestDriverName")
    private String mLatestDriverName;

    @DatabaseField(columnName = COLUMN_LATEST_CREATE_TIME)
    private long mLatestCreateTime;

    @DatabaseField(columnName = "types")
    private String mTypes;

    /**
     * Stores the raw int from setIsFollowed, so values other than 0 and 1, such as
     * STATUS_FOLLOWED_INVALID, can be persisted as given.
     */
    @DatabaseField(columnName = COLUMN_FOLLOW_STATUS)
    private int mIsFollowed;

    /**
     * Written only as STATUS_DELETED or STATUS_UNDELETED by setIsDeleted, but a loaded row may
     * hold any int.
     */
    @DatabaseField(columnName = COLUMN_IS_DELETED)
    private int mIsDeleted;

    @DatabaseField(columnName = COLUMN_LATITUDE)
    private double mLatitude;

    @DatabaseField(columnName = COLUMN_LONGITUDE)
    private double mLongitude;

    @DatabaseField(columnName = COLUMN_ADDRESS)
    private String mAddress;

    @DatabaseField(columnName = COLUMN_RESOLVE_GPS_TIME)
    private long mResolveGpsTime;

    @DatabaseField(columnName = COLUMN_CONTENT)
    private String mContent;

    public String getTruckId() {
        return mTruckId;
    }

    public void setTruckId(String truckId) {
        mTruckId = truckId;
    }

    public String getCarNum() {
        return mCarNum;
    }

    public void setCarNum(String carNum) {
        mCarNum = carNum;
    }

    public String getCarAlias() {
        return mCarAlias;
    }

    public void setCarAlias(String carAlias) {
        mCarAlias = carAlias;
    }

    public String getOrgCode() {
        return mOrgCode;
    }

    public void setOrgCode(String orgCode) {
        mOrgCode = orgCode;
    }

    public String getOrgRootCode() {
        return mOrgRootCode;
    }

    public void setOrgRootCode(String orgRootCode) {
        mOrgRootCode = orgRootCode;
    }

    public int getUnreadCount() {
        return mUnreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        mUnreadCount = unreadCount;
    }

    public int getTodayCount() {
        return mTodayCount;
    }

    public void setTodayCount(int todayCount) {
        mTodayCount = todayCount;
    }

    public int getLatestType() {
        return mLatestType;
    }

    public void setLatestType(int latestType) {
        mLatestType = latestType;
    }

    public String getLatestDriverId() {
        return mLatestDriverId;
    }

    public void setLatestDriverId(String latestDriverId) {
        mLatestDriverId = latestDriverId;
    }

    public String getLatestDriverName() {
        return mLatestDriverName;
    }

    public void setLatestDriverName(String latestDriverName) {
        mLatestDriverName = latestDriverName;
    }

    public long getLatestCreateTime() {
        return mLatestCreateTime;
    }

    public void setLatestCreateTime(long latestCreateTime) {
        mLatestCreateTime = latestCreateTime;
    }

    public String getTypes() {
        return mTypes;
    }

    public void setTypes(String types) {
        mTypes = types;
    }

    /**
     * True only when the stored value equals 1; for example 0 or -1 both give false, so the
     * invalid state cannot be told apart here.
     */
    public boolean isFollowed() {
        return mIsFollowed == STATUS_FOLLOWED;
    }

    /**
     * Takes the raw int rather than a boolean, unlike setIsDeleted, so callers choose among
     * STATUS_FOLLOWED, STATUS_UN_FOLLOWED and STATUS_FOLLOWED_INVALID.
     */
    public void setIsFollowed(int isFollowed) {
        mIsFollowed = isFollowed;
    }

    /**
     * True only for a stored 1; any other int loaded from the column, for example 2, reads as not
     * deleted.
     */
    public boolean getIsDeleted() {
        return mIsDeleted == STATUS_DELETED;
    }

    /**
     * Maps true to 1 and false to 0, so values written through this setter always stay on the
     * two-value scale.
     */
    public void setIsDeleted(boolean isDeleted) {
        mIsDeleted = isDeleted ? STATUS_DELETED : STATUS_UNDELETED;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public void setLatitude(double latitude) {
        mLatitude = latitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public void setLongitude(double longitude) {
        mLongitude = longitude;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String address) {
        mAddress = address;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public long getResolveGpsTime() {
        return mResolveGpsTime;
    }

    public void setResolveGpsTime(long resolveGpsTime) {
        mResolveGpsTime = resolveGpsTime;
    }
}
