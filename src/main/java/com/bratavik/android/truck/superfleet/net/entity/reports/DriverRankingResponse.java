package com.bratavik.android.truck.superfleet.net.entity.reports;

import com.bratavik.android.truck.superfleet.net.entity.BasePageObjectResponse;

/**
 * parse the driver ranking list
 */
public class DriverRankingResponse extends BasePageObjectResponse<DriverReportsRankingEntity> {
}
