package com.bratavik.android.truck.superfleet.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public final class UmengHelper {

    private static final String CHANNEL_KEY = "umengChannel";

    private static String userId;

    private static String channel;

    private UmengHelper() {
    }

    public static void onActivityResume(Context context) {
        MobclickAgent.onResume(context);
    }

    public static void onActivityPause(Context context) {
        MobclickAgent.onPause(context);
    }

    public static void setUserId(String id) {
        userId = id;
        MobclickAgent.onPageStart(id);
    }

    public static void onPageEnd(String pageName) {
        MobclickAgent.onPageEnd(pageName);
    }

    public static void onPageStartAndEnd(String pageName) {
        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onPageEnd(pageName);
    }

    public static void setChannel(String c) {
        channel = c;
    }

    public static String getUserId() {
        return userId;
    }

    public static String getChannel() {
        return channel;
    }

    public static void trackEvent(Context context, String eventId) {
        String channel = CommonUtils.getMetaData(context, CHANNEL_KEY);
        MobclickAgent.onProfileSignIn(channel, eventId);
    }

    public static void flush() {
        MobclickAgent.onProfileSignOff();
    }

}
