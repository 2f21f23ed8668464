/*
 * Carries two fuel consumption figures from the server, the current one and the average. Both are
 * kept as the strings the server sends, with no parsing or arithmetic, and Jackson binds them
 * through the annotated fields.
 */
package com.bratavik.android.truck.superfleet.net.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class OilConsumptionEntity {
    /**
     * Kept as text, so any number format or unit in the server's string reaches the caller
     * unchanged.
     */
    @JsonProperty("oilConsumption")
    private String mOilConsumption;
    @JsonProperty("avgOilConsumption")
    private String mAvgOilConsumption;

    public String getOilConsumption() {
        return mOilConsumption;
    }

    public void setOilConsumption(String oilConsumption) {
        this.mOilConsumption = oilConsumption;
    }

    public String getAvgOilConsumption() {
        return mAvgOilConsumption;
    }

    public void setAvgOilConsumption(String avgOilConsumption) {
        this.mAvgOilConsumption = avgOilConsumption;
    }
}
