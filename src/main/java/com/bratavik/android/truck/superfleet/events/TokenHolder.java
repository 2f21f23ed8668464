package com.bratavik.android.truck.superfleet.events;

/**
 * Carries the score-center url (not a token).
 */
public class TokenHolder {

    private String mToken;

    public String getToken() {
        return mToken;
    }

    public void setToken(String token) {
        mToken = token;
    }
}
