/*
 * Stores one vehicle notification as an ORMLite row and also carries it between Android components
 * as a Parcelable. Each record holds the notification id, the truck and driver, an event type and
 * type name, a position and address, start, end, create and GPS-resolve times, a read flag,
 * content text, point data and three display slots (left, middle, right), each with a label,
 * value, timestamp and unit. writeToParcel and the Parcel constructor must stay in step: the
 * superclass state goes first, then all 29 fields declared here in one fixed order. The isXxxEmpty
 * checks report whether a slot has anything to show.
 */
package com.bratavik.android.truck.superfleet.database;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 消息定义表
 */
@DatabaseTable
public class BaseNotificationDetail extends BaseTable {

    /**
     * Notification id.
     */
    public static final String COLUMN_NOTIFICATION_ID = "notification_id";

    /**
     * TruckId.
     */
    public static final String COLUMN_TRUCK_ID = "truckid";

    /**
     * Driver id.
     */
    public static final String COLUMN_DRIVER_ID = "driverid";

    /**
     * Address of notification
     */
    public static final String COLUMN_ADDRESS = "address";

    /**
     * Column of notification type.
     */
    public static final String COLUMN_EVENT_TYPE = "type";

    /**
     * Public column names, used wherever queries filter or sort on these columns; the strings must
     * stay spelled exactly as the columns were created.
     */
    public static final String COLUMN_START_TIMESTAMP = "starttimesstamp";

    public static final String COLUMN_NOTIFICATION_CONTENT = "content";

    public static final String COLUMN_TYPE_NAME = "typename";

    public static final String COLUMN_POINT_DATA = "pointdata";

    public static final String COLUMN_RESOLVE_GPS_TIME = "resolveGpsTime";

    /**
     * uniqueCombo makes ORMLite enforce uniqueness over this column together with any other
     * uniqueCombo columns of the table.
     */
    @DatabaseField(columnName = COLUMN_NOTIFICATION_ID, uniqueCombo = true)
    private long mNotificationId;

    @DatabaseField(columnName = "carnum")
    private String mCarNum;

    @DatabaseField(columnName = COLUMN_TRUCK_ID)
    private String mTruckId;

    @DatabaseField(columnName = "drivername")
    private String mDriverName;

    @DatabaseField(columnName = COLUMN_DRIVER_ID)
    private String mDriverId;

    @DatabaseField(columnName = COLUMN_EVENT_TYPE)
    private int mType;

    /**
     * Read and written through getLongitude and setLongitude; the column itself is named
     * longtitude.
     */
    @DatabaseField(columnName = "longtitude")
    private double mLongtitude;

    @DatabaseField(columnName = "latitude")
    private double mLatitude;

    @DatabaseField(columnName = COLUMN_ADDRESS)
    private String mAddress;

    @DatabaseField(columnName = COLUMN_START_TIMESTAMP)
    private long mStartTimeStamp;

    @DatabaseField(columnName = "endtimestamp")
    private long mEndTimeStamp;

    /**
     * Read state kept as an int rather than a boolean, written and read in that form by setIsRead
     * and getIsRead.
     */
    @DatabaseField(columnName = "isread")
    private int mIsRead;

    /**
     * First of three parallel slots; left, middle and right each use a label, value, timestamp and
     * unit, and the slot checks further down test all four.
     */
    @DatabaseField(columnName = "leftlabel")
    private String mLeftLabel;

    @DatabaseField(columnName = "leftvalue")
    private String mLeftValue;

    @DatabaseField(columnName = "lefttimestamp")
    private long mLeftTimestamp;

    @DatabaseField(columnName = "leftunit")
    private String mLeftUnit;

    @DatabaseField(columnName = "middlelabel")
    private String mMiddleLabel;

    @DatabaseField(columnName = "middlevalue")
    private String mMiddleValue;

    @DatabaseField(columnName = "middletimestamp")
    private long mMiddleTimestamp;

    @DatabaseField(columnName = "middleunit")
    private String mMiddleUnit;

    @DatabaseField(columnName = "rightlabel")
    private String mRightLabel;

    @DatabaseField(columnName = "rightvalue")
    private String mRightValue;

    @DatabaseField(columnName = "righttimestamp")
    private long mRightTimestamp;

    @DatabaseField(columnName = "rightunit")
    private String mRightUnit;

    @DatabaseField(columnName = "createtime")
    private long mCreateTime;

    @DatabaseField(columnName = COLUMN_NOTIFICATION_CONTENT)
    private String mContentDesc;

    @DatabaseField(columnName = COLUMN_TYPE_NAME)
    private String mTypeName;

    @DatabaseField(columnName = COLUMN_POINT_DATA)
    private String mPointData;

    @DatabaseField(columnName = COLUMN_RESOLVE_GPS_TIME)
    private long mResolveGpsTime;

    public long getCreateTime() {
        return mCreateTime;
    }

    public void setCreateTime(long createTime) {
        mCreateTime = createTime;
    }

    public long getNotificationId() {
        return mNotificationId;
    }

    public void setNotificationId(long notificationId) {
        mNotificationId = notificationId;
    }

    public String getTruckId() {
        return mTruckId;
    }

    public void setTruckId(String truckId) {
        mTruckId = truckId;
    }

    public String getCarNum() {
        return mCarNum;
    }

    public void setCarNum(String carnum) {
        mCarNum = carnum;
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

    public void setDriverName(String drivername) {
        mDriverName = drivername;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public double getLongitude() {
        return mLongtitude;
    }

    public void setLongitude(double longitude) {
        mLongtitude = longitude;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public void setLatitude(double latitude) {
        mLatitude = latitude;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String addr) {
        mAddress = addr;
    }

    public long getStartTimeStamp() {
        return mStartTimeStamp;
    }

    public void setStartTimeStamp(long starttimestamp) {
        mStartTimeStamp = starttimestamp;
    }

    public long getEndTimeStamp() {
        return mEndTimeStamp;
    }

    public void setEndTimeStamp(long endtimestamp) {
        mEndTimeStamp = endtimestamp;
    }

    public int getIsRead() {
        return mIsRead;
    }

    public void setIsRead(int isread) {
        mIsRead = isread;
    }

    public String getLeftLabel() {
        return mLeftLabel;
    }

    public void setLeftLabel(String leftLabel) {
        mLeftLabel = leftLabel;
    }

    public String getLeftValue() {
        return mLeftValue;
    }

    public void setLeftValue(String leftValue) {
        mLeftValue = leftValue;
    }

    public long getLeftTimestamp() {
        return mLeftTimestamp;
    }

    public void setLeftTimestamp(long leftTimestamp) {
        mLeftTimestamp = leftTimestamp;
    }

    public String getLeftUnit() {
        return mLeftUnit;
    }

    public void setLeftUnit(String leftUnit) {
        mLeftUnit = leftUnit;
    }

    public String getMiddleLabel() {
        return mMiddleLabel;
    }

    public void setMiddleLabel(String middleLabel) {
        mMiddleLabel = middleLabel;
    }

    /**
     * Getter for mMiddleValue under this exact name; setMiddleValue is its setter.
     */
    public String getMiddletValue() {
        return mMiddleValue;
    }

    public void setMiddleValue(String middleValue) {
        mMiddleValue = middleValue;
    }

    public long getMiddleTimestamp() {
        return mMiddleTimestamp;
    }

    public void setMiddleTimestamp(long middleTimestamp) {
        mMiddleTimestamp = middleTimestamp;
    }

    public String getMiddleUnit() {
        return mMiddleUnit;
    }

    public void setMiddleUnit(String middleUnit) {
        mMiddleUnit = middleUnit;
    }

    public String getRightLabel() {
        return mRightLabel;
    }

    public void setRightLabel(String rightLabel) {
        mRightLabel = rightLabel;
    }

    public String getRightValue() {
        return mRightValue;
    }

    public void setRightValue(String rightValue) {
        mRightValue = rightValue;
    }

    public long getRightTimestamp() {
        return mRightTimestamp;
    }

    public void setRightTimestamp(long rightTimestamp) {
        mRightTimestamp = rightTimestamp;
    }

    public String getRightUnit() {
        return mRightUnit;
    }

    public void setRightUnit(String rightUnit) {
        mRightUnit = rightUnit;
    }

    /**
     * True only when label, unit and value are each null or empty and the timestamp is 0; for
     * example, no text with a timestamp of 5 gives false, and a timestamp of 0 with only a unit
     * set also gives false.
     */
    public boolean isLeftEmpty() {
        return TextUtils.isEmpty(mLeftLabel) && TextUtils.isEmpty(mLeftUnit) && TextUtils.isEmpty(mLeftValue)
                && mLeftTimestamp == 0;
    }

    /**
     * Same four-part test as isLeftEmpty, applied to the right slot.
     */
    public boolean isRightEmpty() {
        return TextUtils.isEmpty(mRightLabel) && TextUtils.isEmpty(mRightUnit) && TextUtils.isEmpty(mRightValue)
                && mRightTimestamp == 0;
    }

    /**
     * Same four-part test as isLeftEmpty, applied to the middle slot.
     */
    public boolean isMiddleEmpty() {
        return TextUtils.isEmpty(mMiddleLabel) && TextUtils.isEmpty(mMiddleUnit) && TextUtils.isEmpty(mMiddleValue)
                && mMiddleTimestamp == 0;
    }

    public long getResolveGpsTime() {
        return mResolveGpsTime;
    }

    public void setResolveGpsTime(long resolveGpsTime) {
        mResolveGpsTime = resolveGpsTime;
    }

    public void setContentDesc(String contentDesc) {
        mContentDesc = contentDesc;
    }

    public String getContentDesc() {
        return mContentDesc;
    }

    public String getTypeName() {
        return mTypeName;
    }

    public void setTypeName(String typeName) {
        mTypeName = typeName;
    }

    public String getPointData() {
        return mPointData;
    }

    public void setPointData(String pointData) {
        mPointData = pointData;
    }

    /**
     * Rebuilds objects through the Parcel constructor below, so what it reads matches what
     * writeToParcel wrote.
     */
    public static final Parcelable.Creator<BaseNotificationDetail> CREATOR = new Parcelable.Creator<BaseNotificationDetail>() {

        @Override
        public BaseNotificationDetail createFromParcel(Parcel source) {
            return new BaseNotificationDetail(source);
        }

        @Override
        public BaseNotificationDetail[] newArray(int size) {
            return new BaseNotificationDetail[size];
        }
    };

    /**
     * No-arg constructor for creating instances without a Parcel, for example when ORMLite builds
     * objects from query rows.
     */
    protected BaseNotificationDetail() {

    }

    /**
     * 0 means the parcel contains no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass state is written first, so the Parcel constructor must call super(in) before
        // reading any field.
        super.writeToParcel(dest, flags);
        dest.writeLong(mNotificationId);
        // Order follows this method, not the field declarations (truck id before car number here),
        // and the constructor reads in the same order.
        dest.writeString(mTruckId);
        dest.writeString(mCarNum);
        dest.writeString(mDriverId);
        dest.writeString(mDriverName);
        dest.writeInt(mType);
        dest.writeDouble(mLongtitude);
        dest.writeDouble(mLatitude);
        dest.writeString(mAddress);
        dest.writeLong(mStartTimeStamp);
        dest.writeLong(mEndTimeStamp);
        dest.writeInt(mIsRead);

        dest.writeString(mLeftLabel);
        dest.writeString(mLeftValue);
        dest.writeLong(mLeftTimestamp);
        dest.writeString(mLeftUnit);

        dest.writeString(mMiddleLabel);
        dest.writeString(mMiddleValue);
        dest.writeLong(mMiddleTimestamp);
        dest.writeString(mMiddleUnit);

        dest.writeString(mRightLabel);
        dest.writeString(mRightValue);
        dest.writeLong(mRightTimestamp);
        dest.writeString(mRightUnit);

        // Fields after the three slots; adding a field means appending a write here and a matching
        // read in the Parcel constructor at the same position.
        dest.writeLong(mCreateTime);
        dest.writeString(mContentDesc);
        dest.writeString(mTypeName);
        dest.writeString(mPointData);
        dest.writeLong(mResolveGpsTime);
    }

    protected BaseNotificationDetail(Parcel in) {
        // Reads the superclass state first, mirroring super.writeToParcel, so every later read
        // lines up with its write.
        super(in);
        mNotificationId = in.readLong();
        mTruckId = in.readString();
        mCarNum = in.readString();
        mDriverId = in.readString();
        mDriverName = in.readString();
        mType = in.readInt();
        mLongtitude = in.readDouble();
        mLatitude = in.readDouble();
        mAddress = in.readString();
        mStartTimeStamp = in.readLong();
        mEndTimeStamp = in.readLong();
        mIsRead = in.readInt();

        mLeftLabel = in.readString();
        mLeftValue = in.readString();
        mLeftTimestamp = in.readLong();
        mLeftUnit = in.readString();

        mMiddleLabel = in.readString();
        mMiddleValue = in.readString();
        mMiddleTimestamp = in.readLong();
        mMiddleUnit = in.readString();

        mRightLabel = in.readString();
        mRightValue = in.readString();
        mRightTimestamp = in.readLong();
        mRightUnit = in.readString();

        // Last group of reads, matching the final five writes; a missing or reordered read would
        // shift every later value into the wrong field.
        mCreateTime = in.readLong();
        mContentDesc = in.readString();
        mTypeName = in.readString();
        mPointData = in.readString();
        mResolveGpsTime = in.readLong();
    }
}
