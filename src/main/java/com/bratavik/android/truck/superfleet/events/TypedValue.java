package com.bratavik.android.truck.superfleet.events;

/**
 * A plugin request: its type and its JSON text.
 */
public class TypedValue {

    private String mText;

    private int mType;

    public String getText() {
        return mText;
    }

    public int getType() {
        return mType;
    }

    public void setText(String text) {
        mText = text;
    }

    public void setType(int type) {
        mType = type;
    }
}
