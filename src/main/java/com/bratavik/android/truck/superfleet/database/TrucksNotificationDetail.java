/*
 * Stores one truck alarm detail for ORMLite and can also be passed between Android components as a
 * Parcelable. It adds four stored columns to the base detail: a media flag, a smart-photo state, a
 * show-photo flag and a channel string. It also has a foreign collection of event photos and an
 * in-memory list of folded events. Only the superclass state and the four stored columns travel in
 * the parcel. A copy rebuilt from it has no photo collection and no folded events.
 */
package com.bratavik.android.truck.superfleet.database;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.List;

/**
 * 车辆报警详情
 */
@DatabaseTable(tableName = TrucksNotificationDetail.TABLE_NAME)
public class TrucksNotificationDetail extends BaseNotificationDetail {

    public static final String TABLE_NAME = "trucksnotificationdetail";

    public static final String COLUMN_MEDIA = "media";

    public static final String COLUMN_SMART_PHOTO_DOWN = "smart_photo_down";

    public static final String COLUMN_SHOW_SMART_PHOTO = "show_photo";

    public static final String COLUMN_PHOTO_CHANNEL = "channel";

    /** 事件无多媒体 */
    public static final int CODE_EVENT_NOT_HAS_MDDIA = 0;

    /** 事件有多媒体 */
    public static final int CODE_EVENT_HAS_MEDIA = 1;

    /** 不需要显示拍照按钮 */
    public static final int CODE_NOT_SHOW_PHOTO = 0;

    /** 需要显示拍照按钮 */
    public static final int CODE_NEED_SHOW_PHOTO = 1;

    public static final int STATUS_SMART_PHOTO_QUERY = 0;

    public static final int STATUS_SMART_PHOTO_NOT_QUERY = 1;

    /**
     * Rows inserted without this value get 0, which is CODE_EVENT_NOT_HAS_MDDIA.
     */
    @DatabaseField(columnName = COLUMN_MEDIA, defaultValue = "0")
    private int mMedia;

    /**
     * Defaults to 0 in the database, which equals STATUS_SMART_PHOTO_QUERY.
     */
    @DatabaseField(columnName = COLUMN_SMART_PHOTO_DOWN, defaultValue = "0")
    private int mSmartPhoto;

    /**
     * Has no database default. It is compared against CODE_NOT_SHOW_PHOTO (0) and
     * CODE_NEED_SHOW_PHOTO (1).
     */
    @DatabaseField(columnName = COLUMN_SHOW_SMART_PHOTO)
    private int mShowPhoto;

    @DatabaseField(columnName = COLUMN_PHOTO_CHANNEL)
    private String mChannel;

    /**
     * Filled by ORMLite with the EventSmartPhoto rows that point back to this detail.
     */
    @ForeignCollectionField
    private ForeignCollection<EventSmartPhoto> mEventPhoto;

    /**
     * Not a database field. It is built only through addFoldEvent.
     */
    private List<TrucksNotificationDetail> mFoldEventList;

    public int getMedia() {
        return mMedia;
    }

    public void setMedia(int media) {
        mMedia = media;
    }

    public int getSmartPhoto() {
        return mSmartPhoto;
    }

    public void setSmartPhoto(int smartPhoto) {
        mSmartPhoto = smartPhoto;
    }

    public int getShowPhoto() {
        return mShowPhoto;
    }

    public void setShowPhoto(int showPhoto) {
        mShowPhoto = showPhoto;
    }

    public String getChannel() {
        return mChannel;
    }

    public void setChannel(String channel) {
        mChannel = channel;
    }

    public ForeignCollection<EventSmartPhoto> getEventPhoto() {
        return mEventPhoto;
    }

    public void setEventPhoto(ForeignCollection<EventSmartPhoto> eventPhoto) {
        mEventPhoto = eventPhoto;
    }

    public List<TrucksNotificationDetail> getFoldEventList() {
        // When nothing has been added, this returns a new empty list each time, so adding to it
        // does not store anything. Use addFoldEvent instead.
        return mFoldEventList == null ? new ArrayList<TrucksNotificationDetail>() : mFoldEventList;
    }

    /**
     * Creates the list on the first add. Duplicates are kept, and events stay in the order they
     * were added.
     */
    public void addFoldEvent(TrucksNotificationDetail event) {
        if (mFoldEventList == null) {
            mFoldEventList = new ArrayList<TrucksNotificationDetail>();
        }
        mFoldEventList.add(event);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass state is written first. The four fields after it must be written in the
        // same order the Parcel constructor reads them.
        super.writeToParcel(dest, flags);
        dest.writeInt(mMedia);
        dest.writeInt(mSmartPhoto);
        dest.writeInt(mShowPhoto);
        dest.writeString(mChannel);

    }

    public TrucksNotificationDetail() {
    }

    /**
     * Reads the superclass state first, then media, smart photo, show photo and channel, mirroring
     * writeToParcel.
     */
    protected TrucksNotificationDetail(Parcel in) {
        super(in);
        mMedia = in.readInt();
        mSmartPhoto = in.readInt();
        mShowPhoto = in.readInt();
        mChannel = in.readString();
    }

    /**
     * Android uses this creator to rebuild details from a Parcel, and to size arrays when
     * unparcelling them.
     */
    public static final Parcelable.Creator<TrucksNotificationDetail> CREATOR = new Parcelable.Creator<TrucksNotificationDetail>() {
        @Override
        public TrucksNotificationDetail createFromParcel(Parcel source) {
            return new TrucksNotificationDetail(source);
        }

        @Override
        public TrucksNotificationDetail[] newArray(int size) {
            return new TrucksNotificationDetail[size];
        }
    };
}
