/*
 * Describes one row of the smart-eye table: where and on which channel a photo was taken, its
 * image URL, its capture status, and its read and newest flags. SmartEyeCacheHelper writes and
 * filters rows using the column-name constants declared here. Message id and truck id are both
 * marked uniqueCombo, so together they form one unique key, along with any other uniqueCombo field
 * the row inherits. STATUS_PHOTOGRAPH_FAILED is written as 0xffffffff, which as a Java int is -1.
 */
package com.bratavik.android.truck.superfleet.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 智能眼数据实体类
 */
@DatabaseTable(tableName = SmartEyeImage.TABLE_NAME)
public class SmartEyeImage extends BaseTable {

    public static final String TABLE_NAME = "smartEyeInfo";
    /** 字段: 经度 */
    public static final String COLUMN_IMAGE_LONGITUDE = "longitude";
    /** 字段: 纬度 */
    public static final String COLUMN_IMAGE_LATITUDE = "latitude";
    /** 字段: 图片地址 */
    public static final String COLUMN_IMAGE_URL = "iamgeUrl";
    /** 字段: 图片地理位置 */
    public static final String COLUMN_IMAGE_ADDRESS = "address";
    /** 字段: 拍照的消息id */
    public static final String COLUMN_IMAGE_MESSAGE_ID = "messageId";
    /** 字段: 车辆Id */
    public static final String COLUMN_IMAGE_TRUCK_ID = "truckId";
    /** 字段: 是否已读 */
    public static final String COLUMN_IMAGE_HAS_READ = "hasRead";
    /** 字段: 是否是最新的图片 */
    public static final String COLUMN_IS_NEWEST = "isNewest";
    /** 字段: 拍照状态{@link #STATUS_PHOTOGRAPHING}或{@link #STATUS_PHOTOGRAPH_SUCCESS}或{@link #STATUS_PHOTOGRAPH_FAILED} */
    public static final String COLUMN_IMAGE_STATUS = "status";
    /** 字段: 拍摄通道Id(0表示所有通道) */
    public static final String COLUMN_CHANNEL_ID = "channelId";

    /** 拍照中状态 */
    public static final int STATUS_PHOTOGRAPHING = 0x00;
    /** 拍照成功状态 */
    public static final int STATUS_PHOTOGRAPH_SUCCESS = 0x01;
    /** 拍照失败状态 */
    public static final int STATUS_PHOTOGRAPH_FAILED = 0xffffffff;

    /** 经度 */
    @DatabaseField(columnName = COLUMN_IMAGE_LONGITUDE)
    private double mLongitude;

    /** 纬度 */
    @DatabaseField(columnName = COLUMN_IMAGE_LATITUDE)
    private double mLatitude;

    /** 图片地址 */
    @DatabaseField(columnName = COLUMN_IMAGE_URL)
    private String mImageUrl;

    /** 图片拍摄地址 */
    @DatabaseField(columnName = COLUMN_IMAGE_ADDRESS)
    private String mAddress;

    /** 消息id */
    @DatabaseField(columnName = COLUMN_IMAGE_MESSAGE_ID, uniqueCombo = true)
    private long mMessageId;

    /** 车辆id */
    @DatabaseField(columnName = COLUMN_IMAGE_TRUCK_ID, uniqueCombo = true)
    private String mTruckId;

    /** 拍摄通道id */
    @DatabaseField(columnName = COLUMN_CHANNEL_ID)
    private int mChannelId;

    /** 是否已读 */
    @DatabaseField(columnName = COLUMN_IMAGE_HAS_READ)
    private boolean mHasRead;

    /** 拍照状态 */
    @DatabaseField(columnName = COLUMN_IMAGE_STATUS)
    private int mStatus;

    /** 是否是最新的图片 */
    @DatabaseField(columnName = COLUMN_IS_NEWEST)
    private boolean mIsNewest;

    /**
     * ORMLite needs this no-argument constructor to build instances when it reads rows.
     */
    public SmartEyeImage() {
    }

    public double getLongitude() {
        return mLongitude;
    }

    public void setLongitude(double longitude) {
        this.mLongitude = longitude;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public void setLatitude(double latitude) {
        this.mLatitude = latitude;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.mImageUrl = imageUrl;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String address) {
        this.mAddress = address;
    }

    /**
     * The pair (message id, truck id) identifies a row when createOrUpdateDB looks for an existing
     * record.
     */
    public long getMessageId() {
        return mMessageId;
    }

    public void setMessageId(long messageId) {
        this.mMessageId = messageId;
    }

    public String getTruckId() {
        return mTruckId;
    }

    public void setTruckId(String truckId) {
        this.mTruckId = truckId;
    }

    /**
     * Set to true for every row of a user and truck by resetAllNewestAndReadStatus;
     * updateReadStatus sets it for one row by URL.
     */
    public boolean isHasRead() {
        return mHasRead;
    }

    public void setHasRead(boolean hasRead) {
        this.mHasRead = hasRead;
    }

    /**
     * Holds one of the STATUS_ constants: 0 while shooting, 1 on success, or -1 on failure.
     */
    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        this.mStatus = status;
    }

    public int getChannelId() {
        return mChannelId;
    }

    public void setChannelId(int channelId) {
        this.mChannelId = channelId;
    }

    /**
     * Rows with this flag set are the ones returned by getNewestSmartEyeImage.
     */
    public boolean isNewest() {
        return mIsNewest;
    }

    public void setNewest(boolean isNewest) {
        this.mIsNewest = isNewest;
    }

}
