/*
 * Tests the in-app web page screen. It opens a local page URL with a title and then calls the JS
 * bridge's methods directly, as a page would. Each test reads the effect from the WebView's last
 * loaded URL, the title bar, a toast or the share dialog. Calls back to the page show up as
 * javascript: URLs loaded into the WebView, which is how callbacks are checked. The two share
 * tests differ only in whether the share app's package is installed.
 */
package com.bratavik.android.truck.superfleet.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.GridView;
import android.widget.TextView;

import com.bratavik.android.truck.superfleet.FleetServerRule;
import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.TestSession;
import com.bratavik.android.truck.superfleet.utils.PluginJsHandler;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * In-app web pages, the JS bridge and sharing. Robolectric's WebView runs no script, so the
 * bridge's @JavascriptInterface methods are called as the page would call them.
 */
@RunWith(RobolectricTestRunner.class)
public class InnerWebViewActivityTest {

    /**
     * Only the prefix is checked after loading, so the screen may append to this URL.
     */
    private static final String PAGE = "http://127.0.0.1/h5/index.html";

    @Rule
    public FleetServerRule server = new FleetServerRule();

    private InnerWebViewActivity mActivity;
    private PluginJsHandler mBridge;

    @Before
    public void setUp() throws Exception {
        TestSession.login(server);
        mActivity = Robolectric.buildActivity(InnerWebViewActivity.class,
                new Intent().putExtra("PAGE_URL", PAGE).putExtra("TITLE_VALUE", "Fleet")).setup().get();
        // The bridge is taken from the activity, so its calls act on this activity's WebView and
        // title bar.
        mBridge = mActivity.getJsBridge();
    }

    @Test
    public void pageIsLoadedAndItsTopBarButtonCallsBack() {
        assertTrue(shadowOf(mActivity.webView).getLastLoadedUrl().startsWith(PAGE));
        mBridge.initTopbar("{\"type\":0,\"rightBtnValue\":\"Map\",\"rightBtnCallbackFunc\":\"onMap\"}");
        // The title bar update from initTopbar is run by idling the main looper before the button
        // is read.
        FleetServerRule.idle();
        TextView right = (TextView) mActivity.getActionBar().getCustomView().findViewById(R.id.title_bar_right);
        assertEquals("Map", right.getText().toString());
        right.performClick();
        // Clicking the right button calls the named page function by loading a URL containing
        // "onMap".
        assertTrue(shadowOf(mActivity.webView).getLastLoadedUrl().contains("onMap"));
    }

    @Test
    public void nfcScanResultGoesToThePageCallback() {
        FleetServerRule.idle(); // the card-reading service connects
        mBridge.nfcScan("{\"callbackFunc\":\"onCard\",\"method\":\"balance\"}");
        // With no card to read, the callback gets code -1 and the requested method echoed back, as
        // one exact javascript: URL.
        assertEquals("javascript:onCard({\"code\":-1,\"method\":\"balance\"})", shadowOf(mActivity.webView).getLastLoadedUrl());
    }

    @Test
    public void pageToastGoesThroughTheBridge() {
        mBridge.showToast("{\"content\":\"Saved\"}");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharedLinkGoesToTheShareSdk() {
        // Installing this package lets the first share channel pass its installed-app check and go
        // on to the share SDK.
        PackageInfo weixin = new PackageInfo();
        weixin.packageName = "com.tencent.mm";
        shadowOf(mActivity.getPackageManager()).installPackage(weixin);
        mBridge.socialShare("{\"title\":\"Fleet\",\"content\":\"Look\",\"url\":\"http://127.0.0.1/s.html\"}");
        FleetServerRule.idle();
        GridView channels = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.share_dialog_grid_view);
        // Clicks the first share channel, passing the adapter's own id for that position.
        channels.performItemClick(null, 0, channels.getAdapter().getItemId(0));
        FleetServerRule.idle();
        // The Umeng stand-in shares nothing and reports an error.
        assertEquals(mActivity.getString(R.string.msg_share_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareWithoutWeChatSaysItIsMissing() {
        // No package is installed here, so the same first channel reports its app as not installed
        // instead of sharing.
        mBridge.socialShare("{\"title\":\"Fleet\",\"url\":\"http://127.0.0.1/s.html\"}");
        FleetServerRule.idle();
        GridView channels = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.share_dialog_grid_view);
        channels.performItemClick(null, 0, channels.getAdapter().getItemId(0));
        assertEquals(mActivity.getString(R.string.message_uninstall_wechat), ShadowToast.getTextOfLatestToast());
    }
}
