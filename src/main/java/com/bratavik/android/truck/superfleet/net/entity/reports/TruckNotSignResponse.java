package com.bratavik.android.truck.superfleet.net.entity.reports;

import com.bratavik.android.truck.superfleet.net.entity.BasePageObjectResponse;

/**
 * parse the truck not sign list
 */
public class TruckNotSignResponse extends BasePageObjectResponse<TruckNotSignEntity> {

}
