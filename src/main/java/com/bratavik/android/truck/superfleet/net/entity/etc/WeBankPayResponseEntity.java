/*
 * Holds the result of a bank payment as bound from JSON, with Jackson mapping each private field
 * to its annotated key and ignoring the accessors. The STATUS constants name the codes 0, 1 and 2.
 * Every int field defaults to 0 when its key is absent and is always written on output, even at 0.
 * String fields that are null are skipped when the object is serialized.
 */
package com.bratavik.android.truck.superfleet.net.entity.etc;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * 微众银行付款信息
 *
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class WeBankPayResponseEntity {


    /**
     * A status missing from the JSON leaves the field at 0, so it reads as STATUS_FAIL rather than
     * as an unknown state.
     */
    public static final int STATUS_FAIL = 0;

    public static final int STATUS_SUCCESS = 1;

    public static final int STATUS_PROGRESS = 2;

    /**
     * This int code is separate from status, and nothing in this class ties it to the STATUS
     * constants. Like every int field here, it is serialized even at 0.
     */
    @JsonProperty("advanceStatus")
    private int mAdvanceStatus;

    /**
     * Held as an int, so it is never omitted on output and reads as 0 when absent. The class does
     * not state the unit of the number.
     */
    @JsonProperty("amount")
    private int mAmount;

    @JsonProperty("bankSn")
    private String mBankSn;

    @JsonProperty("message")
    private String mMessage;

    @JsonProperty("orderSn")
    private String mOrderSn;

    @JsonProperty("payeeAccount")
    private String mPayeeAccount;

    @JsonProperty("payeeName")
    private String mPayeeName;

    @JsonProperty("payerAccount")
    private String mPayerAccount;

    @JsonProperty("payerName")
    private String mPayerName;

    @JsonProperty("status")
    private int mStatus;

    @JsonProperty("transId")
    private String mTransId;

    @JsonProperty("transNote")
    private String mTransNote;

    public int getAdvanceStatus() {
        return mAdvanceStatus;
    }

    public void setAdvanceStatus(int advanceStatus) {
        this.mAdvanceStatus = advanceStatus;
    }

    public int getAmount() {
        return mAmount;
    }

    public void setAmount(int amount) {
        this.mAmount = amount;
    }

    public String getBankSn() {
        return mBankSn;
    }

    public void setBankSn(String bankSn) {
        this.mBankSn = bankSn;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        this.mMessage = message;
    }

    public String getOrderSn() {
        return mOrderSn;
    }

    public void setOrderSn(String orderSn) {
        this.mOrderSn = orderSn;
    }

    public String getPayeeAccount() {
        return mPayeeAccount;
    }

    public void setPayeeAccount(String payeeAccount) {
        this.mPayeeAccount = payeeAccount;
    }

    public String getPayeeName() {
        return mPayeeName;
    }

    public void setPayeeName(String payeeName) {
        this.mPayeeName = payeeName;
    }

    public String getPayerAccount() {
        return mPayerAccount;
    }

    public void setPayerAccount(String payerAccount) {
        this.mPayerAccount = payerAccount;
    }

    public String getPayerName() {
        return mPayerName;
    }

    public void setPayerName(String payerName) {
        this.mPayerName = payerName;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        this.mStatus = status;
    }

    public String getTransId() {
        return mTransId;
    }

    public void setTransId(String transId) {
        this.mTransId = transId;
    }

    public String getTransNote() {
        return mTransNote;
    }

    public void setTransNote(String transNote) {
        this.mTransNote = transNote;
    }
}
