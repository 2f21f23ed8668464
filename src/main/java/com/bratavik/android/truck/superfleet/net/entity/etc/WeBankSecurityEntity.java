/*
 * Carries a timestamp, a divisor and a public key, each bound by Jackson from its annotated JSON
 * key rather than through the accessors.
 */
package com.bratavik.android.truck.superfleet.net.entity.etc;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Description:微众银行代付数据封装的安全实体
 *
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class WeBankSecurityEntity {

    /**
     * This is a long, so it is never dropped as null and reads as 0 if the key is missing.
     */
    @JsonProperty("timestamp")
    private long mTimeStamp;

    @JsonProperty("divisor")
    private String mDivisor;

    @JsonProperty("publicKey")
    private String mPublicKey;

    public String getDivisor() {
        return mDivisor;
    }

    public void setDivisor(String divisor) {
        this.mDivisor = divisor;
    }

    /**
     * The accessor is spelled getPublikKey, but the JSON still uses publicKey, because Jackson
     * reads the annotated field and not the getter.
     */
    public String getPublikKey() {
        return mPublicKey;
    }

    public void setPublikKey(String publikKey) {
        this.mPublicKey = publikKey;
    }

    public long getTimeStamp() {
        return mTimeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.mTimeStamp = timeStamp;
    }

}
