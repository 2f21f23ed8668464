package com.bratavik.android.truck.superfleet.events;

/**
 * Show (true) or hide (false) the loading view for the page that sent it.
 */
public class SwitchEvent {

    private boolean mEnabled;

    private Object mSender;

    public boolean getEnabled() {
        return mEnabled;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public void setSenderFromObject(Object sender) {
        mSender = sender;
    }

    /**
     * True only for the very object that posted this event.
     */
    public boolean matchesSenderObject(Object object) {
        return mSender == object;
    }
}
