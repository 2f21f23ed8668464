package com.bratavik.android.truck.superfleet.utils;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Handler that holds a weak reference to the target. This avoid memory leaks from this handler being
 * a non-static inner class.
 */
public abstract class WeakReferenceHandler<T> extends Handler {
    private final WeakReference<T> reference;

    public WeakReferenceHandler(T reference) {
        this.reference = new WeakReference<T>(reference);
    }

    @Override
    public void handleMessage(Message msg) {
        T referredObj = reference.get();
        // Messages arriving after the target has been collected are dropped silently, so onMessage
        // never receives a null target.
        if (referredObj != null) {
            onMessage(referredObj, msg);
        }
    }

    protected abstract void onMessage(T referredObj, Message msg);
}
