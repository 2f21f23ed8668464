/*
 * Carries two image URLs and a latitude/longitude pair between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must handle the four values in the same order; CREATOR
 * rebuilds instances through that constructor.
 */
package com.bratavik.android.truck.superfleet.net.entity.smarteye;

import android.os.Parcel;
import android.os.Parcelable;

public class SmartParamsEntity implements Parcelable {

    private String mRoadUrl;

    /**
     * -200 sits outside any valid latitude or longitude, marking a position not yet set; it holds
     * only for the no-argument constructor, since the Parcel constructor overwrites both.
     */
    private double mPicLat = -200;

    private double mPicLng = -200;

    private String mCabUrl;


    public SmartParamsEntity() {
        super();
    }

    /**
     * Reads in the order road URL, cab URL, latitude, longitude, not declaration order; a new
     * field must be read and written at the same position in both methods.
     */
    protected SmartParamsEntity(Parcel in) {
        super();
        mRoadUrl = in.readString();
        mCabUrl = in.readString();
        mPicLat = in.readDouble();
        mPicLng = in.readDouble();
    }

    public String getRoadUrl() {
        return mRoadUrl;
    }

    public void setRoadUrl(String mRoadUrl) {
        this.mRoadUrl = mRoadUrl;
    }

    public double getPicLat() {
        return mPicLat;
    }

    public void setPicLat(double mPicLat) {
        this.mPicLat = mPicLat;
    }

    public double getPicLng() {
        return mPicLng;
    }

    public void setPicLng(double mPicLng) {
        this.mPicLng = mPicLng;
    }

    public String getCabUrl() {
        return mCabUrl;
    }

    public void setCabUrl(String cabUrl) {
        this.mCabUrl = cabUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mRoadUrl);
        dest.writeString(mCabUrl);
        dest.writeDouble(mPicLat);
        dest.writeDouble(mPicLng);
    }

    /**
     * Both callbacks delegate to the helper methods below.
     */
    public static final Parcelable.Creator<SmartParamsEntity> CREATOR = new Parcelable.Creator<SmartParamsEntity>() {

        @Override
        public SmartParamsEntity createFromParcel(Parcel source) {
            return createEntity(source);
        }

        @Override
        public SmartParamsEntity[] newArray(int size) {
            return newEntityArray(size);
        }

        public SmartParamsEntity createEntity(final Parcel source) {
            return new SmartParamsEntity(source);
        }

        public SmartParamsEntity[] newEntityArray(final int size) {
            return new SmartParamsEntity[size];
        }
    };
}
