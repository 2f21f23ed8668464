/*
 * Types the payload of the base single-entity response as TrucksMonthMileageEntity; no members are
 * added.
 */
package com.bratavik.android.truck.superfleet.net.entity.reports;

import com.bratavik.android.truck.superfleet.net.entity.BaseSingleEntityResponse;

public class TrucksMonthMileageResponse extends BaseSingleEntityResponse<TrucksMonthMileageEntity>{

}
