package com.bratavik.android.truck.superfleet.net.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Only the three annotated fields take part in JSON, because accessor detection is off. A null car
 * or card number is omitted on output. The amount is a long, so it is always written, as 0 if
 * never set.
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class EtcRepaymentEntity {

    @JsonProperty("carnum")
    private String mCarNum;

    @JsonProperty("cardno")
    private String mCardNo;

    @JsonProperty("amount")
    private long mAmount;

    /**
     * Get the car number.
     *
     * @return the car number.
     */
    public String getCarNum() {
        return mCarNum;
    }

    /**
     * Set the car number.
     *
     * @param carNum the car number.
     */
    public void setCarNum(String carNum) {
        this.mCarNum = carNum;
    }

    /**
     * Get the card number.
     *
     * @return the card number.
     */
    public String getCardNo() {
        return mCardNo;
    }

    /**
     * Set the card number.
     *
     * @param cardNo the card number.
     */
    public void setCardNo(String cardNo) {
        this.mCardNo = cardNo;
    }

    /**
     * Get the repayment amount.
     *
     * @return the repayment amount.
     */
    public long getAmount() {
        return mAmount;
    }

    /**
     * Set the repayment.
     *
     * @param amount the repayment amount.
     */
    public void setAmount(long amount) {
        this.mAmount = amount;
    }

}
