/*
 * Holds the "setting" object nested in each HomeAppEntity: an int badge and an "isNew" flag, read
 * through the annotated fields only.
 */
package com.bratavik.android.truck.superfleet.net.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class HomeAppSettingEntity {

    @JsonProperty("badge")
    private int mBadge;

    @JsonProperty("isNew")
    private boolean mIsNew;

    public int getBadge() {
        return mBadge;
    }

    public void setBadge(int badge) {
        this.mBadge = badge;
    }

    /**
     * Reports the "isNew" key; a missing key deserializes as false.
     */
    public boolean isNew() {
        return mIsNew;
    }

    public void setIsNew(boolean isNew) {
        this.mIsNew = isNew;
    }

}
