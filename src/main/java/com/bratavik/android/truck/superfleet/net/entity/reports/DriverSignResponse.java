package com.bratavik.android.truck.superfleet.net.entity.reports;

import com.bratavik.android.truck.superfleet.net.entity.BasePageObjectResponse;

/**
 * the driver sign list
 */
public class DriverSignResponse extends BasePageObjectResponse<DriverSignEntity> {

}
