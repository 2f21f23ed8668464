package com.bratavik.android.truck.superfleet.events;

/**
 * Whether the FMS "all read" button is shown.
 */
public class EnabledHolder {

    private boolean mEnabled;

    public boolean getEnabled() {
        return mEnabled;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }
}
