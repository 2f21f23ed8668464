package com.bratavik.android.truck.superfleet.events;

import com.bratavik.android.truck.superfleet.entity.NfcCallbackEntity;

/**
 * An NFC read result: the tag id and the callback entity.
 */
public class NfcResult {

    private String mTagId;

    private NfcCallbackEntity mCallback;

    public String getTagId() {
        return mTagId;
    }

    public NfcCallbackEntity getCallback() {
        return mCallback;
    }

    public void setTagId(String tagId) {
        mTagId = tagId;
    }

    public void setCallback(NfcCallbackEntity callback) {
        mCallback = callback;
    }
}
