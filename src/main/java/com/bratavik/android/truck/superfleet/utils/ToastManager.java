/*
 * Shows toasts while dropping a message identical to the last one shown if it repeats within three
 * seconds. The last message and its time live in static fields shared by every caller. The
 * overloads resolve string resources and default to Toast.LENGTH_SHORT before reaching the main
 * method, which ignores a null message.
 */
package com.bratavik.android.truck.superfleet.utils;

import android.content.Context;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;

public final class ToastManager {

    private ToastManager() {

    }

    private static final long DURATION_MS = 3000L;
    private static final String TAG = "ToastManager";

    private static String lastMessage;
    private static long lastShownTime;

    public static void show(Context context, String message, int duration) {
        if (message != null) {
            // Suppressed calls update neither field, so the window counts from the last toast
            // actually shown. For example, "Saved" at 0 ms shows, at 2500 ms is dropped, and at
            // 3200 ms shows again. "A", "B", "A" within one second all show, because only the
            // latest message is remembered.
            boolean show = !(message.equals(lastMessage) && (System.currentTimeMillis() - lastShownTime) < DURATION_MS);
            if (show) {
                lastMessage = message;
                lastShownTime = System.currentTimeMillis();
                Toast toast = Toast.makeText(context, message, duration);
                if (toast instanceof Toast) {
                    // Display goes through the GrowingIO VdsAgent wrapper.
                    VdsAgent.showToast(toast);
                    return;
                }
                toast.show();
            } else {
                TruckLogger.logError(TAG, "same message ignored within " + DURATION_MS + " ms:" + message);
            }
        }
    }

    public static void show(Context context, int resId, int duration) {
        String message = context.getString(resId);
        show(context, message, duration);
    }

    public static void show(Context context, String message) {
        show(context, message, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int resId) {
        show(context, resId, Toast.LENGTH_SHORT);
    }
}
