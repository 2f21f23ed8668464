/*
 * Holds one bill-payment order as exchanged with the server through Jackson 1.x. Each private
 * field is bound to a JSON key by its @JsonProperty annotation. The plain getters and setters give
 * the rest of the app typed access. No method computes or checks anything, so values stay exactly
 * as decoded or as last set.
 */
package com.bratavik.android.truck.superfleet.net.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Getter and setter detection is off, so Jackson reads and writes only the annotated fields, and
 * the JSON keys come from the annotations rather than from the accessor names. NON_NULL drops null
 * String fields when serializing. The int and long fields are primitives, so they are always
 * written, with 0 when never set or absent from the input.
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class EtcBillsOrderEntity {

    /**
     * The order serial string stays null if the ordersn key is missing, and is then left out on
     * serialization.
     */
    @JsonProperty("ordersn")
    private String mOrdersn;
    /***
     * 订单的状态
     */
    @JsonProperty("orderstatus")
    private int mOrderstatus;
    /**
     * 订单类型
     */
    @JsonProperty("ordertype")
    private int mOrdertype;

    /**
     * 账单的费用（相当于账单的应还款）
     */
    @JsonProperty("orderprice")
    private long mOrderprice;
    /**
     * 除了orderprice 之外的费用
     */
    @JsonProperty("otherprice")
    private long mOtherprice;
    /**
     * 订单总费用
     */
    @JsonProperty("totalprice")
    private long mTotalprice;
    /**
     * 支付帐号
     */
    @JsonProperty("payaccount")
    private String mPayaccount;
    /**
     * 支付账号类型
     */
    @JsonProperty("payaccounttype")
    private int mPayaccounttype;

    /**
     * 支付方式
     */
    @JsonProperty("paymode")
    private int mPaymode;
    /**
     * 代收账号名称
     */
    @JsonProperty("displaygatheringaccountname")
    private String mDisplaygatheringaccountname;
    /**
     * 代收账号
     */
    @JsonProperty("displaygatheringaccountno")
    private String mDisplaygatheringaccountno;

    /**
     * 获得平台上该订单的唯一标识码
     *
     * @return 订单唯一标识码
     */
    public String getOrdersn() {
        // Returns the raw string as decoded; no format is checked.
        return mOrdersn;
    }

    public void setOrdersn(String ordersn) {
        this.mOrdersn = ordersn;
    }

    /**
     * 获得订单的状态
     *
     * @return 订单状态
     */
    public int getOrderstatus() {
        return mOrderstatus;
    }

    public void setOrderstatus(int orderstatus) {
        this.mOrderstatus = orderstatus;
    }

    /**
     * 获得订单类型
     *
     * @return 订单类型
     */
    public int getOrdertype() {
        return mOrdertype;
    }

    public void setOrdertype(int ordertype) {
        this.mOrdertype = ordertype;
    }

    /**
     * 获得订单金额
     *
     * @return 订单金额
     */
    public long getOrderprice() {
        return mOrderprice;
    }

    public void setOrderprice(long orderprice) {
        this.mOrderprice = orderprice;
    }

    /**
     * 获得订单附加费用
     *
     * @return 订单附加费用
     */
    public long getOtherprice() {
        return mOtherprice;
    }

    public void setOtherprice(long otherprice) {
        this.mOtherprice = otherprice;
    }

    /**
     * 获得订单总费用
     *
     * @return 订单总费用
     */
    public long getTotalprice() {
        // Returned as stored; it is not derived from orderprice plus otherprice, so the three
        // amounts agree only if the server sent them that way.
        return mTotalprice;
    }

    public void setTotalprice(long totalprice) {
        this.mTotalprice = totalprice;
    }

    /**
     * 获得订单支付账号
     *
     * @return 订单支付账号
     */
    public String getPayaccount() {
        return mPayaccount;
    }

    public void setPayaccount(String payaccount) {
        this.mPayaccount = payaccount;
    }

    /**
     * 获得订单支付账号类型
     *
     * @return 订单支付账号类型
     */
    public int getPayaccounttype() {
        // Plain int codes, like orderstatus, ordertype and paymode; no mapping to named values
        // exists here, so any number sent is kept.
        return mPayaccounttype;
    }

    public void setPayaccounttype(int payaccounttype) {
        this.mPayaccounttype = payaccounttype;
    }

    /**
     * 获取支付类型
     * 
     * @return 支付类型
     */
    public int getPaymode() {
        return mPaymode;
    }

    public void setPaymode(int paymode) {
        this.mPaymode = paymode;
    }

    /**
     * 获取代收账号名称
     * 
     * @return 代收账号名称
     */
    public String getDisplaygatheringaccountname() {
        // Both display gathering account strings may be null when their keys are absent.
        return mDisplaygatheringaccountname;
    }

    public void setDisplaygatheringaccountname(String displaygatheringaccountname) {
        this.mDisplaygatheringaccountname = displaygatheringaccountname;
    }

    /**
     * 获取代收账号
     * 
     * @return 代收账号
     */
    public String getDisplaygatheringaccountno() {
        return mDisplaygatheringaccountno;
    }

    public void setDisplaygatheringaccountno(String displaygatheringaccountno) {
        this.mDisplaygatheringaccountno = displaygatheringaccountno;
    }
}
