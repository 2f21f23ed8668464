/*
 * Describes one app configuration entry: a name, a URL and an int link category, read from the
 * "appname", "url" and "category" JSON keys through the annotated fields.
 */
package com.bratavik.android.truck.superfleet.net.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class SingleAppConfigEntity {

    @JsonProperty("appname")
    private String mAppName;

    @JsonProperty("url")
    private String mUrl;

    /**
     * The JSON key is "category" while the Java name says link type. The int passes through
     * unchanged, and a missing key leaves 0.
     */
    @JsonProperty("category")
    private int mLinkType;

    public String getAppName() {
        return mAppName;
    }

    public void setAppName(String appName) {
        mAppName = appName;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public int getLinkType() {
        return mLinkType;
    }

    public void setLinkType(int linkType) {
        mLinkType = linkType;
    }

}
