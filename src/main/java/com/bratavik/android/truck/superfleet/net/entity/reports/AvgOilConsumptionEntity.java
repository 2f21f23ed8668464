/*
 * Holds one average oil consumption value, bound from the JSON key avgOilConsumption and kept as
 * text.
 */
package com.bratavik.android.truck.superfleet.net.entity.reports;

import org.codehaus.jackson.annotate.JsonProperty;

public class AvgOilConsumptionEntity {
    
    /**
     * 电瓶油耗
     */
    @JsonProperty("avgOilConsumption")
    private String mAvgOilConsumption;

    /**
     * Returns the value as unparsed text; null if the key was absent.
     */
    public String getAvgOilConsumption() {
        return mAvgOilConsumption;
    }

    public void setAvgOilConsumption(String avgOilConsumption) {
        mAvgOilConsumption = avgOilConsumption;
    }
}
