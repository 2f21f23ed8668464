/*
 * Concrete BaseJsHandler that adds no bridge methods and only supplies "ExternalJsHandler" as its
 * log tag.
 */
package com.bratavik.android.truck.superfleet.utils;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.webkit.WebView;

public class ExternalJsHandler extends BaseJsHandler {

    private static final String TAG = "ExternalJsHandler";

    public ExternalJsHandler(Activity activity, WebView webView, FragmentManager fragmentManager) {
        super(activity, webView, fragmentManager);
    }

    @Override
    protected String getHandlerName() {
        return TAG;
    }
}
