/*
 * Binds the credit-bill summary entity as the single payload type of the shared single-entity
 * response base.
 */
package com.bratavik.android.truck.superfleet.net.entity;

public class EtcCreditBillSummaryResponse extends BaseSingleEntityResponse<EtcCreditBillSummaryEntity> {
}
