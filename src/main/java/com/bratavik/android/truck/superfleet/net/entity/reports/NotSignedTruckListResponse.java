package com.bratavik.android.truck.superfleet.net.entity.reports;

import com.bratavik.android.truck.superfleet.net.entity.BasePageObjectResponse;

/**
 * parse the notsigned truck list
 */
public class NotSignedTruckListResponse extends BasePageObjectResponse<NotSignedTruck> {

}
