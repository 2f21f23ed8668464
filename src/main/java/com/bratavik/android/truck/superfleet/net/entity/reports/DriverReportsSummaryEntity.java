/*
 * Extends the shared report metrics with a driver's working time, bound from the JSON key
 * workTime.
 */
package com.bratavik.android.truck.superfleet.net.entity.reports;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * driver reports base class
 */
public class DriverReportsSummaryEntity extends BaseReportsSummaryEntity {

    /**
     * 工作时长
     */
    @JsonProperty("workTime")
    private long mWorkingTime;

    /**
     * Returns 0 when workTime was absent.
     */
    public long getWorkingTime() {
        return mWorkingTime;
    }

    public void setWorkingTime(long workingTime) {
        this.mWorkingTime = workingTime;
    }

}
