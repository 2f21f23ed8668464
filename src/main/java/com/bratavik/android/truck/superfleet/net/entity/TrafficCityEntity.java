/*
 * Holds the area code of one city where violation queries are unavailable. Jackson fills the
 * "areaCode" field directly, and the getter returns it, or null when the key is absent.
 */
package com.bratavik.android.truck.superfleet.net.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * A city where violation queries are not available.
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class TrafficCityEntity {

    @JsonProperty("areaCode")
    private String mAreaCode;

    public String getAreaCode() {
        return mAreaCode;
    }
}
