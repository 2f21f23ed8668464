/*
 * Thin static wrapper over Umeng's MobclickAgent for session, page and sign-in tracking. It also
 * remembers the last started page name and a channel string set by the caller.
 */
package com.bratavik.android.truck.superfleet.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public final class UmengHelper {

    private static final String CHANNEL_KEY = "umengChannel";

    /**
     * Set only by onPageStart. onPageEnd does not clear it, because its parameter of the same name
     * shadows this field.
     */
    private static String pageName;

    private static String channel;

    private UmengHelper() {
    }

    public static void onActivityResume(Context context) {
        MobclickAgent.onResume(context);
    }

    public static void onActivityPause(Context context) {
        MobclickAgent.onPause(context);
    }

    public static void onPageStart(String name) {
        pageName = name;
        MobclickAgent.onPageStart(name);
    }

    public static void onPageEnd(String pageName) {
        MobclickAgent.onPageEnd(pageName);
    }

    public static void onPageStartAndEnd(String pageName) {
        // Records a zero-length page visit by starting and ending it at once, without touching the
        // stored pageName.
        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onPageEnd(pageName);
    }

    public static void setChannel(String c) {
        channel = c;
    }

    public static String getPageName() {
        return pageName;
    }

    public static String getChannel() {
        return channel;
    }

    public static void onProfileSignIn(Context context, String userId) {
        // The channel comes from CommonUtils.getMetaData under "umengChannel", not from the field
        // set by setChannel; this local variable shadows that field.
        String channel = CommonUtils.getMetaData(context, CHANNEL_KEY);
        MobclickAgent.onProfileSignIn(channel, userId);
    }

    public static void onProfileSignOff() {
        MobclickAgent.onProfileSignOff();
    }

}
