/*
 * Binds the overdue-bill data entity as the single payload type of the shared single-entity
 * response base.
 */
package com.bratavik.android.truck.superfleet.net.entity;

public class EtcOverDueBillResponse extends BaseSingleEntityResponse<EtcOverBillDataEntity> {

}
