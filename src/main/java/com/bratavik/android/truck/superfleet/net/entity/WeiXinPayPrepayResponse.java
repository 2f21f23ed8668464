/*
 * Fixes BaseSingleEntityResponse's type argument to WXPrepayEntity and adds no members.
 */
package com.bratavik.android.truck.superfleet.net.entity;

public class WeiXinPayPrepayResponse extends BaseSingleEntityResponse<WXPrepayEntity> {
}
