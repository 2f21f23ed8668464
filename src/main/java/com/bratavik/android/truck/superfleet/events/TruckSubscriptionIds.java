/*
 * Maps a page's request to change truck subscriptions: one string of ids to subscribe and one to
 * unsubscribe. Only the two annotated fields are read, and each getter returns null when its key
 * is absent. The ids are kept as single strings and are not split here.
 */
package com.bratavik.android.truck.superfleet.events;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Truck ids to subscribe and to unsubscribe, as a page sends them.
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class TruckSubscriptionIds {

    @JsonProperty("subscribeTruckIds")
    private String mSubscribeTruckIds;

    @JsonProperty("unsubscribeTruckIds")
    private String mUnsubscribeTruckIds;

    public String getSubscribeTruckIds() {
        return mSubscribeTruckIds;
    }

    public String getUnsubscribeTruckIds() {
        return mUnsubscribeTruckIds;
    }
}
