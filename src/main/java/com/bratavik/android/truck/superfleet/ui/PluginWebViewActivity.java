package com.bratavik.android.truck.superfleet.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.events.ClosePageEvent;
import com.bratavik.android.truck.superfleet.events.NfcResult;
import com.bratavik.android.truck.superfleet.events.TypedValue;
import com.bratavik.android.truck.superfleet.service.NfcResolveService;
import com.bratavik.android.truck.superfleet.utils.JsonParser2;
import com.bratavik.android.truck.superfleet.utils.NfcCardManager;
import com.bratavik.android.truck.superfleet.utils.PluginJsHandler;
import com.bratavik.android.truck.superfleet.utils.ThirdPartyJsHandler;
import com.bratavik.android.truck.superfleet.view.TitleBar;

/**
 * Web page with the plugin JS bridge ({@link PluginJsHandler}: truck, map and NFC pages).
 */
public class PluginWebViewActivity extends ThirdPartyWebPageActivity {

    private NfcResolveService mNfcService;

    private ServiceConnection mNfcConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mNfcService = ((NfcResolveService.LocalBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mNfcService = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindService(new Intent(this, NfcResolveService.class), mNfcConnection, BIND_AUTO_CREATE);
    }

    @Override
    public void onDestroy() {
        unbindService(mNfcConnection);
        super.onDestroy();
    }

    /**
     * The page's initExternalEquipment (type 0) sets up the card reader, deallocExternalEquipment
     * (type 1) releases it, and its nfcScan request (type 2) goes to the card-reading service.
     */
    public void onEventMainThread(TypedValue value) {
        if (value.getType() == 0) {
            NfcCardManager.init(this);
        } else if (value.getType() == 1) {
            NfcCardManager.release();
        } else if (value.getType() == 2 && mNfcService != null) {
            mNfcService.resolve(value.getText());
        }
    }

    /**
     * The card-reading result goes to the page's callback.
     */
    public void onEventMainThread(NfcResult result) {
        webView.loadUrl("javascript:" + result.getTagId() + "(" + JsonParser2.toJsonOrNull(result.getCallback()) + ")");
    }

    @Override
    protected PluginJsHandler getJsBridge() {
        if (null == jsBridge) {
            jsBridge = new PluginJsHandler(this, webView, getSupportFragmentManager());
        }
        return (PluginJsHandler) jsBridge;
    }

    /**
     * The bridge that also serves the page's chrome callbacks.
     */
    protected ThirdPartyJsHandler getWebChromeClient() {
        return getJsBridge();
    }

    /**
     * The page asks to be closed.
     */
    public void onEventMainThread(ClosePageEvent event) {
        if (isResumed2()) {
            finish();
        }
    }

    /**
     * The last picker fragment is gone: the web view runs again with the activity.
     */
    protected void onBackStackEmpty() {
        activateWebView();
    }

    protected void clearNavigationHistory() {
        webView.clearHistory();
    }

    protected void setTitleText(String title) {
        titleBar.setTitle(title, TitleBar.MIDDLE);
    }

    /**
     * Opens url; a null or empty url opens nothing. With isMessageCenter the page is counted as a
     * message-center page, and pageName, when given, is sent as an Umeng event.
     */
    public static void launch(Context context, String url, String title, String pageName,
            boolean isMessageCenter) {
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(context, PluginWebViewActivity.class);
            intent.putExtra("PAGE_URL", url);
            intent.putExtra("TITLE_VALUE", title);
            intent.putExtra("need_token", true);
            if (isMessageCenter) {
                intent.putExtra("umeng_page_name", context.getString(R.string.page_name_message_center_third_part));
            }
            if (!TextUtils.isEmpty(pageName)) {
                com.umeng.analytics.MobclickAgent.onEvent(context, pageName);
            }
            context.startActivity(intent);
        }
    }
}
