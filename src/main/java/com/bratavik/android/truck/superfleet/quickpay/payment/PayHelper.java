/*
 * Starts payments through the Alipay and WeChat SDKs. For Alipay, payWithAlipay runs the blocking
 * PayTask.payV2 on an AlipayThread and posts the result map to a PayResultHandler. The handler
 * maps resultStatus to success, cancel or failure and reports it to the PayResultListener, or,
 * when none was given, posts a PayEvent with the Alipay channel on the default EventBus. For
 * WeChat, payWithWeChat copies the server's prepay fields into a PayReq and sends it through the
 * SDK; this method reports no result.
 */
package com.bratavik.android.truck.superfleet.quickpay.payment;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.bratavik.android.truck.superfleet.quickpay.event.PayEvent;
import com.bratavik.android.truck.superfleet.quickpay.net.entity.WXPrepayResponse;
import com.bratavik.android.truck.superfleet.utils.TruckLogger;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * Pay辅助类，完成支付宝支付和微信支付
 */

public final class PayHelper {
    private static final String KEY_MEMO = "memo";

    private static final String KEY_RESULT = "result";
    private static final String KEY_RESULT_STATUS = "resultStatus";
    /**
     * Alipay resultStatus values are compared as text, "9000" for success and "6001" for cancel.
     * Every other status is reported as failure.
     */
    private static final int CODE_SUCCESS = 9000;
    private static final int CODE_CANCEL = 6001;

    private static final String LOG_TAG = "PayHelper";

    private PayHelper() {
    }
    /**
     * 支付宝支付
     */
    public static void payWithAlipay(Activity activity, String orderInfo, PayResultListener callback) {
        // A null or empty orderInfo starts nothing and never calls the callback.
        if (!TextUtils.isEmpty(orderInfo)) {
            // The handler is created here on the calling thread, which therefore needs a Looper
            // and receives the result there. payV2 blocks, so it runs on its own thread instead.
            new AlipayThread(activity, new PayResultHandler(callback), orderInfo).start();
        }
    }

    /**
     * 判断微信是否安装
     */
    public static boolean isWxAppInstalled(Context context) {
        // The WeChat API object is created with the app ID only to ask whether WeChat is
        // installed; a null API counts as not installed.
        IWXAPI api = WXAPIFactory.createWXAPI(context, "WECHAT_APP_ID_PLACEHOLDER");
        if (api != null){
            return api.isWXAppInstalled();
        }
        return false;
    }


    /**
     * 微信支付，传入服务器返回的微信参数即可
     */
    public static void payWithWeChat(Context context, WXPrepayResponse response) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        api.registerApp("WECHAT_APP_ID_PLACEHOLDER");

        PayReq req = new PayReq();
        // Every PayReq field, the sign included, is copied unchanged from the server response;
        // nothing is computed or signed on the device.
        req.appId = response.getAppID();
        req.nonceStr = response.getNoncestr();
        req.packageValue = response.getPackage();
        req.partnerId = response.getPartnerid();
        req.prepayId = response.getPrepayid();
        req.timeStamp = response.getTimestamp();
        req.sign = response.getSign();

        //发送支付请求
        boolean isSend = api.sendReq(req);
        // Only logs whether checkArgs passes and what sendReq returned. The method itself returns
        // nothing, so callers cannot tell from it whether the request went out.
        TruckLogger.logError(LOG_TAG, "WXPay checkArgs : " + req.checkArgs() + " and WXPayCallResult : " + isSend);
    }

    /**
     * 支付结果监听器
     */
    public interface PayResultListener {
        /**
         * 支付成功
         * @param paySuccessCode 成功状态码
         * @param payInfo 支付宝返回的结果
         */
        void onResult(int paySuccessCode, String payInfo);

        /**
         * 支付失败
         */
        void onFailure();

        /**
         * 用户取消支付
         */
        void onCancel();
    }

    /**
     * 支付宝支付线程
     */
    private static class AlipayThread extends Thread {
        private String orderInfo;
        private Activity activity;
        private PayResultHandler handler;

        AlipayThread(Activity activity, PayResultHandler handler, String orderInfo) {
            this.activity = activity;
            this.handler = handler;
            this.orderInfo = orderInfo;
        }

        @Override
        public void run() {
            super.run();
            PayTask alipay = new PayTask(activity);
            Map<String, String> result = alipay.payV2(orderInfo, true);
            // The result map, which may be null, is handed to the handler's thread as the message
            // object.
            Message message = handler.obtainMessage(PayResultHandler.MSG_ALIPAY_RESULT);
            message.obj = result;
            handler.sendMessage(message);
        }
    }

    /**
     * 支付宝支付结果的handler
     */
    private static class PayResultHandler extends Handler {
        private static final int MSG_ALIPAY_RESULT = 1;

        private PayResultListener listener;

        PayResultHandler(PayResultListener listener) {
            this.listener = listener;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The event is built up front but posted only when no listener was supplied.
            PayEvent payEvent = new PayEvent();
            payEvent.setChannel(PayConstants.CHANNEL_ALIPAY);
            switch (msg.what) {
                case MSG_ALIPAY_RESULT:
                    Map<String, String> payResult = (Map<String, String>) msg.obj;
                    //无返回值
                    if (payResult == null) {
                        break;
                    }
                    String resultStatus = payResult.get(KEY_RESULT_STATUS);
                    String resultInfo = payResult.get(KEY_RESULT);

                    String resultMemo = payResult.get(KEY_MEMO);
                    TruckLogger.logError(LOG_TAG, "alipay result code:" + resultStatus);
                    TruckLogger.logError(LOG_TAG, "alipay result:" + resultInfo);
                    TruckLogger.logError(LOG_TAG, "alipay result memo:" + resultMemo);

                    // 支付宝支付完成并返回
                    if (TextUtils.equals(resultStatus, String.valueOf(CODE_SUCCESS))) {
                        if (listener != null) {
                            listener.onResult(PayConstants.RESULT_SUCCESS, resultInfo);
                        } else {
                            payEvent.setCode(PayConstants.RESULT_SUCCESS);
                            EventBus.getDefault().post(payEvent);
                        }
                        return;
                    }
                    // Cancel follows the same listener-or-EventBus choice with RESULT_CANCEL.
                    if (TextUtils.equals(String.valueOf(CODE_CANCEL), resultStatus)) {
                        if (listener != null) {
                            listener.onCancel();
                        } else {
                            payEvent.setCode(PayConstants.RESULT_CANCEL);
                            EventBus.getDefault().post(payEvent);
                        }
                        return;
                    }
                    break;
            }

            // Reached for a null map, an unknown message type or any status other than the two
            // handled above.
            if (listener != null) {
                listener.onFailure();
            } else {
                payEvent.setCode(PayConstants.RESULT_FAILURE);
                EventBus.getDefault().post(payEvent);
            }
        }
    }
}
