/*
 * Holds one order bill's amount, bill number and bill id, bound by Jackson to the annotated fields
 * with accessor detection off and null strings left out on serialization.
 */
package com.bratavik.android.truck.superfleet.net.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * etc账单实体
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class EtcOrderBillEntity {

    /**
     * amount is a primitive long, so an absent key decodes to 0 and the value is always written
     * back out.
     */
    @JsonProperty("amount")
    private long mAmount;

    /**
     * billno and billid are two separate strings; each getter returns whatever the server sent, or
     * null if absent.
     */
    @JsonProperty("billno")
    private String mBillNumber;

    @JsonProperty("billid")
    private String mBillId;

    /**
     * 获得账单编号
     * 
     * @return 账单编号
     */
    public String getBillNumber() {
        return mBillNumber;
    }

    public void setBillNumber(String billNumber) {
        this.mBillNumber = billNumber;
    }

    /**
     * 获得账单唯一标识id
     * 
     * @return 账单唯一标识id
     */
    public String getBillId() {
        return mBillId;
    }

    public void setBillId(String mBillId) {
        this.mBillId = mBillId;
    }

    /**
     * 获得账单总费用
     * 
     * @return 账单总费用
     */
    public long getAmount() {
        return mAmount;
    }

    public void setAmount(long amount) {
        this.mAmount = amount;
    }
}
