/*
 * Gives a named response type for a reply whose single entity is a ProductTypeEntity, adding
 * nothing to BaseSingleEntityResponse.
 */
package com.bratavik.android.truck.superfleet.net.entity;

public class ProduceTypeResponse extends BaseSingleEntityResponse<ProductTypeEntity> {

}
