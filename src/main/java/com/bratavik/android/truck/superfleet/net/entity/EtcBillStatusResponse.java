/*
 * Binds the generic single-entity response to EtcBillStatusEntity.
 */
package com.bratavik.android.truck.superfleet.net.entity;

public class EtcBillStatusResponse extends BaseSingleEntityResponse<EtcBillStatusEntity> {
}
