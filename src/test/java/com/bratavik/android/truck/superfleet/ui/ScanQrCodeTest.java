/*
 * Logs in with the session variant 1, stubs the truck list and opens the enterprise main screen,
 * whose first fragment holds a web view. It calls the bridge's scanQRCode with a callback name and
 * takes the intent the activity started for a result. It then feeds back a result carrying the
 * SCAN_RESULT and SCAN_RESULT_FORMAT extras that zxing's capture screen returns. Finally it checks
 * the exact javascript: URL loaded into the web view, which wraps the scanned text in a JSON
 * object with code 0.
 */
package com.bratavik.android.truck.superfleet.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.webkit.WebView;

import com.bratavik.android.truck.superfleet.FleetServerRule;
import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.TestSession;
import com.bratavik.android.truck.superfleet.enterprise.EnterpriseMainActivity;
import com.bratavik.android.truck.superfleet.utils.BaseJsHandler;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** A web tab asks for a QR scan; zxing's capture screen opens and its result reaches the page. */
@RunWith(RobolectricTestRunner.class)
public class ScanQrCodeTest {

    @Rule
    public FleetServerRule server = new FleetServerRule();

    @Test
    public void scannedTextGoesToThePageCallback() throws Exception {
        TestSession.login(server, 1);
        // Gives the first tab's truck list request an answer with no trucks.
        server.reply("truck.truck.truckList", "{\"cc\":\"c1\",\"trucks\":[]}");
        EnterpriseMainActivity activity = Robolectric.buildActivity(EnterpriseMainActivity.class).setup().get();
        // The fragment at index 0 is taken as the one holding the web view.
        Fragment monitor = activity.getSupportFragmentManager().getFragments().get(0);
        WebView webView = (WebView) monitor.getView().findViewById(R.id.web_view);
        ((BaseJsHandler) shadowOf(webView).getJavascriptInterface("native")).scanQRCode("{\"callback\":\"onScan\"}");

        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ScanActivity.class.getName(), scan.intent.getComponent().getClassName());
        // receiveResult matches the intent to the pending request and delivers onActivityResult to
        // the activity, as the capture screen would on return.
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "TRUCK-42").putExtra("SCAN_RESULT_FORMAT", "QR_CODE"));
        // Queued work runs so the callback can reach the web view before the URL is read.
        FleetServerRule.idle();
        // Exact equality pins the format: the JSON is wrapped in single quotes inside the function
        // call, with the text under result.data.
        assertEquals("javascript:onScan('{\"code\":0,\"result\":{\"data\":\"TRUCK-42\"}}')", shadowOf(webView).getLastLoadedUrl());
    }
}
