package com.bratavik.android.truck.superfleet.utils;

import android.content.Context;

import com.umeng.a.c_2;

public final class UmengHelper {

    private static final String CHANNEL_KEY = "umengChannel";

    private static String userId;

    private static String channel;

    private UmengHelper() {
    }

    public static void onActivityResume(Context context) {
        c_2.b(context);
    }

    public static void onActivityPause(Context context) {
        c_2.a(context);
    }

    public static void setUserId(String id) {
        userId = id;
        c_2.a(id);
    }

    public static void onPageEnd(String pageName) {
        c_2.b(pageName);
    }

    public static void onPageStartAndEnd(String pageName) {
        c_2.a(pageName);
        c_2.b(pageName);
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
        c_2.b(channel, eventId);
    }

    public static void flush() {
        c_2.b();
    }

}
