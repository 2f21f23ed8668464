package com.bratavik.android.truck.superfleet.net.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class GpsEntity implements Parcelable {

    @JsonProperty("noticeid")
    private long mNoticeId;

    @JsonProperty("truckid")
    private String mTruckId;

    @JsonProperty("longitude")
    private double mLongitude;

    @JsonProperty("latitude")
    private double mLatitude;

    @JsonProperty("address")
    private String mAddress;

    /**
     * Get longitude
     * @return longitude
     */
    public double getLongitude() {
        return mLongitude;
    }

    /**
     * Set longitude.
     * @param longitude longitude.
     */
    public void setLongitude(double longitude) {
        this.mLongitude = longitude;
    }

    /**
     * Get latitude.
     * @return latitude.
     */
    public double getLatitude() {
        return mLatitude;
    }

    /**
     * Set latitude.
     * @param latitude latitude.
     */
    public void setLatitude(double latitude) {
        this.mLatitude = latitude;
    }

    /**
     * Get current car id.
     * @return car id.
     */
    public String getTruckId() {
        return mTruckId;
    }

    /**
     * Set truck id.
     * @param truckId truck id.
     */
    public void setTruckId(String truckId) {
        this.mTruckId = truckId;
    }

    /**
     * Get gps address.
     * @return gps address.
     */
    public String getAddress() {
        return mAddress;
    }

    /**
     * Set gps address.
     * @param address gps address.
     */
    public void setAddress(String address) {
        this.mAddress = address;
    }

    /**
     * Get notice id.
     * @return notice id.
     */
    public long getNoticeId() {
        return mNoticeId;
    }

    /**
     * Set notice id.
     * @param noticeId notice id.
     */
    public void setNoticeId(long noticeId) {
        mNoticeId = noticeId;
    }

    /**
     * Jackson needs this no-argument constructor, because the other constructor takes a Parcel.
     */
    public GpsEntity() {
        // Default Constructor.
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in GpsEntity(Parcel): long, string, two
        // doubles, string. Adding a field means changing both.
        dest.writeLong(this.mNoticeId);
        dest.writeString(this.mTruckId);
        dest.writeDouble(this.mLongitude);
        dest.writeDouble(this.mLatitude);
        dest.writeString(this.mAddress);
    }

    protected GpsEntity(Parcel in) {
        this.mNoticeId = in.readLong();
        this.mTruckId = in.readString();
        this.mLongitude = in.readDouble();
        this.mLatitude = in.readDouble();
        this.mAddress = in.readString();
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild a GpsEntity from a Parcel;
     * renaming or removing it breaks unparcelling.
     */
    public static final Creator<GpsEntity> CREATOR = new Creator<GpsEntity>() {
        public GpsEntity createFromParcel(Parcel source) {
            return new GpsEntity(source);
        }

        public GpsEntity[] newArray(int size) {
            return new GpsEntity[size];
        }
    };
}
