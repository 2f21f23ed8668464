/*
 * Checks the wallet entry that the server configures. With a getByAppCode reply carrying an app
 * name, a page URL and a category, the entry becomes visible and a click opens the inner web view
 * with that URL in PAGE_URL. With error 1041 the entry stays gone. Both tests wait on the server
 * through FleetServerRule.await.
 */
package com.bratavik.android.truck.superfleet.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.bratavik.android.truck.superfleet.FleetServerRule;
import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.TestSession;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

/** The wallet's Ping An entry, configured by the server, opens its web page. */
@RunWith(RobolectricTestRunner.class)
public class MyWalletActivityTest {

    @Rule
    public FleetServerRule server = new FleetServerRule();

    @Before
    public void setUp() throws Exception {
        TestSession.login(server);
    }

    @Test
    public void configuredEntryOpensItsPage() throws Exception {
        server.reply("truck.secretinfo.getByAppCode",
                "{\"appname\":\"Ping An\",\"url\":\"http://127.0.0.1/pingan.html\",\"category\":1}");
        MyWalletActivity activity = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        final View entry = activity.findViewById(R.id.pingan_yibao);
        FleetServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return entry.getVisibility() == View.VISIBLE;
            }
        });
        entry.performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(InnerWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1/pingan.html", page.getStringExtra("PAGE_URL"));
    }

    @Test
    public void entryStaysHiddenWhenTheServerSaysNotOpen() throws Exception {
        // error makes getByAppCode answer with code 1041 and a message instead of data.
        server.error("truck.secretinfo.getByAppCode", 1041, "not open");
        ActivityController<MyWalletActivity> controller = Robolectric.buildActivity(MyWalletActivity.class).setup();
        FleetServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return server.request("truck.secretinfo.getByAppCode") != null;
            }
        });
        // Once the request is seen, idle lets its error reply be handled before the visibility is
        // read.
        FleetServerRule.idle();
        // Pausing and resuming checks that the entry stays hidden after onResume too, not only
        // after the first load.
        MyWalletActivity activity = controller.pause().resume().get();
        assertEquals(View.GONE, activity.findViewById(R.id.pingan_yibao).getVisibility());
    }
}
