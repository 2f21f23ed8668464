/*
 * Types the base single-entity response's payload as TrucksYearMileageEntity; no members are
 * added.
 */
package com.bratavik.android.truck.superfleet.net.entity.reports;

import com.bratavik.android.truck.superfleet.net.entity.BaseSingleEntityResponse;

public class TrucksYearMileageResponse extends BaseSingleEntityResponse<TrucksYearMileageEntity>{

}
