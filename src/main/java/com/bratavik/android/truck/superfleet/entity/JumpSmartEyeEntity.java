/*
 * Unwraps the data object into a JumpSmartEyeDataEntity; a missing data key leaves
 * getSmartEyeDataEntity() null, and even when present its truck id may still be null.
 */
package com.bratavik.android.truck.superfleet.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * openNativePage data for the smart-eye page.
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class JumpSmartEyeEntity {

    @JsonProperty("data")
    private JumpSmartEyeDataEntity mSmartEyeDataEntity;

    public JumpSmartEyeDataEntity getSmartEyeDataEntity() {
        return mSmartEyeDataEntity;
    }
}
