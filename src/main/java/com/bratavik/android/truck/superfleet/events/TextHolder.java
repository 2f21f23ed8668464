package com.bratavik.android.truck.superfleet.events;

/**
 * The text entered in a prompt dialog.
 */
public class TextHolder {

    private String mValue;

    public String getValue() {
        return mValue;
    }

    public void setValue(String value) {
        mValue = value;
    }
}
