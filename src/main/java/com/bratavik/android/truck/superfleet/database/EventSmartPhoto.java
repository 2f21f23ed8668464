/*
 * Stores one scene-photo record in the ORMLite table event_smart_photo and lets it pass between
 * Android components as a Parcelable. Each row has a generated integer key, a truck id, the event
 * type and time, a file path, the time the photo was taken, a status, a camera channel and a
 * foreign link to a TrucksNotificationDetail row in notice_id. writeToParcel and the Parcel
 * constructor must handle the fields in exactly the same order, and CREATOR routes unparceling
 * through that constructor.
 */
package com.bratavik.android.truck.superfleet.database;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 用于记录现场智能拍照
 *
 */
@DatabaseTable(tableName = EventSmartPhoto.TABLE_NAME)
public class EventSmartPhoto implements Parcelable {

    public static final String TABLE_NAME = "event_smart_photo";

    /**
     * 通知表主键
     */
    public static final String COLUMN_NOTICE_ID = "notice_id";

    /**
     * 司机摄像头chanclid
     */
    public static final String COLUMN_CHANNCLE_ID = "channel_id";

    /**
     * 拍照达到超时时间 照片失效状态
     */
    public static final int STATUS_SMART_PHOTO_TIMEOUT = 2;

    /**
     * 拍照成功状态
     */
    public static final int STATUS_SMART_PHOTO_SUCCESS = 1;

    /**
     * 可能是现场智能拍照照片状态
     */
    public static final int STATUS_AMBIGUOUS_SMART_EYE_PHOTO = 0;

    /**
     * Channel codes for the channel_id column, alongside the photo status codes 0 to 2 above for
     * photo_status.
     */
    public static final int CODE_DRIVER_CAP_CHANNEL = 1;

    public static final int CODE_ROAD_CHANNEL = 2;

    /**
     * The database generates this key on insert, so a new object holds 0 until ORMLite creates the
     * row and writes the key back.
     */
    @DatabaseField(columnName = "_id", generatedId = true)
    private int mId;

    /**
     * 关联truckid
     */
    @DatabaseField(columnName = "truck_id")
    private String mTruckId;

    /**
     * With foreignAutoRefresh, ORMLite runs an extra query for the linked TrucksNotificationDetail
     * each time this row is loaded, so the object has all its fields and not just its id.
     */
    @DatabaseField(columnName = COLUMN_NOTICE_ID, foreign = true, foreignAutoRefresh = true)
    private TrucksNotificationDetail mNoticeDetail;

    /**
     * event eventTypeId
     */
    @DatabaseField(columnName = "event_type_id")
    private int mEventTypeId;

    /**
     * event eventTime
     */
    @DatabaseField(columnName = "event_time")
    private long mEventTime;

    /**
     * event path
     */
    @DatabaseField(columnName = "file_path")
    private String mFilePath;

    /**
     * 拍照时间
     */
    @DatabaseField(columnName = "photograph_time")
    private long mTakePhotoTime;

    /**
     * 照片是否有效 拍照倒计时是否结束
     */
    @DatabaseField(columnName = "photo_status")
    private int mPhotoStatus;

    /**
     * Uses the literal "channel_id", the same string as COLUMN_CHANNCLE_ID, so queries built with
     * that constant hit this column.
     */
    @DatabaseField(columnName = "channel_id")
    private int mChannelId;

    public String getTruckId() {
        return mTruckId;
    }

    public void setTruckId(String truckId) {
        mTruckId = truckId;
    }

    public int getEventTypeId() {
        return mEventTypeId;
    }

    public void setEventTypeId(int eventTypeId) {
        mEventTypeId = eventTypeId;
    }

    public long getEventTime() {
        return mEventTime;
    }

    public void setEventTime(long eventTime) {
        mEventTime = eventTime;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public void setFilePath(String filePath) {
        mFilePath = filePath;
    }

    public long getTakePhotoTime() {
        return mTakePhotoTime;
    }

    public void setTakePhotoTime(long takePhotoTime) {
        mTakePhotoTime = takePhotoTime;
    }

    public int getPhotoStatus() {
        return mPhotoStatus;
    }

    public void setPhotoStatus(int photoStatus) {
        mPhotoStatus = photoStatus;
    }

    public int getChannelId() {
        return mChannelId;
    }

    public void setChannelId(int channelId) {
        mChannelId = channelId;
    }

    public TrucksNotificationDetail getNoticeDetail() {
        return mNoticeDetail;
    }

    public void setNoticeDetail(TrucksNotificationDetail noticeDetail) {
        mNoticeDetail = noticeDetail;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    /**
     * Returns 0 because none of the written fields is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the parcel format: id, truck id, notice detail, event type, event
     * time, path, photo time, status, channel. A new field must go in at the same position in the
     * Parcel constructor, or every later read takes the wrong bytes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mId);
        dest.writeString(mTruckId);
        // The notice detail is written as a nested Parcelable together with its class name; a null
        // reference is written as a marker and read back as null.
        dest.writeParcelable(mNoticeDetail, flags);
        dest.writeInt(mEventTypeId);
        dest.writeLong(mEventTime);
        dest.writeString(mFilePath);
        dest.writeLong(mTakePhotoTime);
        dest.writeInt(mPhotoStatus);
        dest.writeInt(mChannelId);
    }

    public EventSmartPhoto() {
    }

    protected EventSmartPhoto(Parcel in) {
        mId = in.readInt();
        mTruckId = in.readString();
        // TrucksNotificationDetail's class loader is passed so that the nested object's class can
        // be found when another component reads the parcel.
        mNoticeDetail = in.readParcelable(TrucksNotificationDetail.class.getClassLoader());
        mEventTypeId = in.readInt();
        mEventTime = in.readLong();
        mFilePath = in.readString();
        mTakePhotoTime = in.readLong();
        mPhotoStatus = in.readInt();
        mChannelId = in.readInt();
    }

    public static final Parcelable.Creator<EventSmartPhoto> CREATOR = new Creator<EventSmartPhoto>() {
        public EventSmartPhoto createFromParcel(Parcel source) {
            return readFromParcel(source);
        }

        public EventSmartPhoto[] newArray(int size) {
            return createArray(size);
        }

        public EventSmartPhoto readFromParcel(Parcel source) {
            return new EventSmartPhoto(source);
        }

        public EventSmartPhoto[] createArray(int size) {
            return new EventSmartPhoto[size];
        }
    };
}
