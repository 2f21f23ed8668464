/*
 * Holds the single "result" int from a server reply; the constants name the values 0, 1 and 2 that
 * this result is read against.
 */
package com.bratavik.android.truck.superfleet.net.entity;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Unlike the other entities, this class has no JsonAutoDetect setting, so Jackson's default
 * visibility also applies.
 */
public class PolymerizationOptionEntity {
    public static final int POLYMERIZATION_TYPE = 0;

    public static final int POLYMERIZATION_TYPE_WIHT_LARGEST_SCALE = 1;

    public static final int POLYMERIZATION_TYPE_NONE = 2;

    @JsonProperty("result")
    private int mResult;

    public int getResult() {
        return mResult;
    }

    public void setResult(int result) {
        this.mResult = result;
    }
}
