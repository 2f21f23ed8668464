/*
 * Describes an order awaiting payment: order number, amount, overdue fee, pay mode and its list of
 * EtcOrderBillEntity bills, plus a local type flag. Getter and setter detection is off, so Jackson
 * maps only the annotated fields. The bill list is never handed out as null.
 */
package com.bratavik.android.truck.superfleet.net.entity;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class EtcAwaitingOrderEntity {

    /**
     * 进行中
     */
    public static final int TYPE_INPROGRESS = 0;

    /**
     * 挂起
     */
    public static final int TYPE_SUSPEND = 1;

    /**
     * 类型
     */
    private int mType;

    /**
     * 滞纳金（单位分）
     */
    @JsonProperty("totalLateFee")
    private long mOverDueFee;

    /**
     * 订单ID
     */
    @JsonProperty("ordersn")
    private String mOrderSn;

    /**
     * 账单金额（单位分）
     */
    @JsonProperty("totalOrderAmount")
    private long mAmount;

    /**
     * An absent billList key leaves this null; getPayBillList hides that from callers.
     */
    @JsonProperty("billList")
    private List<EtcOrderBillEntity> mPayBillList;

    /**
     * Raw integer passed through unchecked; a missing key gives 0.
     */
    @JsonProperty("paymode")
    private int mPayMode;

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public long getOverDueFee() {
        return mOverDueFee;
    }

    public void setOverDueFee(long overDueFee) {
        this.mOverDueFee = overDueFee;
    }

    public String getOrderSn() {
        return mOrderSn;
    }

    public void setOrderSn(String orderSn) {
        this.mOrderSn = orderSn;
    }

    public long getAmount() {
        return mAmount;
    }

    public void setAmount(long amount) {
        this.mAmount = amount;
    }

    public List<EtcOrderBillEntity> getPayBillList() {
        // A null list comes back as a new empty list on each call, so items added to that result
        // are not stored; use setPayBillList to keep them.
        return mPayBillList == null ? new ArrayList<EtcOrderBillEntity>() : mPayBillList;
    }

    public void setPayBillList(List<EtcOrderBillEntity> payBillList) {
        this.mPayBillList = payBillList;
    }

    public int getPayMode() {
        return mPayMode;
    }

    public void setPayMode(int payMode) {
        this.mPayMode = payMode;
    }
}
