package com.bratavik.android.truck.superfleet.net.entity.reports;

import com.bratavik.android.truck.superfleet.net.entity.BasePageObjectResponse;

/**
 * parse the truck ranking list
 */
public class TruckRankingResponse extends BasePageObjectResponse<TruckReportsRankingEntity> {
}
