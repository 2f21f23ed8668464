package com.bratavik.android.truck.superfleet.events;

/**
 * A truck plate and whether it is now followed.
 */
public class TextFlagValue {

    private String mText;

    private boolean mFlag;

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
    }

    public boolean getFlag() {
        return mFlag;
    }

    public void setFlag(boolean flag) {
        mFlag = flag;
    }
}
