package com.bratavik.android.truck.superfleet.events;

/**
 * A value of 1 means a new icon resource configuration was saved.
 */
public class CountHolder {

    private int mValue;

    public int getValue() {
        return mValue;
    }

    public void setValue(int value) {
        mValue = value;
    }
}
