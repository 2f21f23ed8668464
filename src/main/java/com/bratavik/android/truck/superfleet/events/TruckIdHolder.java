package com.bratavik.android.truck.superfleet.events;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * A smart-eye picker request: the truck id from the page and the picker type (1 take photo,
 * 2 photo list), which is not read from JSON.
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class TruckIdHolder {

    @JsonProperty("truckid")
    private String mTruckId;

    private int mTruckType;

    public String getTruckId() {
        return mTruckId;
    }

    public int getTruckType() {
        return mTruckType;
    }

    public void setTruckType(int truckType) {
        mTruckType = truckType;
    }
}
