/*
 * Maps an address picker request from JSON: the wheel level and the province, city and district
 * ids. Getter and setter detection is off, so Jackson maps only the four annotated fields. Null
 * ids are dropped when the object is written, but the int level is always written.
 */
package com.bratavik.android.truck.superfleet.events;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * An address picker request: the wheel level and the preselected ids.
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class DistrictLocation {

    @JsonProperty("level")
    private int mLevel;

    @JsonProperty("province_id")
    private String mProvinceId;

    @JsonProperty("city_id")
    private String mCityId;

    @JsonProperty("district_id")
    private String mDistrictId;

    public int getLevel() {
        return mLevel;
    }

    /**
     * This is the only setter, so the level can change after parsing while the ids stay as the
     * JSON gave them.
     */
    public void setLevel(int level) {
        mLevel = level;
    }

    public String getProvinceId() {
        return mProvinceId;
    }

    public String getCityId() {
        return mCityId;
    }

    public String getDistrictId() {
        return mDistrictId;
    }
}
