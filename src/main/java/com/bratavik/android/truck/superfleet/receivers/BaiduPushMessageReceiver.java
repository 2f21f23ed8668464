/*
 * Receives Baidu push callbacks. onBind records the bind result code as a Umeng event, stores the
 * bound flag on success, and for a logged-in user sends the user and channel ids, or empty strings
 * on failure, to the server through SettingApi. onMessage forwards the payload to PushManager2
 * tagged "baidu", and onUnbind clears the bound flag when unbinding succeeds. The tag callbacks
 * and the notification click and arrival callbacks are empty.
 */
package com.bratavik.android.truck.superfleet.receivers;

import android.content.Context;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.bratavik.android.truck.superfleet.net.request.AuthRequest;
import com.bratavik.android.truck.superfleet.net.request.RequestHelper;
import com.bratavik.android.truck.superfleet.net.request.SettingApi;
import com.bratavik.android.truck.superfleet.net.entity.SimpleResponse;
import com.bratavik.android.truck.superfleet.utils.BaiduPushHelper;
import com.bratavik.android.truck.superfleet.utils.PushManager2;
import com.bratavik.android.truck.superfleet.utils.TruckLogger;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaiduPushMessageReceiver extends PushMessageReceiver {

    public static final String LOG_TAG = "PushMessageReceiver";
    private static final String ERROR_CODE_KEY = "errorCode";
    private static final String BIND_RESULT_CODE_KEY = "bindPushResultCode";

    /**
     * Holds the outcome of the latest onBind on this instance; it is written and read within that
     * same call.
     */
    private boolean bindSuccess;

    @Override
    public void onBind(Context context, int errorCode, String appId,
                       String userId, String channelId, String requestId) {
        TruckLogger.logDebug(LOG_TAG, "onBind userId=" + userId + "_channelId=" + channelId);
        Map<String, String> keys = new HashMap<>();
        keys.put(ERROR_CODE_KEY, String.valueOf(errorCode));
        // The event value is always 0; the error code travels as an attribute, so results can be
        // grouped by code.
        MobclickAgent.onEventValue(context, BIND_RESULT_CODE_KEY, keys, 0);
        String userIdSend;
        String channelIdSend;
        // Error code 0 is success; any other code sends empty ids with bindSuccess false. A failed
        // bind does not reset the stored bound flag, so an earlier true value stays.
        if (errorCode == 0) {
            userIdSend = userId;
            channelIdSend = channelId;
            BaiduPushHelper.setBound(context, true);
            bindSuccess = true;
        } else {
            userIdSend = "";
            channelIdSend = "";
            bindSuccess = false;
        }
        // The server is told only for logged-in users; otherwise the result is only logged and, on
        // success, stored locally.
        if (AuthRequest.isLoggedIn(context)) {
            SettingApi.updatePushInfo(context, userIdSend, channelIdSend, bindSuccess,
                    "", new RequestHelper.ResponseCallback<SimpleResponse>() {

                        @Override
                        public void onSuccess(int statusCode, SimpleResponse response) {
                            TruckLogger.logDebug(LOG_TAG, "update push info");
                            // The update result is only logged; a failed or unsuccessful update is
                            // not retried.
                            if (response != null && response.isSuccess()) {
                                TruckLogger.logDebug(LOG_TAG, "update push info success");
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Throwable error) {
                            TruckLogger.logDebug(LOG_TAG, "update push info failed");
                        }
                    }
            );
        }

    }

    @Override
    public void onMessage(Context context, String message, String customContentString) {
        TruckLogger.logDebug(LOG_TAG, "onMessage" + message);
        // Here the message is logged before handling, the reverse of the order in the Alibaba
        // receiver.
        PushManager2.handlePushMessage(context, message, "baidu");
    }

    /**
     * Tag results are ignored; the tag callbacks below do nothing.
     */
    @Override
    public void onSetTags(Context context, int errorCode, List<String> successTags,
                          List<String> failTags, String requestId) {
    }

    @Override
    public void onDelTags(Context context, int errorCode, List<String> successTags,
                          List<String> failTags, String requestId) {
    }

    @Override
    public void onListTags(Context context, int errorCode, List<String> tags, String requestId) {
    }

    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
        // The flag is cleared only on a successful unbind; a failed unbind leaves it as it was.
        if (errorCode == 0) {
            BaiduPushHelper.setBound(context, false);
        }
    }

    @Override
    public void onNotificationClicked(Context context, String title,
                                      String description, String customContentString) {
    }

    @Override
    public void onNotificationArrived(Context context, String title,
                                      String description, String customContentString) {
    }
}
