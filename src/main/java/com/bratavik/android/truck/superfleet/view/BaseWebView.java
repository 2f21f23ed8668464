package com.bratavik.android.truck.superfleet.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * An extension of {@link WebView} auto config the appearance of web page for proper render in mobile devices. <br/>
 * This class has {@link #addJsBridge(Object, String)} method to add a js bridge to page.<br/>
 * And {@link #configureSettings()} method to config basic web view attributes.
 */
@SuppressLint("SetJavaScriptEnabled")
public class BaseWebView extends WebView {
    private Context context;
    private static final String USER_AGENT_SUFFIX = "demo.truck_app";
    public static final String CACHE_DIR_NAME = "cache";
    private WebSettings settings;

    public BaseWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        // Runs from the constructor, so a subclass override executes before that subclass's own
        // fields are initialised.
        configureSettings();
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseWebView(Context context) {
        this(context, null, 0);
    }

    /**
     * Configures the web settings and appends the user agent suffix.
     */
    protected void configureSettings() {
        settings = getSettings();

        // js support
        settings.setJavaScriptEnabled(true);

        // setup caches
        settings.setAppCacheEnabled(true);
        // Network images and loads are allowed explicitly.
        settings.setBlockNetworkImage(false);
        settings.setBlockNetworkLoads(false);
        settings.setDomStorageEnabled(true);

        // Readjusting the page accroding to width
        settings.setUseWideViewPort(true);

        // set User Agent suffix
        settings.setUserAgentString(settings.getUserAgentString() + USER_AGENT_SUFFIX);

        // set default text encoding
        settings.setDefaultTextEncodingName("UTF-8");

        // getDir creates the private directory if it does not exist, and the app cache is pointed
        // at it.
        String cacheDir = context.getDir(CACHE_DIR_NAME, Context.MODE_PRIVATE).getPath();
        settings.setAppCachePath(cacheDir);

        // 设置可以访问文件
        settings.setAllowFileAccess(true);

        // 设置缓存模式，默认为优先使用缓存
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // file协议的网页不可跨域访问其他来源及本地文件
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowUniversalAccessFromFileURLs(false);
            settings.setAllowFileAccessFromFileURLs(false);
        }

        // 设置数据库路径，并关闭密码保存
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // The database path is built from the package name and set only below KitKat, together
            // with disabling password saving.
            settings.setDatabasePath("/data/data/" + getContext().getPackageName() + "/databases/");
            settings.setSavePassword(false);
        }

        // 设置混合内容，如果https中有http不失败
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

    }

    /**
     * add a Javascript object to js
     * 
     * @param object a object has some method decorated with JavascriptInterface
     * @param nameInJs this name is the global name of js object
     */
    public void addJsBridge(Object object, String nameInJs) {
        // Every page loaded in this view can reach the object under nameInJs. From API 17, only
        // methods annotated with JavascriptInterface are callable.
        addJavascriptInterface(object, nameInJs);
    }
}
