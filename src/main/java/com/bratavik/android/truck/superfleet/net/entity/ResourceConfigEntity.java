/*
 * Names a resource package by its download URL and the MD5 string sent with it. Jackson fills both
 * fields from the reply, and the getters return them as received.
 */
package com.bratavik.android.truck.superfleet.net.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Resource package to download and its MD5.
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class ResourceConfigEntity {

    /**
     * Returned as the server sent it; nothing here checks it against downloaded bytes.
     */
    @JsonProperty("md5")
    private String mMd5;

    @JsonProperty("url")
    private String mUrl;

    public String getMd5() {
        return mMd5;
    }

    public String getUrl() {
        return mUrl;
    }
}
