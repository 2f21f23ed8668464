/*
 * Binds the monthly order entity as the element type of the shared list-response base.
 */
package com.bratavik.android.truck.superfleet.net.entity;

public class EtcOrderMonthlySummaryResponse extends BaseListResponse<EtcOrderMonthlyEntity> {
}
