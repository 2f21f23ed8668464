package com.bratavik.android.truck.superfleet.net.entity;

/**
 * 所有已刷卡添加的驾驶员信息
 */

public class CardAddedDriverResponse extends BaseListResponse<CardAddedDriverEntity> {

}
