/*
 * Transaction status response carrying the pay mode and pay status strings read from JSON, plus
 * the status values that callers compare against.
 */
package com.bratavik.android.truck.superfleet.quickpay.net.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class TransStatusResponse extends BaseResponse {

    /**
     * Known values of payStatus; the field is a plain String and keeps any other server value
     * unchanged.
     */
    public static final String PAY_STATUS_UNPAY = "UNPAY";

    public static final String PAY_STATUS_DEALING = "DEALING";

    public static final String PAY_STATUS_SUCCESS = "SUCCESS";

    public static final String PAY_STATUS_FAIL = "FAIL";


    @JsonProperty("payMode")
    private String mPayMode;


    /**
     * Compare with the PAY_STATUS constants using equals, since this is null when the key is
     * absent.
     */
    @JsonProperty("payStatus")
    private String mPayStatus;


    public String getPayMode() {
        return mPayMode;
    }

    public void setPayMode(String mPayMode) {
        this.mPayMode = mPayMode;
    }

    public String getPayStatus() {
        return mPayStatus;
    }

    public void setPayStatus(String mPayStatus) {
        this.mPayStatus = mPayStatus;
    }
}
