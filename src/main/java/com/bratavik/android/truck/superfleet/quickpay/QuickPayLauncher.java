/*
 * Single entry point to the checkout: a lazily created singleton whose one action forwards the
 * context and parameters to QuickPayCheckStandActivity.start.
 */
package com.bratavik.android.truck.superfleet.quickpay;

import android.content.Context;

import com.bratavik.android.truck.superfleet.quickpay.ui.QuickPayCheckStandActivity;

/**
 * 收银台入口
 */
public final class QuickPayLauncher {

    /**
     * This holder class loads only on the first getInstance call, so the instance is created
     * lazily and without locking.
     */
    private static class SingletonHolder {

        private static QuickPayLauncher INSTANCE = new QuickPayLauncher();
    }

    private QuickPayLauncher() {
    }

    public static QuickPayLauncher getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void startCheckStand(Context context, CheckStandParams params) {
        QuickPayCheckStandActivity.start(context, params);
    }
}
