/*
 * Gives BaseNotificationDetail its own ORMLite table and Parcelable creator and adds no fields;
 * the Parcel constructor leaves all reading to the base class.
 */
package com.bratavik.android.truck.superfleet.database;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.table.DatabaseTable;

/**
 * 车队长者车管家通知数据
 *
 */

@DatabaseTable
public class DriversNotificationDetail extends BaseNotificationDetail {
    public DriversNotificationDetail() {
    }

    public DriversNotificationDetail(Parcel in) {
        super(in);
    }

    /**
     * Android's unparceling looks up CREATOR on the class named in the parcel, so this field makes
     * such parcels come back as DriversNotificationDetail. Both interface methods forward to the
     * helpers below.
     */
    public static final Parcelable.Creator<DriversNotificationDetail> CREATOR = new Creator<DriversNotificationDetail>() {
        @Override
        public DriversNotificationDetail createFromParcel(Parcel source) {
            return readFromParcel(source);
        }

        @Override
        public DriversNotificationDetail[] newArray(int size) {
            return createArray(size);
        }

        public DriversNotificationDetail readFromParcel(Parcel source) {
            return new DriversNotificationDetail(source);
        }

        public DriversNotificationDetail[] createArray(int size) {
            return new DriversNotificationDetail[size];
        }
    };
}
