package com.bratavik.android.truck.superfleet.net.entity.reports;

import com.bratavik.android.truck.superfleet.net.entity.BaseSingleEntityResponse;

/**
 * single truck reports summary
 */
public class SingleTruckSummaryResponse extends BaseSingleEntityResponse<TruckReportsSummaryEntity> {

}
