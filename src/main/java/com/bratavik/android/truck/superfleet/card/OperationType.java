/*
 * Names each card operation and holds, through getValue, the number that ApduUtils.buildCommand
 * receives as the command type.
 */
package com.bratavik.android.truck.superfleet.card;

/**
 * 读卡过程中发送APDU指令类型
 */
public enum OperationType {
    /**
     * 选择1001文件
     */
    TYPE_SELECT_1001(0x0),

    /**
     * PIN校验
     */
    TYPE_CHECK_PIN(0x01),

    /**
     * 读消费记录
     */
    TYPE_READ_CONSUME(0x02),
    /**
     * 读车辆档案信息
     */
    TYPE_READ_CART_ID(0x03);

    private int value;

    OperationType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
