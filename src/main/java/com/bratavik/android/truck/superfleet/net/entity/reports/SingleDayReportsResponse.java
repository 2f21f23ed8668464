package com.bratavik.android.truck.superfleet.net.entity.reports;

import com.bratavik.android.truck.superfleet.net.entity.BasePageObjectResponse;

/**
 * parse the single day reports list
 */
public class SingleDayReportsResponse extends BasePageObjectResponse<SingleDayReportsEntity> {

}
