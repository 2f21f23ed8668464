/*
 * A Jackson-mapped body carrying an "appkey" and a "params" value. Null fields are omitted when
 * written.
 */
package com.bratavik.android.truck.superfleet.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class ThirdPartEntity {

    @JsonProperty("appkey")
    private String mAppKey;

    /**
     * The parameters travel as one string; any structure inside it is left to the caller to encode
     * and decode.
     */
    @JsonProperty("params")
    private String mParams;

    public String getAppKey() {
        return mAppKey;
    }

    public void setAppKey(String mAppKey) {
        this.mAppKey = mAppKey;
    }

    public String getParams() {
        return mParams;
    }

    public void setParams(String mParams) {
        this.mParams = mParams;
    }

}
