/*
 * Bundles a notice type with a list of GpsEntity items so it can pass between Android components
 * as a Parcelable. writeToParcel writes the type int and then the list, and the Parcel constructor
 * reads them back in that same order, so any new field must be added at the same position in both.
 */
package com.bratavik.android.truck.superfleet.net.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 排查gps相关信息
 */
public class ResolveGpsEntity implements Parcelable {

    /**
     * These are the values meant for mType, but the class never checks mType against them.
     */
    public static final int TYPE_NOTICE_SUMMARY = 0; // 通告摘要

    public static final int TYPE_NOTICE_DETAIL = 1; // 通告详细

    private int mType; // 通告类型

    private List<GpsEntity> mList; // 通告详细信息

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public List<GpsEntity> getList() {
        return mList;
    }

    public void setList(List<GpsEntity> list) {
        mList = list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mType);
        dest.writeList(mList);
    }

    public ResolveGpsEntity() {
    }


    protected ResolveGpsEntity(Parcel in) {
        this.mType = in.readInt();
        // The list is created before readList because readList fills an existing list. After
        // unparceling, mList is an ArrayList even when an empty list was written.
        this.mList = new ArrayList<GpsEntity>();
        in.readList(this.mList, GpsEntity.class.getClassLoader());
    }

    public static final Creator<ResolveGpsEntity> CREATOR = new Creator<ResolveGpsEntity>() {
        @Override
        public ResolveGpsEntity createFromParcel(Parcel source) {
            return new ResolveGpsEntity(source);
        }

        @Override
        public ResolveGpsEntity[] newArray(int size) {
            return new ResolveGpsEntity[size];
        }
    };
}
