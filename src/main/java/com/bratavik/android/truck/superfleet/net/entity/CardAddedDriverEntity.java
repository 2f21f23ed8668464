/*
 * Driver record from a card-added list, binding id, name, phone and card number from JSON and
 * converting them into a database MyDriver through convertToMyDriver.
 */
package com.bratavik.android.truck.superfleet.net.entity;

import com.bratavik.android.truck.superfleet.database.MyDriver;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonAutoDetect.Visibility;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * 刷卡添加驾驶员基础信息
 */
@JsonAutoDetect(getterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class CardAddedDriverEntity {

    /**
     * Unlike BaseDriverEntity, which reads "driverid", this class takes the driver id from the
     * "id" key.
     */
    @JsonProperty("id")
    private String mDriverId;

    @JsonProperty("drivername")
    private String mDriverName;

    @JsonProperty("phone")
    private String mPhoneNum;

    /**
     * The "iccard" key fills the field the accessors call RFID.
     */
    @JsonProperty("iccard")
    private String mRFID;

    public String getDriverId() {
        return mDriverId;
    }

    public void setDriverId(final String driverId) {
        this.mDriverId = driverId;
    }

    public String getDriverName() {
        return mDriverName;
    }

    public void setDriverName(final String driverName) {
        this.mDriverName = driverName;
    }

    public String getPhoneNum() {
        return mPhoneNum;
    }

    public void setPhoneNum(final String phoneNum) {
        this.mPhoneNum = phoneNum;
    }

    public String getRFID() {
        return mRFID;
    }

    public void setRFID(final String rfid) {
        this.mRFID = rfid;
    }

    /**
     * 转换成MyDriver对象
     * @return MyDriver
     */
    public MyDriver convertToMyDriver() {
        // Creates a new MyDriver on each call and passes all four values through as they are,
        // nulls included.
        final MyDriver driver = new MyDriver();
        driver.setDriverId(getDriverId());
        driver.setDriverName(getDriverName());
        driver.setPhoneNum(getPhoneNum());
        driver.setRFID(getRFID());
        return driver;
    }
}
