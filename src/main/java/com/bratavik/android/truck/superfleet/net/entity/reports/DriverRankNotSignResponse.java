/*
 * Binds BaseSingleEntityResponse to DriverRankNotSignEntity as its single entity type.
 */
package com.bratavik.android.truck.superfleet.net.entity.reports;

import com.bratavik.android.truck.superfleet.net.entity.BaseSingleEntityResponse;

public class DriverRankNotSignResponse extends BaseSingleEntityResponse<DriverRankNotSignEntity> {

}
