// Stand-in for the GrowingIO Android SDK's com.growingio.android.sdk.collection.GrowingIO
// (vendor SDK, not served by any registry here). Analytics only: the custom user variables the
// app sets are kept nowhere and sent nowhere.
package com.growingio.android.sdk.collection;

public class GrowingIO {

    private static final GrowingIO INSTANCE = new GrowingIO();

    private GrowingIO() {
    }

    public static GrowingIO getInstance() {
        return INSTANCE;
    }

    /**
     * Sets the first custom variable; the stand-in tracks nothing.
     */
    public GrowingIO setCS1(String key, String value) {
        return this;
    }
}
