package com.bratavik.android.truck.superfleet.utils;

import android.text.TextUtils;

public final class TruckLogger {

    private static final String LOG_TAG = "truck_manager";

    private TruckLogger() {
    }

    /**
     * Log message on level d.
     * 
     * @param tag tag for debug.
     * @param msg message to log.
     */
    public static void logDebug(String tag, String msg) {
        if (android.util.Log.isLoggable(LOG_TAG, android.util.Log.DEBUG)) {
            android.util.Log.d(LOG_TAG, formatMessage(tag, msg));
        }
    }

    /**
     * Log message on level e.
     * 
     * @param tag tag for run time.
     * @param msg message to log.
     */
    public static void logError(String tag, String msg) {
        if (android.util.Log.isLoggable(LOG_TAG, android.util.Log.ERROR)) {
            android.util.Log.e(LOG_TAG, formatMessage(tag, msg));
        }
    }

    /**
     * Log exception, level as e.
     * 
     * @param tag tag for run time.
     * @param ex the throwable give
     */
    public static void logException(String tag, Throwable ex) {
        if (android.util.Log.isLoggable(LOG_TAG, android.util.Log.ERROR)) {
            android.util.Log.e(LOG_TAG, formatMessage(tag,ex.getMessage()),ex);
        }
    }
    
    /**
     * Log exception, level as e.
     * @param tag tag for run time.
     * @param msg message to log.
     * @param tr  the throwable instance.
     */
    public static void logErrorWithCause(String tag, String msg, Throwable tr) {
        if (android.util.Log.isLoggable(LOG_TAG, android.util.Log.ERROR)) {
            android.util.Log.e(LOG_TAG, formatMessage(tag, msg), tr);
        }
    }

    private static String formatMessage(String tag, String msg) {
        return (!TextUtils.isEmpty(tag)) ? (tag + " : " + msg) : msg;
    }
}
