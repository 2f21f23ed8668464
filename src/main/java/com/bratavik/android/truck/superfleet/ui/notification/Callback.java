package com.bratavik.android.truck.superfleet.ui.notification;

/**
 * Listener told after the adapter's fold data is replaced.
 */
public interface Callback {

    /**
     * Called at the end of setFoldData.
     */
    public void onFoldDataSet();

}
