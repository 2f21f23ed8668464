/*
 * Adds nothing to BaseReportsSummaryEntity; it only gives the total mileage payload its own type.
 */
package com.bratavik.android.truck.superfleet.net.entity.reports;

public class TrucksTotalMileageEntity extends BaseReportsSummaryEntity {
}
