/*
 * Holds the string parameters of a prepay result, one private field per annotated JSON key, bound
 * by Jackson. Jackson ignores the accessors, so only the key strings fix the wire format. Any
 * field left null is omitted on output.
 */
package com.bratavik.android.truck.superfleet.net.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class WXPrepayEntity {

    @JsonProperty("prepayid")
    private String mPrepayId;

    @JsonProperty("noncestr")
    private String mNoncestr;

    @JsonProperty("sign")
    private String mSign;

    @JsonProperty("partnerid")
    private String mPartnerId;

    /**
     * The JSON key is package_ with a trailing underscore, not package. The getter and setter
     * names do not affect it.
     */
    @JsonProperty("package_")
    private String mPackage;

    /**
     * The timestamp is kept as the string received, not parsed into a number.
     */
    @JsonProperty("timestamp")
    private String mTimeStamp;

    @JsonProperty("appid")
    private String mAppId;

    public String getPrepayId() {
        return mPrepayId;
    }

    public void setPrepayId(String prepayId) {
        this.mPrepayId = prepayId;
    }

    public String getNoncestr() {
        return mNoncestr;
    }

    public void setNoncestr(String noncestr) {
        this.mNoncestr = noncestr;
    }

    public String getSign() {
        return mSign;
    }

    public void setSign(String sign) {
        this.mSign = sign;
    }

    public String getPartnerId() {
        return mPartnerId;
    }

    public void setPartnerId(String partnerId) {
        this.mPartnerId = partnerId;
    }

    public String getPackage() {
        return mPackage;
    }

    public void setPackage(String packageName) {
        this.mPackage = packageName;
    }

    public String getTimeStamp() {
        return mTimeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.mTimeStamp = timeStamp;
    }

    public String getAppId() {
        return mAppId;
    }

    public void setAppId(String appid) {
        this.mAppId = appid;
    }
}
