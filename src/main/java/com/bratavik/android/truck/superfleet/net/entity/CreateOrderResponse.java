/*
 * Binds the generic single-entity response to CreateOrderEntity, so the JSON body is parsed into
 * that type.
 */
package com.bratavik.android.truck.superfleet.net.entity;

public class CreateOrderResponse extends BaseSingleEntityResponse<CreateOrderEntity> {
}
