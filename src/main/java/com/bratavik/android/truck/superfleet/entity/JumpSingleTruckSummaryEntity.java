/*
 * Wraps the report parameters under the data key; Jackson builds the nested
 * JumpSingleTruckSummaryDataEntity from that object, and getEntity() returns null when the key is
 * missing or null.
 */
package com.bratavik.android.truck.superfleet.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * openNativePage data for the single truck summary report.
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class JumpSingleTruckSummaryEntity {

    @JsonProperty("data")
    private JumpSingleTruckSummaryDataEntity mEntity;

    public JumpSingleTruckSummaryDataEntity getEntity() {
        return mEntity;
    }
}
