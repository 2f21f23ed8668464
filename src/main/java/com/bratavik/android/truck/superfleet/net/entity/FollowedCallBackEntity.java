package com.bratavik.android.truck.superfleet.net.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Only the two annotated fields map to JSON, because accessor detection is off.
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class FollowedCallBackEntity {
    @JsonProperty("truckid")
    private String mTruckId;
    /**
     * The follow state arrives as the int key "isfollow". The code gives its values no meaning,
     * and a missing key reads as 0.
     */
    @JsonProperty("isfollow")
    private int mFollowedState;

    /**
     * Get truck id.
     * @return truck id.
     */
    public String getTruckId() {
        return mTruckId;
    }

    /**
     * Set truck id.
     * @param truckId The Truck id.
     */
    public void setTruckId(String truckId) {
        this.mTruckId = truckId;
    }

    /**
     * Get follow status.
     * @return follow status.
     */
    public int getFollowedState() {
        return mFollowedState;
    }

    /**
     * Set follow status.
     * @param followedState the follow status.
     */
    public void setFollowedState(int followedState) {
        this.mFollowedState = followedState;
    }

}
