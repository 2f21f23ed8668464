/*
 * Maps the JSON key "result" onto a list of per-truck violation summaries; the field name differs
 * from the key, so only the annotation ties them together.
 */
package com.bratavik.android.truck.superfleet.net.entity;

import java.util.List;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Violation summaries of the trucks.
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class TruckSummaryViolationListEntity {

    /**
     * Null, not empty, when the reply has no "result" key, so callers must check before iterating.
     */
    @JsonProperty("result")
    private List<TruckSummaryViolationEntity> mList;

    public List<TruckSummaryViolationEntity> getList() {
        return mList;
    }
}
