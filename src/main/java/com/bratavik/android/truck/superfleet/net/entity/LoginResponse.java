/*
 * Binds BaseSingleEntityResponse to LoginDataEntity as its payload type and adds nothing else.
 */
package com.bratavik.android.truck.superfleet.net.entity;

public class LoginResponse extends BaseSingleEntityResponse<LoginDataEntity> {

}
