/*
 * Throttles refreshes per RefreshType by storing a last-refresh time in preferences, under one
 * fixed key per type. Callers ask needsRefresh or needsRefreshDefault, fetch the data, then call
 * markRefreshed to store the current time. resetRefresh and resetAll store 0, so the next check
 * asks for a refresh. Most types use an elapsed-interval test, while
 * MANAGE_ADVERTISEMENT_TYPE_IMAGE is due again once its stored time is no longer today.
 */
package com.bratavik.android.truck.superfleet.utils;

import android.content.Context;
import android.text.format.DateUtils;

/**
 * RefreshTimeUtil
 */
public final class RefreshTimeUtil {

    /**
     * Ten minutes in milliseconds: 10 * 60 * 1000 = 600000.
     */
    private static final long DEFAULT_INTERVAL_MS = 10 * 60 * 1000;

    private RefreshTimeUtil() {
    }

    /**
     * intervalMil is ignored for MANAGE_ADVERTISEMENT_TYPE_IMAGE, and a type with no case here
     * always needs a refresh. Example: a time stored at 12:00:00 with the default interval gives
     * false at 12:09:59 and true from 12:10:00 on.
     */
    public static boolean needsRefresh(Context context, RefreshType refreshType, long intervalMil) {
        final long lastTended;
        boolean needsRefresh;
        switch (refreshType) {
            case MANAGE_TRUCK_BANNER:
                lastTended = PreferenceUtils
                        .getLongByKey(context, "truck_banner_time");

                needsRefresh = isIntervalElapsed(lastTended, intervalMil);
                break;
            case MANAGE_TRUCK_ANNOUNCEMENT:
                lastTended = PreferenceUtils.getLongByKey(context,
                        "truck_announcement_time");

                needsRefresh = isIntervalElapsed(lastTended, intervalMil);
                break;
            case MANAGE_TRUCK_CONFIG:
                lastTended = PreferenceUtils
                        .getLongByKey(context, "truck_config_time");

                needsRefresh = isIntervalElapsed(lastTended, intervalMil);
                break;
            case VIOLATION_AD_CONFIG:
                lastTended = PreferenceUtils
                        .getLongByKey(context, "violation_ad_time");

                needsRefresh = isIntervalElapsed(lastTended, intervalMil);
                break;
            case MANGE_UPDATE_HOST:
                lastTended = PreferenceUtils
                        .getLongByKey(context, "host_url_update_time");

                needsRefresh = isIntervalElapsed(lastTended, intervalMil);
                break;
            case MANGE_REPAYMENT_IMAGE:
                lastTended = PreferenceUtils.getLongByKey(context,
                        "etc_repayment_image_time");

                needsRefresh = isIntervalElapsed(lastTended, intervalMil);
                break;
            case MANGE_PINGAN_APP_CONFIG:
                lastTended = PreferenceUtils.getLongByKey(context,
                        "pingan_config_time");

                needsRefresh = isIntervalElapsed(lastTended, intervalMil);
                break;
            case MANAGE_ADVERTISEMENT_TYPE_IMAGE:
                lastTended = PreferenceUtils
                        .getLongByKey(context, "advertisement_typed_image");
                // Refresh unless the stored time falls on today and is not later than now; a
                // stored 0 is not today, so a reset type is refreshed.
                needsRefresh = !isTodayAfter(lastTended);
                break;
            default:
                needsRefresh = true;
                break;
        }

        return needsRefresh;

    }

    /**
     * 判断当天是否有强制刷新的时间点
     */
    private static boolean isTodayAfter(long historyTime) {
        //如果上次时间是今天
        if (DateUtils.isToday(historyTime)) {
            //获取当前时间 和 强制刷新时间做对比
            long nowTime = System.currentTimeMillis();
            // A stored time later than the current clock gives false here, so needsRefresh returns
            // true.
            if (nowTime >= historyTime) {

                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public static boolean needsRefreshDefault(Context context, RefreshType refreshType) {
        return needsRefresh(context, refreshType, DEFAULT_INTERVAL_MS);
    }

    /**
     * Elapsed time is now minus the stored time. A stored time in the future makes it negative, so
     * nothing is due until now reaches that time plus the interval.
     */
    private static boolean isIntervalElapsed(long time, long interval) {
        return System.currentTimeMillis() - time >= interval;
    }

    public static void markRefreshed(Context context, RefreshType refreshType) {
        long tendTime = System.currentTimeMillis();
        saveRefreshTime(context, refreshType, tendTime);
    }

    /**
     * Storing 0 makes the next check for this type return true for any interval shorter than the
     * current epoch time.
     */
    public static void resetRefresh(Context context, RefreshType refreshType) {
        saveRefreshTime(context, refreshType, 0);
    }

    /**
     * These keys must match the ones read in needsRefresh and cleared in resetAll; a type without
     * a case here stores nothing.
     */
    private static void saveRefreshTime(Context context, RefreshType refreshType, long time) {

        switch (refreshType) {
            case MANAGE_TRUCK_BANNER:
                PreferenceUtils.putLongByKey(context, "truck_banner_time", time);
                break;
            case MANAGE_TRUCK_ANNOUNCEMENT:
                PreferenceUtils.putLongByKey(context, "truck_announcement_time", time);
                break;
            case MANAGE_TRUCK_CONFIG:
                PreferenceUtils.putLongByKey(context, "truck_config_time", time);
                break;
            case VIOLATION_AD_CONFIG:
                PreferenceUtils.putLongByKey(context, "violation_ad_time", time);
                break;
            case MANGE_UPDATE_HOST:
                PreferenceUtils.putLongByKey(context, "host_url_update_time", time);
                break;
            case MANGE_REPAYMENT_IMAGE:
                PreferenceUtils.putLongByKey(context, "etc_repayment_image_time", time);
                break;
            case MANGE_PINGAN_APP_CONFIG:
                PreferenceUtils.putLongByKey(context, "pingan_config_time", time);
                break;
            case MANAGE_ADVERTISEMENT_TYPE_IMAGE:
                PreferenceUtils.putLongByKey(context, "advertisement_typed_image", time);
                break;
        }

    }

    /**
     * Clears all eight keys, one per RefreshType, so every type is due on its next check.
     */
    public static void resetAll(Context context) {
        PreferenceUtils.putLongByKey(context, "truck_banner_time", 0);
        PreferenceUtils.putLongByKey(context, "truck_announcement_time", 0);
        PreferenceUtils.putLongByKey(context, "truck_config_time", 0);
        PreferenceUtils.putLongByKey(context, "violation_ad_time", 0);
        PreferenceUtils.putLongByKey(context, "host_url_update_time", 0);
        PreferenceUtils.putLongByKey(context, "etc_repayment_image_time", 0);
        PreferenceUtils.putLongByKey(context, "pingan_config_time", 0);
        PreferenceUtils.putLongByKey(context, "advertisement_typed_image", 0);
    }

    public enum RefreshType {
        MANAGE_TRUCK_BANNER,
        MANAGE_TRUCK_ANNOUNCEMENT,
        MANAGE_TRUCK_CONFIG,
        VIOLATION_AD_CONFIG,
        MANGE_UPDATE_HOST,
        MANGE_REPAYMENT_IMAGE,
        MANGE_PINGAN_APP_CONFIG,
        MANAGE_ADVERTISEMENT_TYPE_IMAGE
    }
}
