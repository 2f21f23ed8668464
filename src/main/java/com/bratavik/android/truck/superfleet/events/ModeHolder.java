package com.bratavik.android.truck.superfleet.events;

/**
 * 0: summary addresses resolved, 1: detail addresses resolved.
 */
public class ModeHolder {

    private int mMode;

    public int getMode() {
        return mMode;
    }

    public void setMode(int mode) {
        mMode = mode;
    }
}
