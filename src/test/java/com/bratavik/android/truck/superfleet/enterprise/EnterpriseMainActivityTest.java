/*
 * Runs EnterpriseMainActivity under Robolectric against FleetServerRule, with a session already
 * logged in and an empty truck list as the reply to truckList. The first test checks the pager's
 * four pages and that the first is an InnerWebViewFragment for the monitor URL that needs a token.
 * It then switches to the last tab, waits until the truck list has been requested, and expects the
 * notice setting view to start NoticeSettingWebViewActivity. The second test starts the screen
 * with a truck_id extra and expects an InnerWebViewActivity whose intent carries that truck id.
 */
package com.bratavik.android.truck.superfleet.enterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TabHost;

import com.bratavik.android.truck.superfleet.FleetServerRule;
import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.TestSession;
import com.bratavik.android.truck.superfleet.ui.InnerWebViewActivity;
import com.bratavik.android.truck.superfleet.ui.InnerWebViewFragment;
import com.bratavik.android.truck.superfleet.ui.NoticeSettingWebViewActivity;
import com.bratavik.android.truck.superfleet.utils.TruckUrlHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/** The enterprise (FMS) user's main screen: three web tabs and the My tab. */
@RunWith(RobolectricTestRunner.class)
public class EnterpriseMainActivityTest {

    /**
     * The server answers the app's calls by method name and records each request, so tests can
     * both script replies and inspect what was sent.
     */
    @Rule
    public FleetServerRule server = new FleetServerRule();

    @Before
    public void setUp() throws Exception {
        TestSession.login(server, 1);
        // Gives the truck list call an empty answer so it completes; the first test waits for this
        // request before it touches the My tab's views.
        server.reply("truck.truck.truckList", "{\"cc\":\"c1\",\"trucks\":[]}");
    }

    @Test
    public void showsTheMonitorTabFirstAndOffersReportGpsAndMy() throws Exception {
        EnterpriseMainActivity activity = Robolectric.buildActivity(EnterpriseMainActivity.class).setup().get();
        TabHost tabHost = (TabHost) activity.findViewById(android.R.id.tabhost);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.fragments_pager);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        // Takes the first fragment the manager holds as the monitor page, so this depends on the
        // fragments being added in pager order.
        Fragment monitor = activity.getSupportFragmentManager().getFragments().get(0);
        assertTrue(monitor instanceof InnerWebViewFragment);
        assertEquals(TruckUrlHelper.getMonitorUrl(activity), monitor.getArguments().getString("page_url"));
        assertTrue(monitor.getArguments().getBoolean("need_token"));

        // Index 3 is the last of the four pages; idling first lets the pager follow the tab change
        // before its current item is checked.
        tabHost.setCurrentTab(3);
        FleetServerRule.idle();
        assertEquals(3, pager.getCurrentItem());
        // The notify_setting view is clicked only after the truck list request has been made,
        // which shows that the My tab has started loading.
        FleetServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return server.request("truck.truck.truckList") != null;
            }
        });
        activity.findViewById(R.id.notify_setting).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(NoticeSettingWebViewActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void aTruckFromAPushOpensItsRiskPage() {
        Intent intent = new Intent(FleetServerRule.context(), EnterpriseMainActivity.class).putExtra("truck_id", "T7");
        EnterpriseMainActivity activity = Robolectric.buildActivity(EnterpriseMainActivity.class, intent).setup().get();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Launching may start other activities first; the loop skips them until
        // InnerWebViewActivity appears, and if the queue runs out, started is null and the next
        // assert fails.
        while (started != null && !InnerWebViewActivity.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(started);
        assertEquals(InnerWebViewActivity.class.getName(), started.getComponent().getClassName());
        // The truck id can appear URL-encoded inside a nested URL ("=" as %3D) or plain, so either
        // form passes; the full URI is the failure message.
        assertTrue(started.toUri(0), started.toUri(0).contains("truckid%3DT7") || started.toUri(0).contains("truckid=T7"));
    }
}
