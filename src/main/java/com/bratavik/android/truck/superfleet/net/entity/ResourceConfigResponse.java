/*
 * Response type whose single payload Jackson binds as a ResourceConfigEntity through the generic
 * base class.
 */
package com.bratavik.android.truck.superfleet.net.entity;

public class ResourceConfigResponse extends BaseSingleEntityResponse<ResourceConfigEntity> {
}
