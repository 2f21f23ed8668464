/*
 * Holds one order row from the server: creation and update times, the order number, three price
 * amounts and a payment status. Jackson fills the annotated fields directly, since getter and
 * setter detection is off, and the accessors expose the values to the rest of the app. No values
 * are checked or derived here, so the three amounts are kept independently, exactly as sent.
 */
package com.bratavik.android.truck.superfleet.net.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class OrderListEntity {

    @JsonProperty("createtime")
    private long mCreateTime;
    @JsonProperty("updatetime")
    private long mUpdateTime;
    /**
     * The JSON key "ordersn" is bound to this field, which the accessors call getOrder and
     * setOrder.
     */
    @JsonProperty("ordersn")
    private String mOrder;
    /**
     * Amounts are whole-number longs; this class does not convert units or check that the total
     * matches the other two.
     */
    @JsonProperty("totalprice")
    private long mTotalAmount;
    @JsonProperty("orderprice")
    private long mAmount;
    @JsonProperty("otherprice")
    private long mOtherAmount;
    /**
     * The payment status is the raw int from the server; no named constants are defined for it in
     * this class.
     */
    @JsonProperty("paystatus")
    private int mPayStatus;

    public long getCreateTime() {
        return mCreateTime;
    }

    public void setCreateTime(long createTime) {
        this.mCreateTime = createTime;
    }

    public long getUpdateTime() {
        return mUpdateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.mUpdateTime = updateTime;
    }

    public String getOrder() {
        return mOrder;
    }

    public void setOrder(String order) {
        this.mOrder = order;
    }

    public long getTotalAmount() {
        return mTotalAmount;
    }

    public void setTotalAmount(long totalAmount) {
        this.mTotalAmount = totalAmount;
    }

    public long getAmount() {
        return mAmount;
    }

    public void setAmount(long amount) {
        this.mAmount = amount;
    }

    public long getOtherAmount() {
        return mOtherAmount;
    }

    public void setOtherAmount(long otherAmount) {
        this.mOtherAmount = otherAmount;
    }

    public int getPayStatus() {
        return mPayStatus;
    }

    public void setPayStatus(int status) {
        this.mPayStatus = status;
    }

}
