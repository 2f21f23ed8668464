/*
 * Pairs a truck id with its remaining service days read from "restDays". The status constants give
 * -1, 0 and 1 meanings for an expiry state, while the class itself stores only the day count.
 */
package com.bratavik.android.truck.superfleet.net.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * 车辆到期信息实体类
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class TruckServiceOutOfDateEntity {

    public static final int STATUS_UNKNOWN = -1;
    public static final int STATUS_OUF_OF_DATE = 0;
    public static final int STATUS_NORMAL = 1;
    /**
     * 车辆id
     */
    @JsonProperty("truckId")
    private String mTruckId;
    /**
     * 剩余服务有效天数
     */
    @JsonProperty("restDays")
    private int mDays;

    public String getTruckId() {
        return mTruckId;
    }

    public void setTruckId(String truckId) {
        mTruckId = truckId;
    }

    public int getDays() {
        return mDays;
    }

    public void setDays(int days) {
        mDays = days;
    }

}
