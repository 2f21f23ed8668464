package com.bratavik.android.truck.superfleet.ui;

import android.text.TextUtils;
import android.webkit.WebView;

import com.bratavik.android.truck.superfleet.event.WebPageEvent;
import com.bratavik.android.truck.superfleet.utils.BaseJsHandler;
import com.bratavik.android.truck.superfleet.view.TitleBar;

/**
 * WebPageActivity的基类，抽象bridge 和 相关的功能。
 * @param <T> JS Bridge 实现类
 */
public abstract class BaseWebPageActivity<T extends BaseJsHandler> extends BaseActivity {

    /** 页面URL的参数名 */
    public static final String EXTRA_PAGE_URL = "PAGE_URL";

    /** 页面Title的参数名 */
    public static final String EXTRA_TITLE = "TITLE_VALUE";

    /** 标志是否需要token */
    public static final String EXTRA_NEED_TOKEN = "need_token";

    /** 进度条最大值 */
    protected static final int PROGRESS_MAX = 100;

    protected String pageTitle;

    /** 标题栏主标题 */
    protected String pageUrl;
    
    /** 标题栏次标题 */
    protected String pageContent;
    
    /** 标题栏 */
    protected TitleBar titleBar;

    /** webview是否处于激活状态 */
    private boolean webViewActive = true;

    /**
     * 只以主标题更新标题栏
     * @param url 标题栏主标题
     */
    protected void loadUrl(String url) {
        // Despite the name, this loads nothing into the WebView. It only sets the main title and
        // clears the sub-title.
        loadPageContent(url, null);
    }
    
    /**
     * 更新web页面标题信息
     * @param desc 页面描述，标题栏主标题
     * @param title 页面Title，标题栏次标题
     */
    protected void loadPageContent(String desc, String title) { 
        // pageUrl holds the main title text (desc) and pageContent the sub-title. reloadPage and
        // getTitleText read them back.
        pageUrl = desc;
        pageContent = title; 
        // With no sub-title, both titles are cleared first and the main title alone goes into the
        // middle slot. If desc is also empty, the bar stays blank.
        if(TextUtils.isEmpty(title)) {
            this.titleBar.setTitle(null, null); 
            if(!TextUtils.isEmpty(pageUrl)) {
                this.titleBar.setTitle(pageUrl, TitleBar.MIDDLE);
            }
        } else {
            this.titleBar.setTitle(desc, title);
        }
    }
    
    /**
     * 按保存的标题重新设置标题栏
     */
    protected void reloadPage() {
        // Replays the saved values. Before any loadPageContent call both are null, so this clears
        // the title bar.
        loadPageContent(pageUrl, pageContent);
    }

    // ======= webView设置 start ======= //

    /**
     * @return 显示页面的webView
     */
    public abstract WebView getWebView();
    
    @Override
    protected String getTitleText() {
        // Returns the saved main title, or null until loadPageContent has run.
        return this.pageUrl;
    }

    /**
     * 暂停Js执行
     */
    @Override
    public void onPause() {
        super.onPause();
        // The WebView is paused only while marked active. pauseTimers is process-wide, so it also
        // stops the timers of every other WebView.
        if (getWebView() != null && webViewActive) {
            getWebView().onPause();
            // 注意：pauseTimers 会停止所有WebView的timer，因此多个WebView同时显示时，在一个webview里调用此方法会暂停所有webview的函数
            getWebView().pauseTimers();
        }
    }

    /**
     * 恢复Js执行
     */
    @Override
    public void onResume() {
        super.onResume();
        // Resume ignores webViewActive. A WebView left running because it was inactive still gets
        // onResume and resumeTimers here.
        if (getWebView() != null) {
            getWebView().onResume();
            getWebView().resumeTimers();
        }
    }

    /**
     * 标记webView的激活状态。当webView被激活时，则在activity成为非激活状态时将暂停其运行；当webview被设置为非激活，则在activity成为非激活状态时将不会暂停其运行。
     * @param active webView的激活状态
     */
    protected void setWebViewActive(boolean active) {
        // Defaults to true and is read only in onPause.
        webViewActive = active;
    }

    /**
     * 激活webView，将其标志为激活状态。值作用于activity成为非激活状态时。
     */
    protected void activateWebView() {
        setWebViewActive(true);
    }
    
    // ======= webView设置 end ======= //

    protected abstract T createPresenter();

    public abstract void onEventMainThread(WebPageEvent event);
}
