/*
 * Response type whose payload Jackson binds as a list of TruckDeviceInfoEntity items through the
 * generic list base class.
 */
package com.bratavik.android.truck.superfleet.net.entity;

public class TruckDeviceResponse extends BaseListResponse<TruckDeviceInfoEntity> {
}
