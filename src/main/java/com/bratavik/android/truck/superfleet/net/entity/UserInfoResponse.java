package com.bratavik.android.truck.superfleet.net.entity;

/**
 * Description: 获取个人用户信息
 *
 */
public class UserInfoResponse extends BaseSingleEntityResponse<UserInfoEntity> {
}
