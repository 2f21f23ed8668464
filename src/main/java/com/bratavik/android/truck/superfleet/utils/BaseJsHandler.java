/*
 * Bridges page JavaScript in a WebView to native features through @JavascriptInterface methods:
 * per-page key/value storage keyed by the current URL, phone calls, an input prompt, page
 * navigation, title updates, browser links and QR scans. Calls that touch the WebView are posted
 * to the UI thread through the activity, and most navigation and UI requests are forwarded as
 * EventBus events for subscribers to act on. The storage methods all find the page through
 * getCurrentUrl, whose blocking branch pairs a UI-thread read with the urlLock semaphore.
 * Subclasses supply only the name used as the log tag. The static helpers build javascript: URLs
 * for calling back into the page.
 */
package com.bratavik.android.truck.superfleet.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.cache.LocalStorageHelper;
import com.bratavik.android.truck.superfleet.entity.PageJumpEntity;
import com.bratavik.android.truck.superfleet.events.ClosePageEvent;
import com.bratavik.android.truck.superfleet.events.GoBackEvent;
import com.bratavik.android.truck.superfleet.events.ScanEvent;
import com.bratavik.android.truck.superfleet.events.TextHolder;
import com.bratavik.android.truck.superfleet.events.TitleSubtitle;
import com.bratavik.android.truck.superfleet.net.entity.BrowserLinkEntity;
import com.bratavik.android.truck.superfleet.net.entity.PromptEntity;
import com.bratavik.android.truck.superfleet.ui.ExternalWebViewActivity;
import com.bratavik.android.truck.superfleet.view.InputDialog;
import com.bratavik.android.truck.superfleet.view.WebLinkDialog;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.io.IOException;
import java.util.concurrent.Semaphore;
import java.util.regex.Pattern;

import de.greenrobot.event.EventBus;

public abstract class BaseJsHandler {

    public static final String HANDLER_PREFIX = "native";

    private static final String TAG = "BaseJsHandler";

    /**
     * The first argument is the function name and the second is its argument, wrapped in single
     * quotes; for example, getJsMethod("cb", "{}") gives "javascript:cb('{}')".
     */
    private static final String JS_METHOD_FORMAT = "javascript:%1$s('%2$s')";

    /**
     * For example, promptCallBack("abc") gives "javascript:remote.setPrompt('abc')".
     */
    protected static final String PROMPT_CALLBACK_FORMAT = "javascript:remote.setPrompt('%s')";

    protected Activity activity;
    protected WebView webView;
    protected FragmentManager fragmentManager;
    /**
     * Starts with zero permits, so the acquire in getCurrentUrl blocks until the UI-thread
     * runnable has read the URL and released a permit. Each blocking lookup adds one release and
     * one acquire.
     */
    Semaphore urlLock = new Semaphore(0);

    /**
     * Used as the log tag for every error this class logs.
     */
    protected abstract String getHandlerName();

    /**
     * Used with matches(), so the whole argument must be digits. The "+" rejects an empty string,
     * and the lazy quantifier makes no difference under a full match.
     */
    protected Pattern digitPattern = Pattern.compile("\\d+?");

    public BaseJsHandler(Activity activity, WebView webView, FragmentManager fragmentManager) {
        this.activity = activity;
        this.webView = webView;
        this.fragmentManager = fragmentManager;
    }

    /**
     * Bridge calls arrive off the UI thread, so the write is posted to the UI thread, where the
     * WebView URL can be read directly. The method returns before the write happens, and nothing
     * is saved when the page has no URL.
     */
    @JavascriptInterface
    public void setStorageItem(final String arg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 当前页面的URL
                String url = getCurrentUrl(webView, false);
                if (!TextUtils.isEmpty(url)) {
                    LocalStorageHelper.saveStorage(activity, url, arg);
                }
            }
        });
    }

    /**
     * Must return a value to the page, so it uses the blocking URL lookup instead of posting. It
     * returns null when the page has no URL.
     */
    @JavascriptInterface
    public String getStorageItem(String arg) {
        // 当前页面的URL
        String url = getCurrentUrl(webView, true);
        return !TextUtils.isEmpty(url) ? LocalStorageHelper.loadValue(activity, url, arg) : null;
    }

    /**
     * Follows the same pattern as setStorageItem: the removal is posted to the UI thread and
     * skipped when there is no URL.
     */
    @JavascriptInterface
    public void removeStorageItem(final String arg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String url = getCurrentUrl(webView, false);
                if (!TextUtils.isEmpty(url)) {
                    LocalStorageHelper.removeValue(activity, url, arg);
                }
            }
        });
    }

    /**
     * Passes the current URL to clearDomain on the UI thread; nothing happens when the URL is
     * empty.
     */
    @JavascriptInterface
    public void clearStorage() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String url = getCurrentUrl(webView, false);
                if (!TextUtils.isEmpty(url)) {
                    LocalStorageHelper.clearDomain(activity, url);
                }
            }
        });
    }

    /*
     * 获取当前页面的url。
     */
    protected String getCurrentUrl(final WebView view, boolean sync) {
        // When sync is true, the read is posted to the UI thread and this thread waits on urlLock.
        // The one-element array carries the value out of the runnable. When sync is false, the
        // field is read directly, so the caller must already be on the UI thread.
        if (sync) {
            final String[] urls = new String[1];
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    urls[0] = view.getUrl();
                    urlLock.release();
                }
            });
            // If the wait is interrupted, the error is logged and urls[0] is returned as it
            // stands, which may still be null.
            try {
                urlLock.acquire();
            } catch (InterruptedException e) {
                TruckLogger.logException(getHandlerName(), e);
                urlLock.release();
            }

            return urls[0];
        } else {
            return webView.getUrl();
        }
    }

    @JavascriptInterface
    public void makePhoneCall(String arg) {
        // Numbers containing "+", spaces or dashes fail the full-digit match and are ignored
        // without any message.
        if (digitPattern.matcher(arg).matches()) {
            CommonUtils.makePhoneCall(activity, arg);
        }
    }

    /**
     * Parses the JSON into a PromptEntity and shows an InputDialog. Confirming posts the entered
     * text on EventBus as a TextHolder. Empty JSON does nothing, and a parse IOException is only
     * logged.
     */
    @JavascriptInterface
    public void prompt(String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                PromptEntity entity = JsonParser2.parse(json, PromptEntity.class);
                final InputDialog dialog = InputDialog.newInstance(entity.getDefaultText(),
                        entity.getTitle(), entity.getHint());
                dialog.setMaxLength(entity.getMaxLength());
                dialog.setPositiveClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        TextHolder holder = new TextHolder();
                        holder.setValue(dialog.getInputText());
                        EventBus.getDefault().post(holder);
                        dialog.hideKeyboard();
                    }
                });
                dialog.setNegativeClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        dialog.hideKeyboard();
                    }
                });
                // Uses the fragment manager given to the constructor; without one, the dialog is
                // never shown and only an error is logged.
                if (fragmentManager != null) {
                    FragmentManager fm = fragmentManager;
                    // Both branches show the dialog under the same tag; DialogFragment instances
                    // go through the VdsAgent wrapper.
                    if (!(dialog instanceof DialogFragment)) {
                        dialog.show(fm, "InputDialog");
                    } else {
                        VdsAgent.showDialogFragment((DialogFragment) dialog, fm, "InputDialog");
                    }
                } else {
                    TruckLogger.logError(getHandlerName(), "failed to get fragmentManager");
                }
            } catch (IOException e) {
                TruckLogger.logException(getHandlerName(), e);
            }
        }
    }

    @JavascriptInterface
    public void goBack() {
        GoBackEvent goBackEvent = new GoBackEvent();
        EventBus.getDefault().post(goBackEvent);
    }

    @JavascriptInterface
    public void closeCurrentPage() {
        ClosePageEvent closePageEvent = new ClosePageEvent();
        EventBus.getDefault().post(closePageEvent);
    }

    /**
     * JSON that fails to parse yields null and is ignored. The handler is attached to the event so
     * its subscriber can reach back to this handler.
     */
    @JavascriptInterface
    public void initTopbarTitle(final String args) {
        TitleSubtitle titleSubtitle = JsonParser2.parseOrNull(args, TitleSubtitle.class);
        if (titleSubtitle != null) {
            titleSubtitle.setJsHandler(this);
            EventBus.getDefault().post(titleSubtitle);
        }
    }

    /**
     * Opens ExternalWebViewActivity with the entity's URL and title. Empty JSON, a failed parse or
     * a missing URL does nothing.
     */
    @JavascriptInterface
    public void startNewPage(String json) {
        if (!TextUtils.isEmpty(json)) {
            PageJumpEntity entity = JsonParser2.parseOrNull(json, PageJumpEntity.class);
            if (entity != null) {
                String url = entity.getUrl();
                if (!TextUtils.isEmpty(url)) {
                    ExternalWebViewActivity.start(activity, url, entity.getTitle(), null, false);
                }
            }

        }
    }

    /**
     * Accepts messages from the page and discards them.
     */
    @JavascriptInterface
    public void log(String message) {
    }

    @JavascriptInterface
    public void jumpToBrowser(final String args) {
        BrowserLinkEntity entity = JsonParser2.parseOrNull(args, BrowserLinkEntity.class);
        if (entity != null) {
            String confirmEnabled = entity.getShowDialog();
            final String linkUrl = entity.getLinkUrl();
            // A showDialog value of "1", or an empty or missing one, asks for confirmation first.
            // Any other value, such as "0", opens the link at once.
            if ("1".equals(confirmEnabled) || (TextUtils.isEmpty(confirmEnabled))) {
                // show dialog to make sure, and wait for open or deny.
                final WebLinkDialog dialog = WebLinkDialog.newInstance(activity
                        .getString(R.string.label_open_browser_link));
                dialog.setPositiveClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        openInBrowser(linkUrl);
                    }
                });
                // Unlike prompt, this takes the fragment manager from the activity, so the
                // activity must be a FragmentActivity or the cast throws.
                FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
                if (!(dialog instanceof DialogFragment)) {
                    dialog.show(fm, "WebLinkDialog");
                } else {
                    VdsAgent.showDialogFragment((DialogFragment) dialog, fm, "WebLinkDialog");
                }
            } else {
                openInBrowser(linkUrl);
            }
        }

    }

    /**
     * Starts a generic ACTION_VIEW intent, so the app that opens the link depends on the URI's
     * scheme.
     */
    protected void openInBrowser(String linkUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl));
        activity.startActivity(intent);
    }

    public String promptCallBack(String promptText) {
        return String.format(PROMPT_CALLBACK_FORMAT, promptText);
    }

    /**
     * Posts the parsed ScanEvent for a subscriber to start scanning; JSON that fails to parse is
     * ignored.
     */
    @JavascriptInterface
    public void scanQRCode(String json) {
        // Used to jump to QRCode(Scan) function from WebView.
        ScanEvent scanEvent = JsonParser2.parseOrNull(json, ScanEvent.class);
        if (scanEvent != null) {
            EventBus.getDefault().post(scanEvent);
        }
    }

    public static String getJsMethod(String methodName, String jsonParam) {
        return String.format(JS_METHOD_FORMAT, methodName, jsonParam);
    }

}
