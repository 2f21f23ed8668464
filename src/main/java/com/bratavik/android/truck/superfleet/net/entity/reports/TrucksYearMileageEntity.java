/*
 * Carries a yearly mileage summary: total mileage, average per month and average per vehicle for
 * the year, each bound by Jackson to a fixed JSON key.
 */
package com.bratavik.android.truck.superfleet.net.entity.reports;

import org.codehaus.jackson.annotate.JsonProperty;

public class TrucksYearMileageEntity {

    /**
     * Kept as String like the month summary's fields, so callers parse before doing arithmetic.
     */
    @JsonProperty("totalMileage")
    private String mAllMileage;

    @JsonProperty("avgMileagePerMonth")
    private String mAvgMonthMileage;

    @JsonProperty("avgMileagePerVehicleInYear")
    private String mTruckAvgYearMileage;

    public String getAllMileage() {
        return mAllMileage;
    }

    public void setAllMileage(String mAllMileage) {
        this.mAllMileage = mAllMileage;
    }

    public String getAvgMonthMileage() {
        return mAvgMonthMileage;
    }

    public void setAvgMonthMileage(String mAvgMonthMileage) {
        this.mAvgMonthMileage = mAvgMonthMileage;
    }

    public String getTruckAvgYearMileage() {
        return mTruckAvgYearMileage;
    }

    public void setTruckAvgYearMileage(String mTruckAvgYearMileage) {
        this.mTruckAvgYearMileage = mTruckAvgYearMileage;
    }
}
