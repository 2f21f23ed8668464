/*
 * One dated total oil consumption entry, from the JSON keys statDate and oilConsumption. Getter
 * and setter auto-detection is off, so binding goes through the annotated fields, and a null
 * consumption is omitted when serialized.
 */
package com.bratavik.android.truck.superfleet.net.entity.reports;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * truck total oil detail info
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class TruckTotalOilDetailEntity {

    @JsonProperty("statDate")
    private long mDateTime;

    /**
     * Kept as text, under the same key as the total in BaseReportsSummaryEntity.
     */
    @JsonProperty("oilConsumption")
    private String mTotalOilConsumption;

    public long getDateTime() {
        return mDateTime;
    }

    public void setDateTime(long dateTime) {
        this.mDateTime = dateTime;
    }

    public String getTotalOilConsumption() {
        return mTotalOilConsumption;
    }

    public void setTotalOilConsumption(String totalOilConsumption) {
        this.mTotalOilConsumption = totalOilConsumption;
    }
}
