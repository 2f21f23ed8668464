/*
 * Holds the server's reply to a pre-payment request: a transaction id string under the key
 * "txJnlld" and a nested EtcBillsOrderEntity under "etcBillsOrderInfo". Jackson fills both fields
 * directly, and the nested object is mapped by its own class.
 */
package com.bratavik.android.truck.superfleet.net.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class PrePaymentOrderEntity {

    @JsonProperty("txJnlld")
    private String mPrePaymentId;

    /**
     * Null if the reply has no "etcBillsOrderInfo" object.
     */
    @JsonProperty("etcBillsOrderInfo")
    private EtcBillsOrderEntity mEtcBillsOrder;

    public String getPrePaymentId() {
        return mPrePaymentId;
    }

    public void setPrePaymentId(String prePaymentId) {
        this.mPrePaymentId = prePaymentId;
    }

    public EtcBillsOrderEntity getEtcBillsOrder() {
        return mEtcBillsOrder;
    }

    public void setEtcBillsOrder(EtcBillsOrderEntity etcBillsOrder) {
        this.mEtcBillsOrder = etcBillsOrder;
    }

}
