/*
 * A Parcelable holder for one report option: a name, an enabled flag and two further boolean flags
 * (professional edition and mHasCanDevice), so it can travel between Android components inside
 * Intents or Bundles. writeToParcel and the Parcel constructor must stay in step, and CREATOR
 * wires the constructor into the framework's unparceling.
 */
package com.bratavik.android.truck.superfleet.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ReportOptionEntity implements Parcelable {
    private String mOptionName;
    private boolean mIsEnabled;
    private boolean mIsProfessionalEdition;
    private boolean mHasCanDevice;

    public ReportOptionEntity() {

    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them (string, then three bytes);
     * reordering either side shifts every later value. Any non-zero byte counts as true.
     */
    public ReportOptionEntity(Parcel parcel) {
        mOptionName = parcel.readString();
        mIsEnabled = parcel.readByte() != 0;
        mIsProfessionalEdition = parcel.readByte() != 0;
        mHasCanDevice = parcel.readByte() != 0;
    }

    /**
     * Sets only name and enabled state; the edition and mHasCanDevice flags keep their default
     * false.
     */
    public ReportOptionEntity(String mOptionName, boolean mIsEnabled) {
        this.mOptionName = mOptionName;
        this.mIsEnabled = mIsEnabled;
    }

    public String getOptionName() {
        return mOptionName;
    }

    public void setOptionName(String mOptionName) {
        this.mOptionName = mOptionName;
    }

    public boolean isEnabled() {
        return mIsEnabled;
    }

    public void setEnabled(boolean mIsEnabled) {
        this.mIsEnabled = mIsEnabled;
    }

    public boolean isProfessionalEdition() {
        return mIsProfessionalEdition;
    }

    public void setProfessionalEdition(boolean mIsProfessionalEdition) {
        this.mIsProfessionalEdition = mIsProfessionalEdition;
    }

    public boolean isHasCanDevice() {
        return mHasCanDevice;
    }

    public void setHasCanDevice(boolean mHasCanDevice) {
        this.mHasCanDevice = mHasCanDevice;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mOptionName);
        out.writeByte((byte) (mIsEnabled == true ? 1 : 0));
        out.writeByte((byte) (mIsProfessionalEdition == true ? 1 : 0));
        out.writeByte((byte) (mHasCanDevice == true ? 1 : 0));
    }

    /**
     * Android looks up this static field by name to rebuild instances, so it must stay public,
     * static and named CREATOR.
     */
    public static final Parcelable.Creator<ReportOptionEntity> CREATOR = new Parcelable.Creator<ReportOptionEntity>() {

        @Override
        public ReportOptionEntity[] newArray(int size) {
            return new ReportOptionEntity[size];
        }

        @Override
        public ReportOptionEntity createFromParcel(Parcel in) {
            return new ReportOptionEntity(in);
        }

    };

}
