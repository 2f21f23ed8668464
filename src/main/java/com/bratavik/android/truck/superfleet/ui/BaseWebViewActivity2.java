/*
 * Extends the web view activity with an error page and a retry cycle driven by a message handler.
 * A retry message clears the page body with a script URL, lets the subclass prepare, and reloads.
 * One second later it posts a message that hides the error page and shows the web view again.
 * showError removes that pending message, so an error reported inside the delay keeps the error
 * page up. The activity also detaches and destroys the web view on destroy, and finishes itself on
 * a forced-logout event while resumed.
 */
package com.bratavik.android.truck.superfleet.ui;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.events.TextValue;
import com.bratavik.android.truck.superfleet.utils.CommonUtils;
import com.bratavik.android.truck.superfleet.utils.ToastManager;
import com.bratavik.android.truck.superfleet.utils.WeakReferenceHandler;
import com.bratavik.android.truck.superfleet.utils.WebViewHelper;

/**
 * <p>
 * 支持重试的 WebViewActivity。
 * </p>
 * <p>
 * 基础框架 WebViewActivity，加入了重试时清除白屏的功能。
 * </p>
 */
public abstract class BaseWebViewActivity2 extends BaseWebViewActivity {

    protected static final int MSG_SHOW_ERROR = 1;

    protected static final int MSG_SHOW_WEB = 2;

    protected static final int MSG_RETRY = 3;

    protected static final int RETRY_DELAY_MILLIS = 1000;

    /**
     * Formatted with a single space at retry, so the body is replaced by blank content before the
     * reload and the previous page's content is cleared while the new one loads.
     */
    private static final String CLEAR_BODY_SCRIPT = "javascript:document.body.innerHTML='%s'";

    protected ReloadHandler reloadHandler = new ReloadHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Connectivity decides first, then the code. Offline gives type 4. Online, code -2 gives type
     * 1 with no toast, codes that CommonUtils counts as HTTP client errors give type 2, and any
     * other code gives type 3. Types 2 to 4 also show a toast.
     */
    protected void showError(int errorCode) {

        reloadHandler.removeMessages(MSG_SHOW_WEB);
        hideWhitePage();
        errorPage.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);

        if (CommonUtils.isNetworkAvailable((Context) this)) {
            if (errorCode == -2) {
                errorPage.setViewType(1);
            } else if (CommonUtils.isHttpClientError(errorCode)) {
                errorPage.setViewType(2);
                ToastManager.show(this, R.string.message_server_error);
            } else {
                errorPage.setViewType(3);
                ToastManager.show(this, R.string.message_net_error_and_try_again);
            }
        } else {
            errorPage.setViewType(4);
            ToastManager.show(this, R.string.label_net_work_not_available);
        }
    }

    @Override
    public void onDestroy() {
        // The view is taken out of its parent and its JavaScript interface named native is removed
        // before destroy() is called. All of this runs before super.onDestroy().
        if (webView != null) {
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.removeAllViews();
            webView.removeJavascriptInterface("native");
            webView.destroy();
        }
        super.onDestroy();
    }

    protected void configureWebView() {
        WebViewHelper.configure(webView);
    }

    @Override
    public Resources getResources() {
        return WebViewHelper.wrapResources(super.getResources());
    }

    @Override
    public void onEventMainThread(TextValue event) {
        // An event received while isResumed2() is false is ignored, so that activity neither
        // handles the logout nor finishes.
        if (isResumed2()) {
            handleForceLogout(event);
            finish();
        }
    }

    protected static class ReloadHandler extends WeakReferenceHandler<BaseWebViewActivity2> {

        ReloadHandler(BaseWebViewActivity2 target) {
            super(target);
        }

        @Override
        protected void onMessage(BaseWebViewActivity2 target, Message msg) {
            switch (msg.what) {
                // arg1 of this message carries the error code that is handed to showError.
                case MSG_SHOW_ERROR: {
                    //handle error.
                    target.showError(msg.arg1);
                    break;
                }
                case MSG_SHOW_WEB: {
                    target.errorPage.setVisibility(View.GONE);
                    target.webView.setVisibility(View.VISIBLE);
                    break;
                }
                case MSG_RETRY: {
                    // When offline, nothing is reloaded and no MSG_SHOW_WEB is posted, so the
                    // error page stays visible alongside the toast.
                    if (CommonUtils.isNetworkAvailable((Context) target)) {
                        //清除空白
                        target.webView.loadUrl(String.format(CLEAR_BODY_SCRIPT, " "));
                        //让子类准备
                        target.prepareReload(target);
                        target.webView.reload();
                        target.reloadHandler.sendEmptyMessageDelayed(MSG_SHOW_WEB, RETRY_DELAY_MILLIS);
                        break;
                    } else {
                        ToastManager.show(target, R.string.label_net_work_not_available);
                    }
                    break;
                }
                default:
                    break;
            }
        }

    }
}
