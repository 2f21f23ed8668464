/*
 * Serialized with keys code and appkey, the latter all lowercase unlike the mAppKey field; each
 * null value is left out, so a sign with only a code set is written as {"code": ...}.
 */
package com.bratavik.android.truck.superfleet.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * The answer to getSign.
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class SignEntity {

    @JsonProperty("code")
    private String mCode;

    @JsonProperty("appkey")
    private String mAppKey;

    public void setCode(String code) {
        mCode = code;
    }

    public void setAppKey(String appKey) {
        mAppKey = appKey;
    }
}
