/*
 * Carries share content that a web page asks for, parsed from JSON into the fields, and lets it
 * travel between Android components as a Parcelable. writeToParcel and the Parcel constructor must
 * handle the same six fields in the same order, because a Parcel is read back sequentially. The
 * CREATOR routes unparcelling through that constructor. Only the image URL can be changed after
 * parsing.
 */
package com.bratavik.android.truck.superfleet.net.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * What to share, as a web page asks for it; channels are "1" (WeChat) to "3" (QQ), all when empty.
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class ShareEntity implements Parcelable {

    @JsonProperty("title")
    private String mTitle;

    @JsonProperty("subTitle")
    private String mSubTitle;

    @JsonProperty("content")
    private String mContent;

    @JsonProperty("url")
    private String mUrl;

    @JsonProperty("imageUrl")
    private String mImageUrl;

    @JsonProperty("channels")
    private List<String> mChannels;

    public ShareEntity() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; adding or reordering a field on one side
     * alone would shift every later value.
     */
    protected ShareEntity(Parcel in) {
        mTitle = in.readString();
        mSubTitle = in.readString();
        mContent = in.readString();
        mUrl = in.readString();
        mImageUrl = in.readString();
        // Rebuilds the list written by writeStringList; a null list written there comes back as
        // null.
        mChannels = in.createStringArrayList();
    }

    public String getTitle() {
        return mTitle;
    }

    public String getSubTitle() {
        return mSubTitle;
    }

    public String getContent() {
        return mContent;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }

    public List<String> getChannels() {
        return mChannels;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mTitle);
        dest.writeString(mSubTitle);
        dest.writeString(mContent);
        dest.writeString(mUrl);
        dest.writeString(mImageUrl);
        dest.writeStringList(mChannels);
    }

    /**
     * Required by the Parcelable contract; Android finds it by this exact name and calls it to
     * recreate entities from a Parcel.
     */
    public static final Parcelable.Creator<ShareEntity> CREATOR = new Parcelable.Creator<ShareEntity>() {
        public ShareEntity createFromParcel(Parcel source) {
            return new ShareEntity(source);
        }

        public ShareEntity[] newArray(int size) {
            return new ShareEntity[size];
        }
    };
}
