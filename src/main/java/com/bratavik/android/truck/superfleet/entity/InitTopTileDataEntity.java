/*
 * Holds a callback string, truck id and truck number read from the JSON keys callback, truckid and
 * carnum. There are getters only, so Jackson fills the private annotated fields directly.
 */
package com.bratavik.android.truck.superfleet.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class InitTopTileDataEntity {

    @JsonProperty("callback")
    private String mJsCallback;

    @JsonProperty("truckid")
    private String mTruckId;

    @JsonProperty("carnum")
    private String mTruckNum;

    public String getTruckId() {
        return mTruckId;
    }

    public String getTruckNum() {
        return mTruckNum;
    }

    public String getJsCallback() {
        return mJsCallback;
    }

}
