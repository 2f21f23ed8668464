package com.bratavik.android.truck.superfleet.events;

/**
 * The name of the page just entered, from the page that sent it.
 */
public class TextEvent {

    private String mText;

    private Object mSender;

    public TextEvent(String text) {
        mText = text;
    }

    public String getText() {
        return mText;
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
