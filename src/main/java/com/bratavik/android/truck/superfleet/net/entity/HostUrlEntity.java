/*
 * Carries a pair of host addresses, one under the "http" key and one under "https", as separate
 * strings that Jackson fills through the annotated fields only. Either may be null if its key is
 * absent, and a null one is omitted when serialized.
 */
package com.bratavik.android.truck.superfleet.net.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * 主机地址
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class HostUrlEntity {

    @JsonProperty("http")
    private String mHttpHostUrl;

    @JsonProperty("https")
    private String mHttpsHostUrl;

    public String getHttpHostUrl() {
        return mHttpHostUrl;
    }

    public void setHttpHostUrl(String httpHostUrl) {
        this.mHttpHostUrl = httpHostUrl;
    }

    public String getHttpsHostUrl() {
        return mHttpsHostUrl;
    }

    public void setHttpsHostUrl(String httpsHostUrl) {
        this.mHttpsHostUrl = httpsHostUrl;
    }

}
