/*
 * Callback for a request that finished with a given code, and for a completed password reset.
 */
package com.bratavik.android.truck.superfleet.utils;

public interface ProgressListener {
    
    void onCompletedWithCode(int requestCode);
    
    void onPasswordReset();

}
