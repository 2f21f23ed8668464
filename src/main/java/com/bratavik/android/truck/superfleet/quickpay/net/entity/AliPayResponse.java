/*
 * Payment response that adds the html and sign strings from JSON to the fields BaseResponse maps.
 */
package com.bratavik.android.truck.superfleet.quickpay.net.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Getter and setter detection is off, so only the annotated fields map; null fields are left out
 * when serialized.
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class AliPayResponse extends BaseResponse {

    @JsonProperty("html")
    private String mHtml;

    @JsonProperty("sign")
    private String mSign;


    public String getHtml() {
        return mHtml;
    }

    public void setHtml(String html) {
        this.mHtml = html;
    }

    public String getSign() {
        return mSign;
    }

    public void setSign(String sign) {
        this.mSign = sign;
    }
}
