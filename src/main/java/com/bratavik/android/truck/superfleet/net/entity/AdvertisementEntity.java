/*
 * Holds one advertisement read from JSON: a list of image URLs, a link URL and an int link type,
 * each bound to its field through the @JsonProperty key shown on it.
 */
package com.bratavik.android.truck.superfleet.net.entity;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 广告信息类
 */
public class AdvertisementEntity {

    /**
     * 协议
     */
    public static final int LINK_TYPE_PROTOCOL = 4;
    @JsonProperty("imageUrls")
    private List<String> mUrlList;

    @JsonProperty("url")
    private String mLinkUrl;

    /**
     * Stays 0 when the key is absent; nothing here compares it with LINK_TYPE_PROTOCOL.
     */
    @JsonProperty("linktype")
    private int mLinkType;

    public List<String> getUrlList() {
        return mUrlList;
    }

    public void setUrlList(final List<String> urlList) {
        mUrlList = urlList;
    }

    public String getLinkUrl() {
        return mLinkUrl;
    }

    public void setLinkUrl(final String linkUrl) {
        mLinkUrl = linkUrl;
    }

    public int getLinkType() {
        return mLinkType;
    }

    public void setLinkType(final int linkType) {
        mLinkType = linkType;
    }
}
