package com.bratavik.android.truck.superfleet.events;

/**
 * Whether the screen is kept awake.
 */
public class ActiveFlag {

    private boolean mActive;

    public boolean getActive() {
        return mActive;
    }

    public void setActive(boolean active) {
        mActive = active;
    }
}
