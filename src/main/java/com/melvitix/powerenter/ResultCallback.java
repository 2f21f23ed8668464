package com.melvitix.powerenter;

/**
 * Receives a keyboard's changes: the callback name, the keyboard name and the plaintext length.
 */
public interface ResultCallback {
    void onResult(String functionName, String result, int errorCode);
}
