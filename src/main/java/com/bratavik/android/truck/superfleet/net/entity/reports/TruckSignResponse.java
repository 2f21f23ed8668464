package com.bratavik.android.truck.superfleet.net.entity.reports;

import com.bratavik.android.truck.superfleet.net.entity.BasePageObjectResponse;

/**
 * the truck sign list
 */
public class TruckSignResponse extends BasePageObjectResponse<TruckSignEntity> {

}
