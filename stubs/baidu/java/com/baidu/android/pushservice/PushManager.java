// Stand-in for Baidu Cloud Push's com.baidu.android.pushservice.PushManager (vendor jar + .so, not
// served by any registry here). No push channel exists in this build: startWork registers
// nothing (no bind broadcast follows) and stopWork has nothing to stop.
package com.baidu.android.pushservice;

import android.content.Context;
import android.util.Log;

public class PushManager {

    private static final String TAG = "PushManager";

    public static void startWork(Context context, int loginType, String apiKey) {
        Log.i(TAG, "Baidu push stand-in: startWork registers nothing");
    }

    public static void stopWork(Context context) {
        Log.i(TAG, "Baidu push stand-in: stopWork");
    }
}
