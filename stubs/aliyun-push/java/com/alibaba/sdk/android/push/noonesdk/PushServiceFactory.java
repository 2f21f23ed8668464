// Stand-in for the Aliyun mobile push SDK's com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
// (vendor AAR, not served by any registry here). No push channel exists in this build: register()
// registers nothing and answers at once with onFailed (error code STAND_IN), so no device id is
// ever given out (getDeviceId() is ""). Messages come only as broadcasts to MessageReceiver.
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

public class PushServiceFactory {

    public static final String ERROR_STAND_IN = "STAND_IN";

    private static final String TAG = "PushServiceFactory";

    private static final CloudPushService SERVICE = new CloudPushService() {
        @Override
        public void register(Context context, CommonCallback callback) {
            Log.i(TAG, "Aliyun push stand-in: nothing registered");
            if (callback != null) {
                callback.onFailed(ERROR_STAND_IN, "no push channel in this build (Aliyun push stand-in)");
            }
        }

        @Override
        public String getDeviceId() {
            return "";
        }
    };

    public static void init(Context context) {
    }

    public static CloudPushService getCloudPushService() {
        return SERVICE;
    }
}
