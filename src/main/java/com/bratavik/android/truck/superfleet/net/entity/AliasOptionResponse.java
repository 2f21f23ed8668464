package com.bratavik.android.truck.superfleet.net.entity;

/**
 * 过户选项响应
 */
public class AliasOptionResponse extends BaseSingleEntityResponse<AliasOptionEntity> {
}
