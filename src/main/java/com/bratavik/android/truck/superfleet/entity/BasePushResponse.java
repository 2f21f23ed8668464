/*
 * Holds the push group read from a push payload's msggroup key, shared by the notice and message
 * responses.
 */
package com.bratavik.android.truck.superfleet.entity;

import org.codehaus.jackson.annotate.JsonProperty;

public class BasePushResponse {
    public static final int GROUP_TYPE_NOTICE = 0;

    public static final int GROUP_TYPE_MESSAGE = 1;

    @JsonProperty("msggroup")
    private int mPushGroupType;

    public int getPushGroupType() {
        return mPushGroupType;
    }
}
