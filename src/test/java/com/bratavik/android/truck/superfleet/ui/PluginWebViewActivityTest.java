/*
 * Drives the ETC screen to its NFC plugin page through the real navigation, then calls the page's
 * JavaScript bridge object directly, as the page's script would. openNfcPage logs in, selects the
 * second pager page, taps the title bar's right button and builds the page activity from the
 * intent that tap started. One test asks the bridge to close the page. The other clears the shared
 * card manager, sets up the external card reader, sends it an init request, then releases it. Each
 * bridge call is followed by FleetServerRule.idle so queued work runs before the check.
 */
package com.bratavik.android.truck.superfleet.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import com.bratavik.android.truck.superfleet.FleetServerRule;
import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.TestSession;
import com.bratavik.android.truck.superfleet.card.CardManager;
import com.bratavik.android.truck.superfleet.card.CardManagerProvider;
import com.bratavik.android.truck.superfleet.ui.etc.ETCMainActivity;
import com.bratavik.android.truck.superfleet.utils.PluginJsHandler;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** The ETC card tab's NFC page (plugin bridge): closing, and the external card reader. */
@RunWith(RobolectricTestRunner.class)
public class PluginWebViewActivityTest {

    @Rule
    public FleetServerRule server = new FleetServerRule();

    /**
     * Returns the NFC page's web view, and callers reach the activity through its context. Needs
     * the rule's server to answer the login.
     */
    private WebView openNfcPage() throws Exception {
        TestSession.login(server);
        ETCMainActivity etc = Robolectric.buildActivity(ETCMainActivity.class).setup().get();
        ((ViewPager) etc.findViewById(R.id.fragments_pager)).setCurrentItem(1);
        etc.getActionBar().getCustomView().findViewById(R.id.title_bar_right).performClick();
        // In Robolectric the click only records the intent, so the next line builds the target
        // activity from it by hand.
        Intent intent = shadowOf(etc).getNextStartedActivity();
        PluginWebViewActivity page = Robolectric.buildActivity(PluginWebViewActivity.class, intent).setup().get();
        WebView webView = (WebView) page.findViewById(R.id.web_view);
        // Fails here if the button led somewhere other than the NFC page, rather than later in a
        // bridge call.
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("etc/nfc.html"));
        return webView;
    }

    @Test
    public void nfcPageClosesWhenThePageAsks() throws Exception {
        WebView webView = openNfcPage();
        ((PluginJsHandler) shadowOf(webView).getJavascriptInterface("native")).closeCurrentPage();
        FleetServerRule.idle();
        // isFinishing turns true once finish() has been called, so this shows the close request
        // reached the activity.
        assertTrue(((PluginWebViewActivity) webView.getContext()).isFinishing());
    }

    @Test
    public void pageSetsUpAndReleasesTheCardReader() throws Exception {
        // The card manager is a process-wide singleton that outlives Robolectric's per-test
        // application: the page starts here with no reader set up.
        Field reader = CardManager.class.getDeclaredField("reader");
        // The field is private, so reflection must lift the access check before it can be set.
        reader.setAccessible(true);
        // Clearing the reader makes the init below the only thing that can create one, so the
        // answer checked later cannot come from a reader left by an earlier test.
        reader.set(CardManagerProvider.getInstance(), null);
        WebView webView = openNfcPage();
        PluginJsHandler bridge = (PluginJsHandler) shadowOf(webView).getJavascriptInterface("native");
        FleetServerRule.idle(); // the card-reading service connects

        bridge.initExternalEquipment("{}");
        // The request is JSON naming the page function to call back ("onInit") and the operation
        // ("init"). The reply is expected as a javascript:onInit( URL.
        bridge.nfcScan("{\"callbackFunc\":\"onInit\",\"method\":\"init\"}");
        FleetServerRule.idle();
        // the reader that was set up answers the page (without one the request ends in nothing)
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("javascript:onInit("));

        bridge.deallocExternalEquipment("{}");
        FleetServerRule.idle();
        // After the release, the test takes an empty receiver list for the headset-plug broadcast
        // as the sign that the reader stopped listening.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent(Intent.ACTION_HEADSET_PLUG)).isEmpty());
    }
}
