package com.bratavik.android.truck.superfleet.quickpay.payment;

/**
 * 支付相关常量
 */

public final class PayConstants {
    /**
     * 支付渠道：
     * "QUICK_PAY",   //快捷支付
     * "EBANK_PAY",   //网银支付
     * "WITHHOLD",   //协议支付
     * "PAB",   //企业对公支付
     * "WXPAY",   //微信扫码支付
     * "ALIPAY",  //支付宝扫码支付
     */
    public static final String CHANNEL_QUICK_PAY = "QUICK_PAY";
    public static final String CHANNEL_EBANK_PAY = "EBANK_PAY";
    public static final String CHANNEL_WITHHOLD = "WITHHOLD";
    public static final String CHANNEL_PAB = "PAB";
    public static final String CHANNEL_WXPAY = "WXPAY";
    /**
     * PayHelper only ever sets CHANNEL_ALIPAY on the events it posts.
     */
    public static final String CHANNEL_ALIPAY = "ALIPAY";
    /**
     * 交易状态：
     * 0 - 交易成功
     * -1 - 交易失败
     * -2 - 取消交易
     */
    public static final int RESULT_SUCCESS = 0;
    /**
     * These are the values PayEvent.code carries; PayHelper also passes RESULT_SUCCESS to
     * onResult.
     */
    public static final int RESULT_FAILURE = -1;
    public static final int RESULT_CANCEL = -2;

    private PayConstants() {
    }
}
