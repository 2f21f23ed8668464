/*
 * Binds one resource's "url" and "code" keys to fields. Getters and setters are hidden from
 * Jackson, so only the annotated fields map, and a null URL is left out when writing.
 */
package com.bratavik.android.truck.superfleet.net.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonAutoDetect.Visibility;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * 请求的原子资源实体
 */
@JsonAutoDetect(getterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class AtomicResEntity {

    @JsonProperty("url")
    private String mUrl;

    /**
     * A primitive, so it is always written and reads as 0 when absent.
     */
    @JsonProperty("code")
    private int mCode;

    public int getCode() {
        return mCode;
    }

    public void setCode(final int code) {
        mCode = code;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(final String url) {
        mUrl = url;
    }
}
