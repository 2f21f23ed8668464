/*
 * Holds a loan's details as decoded from the server: issuer, principal, start and expiry
 * timestamps, payer name and ID number, repayment card, pay type with its text, daily interest
 * rate and loan type. Jackson fills only the annotated private fields because accessor detection
 * is off. The getters and setters simply expose those fields.
 */
package com.bratavik.android.truck.superfleet.net.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class EtcLoanInfoEntity {

    /**
     * Several field names differ from their JSON keys: loan_init_prin goes to mPrincipalMoney,
     * register_date to mFromDate, expire_date to mToDate and day_interest_rate to mInterestRate.
     * Match server fields by key, not by field name.
     */
    @JsonProperty("loan_publisher")
    private String mLoadPublisher;

    @JsonProperty("loan_init_prin")
    private long mPrincipalMoney;

    /**
     * Both dates are longs, so a missing key leaves them at 0 rather than null, and a caller
     * cannot tell an absent date from a zero timestamp.
     */
    @JsonProperty("register_date")
    private long mFromDate;

    @JsonProperty("name")
    private String mPayerName;

    @JsonProperty("id_no")
    private String mPayerIdCard;

    /**
     * pay_type is the numeric code and pay_type_name its accompanying text; they are decoded
     * independently, so nothing keeps them consistent.
     */
    @JsonProperty("pay_type")
    private int mPayType;

    @JsonProperty("pay_type_name")
    private String mPayTypeText;

    @JsonProperty("repay_card_no")
    private String mRepayBankCard;

    /**
     * The interest rate arrives as a String and is stored without parsing.
     */
    @JsonProperty("day_interest_rate")
    private String mInterestRate;

    @JsonProperty("expire_date")
    private long mToDate;

    @JsonProperty("loan_type")
    private String mLoanType;


    public long getPrincipalMoney() {
        return mPrincipalMoney;
    }

    public void setPrincipalMoney(long principalMoney) {
        this.mPrincipalMoney = principalMoney;
    }

    public long getFromDate() {
        return mFromDate;
    }

    public void setFromDate(long mFromDate) {
        this.mFromDate = mFromDate;
    }

    public String getPayerName() {
        return mPayerName;
    }

    public void setPayerName(String payerName) {
        this.mPayerName = payerName;
    }

    public String getPayerIdCard() {
        return mPayerIdCard;
    }

    public void setPayerIdCard(String payerIdCard) {
        this.mPayerIdCard = payerIdCard;
    }

    public String getRepayBankCard() {
        return mRepayBankCard;
    }

    public void setRepayBankCard(String repayBankCard) {
        this.mRepayBankCard = repayBankCard;
    }

    public String getLoadPublisher() {
        return mLoadPublisher;
    }

    public void setLoadPublisher(String loadPublisher) {
        this.mLoadPublisher = loadPublisher;
    }

    public int getPayType() {
        return mPayType;
    }

    public void setPayType(int payType) {
        this.mPayType = payType;
    }


    public String getInterestRate() {
        return mInterestRate;
    }

    public void setInterestRate(String interestRate) {
        this.mInterestRate = interestRate;
    }

    public long getToDate() {
        return mToDate;
    }

    public void setToDate(long toDate) {
        this.mToDate = toDate;
    }

    public String getLoanType() {
        return mLoanType;
    }

    public void setLoanType(String loanType) {
        this.mLoanType = loanType;
    }

    public String getPayTypeText() {
        return mPayTypeText;
    }

    public void setPayTypeText(String payTypeText) {
        this.mPayTypeText = payTypeText;
    }

}
