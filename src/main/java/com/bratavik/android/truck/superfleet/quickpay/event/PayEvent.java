/*
 * Result of one payment as a plain event, pairing a channel name from PayConstants with a result
 * code. PayHelper posts it on the EventBus when no listener was supplied.
 */
package com.bratavik.android.truck.superfleet.quickpay.event;

/**
 * 交易返回事件的实体
 */
public class PayEvent {

    /**
     * 交易渠道：微信/支付宝 {@link com.bratavik.android.truck.superfleet.quickpay.payment.PayConstants}
     */
    private String channel;
    /**
     * 交易状态：
     * 0 - 交易成功
     * -1 - 交易失败
     * -2 - 取消交易
     * <p>
     * {@link com.bratavik.android.truck.superfleet.quickpay.payment.PayConstants}
     */
    private int code;


    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
