/*
 * Describes one payment method from the server: its type, an amount, whether it is activated, a
 * mobile number, a card number, an operate code and a URL. Two ints from the JSON are shown as
 * booleans: status through isActivated and setActivated, and operate through isCanCreateOrder.
 * Jackson binds only the annotated fields, so these boolean views do not change the JSON keys.
 */
package com.bratavik.android.truck.superfleet.net.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class PayTypeEntity {

    /**
     * Values of the status field; setActivated writes only these two.
     */
    public static final int STATUS_UNACTIVATED = 0;

    public static final int STATUS_ACTIVATED = 1;

    /**
     * The operate values known to this class; only OPERATE_CREATE_BILL is checked in the methods
     * below.
     */
    private static final int OPERATE_CREATE_BILL = 1;

    private static final int OPERATE_OPEN_URL = 2;

    @JsonProperty("type")
    private int mType;
    @JsonProperty("amount")
    private long mAmount;
    @JsonProperty("status")
    private int mActivatedStatus;
    @JsonProperty("mobile")
    private String mMobile;
    @JsonProperty("cardno")
    private String mCardNum;
    /**
     * Stores the raw operate code; it is read only through isCanCreateOrder, and no setter exists
     * for it.
     */
    @JsonProperty("operate")
    private int mCanOperate;
    @JsonProperty("url")
    private String mUrl;

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public long getAmount() {
        return mAmount;
    }

    public void setAmount(long amount) {
        this.mAmount = amount;
    }

    /**
     * True only for status 1; 0 or any other value gives false.
     */
    public boolean isActivated() {
        return mActivatedStatus == STATUS_ACTIVATED;
    }

    public void setActivated(boolean isActivated) {
        // A true argument stores 1 and a false argument stores 0, so isActivated then returns the
        // same boolean.
        this.mActivatedStatus = isActivated ? STATUS_ACTIVATED : STATUS_UNACTIVATED;
    }

    public String getMobile() {
        return mMobile;
    }

    public void setMobile(String mMobile) {
        this.mMobile = mMobile;
    }

    public String getCardNum() {
        return mCardNum;
    }

    public void setCardNum(String cardNum) {
        this.mCardNum = cardNum;
    }

    /**
     * True only when operate is 1; an operate of 2 or any other value gives false.
     */
    public boolean isCanCreateOrder() {
        return mCanOperate == OPERATE_CREATE_BILL;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }
}
