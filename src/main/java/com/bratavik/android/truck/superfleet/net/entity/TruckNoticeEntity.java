/*
 * Carries a truck id, plate number and a deprecated follow flag from JSON; without JsonAutoDetect,
 * Jackson's default detection applies here.
 */
package com.bratavik.android.truck.superfleet.net.entity;

import org.codehaus.jackson.annotate.JsonProperty;

public class TruckNoticeEntity {

    @JsonProperty("truckid")
    String mTruckId;
    @JsonProperty("carnum")
    String mCarNum;
    @Deprecated
    @JsonProperty("isfollow")
    int mFolloweStatus;

    public String getTruckId() {
        return mTruckId;
    }

    public String getCarNum() {
        return mCarNum;
    }

    public int getFolloweStatus() {
        return mFolloweStatus;
    }
}
