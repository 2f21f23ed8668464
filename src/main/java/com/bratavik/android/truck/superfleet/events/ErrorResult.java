package com.bratavik.android.truck.superfleet.events;

/**
 * A WeChat authorisation result: code 0 is success, and the message then holds the union id.
 */
public class ErrorResult {

    private int mCode;

    private String mMessage;

    public ErrorResult(int code, String message) {
        mCode = code;
        mMessage = message;
    }

    public int getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }
}
