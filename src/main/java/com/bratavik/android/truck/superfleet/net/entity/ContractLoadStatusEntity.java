/*
 * Reads the contract pull result from "status"; false when the key is missing, with no setter.
 */
package com.bratavik.android.truck.superfleet.net.entity;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 合同拉取数据
 */
public class ContractLoadStatusEntity {

    @JsonProperty("status")
    private boolean mIsSuccessful = false;

    public boolean isSuccessful() {
        return mIsSuccessful;
    }
}
