/*
 * Checks the main screen after a TestSession login against the stubbed FleetServerRule. The screen
 * must open on pager page 1, show the server's unread message count in the title bar badge, and
 * request the notice summary. Selecting the first tab must move the pager to page 0 and put the
 * notification page's title and mark-all-read label into the title bar.
 */
package com.bratavik.android.truck.superfleet.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v4.view.ViewPager;
import android.widget.TabHost;
import android.widget.TextView;

import com.bratavik.android.truck.superfleet.FleetServerRule;
import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.TestSession;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/** The fleet user's main screen and its three tabs. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public FleetServerRule server = new FleetServerRule();

    @Before
    public void setUp() throws Exception {
        TestSession.login(server);
    }

    /**
     * Looks up a view by id inside the action bar's custom title view, which holds the badge and
     * the three title slots. The cast assumes the id names a TextView.
     */
    private static TextView titleSlot(MainActivity activity, int id) {
        return (TextView) activity.getActionBar().getCustomView().findViewById(id);
    }

    @Test
    public void opensOnTheTruckTabAndSwitchesTabs() throws Exception {
        // The reply is stubbed before the activity is built because the badge's count request goes
        // out during setup. The 3 here is the text the badge wait below looks for.
        server.reply("truck.message.getUnreadMessageCount", "{\"number\":3}");
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.fragments_pager);
        // Pager index 1 is the page the screen opens on.
        assertEquals(1, pager.getCurrentItem());
        FleetServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "3".equals(titleSlot(activity, R.id.title_bar_badge).getText().toString());
            }
        });
        assertNotNull(server.request("truck.notification.getNoticeSummary"));
        ((TabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTab(0);
        // Lets the tab switch reach the pager and the title bar before the index and the slot
        // texts are read.
        FleetServerRule.idle();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(activity.getString(R.string.title_notification_page_label),
                titleSlot(activity, R.id.title_bar_middle).getText().toString());
        assertEquals(activity.getString(R.string.btn_label_mark_all_as_read),
                titleSlot(activity, R.id.title_bar_left).getText().toString());
    }
}
