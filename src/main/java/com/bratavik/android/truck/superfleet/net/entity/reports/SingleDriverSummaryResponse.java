package com.bratavik.android.truck.superfleet.net.entity.reports;

import com.bratavik.android.truck.superfleet.net.entity.BaseSingleEntityResponse;

/**
 * single driver reports summary
 */
public class SingleDriverSummaryResponse extends BaseSingleEntityResponse<DriverReportsSummaryEntity> {

}
