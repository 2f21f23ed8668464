/*
 * Prepay response holding the parameter set returned by the server, one string per JSON key, plus
 * start and expiry times. Each field has a plain getter and setter, and nothing is converted or
 * checked here.
 */
package com.bratavik.android.truck.superfleet.quickpay.net.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Only the annotated fields take part in mapping, because getter and setter detection is off; null
 * fields are omitted when serialized.
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class WXPrepayResponse extends BaseResponse {

    @JsonProperty("appid")
    private String mAppID;

    /**
     * Kept as the exact string received; because the timestamp is a String, no numeric conversion
     * alters it.
     */
    @JsonProperty("timestamp")
    private String mTimestamp;

    @JsonProperty("noncestr")
    private String mNoncestr;

    /**
     * The JSON key is package, which is a Java keyword, so the field and accessors use mPackage
     * and getPackage instead.
     */
    @JsonProperty("package")
    private String mPackage;

    @JsonProperty("partnerid")
    private String mPartnerid;

    @JsonProperty("prepayid")
    private String mPrepayid;

    @JsonProperty("sign")
    private String mSign;


    /**
     * timeStart and timeExpire are free-form strings; their format is neither parsed nor validated
     * here.
     */
    @JsonProperty("timeStart")
    private String mTimeStart;

    @JsonProperty("timeExpire")
    private String mTimeExpire;


    public String getAppID() {
        return mAppID;
    }

    public void setAppID(String appID) {
        this.mAppID = appID;
    }

    public String getNoncestr() {
        return mNoncestr;
    }

    public void setNoncestr(String nonceStr) {
        this.mNoncestr = nonceStr;
    }

    public String getPackage() {
        return mPackage;
    }

    /**
     * The parameter is named pkg because package is reserved in Java.
     */
    public void setPackage(String pkg) {
        this.mPackage = pkg;
    }

    public String getPartnerid() {
        return mPartnerid;
    }

    public void setPartnerid(String partnerID) {
        this.mPartnerid = partnerID;
    }

    public String getPrepayid() {
        return mPrepayid;
    }

    public void setPrepayid(String prepayID) {
        this.mPrepayid = prepayID;
    }

    public String getTimestamp() {
        return mTimestamp;
    }

    public void setTimestamp(String timestamp) {
        this.mTimestamp = timestamp;
    }

    public String getSign() {
        return mSign;
    }

    public void setSign(String sign) {
        this.mSign = sign;
    }


    public String getTimeExpire() {
        return mTimeExpire;
    }

    public void setTimeExpire(String timeExpire) {
        this.mTimeExpire = timeExpire;
    }

    public String getTimeStart() {
        return mTimeStart;
    }

    public void setTimeStart(String timeStart) {
        this.mTimeStart = timeStart;
    }
}
