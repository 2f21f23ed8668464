/*
 * Holds payment start data from JSON: a transaction id, an amount, a token and a nested object of
 * callback strings, keyed transID, money, token and callback.
 */
package com.bratavik.android.truck.superfleet.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class PayInfoEntity {

    @JsonProperty("transID")
    private String mTradingNum;

    /**
     * The amount stays a string, so it is kept as text with no numeric parsing here.
     */
    @JsonProperty("money")
    private String mSum;

    @JsonProperty("token")
    private String mToken;

    /**
     * Null when the key is absent, and then left out on writing.
     */
    @JsonProperty("callback")
    private PayStartCallBackEntity mCallback;

    public String getTradingNum() {
        return mTradingNum;
    }

    public void setTradingNum(String tradingNum) {
        mTradingNum = tradingNum;
    }

    public String getSum() {
        return mSum;
    }

    public void setSum(String sum) {
        mSum = sum;
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String token) {
        mToken = token;
    }


    public PayStartCallBackEntity getCallback() {
        return mCallback;
    }

    public void setCallback(PayStartCallBackEntity callback) {
        mCallback = callback;
    }

}
