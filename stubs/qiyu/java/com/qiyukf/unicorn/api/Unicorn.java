// Stand-in for the NetEase Qiyu customer-service SDK's com.qiyukf.unicorn.api.Unicorn (vendor AAR,
// not served by any registry here). init succeeds and the settings are held; opening the service
// chat starts no remote session: it says so in a Toast and the log.
package com.qiyukf.unicorn.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

public class Unicorn {

    private static final String TAG = "Unicorn";

    private static YSFOptions sOptions;
    private static YSFUserInfo sUserInfo;
    private static boolean sNotificationOn = true;

    public static boolean init(Context context, String appKey, YSFOptions options, UnicornImageLoader imageLoader) {
        sOptions = options;
        return true;
    }

    public static void toggleNotification(boolean on) {
        sNotificationOn = on;
    }

    public static boolean setUserInfo(YSFUserInfo userInfo) {
        sUserInfo = userInfo;
        return true;
    }

    public static void logout() {
        sUserInfo = null;
    }

    public static void openServiceActivity(final Context context, String title, ConsultSource source) {
        final String message = "Customer-service chat is not available in this build (Qiyu stand-in)";
        Log.i(TAG, message + ": " + title);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }
        });
    }
}
