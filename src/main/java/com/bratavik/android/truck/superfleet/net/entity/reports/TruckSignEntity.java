/*
 * Adds the driver's name and id to the shared trip fields; unlike the truck-side sign entities,
 * neither carries @JsonProperty.
 */
package com.bratavik.android.truck.superfleet.net.entity.reports;

/**
 * truck sign list
 */
public class TruckSignEntity extends BaseSignSummaryEntity {

    /**
     * Both stay null until set.
     */
    private String mDriverName;
    private String mDriverId;

    public String getDriverName() {
        return mDriverName;
    }

    public void setDriverName(String driverName) {
        this.mDriverName = driverName;
    }

    public String getDriverId() {
        return mDriverId;
    }

    public void setDriverId(String driverId) {
        this.mDriverId = driverId;
    }
}
