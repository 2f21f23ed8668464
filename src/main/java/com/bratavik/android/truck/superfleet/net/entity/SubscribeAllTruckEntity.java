/*
 * Reports the outcome of subscribing a whole fleet: the truck total from "totalCarNumber" and the
 * number that failed from "failedCount".
 */
package com.bratavik.android.truck.superfleet.net.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class SubscribeAllTruckEntity {

    @JsonProperty("totalCarNumber")
    private int mTotalTruck;

    /**
     * Nothing here ties this count to the total. A success count has to be derived outside this
     * class; for example, 10 total and 3 failed gives 7.
     */
    @JsonProperty("failedCount")
    private int mFailCount;

    public int getTotalTruck() {
        return mTotalTruck;
    }

    public void setTotalTruck(int totalTruck) {
        mTotalTruck = totalTruck;
    }

    public int getFailCount() {
        return mFailCount;
    }

    public void setFailCount(int failCount) {
        mFailCount = failCount;
    }

}
