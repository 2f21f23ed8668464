/*
 * Binds BaseSingleEntityResponse to HomeAppConfigEntity as its payload type and adds nothing else.
 */
package com.bratavik.android.truck.superfleet.net.entity;

public class HomeAppConfigResponse extends BaseSingleEntityResponse<HomeAppConfigEntity> {

}
