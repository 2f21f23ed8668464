/*
 * Holds the fleet's total oil consumption as the string found under "oilConsumption". The field
 * name differs from the key, and the value is kept as text, so any number parsing is left to
 * callers.
 */
package com.bratavik.android.truck.superfleet.net.entity.reports;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Total oil consumption of the fleet.
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class TotalOilConsumptionEntity {

    @JsonProperty("oilConsumption")
    private String mTotalOilConsumption;

    public String getTotalOilConsumption() {
        return mTotalOilConsumption;
    }
}
