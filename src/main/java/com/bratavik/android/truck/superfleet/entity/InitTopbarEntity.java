/*
 * Describes a top bar setup parsed from JSON: a type code, nested truck data and style, callback
 * strings for the back and right buttons, the right button's text and whether to hide the back
 * button. Only the annotated fields take part in mapping, and null fields are left out when
 * written.
 */
package com.bratavik.android.truck.superfleet.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class InitTopbarEntity {

    /**
     * Values for type; an absent type reads as 0, which is TYPE_DEFAULT.
     */
    public static final int TYPE_DEFAULT = 0;

    public static final int TYPE_TRUCK_DETAIL = 1;

    public static final int TYPE_GPS_LOCATION = 2;

    public static final int TYPE_RESET_NOTICE_SETTING = 3;

    @JsonProperty("type")
    private int mType;

    @JsonProperty("data")
    private InitTopTileDataEntity mData;

    /**
     * Unlike data, style has no default and stays null when the key is absent.
     */
    @JsonProperty("style")
    private InitTopBarStyleEntity mStyleEntity;

    @JsonProperty("backCallbackFunc")
    private String mBackCallbackFunc;

    @JsonProperty("rightBtnCallbackFunc")
    private String mRightBtnCallFunc;


    @JsonProperty("rightBtnValue")
    private String mRightBtnText;


    @JsonProperty("hideBackBtn")
    private boolean mHideBackKey;

    /**
     * Starts data as an empty object so getData is non-null when the key is absent. An explicit
     * "data": null still replaces it with null.
     */
    public InitTopbarEntity() {
        mData = new InitTopTileDataEntity();
    }

    public int getType() {
        return mType;
    }

    public InitTopTileDataEntity getData() {
        return mData;
    }

    public String getBackCallbackFunc() {
        return mBackCallbackFunc;
    }

    public String getRightBtnCallFunc() {
        return mRightBtnCallFunc;
    }

    public String getRightBtnText() {
        return mRightBtnText;
    }

    public InitTopBarStyleEntity getStyleEntity() {
        return mStyleEntity;
    }

    public void setStyleEntity(InitTopBarStyleEntity styleEntity) {
        mStyleEntity = styleEntity;
    }

    public boolean isHideBackKey() {
        return mHideBackKey;
    }

    public void setHideBackKey(boolean hideBackKey) {
        mHideBackKey = hideBackKey;
    }
}
