/*
 * Maps a driver row in the ORMLite table "driver" and also carries statistics that exist only in
 * memory. Only the fields marked @DatabaseField are written to and read from the database: the
 * driver id, the name, the phone number, a plain truck id column and a foreign reference to a
 * Truck row. The binding, ranking, score, distance, drive time and notice count fields must be
 * filled by callers after a query. The accessors only assign and return values.
 */
package com.bratavik.android.truck.superfleet.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * ORMLite also maps annotated fields inherited from BaseTable into this same table.
 */
@DatabaseTable(tableName = "driver")
public class Driver extends BaseTable {

    /**
     * Both column-name constants are used in the annotations below and can be reused in queries,
     * so each name is spelled in one place.
     */
    public static final String COLUMN_DRIVER_ID = "driverId";

    public static final String COLUMN_PHONE_NUM = "phoneNum";

    /**
     * 司机绑定车辆类型：主驾驶
     */
    public static final int BIND_TRUCK_TYPE_MAIN = 1;

    /**
     * 司机绑定车辆类型：副驾驶
     */
    public static final int BIND_TRUCK_TYPE_MINOR = 2;

    /**
     * 该司机的id
     */
    @DatabaseField(columnName = COLUMN_DRIVER_ID, uniqueCombo = true)
    private String mDriverId;

    /**
     * 司机姓名
     */
    @DatabaseField(columnName = "drivername", canBeNull = false)
    private String mDriverName;

    /**
     * 司机联系电话
     */
    @DatabaseField(columnName = COLUMN_PHONE_NUM, canBeNull = false)
    private String mPhoneNum;

    /**
     * 司机绑定车辆类型
     */
    private int mBindTruckType;

    /**
     * 司机绑定车辆的ID
     */
    private String mBindTruckId;

    /**
     * 司机综合排名
     */
    private int mRank;

    /**
     * 综合排名依据的次数 本月第多少次开车
     */
    private float mGradeCount;

    /**
     * 司机安全排名
     */
    private int mSafetyRank;

    /**
     * 司机安全评分
     */
    private float mSafetyScore;

    /**
     * 司机效率排名
     */
    private int mEfficientRank;

    /**
     * 司机效率评分
     */
    private float mEfficientScore;

    /**
     * 司机总里程数,也就是某时间间隔的里程数
     */
    private String mTotalDistance;

    /**
     * 司机总行驶时间（单位：分钟）, 也就是某时间间隔内行驶时长
     */
    private long mDriveTime;

    private int mTodayNoticeCount;

    /**
     * Plain string column kept apart from foreign_truck_id below; setting one does not change the
     * other.
     */
    @DatabaseField(columnName = "truckId")
    private String mTruckId;


    /**
     * ORMLite stores only the Truck's id in this column. Without foreignAutoRefresh, a queried
     * Driver holds a Truck with only that id set until the Truck is refreshed through its own DAO.
     * Null means no truck is linked.
     */
    @DatabaseField(foreign = true, columnName = "foreign_truck_id", canBeNull = true)
    public Truck mTruck;

    /**
     * ORMLite builds each row object through this no-arg constructor before it fills the annotated
     * fields.
     */
    public Driver() {
        super();
    }

    public String getDriverId() {
        return mDriverId;
    }

    public void setDriverId(String driverId) {
        mDriverId = driverId;
    }

    public String getDriverName() {
        return mDriverName;
    }

    public void setDriverName(String driverName) {
        mDriverName = driverName;
    }

    public String getPhoneNum() {
        return mPhoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        mPhoneNum = phoneNum;
    }

    public int getBindTruckType() {
        return mBindTruckType;
    }

    /**
     * Meant to hold BIND_TRUCK_TYPE_MAIN or BIND_TRUCK_TYPE_MINOR; any int is accepted, and 0
     * remains when it is never set.
     */
    public void setBindTruckType(int bindTruckType) {
        mBindTruckType = bindTruckType;
    }

    public String getBindTruckId() {
        return mBindTruckId;
    }

    public void setBindTruckId(String bindTruckId) {
        mBindTruckId = bindTruckId;
    }

    public int getRank() {
        return mRank;
    }

    public void setRank(int rank) {
        mRank = rank;
    }

    public float getGradeCount() {
        return mGradeCount;
    }

    /**
     * The int argument is widened into the float field, so only whole counts can be set through
     * this setter.
     */
    public void setGradeCount(int gradeCount) {
        mGradeCount = gradeCount;
    }

    public int getSafetyRank() {
        return mSafetyRank;
    }

    public void setSafetyRank(int safetyRank) {
        mSafetyRank = safetyRank;
    }

    public float getSafetyScore() {
        return mSafetyScore;
    }

    public void setSafetyScore(float safetyScore) {
        mSafetyScore = safetyScore;
    }

    public float getEfficientRank() {
        return mEfficientRank;
    }

    public void setEfficientRank(int efficientRank) {
        mEfficientRank = efficientRank;
    }

    public float getEfficientScore() {
        return mEfficientScore;
    }

    public void setEfficientScore(float efficientScore) {
        mEfficientScore = efficientScore;
    }

    public String getTotalDistance() {
        return mTotalDistance;
    }

    public void setTotalDistance(String totalDistance) {
        mTotalDistance = totalDistance;
    }

    public long getDriveTime() {
        return mDriveTime;
    }

    public void setDriveTime(long driveTime) {
        mDriveTime = driveTime;
    }

    public int getTodayNoticeCount() {
        return mTodayNoticeCount;
    }

    public void setNoticeCount(int messageCount) {
        mTodayNoticeCount = messageCount;
    }

    public Truck getTruck() {
        return mTruck;
    }

    public void setTruck(Truck truck) {
        mTruck = truck;
    }

    public String getTruckId() {
        return mTruckId;
    }

    public void setTruckId(String truckId) {
        mTruckId = truckId;
    }
}
