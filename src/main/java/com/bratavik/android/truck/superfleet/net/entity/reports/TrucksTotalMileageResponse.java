/*
 * Types the base single-entity response's payload as TrucksTotalMileageEntity; no members are
 * added.
 */
package com.bratavik.android.truck.superfleet.net.entity.reports;

import com.bratavik.android.truck.superfleet.net.entity.BaseSingleEntityResponse;

public class TrucksTotalMileageResponse extends BaseSingleEntityResponse<TrucksTotalMileageEntity> {
}
