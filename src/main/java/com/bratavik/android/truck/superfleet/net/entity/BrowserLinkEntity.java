/*
 * Carries a URL to open in a browser and a "showConfirm" flag, both as strings bound through the
 * fields.
 */
package com.bratavik.android.truck.superfleet.net.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonAutoDetect.Visibility;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * 打开浏览器链接的响应
 */
@JsonAutoDetect(getterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class BrowserLinkEntity {
    /**
     * A string, not an int, so comparing it with mShowDialog needs equals; nothing here does that
     * comparison.
     */
    public static final String SHOW_DIALOG = "1";

    @JsonProperty("url")
    private String mLinkUrl;
    /**
     * Null when the key is absent.
     */
    @JsonProperty("showConfirm")
    private String mShowDialog;

    public String getLinkUrl() {
        return mLinkUrl;
    }
    public String getShowDialog() {
        return mShowDialog;
    }

    public void setShowDialog(final String showDialog) {
        this.mShowDialog = showDialog;
    }

    public void setLinkUrl(final String linkUrl) {
        this.mLinkUrl = linkUrl;
    }
}
