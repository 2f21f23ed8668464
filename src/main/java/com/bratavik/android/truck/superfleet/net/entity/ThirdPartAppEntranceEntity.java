/*
 * Carries a third-party app entry URL together with a sign string and its sign time, all mapped
 * from JSON keys through the annotated fields.
 */
package com.bratavik.android.truck.superfleet.net.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class ThirdPartAppEntranceEntity {

    @JsonProperty("url")
    private String mEntranceUrl;

    /**
     * Stored as a long read from "signTime". Nothing here converts it, and a missing key leaves 0.
     */
    @JsonProperty("signTime")
    private long mTime;

    /**
     * The sign is stored and returned exactly as received; this class does no checking against the
     * URL or the time.
     */
    @JsonProperty("sign")
    private String mSign;

    public String getEntranceUrl() {
        return mEntranceUrl;
    }

    public void setEntranceUrl(String entranceUrl) {
        mEntranceUrl = entranceUrl;
    }

    public long getTime() {
        return mTime;
    }

    public void setTime(long time) {
        mTime = time;
    }

    public String getSign() {
        return mSign;
    }

    public void setSign(String sign) {
        mSign = sign;
    }
}
