package com.bratavik.android.truck.superfleet.net.entity.reports;

import com.bratavik.android.truck.superfleet.net.entity.BasePageObjectResponse;

/**
 * parse the driver not sign list
 */
public class DriverNotSignListResponse extends BasePageObjectResponse<DriverNotSignListEntity> {
}
