/*
 * Describes a payment request that Jackson serializes to JSON, writing each private field under
 * its annotated key and ignoring the accessors. Null strings and a null pwd object are left out of
 * the output. The int payType is always written, as 0 if it was never set. The pwd field nests a
 * WeBankPwdEntity, so its keys appear as an inner JSON object.
 */
package com.bratavik.android.truck.superfleet.net.entity.etc;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * 微众银行付款请求
 *
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class WeBankPayRequestParamEntity {

    /**
     * etcPayType      订单需要支付的方式
     * lender          贷款企业的名称
     * loanExpireDate  贷款期限
     * loanUsage       贷款用途
     * payType         支付类型
     * pwd : {"pin":"","cfyj":""}
     */
    @JsonProperty("etcPayType")
    private String mEtcPayType;

    @JsonProperty("lender")
    private String mLender;

    @JsonProperty("loanExpireDate")
    private String mLoanExpireDate;

    @JsonProperty("loanUsage")
    private String mLoanUsage;

    /**
     * Unlike the string fields, this primitive cannot be null, so NON_NULL never drops it and an
     * unset value goes out as 0.
     */
    @JsonProperty("payType")
    private int mPayType;

    /**
     * Serialized as a nested object under WeBankPwdEntity's own rules, so its null members are
     * omitted inside it as well.
     */
    @JsonProperty("pwd")
    private WeBankPwdEntity mPwd;

    @JsonProperty("loanTime")
    private String mLoanTime;

    @JsonProperty("interestRateDay")
    private String mInterestRateDay;

    public String getEtcPayType() {
        return mEtcPayType;
    }

    public void setEtcPayType(String etcPayType) {
        this.mEtcPayType = etcPayType;
    }

    public String getLender() {
        return mLender;
    }

    public void setLender(String lender) {
        this.mLender = lender;
    }

    public String getLoanExpireDate() {
        return mLoanExpireDate;
    }

    public void setLoanExpireDate(String loanExpireDate) {
        this.mLoanExpireDate = loanExpireDate;
    }

    public String getLoanUsage() {
        return mLoanUsage;
    }

    public void setLoanUsage(String loanUsage) {
        this.mLoanUsage = loanUsage;
    }

    public int getPayType() {
        return mPayType;
    }

    public void setPayType(int payType) {
        this.mPayType = payType;
    }

    public WeBankPwdEntity getPwd() {
        return mPwd;
    }

    public void setPwd(WeBankPwdEntity pwd) {
        this.mPwd = pwd;
    }

    public String getLoanTime() {
        return mLoanTime;
    }

    public void setLoanTime(String loanTime) {
        this.mLoanTime = loanTime;
    }

    public String getInterestRateDay() {
        return mInterestRateDay;
    }

    public void setInterestRateDay(String interestRateDay) {
        this.mInterestRateDay = interestRateDay;
    }
}
