/*
 * Static helpers used around Baidu push: looking up manifest metadata such as the API key, and
 * starting the push service with it. They also keep a bind flag and a log text in the default
 * shared preferences, and split comma-separated strings into lists.
 */
package com.bratavik.android.truck.superfleet.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.baidu.android.pushservice.PushManager;

import java.util.ArrayList;
import java.util.List;

public final class BaiduPushHelper {

    public static final String LOG_TAG = "BaiduPushUtils";

    public static final String METHOD_KEY = "method";

    public static final String ERROR_CODE_KEY = "errcode";

    public static final String CONTENT_KEY = "content";

    public static final String MESSAGE_KEY = "message";

    public static final String API_KEY_KEY = "api_key";

    public static final String ACTION_RESPONSE = "bccsclient.action.RESPONSE";

    public static final String ACTION_SHOW_MESSAGE = "bccsclient.action.SHOW_MESSAGE";

    public static final String ACTION_MESSAGE = "com.baiud.pushdemo.action.MESSAGE";

    public static String lastText = "";

    protected static final String ACTION_LOGIN = "com.baidu.pushdemo.action.LOGIN";

    protected static final String ACCESS_TOKEN_KEY = "access_token";

    private BaiduPushHelper() {
        
    }

    /**
     * Thin pass-through to CommonUtils.getMetaData, so the lookup rules are those of that method.
     */
    public static String getMetaData(Context context, String key) {
        return CommonUtils.getMetaData(context, key);
    }

    /**
     * True only when the stored "bind_flag" equals "ok" ignoring case; a missing key reads as ""
     * and gives false.
     */
    public static boolean isBound(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return "ok".equalsIgnoreCase(sharedPreferences.getString("bind_flag", ""));
    }

    /**
     * Stores "ok" or "not"; apply writes to disk in the background while isBound sees the new
     * value at once.
     */
    public static void setBound(Context context, boolean flag) {
        String status = (flag ? "ok" : "not");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putString("bind_flag", status).apply();
    }

    /**
     * Null or empty input returns null, not an empty list. Empty pieces are kept: "a,,b" gives
     * ["a", "", "b"] and "a," gives ["a", ""].
     */
    public static List<String> splitByComma(String separatedString) {
        List<String> dataList = null;
        if (separatedString == null || separatedString.equals("")) {
            return dataList;
        }
        dataList = new ArrayList<String>();
        int index = separatedString.indexOf(',');

        while (index != -1) {
            dataList.add(separatedString.substring(0, index));
            separatedString = separatedString.substring(index + 1);
            index = separatedString.indexOf(',');
        }
        dataList.add(separatedString);
        return dataList;
    }

    /**
     * Returns "" when nothing has been stored under "log_text".
     */
    public static String getLogText(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getString("log_text", "");
    }

    /**
     * Replaces any previous text under "log_text" rather than appending to it.
     */
    public static void setLogText(Context context, String text) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("log_text", text);
        editor.apply();
    }


    /**
     * 使用Api Key 启动推送service
     *
     * @param context
     */
    public static void startPushService(Context context) {
        // Push: 启动push服务，可根据需要添加tag
        PushManager.startWork(context.getApplicationContext(),
                0, getMetaData(context, API_KEY_KEY));
    }
}
