package com.bratavik.android.truck.superfleet.card;

/**
 * 读卡器指令发送过程监听器
 */
public interface NfcReaderListener {

    /**
     * A command of the given type has been started.
     */
    void onStart(OperationType type);

    /**
     * The card's answers to a command: one response APDU per element, status word last.
     */
    void onData(OperationType type, byte[][] data);

    /**
     * A command failed with the given code.
     */
    void onError(OperationType type, int errorCode);

    /**
     * The reader reset or poll ended: success, or the failure code.
     */
    void onHeadset(boolean success, int headsetType);
}
