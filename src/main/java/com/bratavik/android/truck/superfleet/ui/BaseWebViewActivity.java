package com.bratavik.android.truck.superfleet.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.utils.BaseJsHandler;
import com.bratavik.android.truck.superfleet.utils.CommonUtils;
import com.bratavik.android.truck.superfleet.utils.UmengHelper;
import com.bratavik.android.truck.superfleet.view.BaseWebView;
import com.bratavik.android.truck.superfleet.view.NetErrorPage;
import com.bratavik.android.truck.superfleet.view.TitleBar;

/**
 * 基础框架 WebViewActivity: a title bar, a web view with its JS bridge, and an error page. The
 * page comes from the extras PAGE_URL and TITLE_VALUE; need_token decides whether the login token
 * goes into the cookies, and umeng_page_name, when given, is counted as an Umeng page.
 */
public abstract class BaseWebViewActivity extends BaseActivity {

    public static final String EXTRA_PAGE_URL = "PAGE_URL";

    public static final String EXTRA_TITLE = "TITLE_VALUE";

    public static final String EXTRA_NEED_TOKEN = "need_token";

    public static final String EXTRA_UMENG_PAGE_NAME = "umeng_page_name";

    private static final int PROGRESS_MAX = 100;

    protected BaseWebView webView;

    protected BaseJsHandler jsBridge;

    protected String pageUrl;

    protected String pageTitle;

    protected String umengPageName;

    protected TitleBar titleBar;

    protected NetErrorPage errorPage;

    /** True from the start of a load until its progress reaches 100. */
    protected boolean pageLoading;

    /** When active, the web view is paused together with the activity. */
    private boolean webViewActive = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = getLayoutId();
        // The subclasses' values are no layout resource (a resource id has its package in the
        // top byte); the default page layout is used for them.
        setContentView((layoutId >>> 24) != 0 ? layoutId : R.layout.base_web_view_activity);
        webView = (BaseWebView) findViewById(R.id.web_view);
        errorPage = (NetErrorPage) findViewById(R.id.net_error);

        Intent intent = getIntent();
        pageUrl = intent.getStringExtra(EXTRA_PAGE_URL);
        pageTitle = intent.getStringExtra(EXTRA_TITLE);
        umengPageName = intent.getStringExtra(EXTRA_UMENG_PAGE_NAME);
        CommonUtils.syncCookies(pageUrl, this, intent.getBooleanExtra(EXTRA_NEED_TOKEN, false));

        titleBar = TitleBar.create(this);
        titleBar.setTitle(pageTitle, TitleBar.MIDDLE);
        titleBar.setVisibility(View.GONE, TitleBar.RIGHT);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (newProgress == PROGRESS_MAX && pageLoading) {
                    hideWhitePage();
                }
            }
        });
        pageLoading = true;
        showProgress(this, true).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                pageLoading = false;
            }
        });
        jsBridge = createPresenter();
    }

    /**
     * @return the JS bridge of the page
     */
    protected abstract BaseJsHandler createPresenter();

    /**
     * @return the layout of the page
     */
    protected abstract int getLayoutId();

    /**
     * Ends the loading state: the progress dialog over the blank page goes away.
     */
    protected void hideWhitePage() {
        pageLoading = false;
        dismissProgress();
    }

    /**
     * Called right before a retry reloads the page; nothing here.
     */
    protected void prepareReload(BaseWebViewActivity2 activity) {
    }

    /**
     * 标记webView的激活状态。An inactive web view keeps running while the activity is paused.
     */
    protected void setWebViewActive(boolean active) {
        webViewActive = active;
    }

    protected void activateWebView() {
        setWebViewActive(true);
    }

    protected void exitPage() {
        finish();
    }

    @Override
    protected String getTitleText() {
        return pageTitle;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
            webView.resumeTimers();
        }
        if (!TextUtils.isEmpty(umengPageName)) {
            UmengHelper.onPageStart(umengPageName);
        }
    }

    @Override
    public void onPause() {
        if (!TextUtils.isEmpty(umengPageName)) {
            UmengHelper.onPageEnd(umengPageName);
        }
        super.onPause();
        if (webView != null && webViewActive) {
            webView.onPause();
            // pauseTimers stops the timers of every WebView in the process.
            webView.pauseTimers();
        }
    }

    @Override
    public void onDestroy() {
        dismissProgress();
        super.onDestroy();
    }
}
