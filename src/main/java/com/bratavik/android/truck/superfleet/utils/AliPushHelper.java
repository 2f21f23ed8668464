/*
 * Registers the app with the Alibaba cloud push service and keeps the resulting device ID in
 * preferences. On success the ID is stored, and if a user token is already saved it is also
 * reported to the server through SettingApi. On failure an empty ID is stored instead. The server
 * call only logs its outcome.
 */
package com.bratavik.android.truck.superfleet.utils;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.bratavik.android.truck.superfleet.net.entity.SimpleResponse;
import com.bratavik.android.truck.superfleet.net.request.RequestHelper;
import com.bratavik.android.truck.superfleet.net.request.SettingApi;

public final class AliPushHelper {

    private static final String LOG_TAG = "AliPushUtils";

    private AliPushHelper() {
    }

    /**
     * PushServiceFactory.init must run before getCloudPushService and register. The result arrives
     * later through the callback, not as a return value.
     */
    public static void init(final Application application) {
        // 在主进程初始化推送服务(必须)
        PushServiceFactory.init(application);
        // 获取消息推送服务
        final CloudPushService pushService = PushServiceFactory.getCloudPushService();
        // 注册消息推送
        pushService.register(application, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                PreferenceUtils.setDeviceId(application, pushService.getDeviceId());
                // A device ID is sent to the server only when a user token already exists.
                if (!TextUtils.isEmpty(PreferenceUtils.getUserToken(application))) {
                    updateAliPushInfo(application, pushService.getDeviceId());
                }
                TruckLogger.logError(LOG_TAG, "init cloudchannel success");
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                // Writing an empty string here replaces any device ID saved by an earlier
                // successful registration.
                PreferenceUtils.setDeviceId(application, "");
                TruckLogger.logError(LOG_TAG, "init cloudchannel failed -- errorcode:" + errorCode
                                + " -- errorMessage:" + errorMessage);
            }
        });
    }

    /**
     * Sends the device ID with the flag true; a null response or one whose isSuccess is false both
     * log as failed.
     */
    private static void updateAliPushInfo(Context context, String deviceID) {
        SettingApi.updateAliyunPushInfo(context, deviceID, true,
                new RequestHelper.ResponseCallback<SimpleResponse>() {
                    @Override
                    public void onSuccess(int statusCode, SimpleResponse response) {
                        TruckLogger.logError(LOG_TAG,
                                (response != null && response.isSuccess()) ? "updateAliPushInfo success"
                                        : "updateAliPushInfo failed");
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable throwable) {
                        TruckLogger.logError(LOG_TAG, "updateAliPushInfo error");
                    }
                });
    }
}
