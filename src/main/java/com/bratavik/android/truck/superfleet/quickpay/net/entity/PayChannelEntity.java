/*
 * Describes one payment channel as the JSON gives it: an icon URL, a display name, a code, a
 * description and an enabled flag, each with a plain getter and setter.
 */
package com.bratavik.android.truck.superfleet.quickpay.net.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class PayChannelEntity {

    @JsonProperty("iconUrl")
    private String mIconUrl;

     @JsonProperty("name")
     private String mPayName;

    @JsonProperty("code")
    private String mPayCode;

    @JsonProperty("desc")
    private String mDesc;

    /**
     * Read from the JSON key enabled but exposed as isCanPay and setCanPay; a missing key leaves
     * it false.
     */
    @JsonProperty("enabled")
    private boolean mCanPay;


    public String getPayName() {
        return mPayName;
    }

    public void setPayName(String payName) {
        this.mPayName = payName;
    }

    public String getPayCode() {
        return mPayCode;
    }

    public void setPayCode(String payCode) {
        this.mPayCode = payCode;
    }

    public String getDesc() {
        return mDesc;
    }

    public void setDesc(String desc) {
        this.mDesc = desc;
    }

    public boolean isCanPay() {
        return mCanPay;
    }

    public void setCanPay(boolean enabled) {
        this.mCanPay = enabled;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.mIconUrl = iconUrl;
    }
}
