package com.bratavik.android.truck.superfleet.ui.notification;

/**
 * Listener told that the password has been reset.
 */
public interface Callback {

    /**
     * 密码已重置
     */
    public void onPasswordReset();

}
