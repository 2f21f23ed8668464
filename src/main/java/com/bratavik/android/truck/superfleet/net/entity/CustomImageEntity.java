/*
 * Holds one image entry from the server: a picture id, image URLs, colours, title text, a link
 * type and a redirect target. Getter and setter detection is off, so Jackson fills only the
 * annotated fields. createEntity copies every field into a new AppImageResource, adds the caller's
 * mode as its type and marks it with AppImageResource.UN_DELETE_URL. A field added here reaches
 * that record only if createEntity copies it too.
 */
package com.bratavik.android.truck.superfleet.net.entity;

import com.bratavik.android.truck.superfleet.database.AppImageResource;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class CustomImageEntity {

    // 图片Id
    @JsonProperty("id")
    private int mPictureId;

    /**
     * Read from the JSON key androidImage and copied by createEntity into the resource's current
     * truck image.
     */
    @JsonProperty("androidImage")
    private String mTruckImage;

    // 含文字区域的背景颜色
    @JsonProperty("rgb")
    private String mBackgroundColor;

    // 大的背景图片
    @JsonProperty("bigImage")
    private String mLargeImageUrl;

    // 跳转页面
    @JsonProperty("linkType")
    private int mLinkType;

    // 跳转H5uRL
    @JsonProperty("redirectUrl")
    private String mRedirectUrl;

    // 小的背景图
    @JsonProperty("smallImage")
    private String mSmallImageUrl;

    // 文字字体颜色
    @JsonProperty("textRgb")
    private String mTextColor;

    // 显示文字
    @JsonProperty("title")
    private String mText;

    public int getPictureId() {
        return mPictureId;
    }

    public void setPictureId(int pictureId) {
        this.mPictureId = pictureId;
    }

    public String getTruckImage() {
        return mTruckImage;
    }

    public void setTruckImage(String mTruckImage) {
        this.mTruckImage = mTruckImage;
    }

    public String getRedirectUrl() {
        return mRedirectUrl;
    }

    public void setRedirectUrl(String mRedirectUrl) {
        this.mRedirectUrl = mRedirectUrl;
    }

    public String getBackgroundColor() {
        return mBackgroundColor;
    }

    public String getLargeImageUrl() {
        return mLargeImageUrl;
    }

    public String getSmallImageUrl() {
        return mSmallImageUrl;
    }

    public void setBackgroundColor(String mBackgroundColor) {
        this.mBackgroundColor = mBackgroundColor;
    }

    public void setLargeImageUrl(String mLargeImageUrl) {
        this.mLargeImageUrl = mLargeImageUrl;
    }


    public void setSmallImageUrl(String mSmallImageUrl) {
        this.mSmallImageUrl = mSmallImageUrl;
    }

    public String getTextColor() {
        return mTextColor;
    }

    public void setTextColor(String mTextColor) {
        this.mTextColor = mTextColor;
    }

    public String getText() {
        return mText;
    }

    public void setText(String mText) {
        this.mText = mText;
    }

    public int getLinkType() {
        return mLinkType;
    }

    public void setLinkType(int linkType) {
        this.mLinkType = linkType;
    }

    /**
     * Builds a fresh record on each call. mode is not checked and goes straight to setType. Every
     * other value is copied as it is, so nulls stay null. The delete flag is always set to
     * UN_DELETE_URL here.
     */
    public AppImageResource createEntity(int mode) {
        AppImageResource mcr = new AppImageResource();
        mcr.setCurrentLargeImage(getLargeImageUrl());
        mcr.setCurrentBackgroundColor(getBackgroundColor());
        mcr.setCurrentRedirectUrl(getRedirectUrl());
        mcr.setCurrentTitle(getText());
        mcr.setCurrentTextColor(getTextColor());
        mcr.setCurrentSmallImage(getSmallImageUrl());
        mcr.setCurrentTruckImage(getTruckImage());
        mcr.setCurrentLinkType(getLinkType());
        mcr.setType(mode);
        mcr.setCurrentPictureId(getPictureId());
        mcr.setIsDelete(AppImageResource.UN_DELETE_URL);
        return mcr;
    }
}
