package com.bratavik.android.truck.superfleet.card;

import android.content.Context;

/**
 * 读卡发送APDU指令功能API
 */
public interface CardReader {

    /**
     * 初始化CardReader
     */
    void init(Context context);

    /**
     * 关闭CardReader
     */
    void close();

    /**
     * 重置Reader
     */
    void reset();

    /**
     * 选择1001文件
     */
    boolean selectCard();

    /**
     * 获取当前发送APDU指令类型
     */
    OperationType getStatus();

    /**
     * 对PIN码校验
     */
    boolean checkPin();

    /**
     * 读取消费记录
     */
    boolean startConsume(int times);

    /**
     * 读取车辆档案信息
     */
    boolean readCartId();

    /**
     * 指令发送结果监听器
     */
    void setListener(NfcReaderListener readerListener);
}
