/*
 * One dated row of a driver's report list: the driver summary metrics plus a date from the JSON
 * key statDate.
 */
package com.bratavik.android.truck.superfleet.net.entity.reports;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * single driver reports list
 */
public class SingleDriverReportsListEntity extends DriverReportsSummaryEntity {

    @JsonProperty("statDate")
    private long mDateTime;

    public long getDateTime() {
        return mDateTime;
    }

    public void setDateTime(long dateTime) {
        this.mDateTime = dateTime;
    }

}
