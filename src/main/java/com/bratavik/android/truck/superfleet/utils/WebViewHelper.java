/*
 * Applies one set of WebView settings used for the app's web pages, and wraps Resources so that
 * page text ignores the system font scale; both methods are static and keep no state.
 */
package com.bratavik.android.truck.superfleet.utils;

import android.content.res.Resources;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * WebView 的公共设置
 */
public final class WebViewHelper {

    private WebViewHelper() {
    }

    /**
     * Same settings as BaseWebView.configureSettings, for a plain WebView.
     */
    public static void configure(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBlockNetworkImage(false);
        settings.setBlockNetworkLoads(false);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setAllowFileAccess(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // These two setters exist only from API 16, so older devices skip them and keep the
        // platform defaults.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowUniversalAccessFromFileURLs(false);
            settings.setAllowFileAccessFromFileURLs(false);
        }
        // Mixed-content mode exists only from API 21; compatibility mode lets an HTTPS page load
        // some HTTP content.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    /**
     * 网页字体不随系统字体大小变化
     */
    public static Resources wrapResources(Resources resources) {
        return UiUtils.resetFontScale(resources);
    }
}
