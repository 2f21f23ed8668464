package com.bratavik.android.truck.superfleet.net.entity;

/**
 * 软件更新检查返回Entity
 * 
 */
public class UpgradeInfoResponse extends BaseSingleEntityResponse<UpgradeInfoEntity> {
}
