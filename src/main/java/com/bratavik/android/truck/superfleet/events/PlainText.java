package com.bratavik.android.truck.superfleet.events;

/**
 * Pay-info JSON from a page.
 */
public class PlainText {

    private String mText;

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
    }
}
