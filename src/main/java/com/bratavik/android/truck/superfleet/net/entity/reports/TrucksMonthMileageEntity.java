/*
 * Carries a monthly mileage summary for the fleet: total mileage, average per day and average per
 * vehicle for the month, each bound by Jackson to a fixed JSON key.
 */
package com.bratavik.android.truck.superfleet.net.entity.reports;

import org.codehaus.jackson.annotate.JsonProperty;

public class TrucksMonthMileageEntity {

     /**
      * All three values stay String as received, so any sum or comparison needs parsing by the
      * caller.
      */
     @JsonProperty("totalMileage")
     private String mAllMileage;

     @JsonProperty("avgMileagePerDay")
     private String mAvgDayMileage;

     @JsonProperty("avgMileagePerVehicleInMonth")
     private String mTruckAvgMonthMileage;

     public String getAllMileage() {
         return mAllMileage;
     }

     public void setAllMileage(String mAllMileage) {
         this.mAllMileage = mAllMileage;
     }

     public String getAvgDayMileage() {
         return mAvgDayMileage;
     }

     public void setAvgDayMileage(String mAvgDayMileage) {
         this.mAvgDayMileage = mAvgDayMileage;
     }

     public String getTruckAvgMonthMileage() {
         return mTruckAvgMonthMileage;
     }

     public void setTruckAvgMonthMileage(String mTruckAvgMonthMileage) {
         this.mTruckAvgMonthMileage = mTruckAvgMonthMileage;
     }
}
