package com.bratavik.android.truck.superfleet.events;

/**
 * Server message shown on a forced logout or as an announcement. setValue and setText both
 * set the one text that getText returns. Also stands for SettingEvent and ForceLogoutEvent.
 */
public class TextValue {

    private String mText;

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
    }

    public void setValue(String value) {
        mText = value;
    }
}
