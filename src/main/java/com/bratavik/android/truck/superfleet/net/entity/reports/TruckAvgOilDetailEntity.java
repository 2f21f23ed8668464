/*
 * One dated average oil consumption entry, from the JSON keys avgOilConsumption and statDate.
 * Getter and setter auto-detection is off, so binding goes through the annotated fields, and a
 * null consumption is left out when serialized.
 */
package com.bratavik.android.truck.superfleet.net.entity.reports;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * truck avg oil detail info
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class TruckAvgOilDetailEntity {

    @JsonProperty("avgOilConsumption")
    private String mAvgOilConsumption;

    /**
     * The date reads 0 when statDate is absent.
     */
    @JsonProperty("statDate")
    private long mDateTime;

    public String getAvgOilConsumption() {
        return mAvgOilConsumption;
    }

    public void setAvgOilConsumption(String avgOilConsumption) {
        this.mAvgOilConsumption = avgOilConsumption;
    }

    public long getDateTime() {
        return mDateTime;
    }

    public void setDateTime(long dateTime) {
        this.mDateTime = dateTime;
    }

}
