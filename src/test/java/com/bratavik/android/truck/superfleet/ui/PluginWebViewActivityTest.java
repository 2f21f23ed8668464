package com.bratavik.android.truck.superfleet.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import com.bratavik.android.truck.superfleet.FleetServerRule;
import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.TestSession;
import com.bratavik.android.truck.superfleet.ui.etc.ETCMainActivity;
import com.bratavik.android.truck.superfleet.utils.PluginJsHandler;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J27: the ETC card tab's NFC page (plugin bridge) closes itself when the page asks. */
@RunWith(RobolectricTestRunner.class)
public class PluginWebViewActivityTest {

    @Rule
    public FleetServerRule server = new FleetServerRule();

    @Test
    public void nfcPageClosesWhenThePageAsks() throws Exception {
        TestSession.login(server);
        ETCMainActivity etc = Robolectric.buildActivity(ETCMainActivity.class).setup().get();
        ((ViewPager) etc.findViewById(R.id.fragments_pager)).setCurrentItem(1);
        etc.getActionBar().getCustomView().findViewById(R.id.title_bar_right).performClick();
        Intent intent = shadowOf(etc).getNextStartedActivity();
        PluginWebViewActivity page = Robolectric.buildActivity(PluginWebViewActivity.class, intent).setup().get();
        WebView webView = (WebView) page.findViewById(R.id.web_view);
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("etc/nfc.html"));

        ((PluginJsHandler) shadowOf(webView).getJavascriptInterface("native")).closeCurrentPage();
        FleetServerRule.idle();
        assertTrue(page.isFinishing());
    }
}
