/*
 * Binds BaseSingleEntityResponse to AvgOilConsumptionEntity as its single entity type.
 */
package com.bratavik.android.truck.superfleet.net.entity.reports;

import com.bratavik.android.truck.superfleet.net.entity.BaseSingleEntityResponse;

public class AvgOilConsumptionResponse extends BaseSingleEntityResponse<AvgOilConsumptionEntity> {
}
