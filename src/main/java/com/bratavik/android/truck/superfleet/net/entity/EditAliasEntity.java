/*
 * Carries a truck's alias, its truck id and a maximum alias length read from the maxLength key.
 * Nothing here enforces that limit: setAlias stores any string, and a missing maxLength leaves 0.
 */
package com.bratavik.android.truck.superfleet.net.entity;

import org.codehaus.jackson.annotate.JsonProperty;

public class EditAliasEntity {

    @JsonProperty("aliasname")
    private String mAlias;

    @JsonProperty("maxLength")
    private int mAliasMaxLength;

    @JsonProperty("truckid")
    private String mTruckId;

    public String getAlias() {
        return mAlias;
    }

    public String getTruckId() {
        return mTruckId;
    }

    public void setAlias(String mAlias) {
        this.mAlias = mAlias;
    }

    public void setTruckId(String mTruckId) {
        this.mTruckId = mTruckId;
    }

    public int getAliasMaxLength() {
        return mAliasMaxLength;
    }

    public void setAliasMaxLength(int mAliasMaxLength) {
        this.mAliasMaxLength = mAliasMaxLength;
    }
}
