/*
 * Binds the generic single-entity response to DeviceByOrganEntity.
 */
package com.bratavik.android.truck.superfleet.net.entity;

public class DeviceByOrganResponse extends BaseSingleEntityResponse<DeviceByOrganEntity>{
}
