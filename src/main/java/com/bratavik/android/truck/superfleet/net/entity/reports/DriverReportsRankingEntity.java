/*
 * Extends the driver summary row with a rank and the driver's identity. Jackson binds the three
 * extra fields through their annotations alongside whatever the summary class declares. A missing
 * "rank" leaves 0, while the two strings stay null.
 */
package com.bratavik.android.truck.superfleet.net.entity.reports;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * One row of the driver ranking.
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class DriverReportsRankingEntity extends DriverReportsSummaryEntity {

    @JsonProperty("rank")
    private int mRank;

    @JsonProperty("driverId")
    private String mDriverId;

    @JsonProperty("driverName")
    private String mDriverName;

    public int getRank() {
        return mRank;
    }

    public String getDriverId() {
        return mDriverId;
    }

    public String getDriverName() {
        return mDriverName;
    }
}
