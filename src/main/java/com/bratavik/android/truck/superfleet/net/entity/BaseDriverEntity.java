/*
 * Maps a driver's id, name, phone and bind type from JSON fields and turns them into a database
 * Driver through toDao. Jackson reads and writes only the annotated fields, skipping nulls on
 * output.
 */
package com.bratavik.android.truck.superfleet.net.entity;

import com.bratavik.android.truck.superfleet.database.Driver;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonAutoDetect.Visibility;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * 驾驶员信息基础实体
 */
@JsonAutoDetect(getterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class BaseDriverEntity {

    /**
     * 司机主驾类型
     */
    public static final int BIND_TYPE_MAIN = 1;

    /**
     * 司机副驾类型
     */
    public static final int BIND_TYPE_MINOR = 2;

    @JsonProperty("driverid")
    private String mDriverId;

    @JsonProperty("drivername")
    private String mDriverName;

    @JsonProperty("phone")
    private String mPhoneNum;

    /**
     * Read as any int the JSON gives, 0 when the key is missing; nothing here checks it against
     * BIND_TYPE_MAIN or BIND_TYPE_MINOR.
     */
    @JsonProperty("bindtrucktype")
    private int mBindType;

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

    public int getBindType() {
        return mBindType;
    }

    public void setBindType(final int bindType) {
        this.mBindType = bindType;
    }

    /*
     * 转换成Driver对象
     * @return Driver对象
     */
    public Driver toDao() {
        // Builds a new Driver on each call from id, name and phone only; the bind type is not
        // copied, so a caller needing it must read getBindType separately.
        final Driver driver = new Driver();
        driver.setDriverId(getDriverId());
        driver.setDriverName(getDriverName());
        driver.setPhoneNum(getPhoneNum());
        return driver;

    }
}
