/*
 * Holds an order record that is read from JSON and passed between Android components as a
 * Parcelable. Getter and setter detection is off, so Jackson maps only the annotated fields, and
 * it leaves null strings out when writing. The three amount getters return the stored long run
 * through CommonUtils.centsToYuan, while the matching setters take the raw long. A value read back
 * through one of those getters is therefore not the value that was set. getTotalOrderAmountWithFen
 * is the only unconverted read of an amount. writeToParcel and the Parcel constructor must keep
 * the same field order.
 */
package com.bratavik.android.truck.superfleet.net.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratavik.android.truck.superfleet.utils.CommonUtils;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class CreateOrderEntity implements Parcelable {

    @JsonProperty("ordersn")
    private String mOrderNum;

    @JsonProperty("orderprice")
    private long mBillAmount;

    @JsonProperty("otherprice")
    private long mHandlingCharge;

    @JsonProperty("totalprice")
    private long mTotalOrderAmount;

    @JsonProperty("displaygatheringaccountname")
    private String mPayeeName;

    @JsonProperty("displaygatheringaccountno")
    private String mPayeeAccount;

    public String getPayeeAccount() {
        return mPayeeAccount;
    }

    public void setPayeeAccount(String mPayeeAccount) {
        this.mPayeeAccount = mPayeeAccount;
    }

    public String getPayeeName() {
        return mPayeeName;
    }

    public void setPayeeName(String mPayeeName) {
        this.mPayeeName = mPayeeName;
    }

    public String getOrderNum() {
        return mOrderNum;
    }

    public void setOrderNum(String orderNum) {
        this.mOrderNum = orderNum;
    }

    /**
     * Converts on every call. For example, setBillAmount(150) stores 150, and this returns the
     * String that centsToYuan makes of 150.
     */
    public String getBillAmount() {
        return CommonUtils.centsToYuan(mBillAmount);
    }

    public void setBillAmount(long mBillAmount) {
        this.mBillAmount = mBillAmount;
    }

    public String getHandlingCharge() {
        return CommonUtils.centsToYuan(mHandlingCharge);
    }

    public void setHandlingCharge(long mHandlingCharge) {
        this.mHandlingCharge = mHandlingCharge;
    }

    public String getTotalOrderAmount() {
        return CommonUtils.centsToYuan(mTotalOrderAmount);
    }

    /**
     * Returns the unconverted total, for code that needs the number itself rather than the
     * converted text.
     */
    public long getTotalOrderAmountWithFen() {return mTotalOrderAmount;}

    public void setTotalOrderAmount(long mTotalOrderAmount) {
        this.mTotalOrderAmount = mTotalOrderAmount;
    }

    /**
     * Jackson needs a no-argument constructor to create the object before it fills the annotated
     * fields.
     */
    public CreateOrderEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mOrderNum);
        dest.writeLong(this.mBillAmount);
        dest.writeLong(this.mHandlingCharge);
        dest.writeLong(this.mTotalOrderAmount);
        dest.writeString(this.mPayeeName);
        dest.writeString(this.mPayeeAccount);
    }

    /**
     * Called from CREATOR and reads the fields back in the order writeToParcel wrote them.
     */
    protected CreateOrderEntity(Parcel in) {
        this.mOrderNum = in.readString();
        this.mBillAmount = in.readLong();
        this.mHandlingCharge = in.readLong();
        this.mTotalOrderAmount = in.readLong();
        this.mPayeeName = in.readString();
        this.mPayeeAccount = in.readString();
    }

    /**
     * Android looks up this static field by name to rebuild instances from a Parcel; newArray lets
     * it create typed arrays.
     */
    public static final Parcelable.Creator<CreateOrderEntity> CREATOR = new Parcelable.Creator<CreateOrderEntity>() {
        public CreateOrderEntity createFromParcel(Parcel source) {
            return new CreateOrderEntity(source);
        }

        public CreateOrderEntity[] newArray(int size) {
            return new CreateOrderEntity[size];
        }
    };
}
