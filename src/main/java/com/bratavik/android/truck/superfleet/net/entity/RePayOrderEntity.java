/*
 * Describes one repayment order. Because it extends BaseDataResponse typed on
 * RePayOrderListItemEntity, the list of bill items comes from the base class, while this class
 * adds the order's creation time and three amounts. Jackson binds only the annotated fields
 * declared here, together with what the base class maps.
 */
package com.bratavik.android.truck.superfleet.net.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Getter and setter detection is off, so only annotated fields, here and in the base class, take
 * part in JSON binding.
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class RePayOrderEntity extends BaseDataResponse<RePayOrderListItemEntity> {

    @JsonProperty("createtime")
    private long mCreateTime;
    @JsonProperty("totalprice")
    private long mTotalAmount;
    /**
     * The JSON key "otherprice" maps here, and "orderprice" maps to the field that getAmount and
     * setAmount use. No sum is checked against "totalprice".
     */
    @JsonProperty("otherprice")
    private long mOtherPrice;
    @JsonProperty("orderprice")
    private long mAmount;

    public long getCreateTime() {
        return mCreateTime;
    }

    public void setCreateTime(long createTime) {
        this.mCreateTime = createTime;
    }

    public long getTotalAmount() {
        return mTotalAmount;
    }

    public void setTotalAmount(long totalAmount) {
        this.mTotalAmount = totalAmount;
    }

    public long getOtherPrice() {
        return mOtherPrice;
    }

    public void setOtherPrice(long otherPrice) {
        this.mOtherPrice = otherPrice;
    }

    public long getAmount() {
        return mAmount;
    }

    public void setAmount(long amount) {
        this.mAmount = amount;
    }

}
