/*
 * Shows the notification-settings web page and, when the user leaves it, reads the page's settings
 * and saves them to the server before closing. A back press with no web history loads
 * WebViewJsHandler.getNoticeSetting() into the page and arms a 2000 ms finish timeout on
 * finishHandler. The page answers through a JS alert, which cancels that timeout and hands the
 * alert text to handleNfcInit. handleNfcInit posts the text with SettingApi.updateNoticeSetting
 * behind a progress dialog, and success, failure and cancelling all end by finishing the activity.
 */
package com.bratavik.android.truck.superfleet.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.net.request.RequestHelper;
import com.bratavik.android.truck.superfleet.net.request.SettingApi;
import com.bratavik.android.truck.superfleet.net.entity.SimpleResponse;
import com.bratavik.android.truck.superfleet.utils.ToastManager;
import com.bratavik.android.truck.superfleet.utils.UiUtils;
import com.bratavik.android.truck.superfleet.utils.WebViewJsHandler;
import com.bratavik.android.truck.superfleet.utils.TruckLogger;
import com.bratavik.android.truck.superfleet.utils.WeakReferenceHandler;
import com.bratavik.android.truck.superfleet.view.BaseWebView;
import com.growingio.android.sdk.agent.VdsAgent;

public class NoticeSettingWebViewActivity extends InnerWebViewActivity {

    private static final String LOG_TAG = "NoticeSettingWebViewActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseWebView webView = this.webView;
        WebChromeClient client = new WebChromeClient() {

            // The page reports its settings through a JS alert; an empty message means nothing to save
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Drops every pending WHAT_FINISH so the back-press timeout cannot close the
                // activity while the save runs; two quick back presses queue two timers, and both
                // are removed.
                finishHandler.removeMessages(WHAT_FINISH);
                TruckLogger.logDebug(LOG_TAG, message);
                if (TextUtils.isEmpty(message)) {
                    finish();
                } else {
                    handleNfcInit(message);
                }
                // Cancelling the JsResult and returning true marks the alert as handled, so the
                // WebView shows no alert dialog of its own.
                result.cancel();
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // dismissProgress runs whenever a load reaches 100, including loads caused by back
                // navigation.
                if(newProgress==100){
                    dismissProgress();
                }
            }
        };
        // Both branches use the same client: a WebView instance goes through
        // VdsAgent.setWebChromeClient, anything else through setWebChromeClient directly.
        if(!(webView instanceof WebView)){
            webView.setWebChromeClient(client);
        }else {
            VdsAgent.setWebChromeClient((WebView)webView,client);
        }
    }

    @Override
    public void onBackPressed() {
        // Earlier pages in the WebView history are revisited first; the save-and-close sequence
        // starts only when none remain.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            // Ask the page for its settings; finish anyway if no alert arrives in time
            webView.loadUrl(WebViewJsHandler.getNoticeSetting());
            Message msg = finishHandler.obtainMessage(WHAT_FINISH);
            // If the page never raises an alert, FinishHandler closes the activity after
            // FINISH_DELAY_MS (2000 ms) and nothing is saved.
            finishHandler.sendMessageDelayed(msg, FINISH_DELAY_MS);
        }
    }

    public static void start(Context context, String url) {
        Intent data = new Intent(context, NoticeSettingWebViewActivity.class);
        // Callers supply only the page URL; the localized settings title is added here, and both
        // go in as the PAGE_URL and TITLE_VALUE extras.
        data.putExtra("PAGE_URL", url);
        data.putExtra("TITLE_VALUE",
                context.getString(R.string.label_settings_notification));
        context.startActivity(data);
    }

    private static final int FINISH_DELAY_MS = 2000;
    private static final int WHAT_FINISH = 1;

    /**
     * This is a field initializer, so the handler exists before onCreate builds the chrome client
     * that uses it.
     */
    private FinishHandler finishHandler = new FinishHandler(this);

    private static class FinishHandler extends
            WeakReferenceHandler<NoticeSettingWebViewActivity> {

        FinishHandler(NoticeSettingWebViewActivity ref) {
            super(ref);
        }

        @Override
        protected void onMessage(NoticeSettingWebViewActivity target, Message msg) {
            // Only WHAT_FINISH is acted on, and any other message code is ignored.
            switch (msg.what) {
                case WHAT_FINISH:
                    target.finish();
                    break;
                default:
                    break;
            }
        }
    }

    private void handleNfcInit(String param) {
        // The request is bound to the dialog returned by showProgress, and cancelling that dialog
        // finishes the activity through the OnCancelListener below.
        UiUtils.bindRequestHandleToDialog(showProgress(this,true), SettingApi.updateNoticeSetting(this, param,
                new RequestHelper.ResponseCallback<SimpleResponse>() {

            @Override
            public void onSuccess(int statusCode, SimpleResponse response) {
                dismissProgress();
                // A response that arrives but reports failure still closes the page, after the
                // update-failed toast.
                if (response.isSuccess()) {
                    TruckLogger.logDebug(LOG_TAG, "update noticeSetting info success");
                } else {
                    TruckLogger.logDebug(LOG_TAG, "update noticeSetting info failed");
                    ToastManager.show(NoticeSettingWebViewActivity.this,
                            R.string.toast_notice_setting_update_failed);
                }
                NoticeSettingWebViewActivity.this.finish();
            }

            @Override
            public void onFailure(int statusCode, Throwable throwable) {
                // A transport failure gets the same toast and close as a rejected response.
                TruckLogger.logDebug(LOG_TAG, "update noticeSetting info failed");
                dismissProgress();
                ToastManager.show(NoticeSettingWebViewActivity.this,
                        R.string.toast_notice_setting_update_failed);
                NoticeSettingWebViewActivity.this.finish();
            }
        }), new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                NoticeSettingWebViewActivity.this.finish();
            }
        });
    }
}
