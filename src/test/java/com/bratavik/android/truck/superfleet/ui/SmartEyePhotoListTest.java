/*
 * Opens SmartEyePhotoListActivity the way a user does, through the smart-eye screen's view-all
 * button or through the web page's photo-list picker, and checks listing, event-type filtering,
 * the empty state and the upgrade page. setUp logs in and registers a single event type, and each
 * test sets the truck edition and the searchPicture page with the SmartEyeActivityTest helpers
 * before it opens the list. openList waits first for the smart-eye screen's device request, then
 * for the list's first page to settle, so the tests start from a loaded list.
 */
package com.bratavik.android.truck.superfleet.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bratavik.android.truck.superfleet.FleetServerRule;
import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.TestSession;
import com.bratavik.android.truck.superfleet.utils.WebViewJsHandler;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/** A truck's camera photo lists (manual and event snapshots) with their filters, opened from the smart-eye screen. */
@RunWith(RobolectricTestRunner.class)
public class SmartEyePhotoListTest {

    @Rule
    public FleetServerRule server = new FleetServerRule();

    @Before
    public void setUp() throws Exception {
        TestSession.login(server);
        // A reply holding one type, "Fatigue" with id 31; the filter test expects two drop-down
        // rows from it and picks row 1 to send 31.
        server.reply("truck.remotecamera.getEventPhotoTypeList", "[{\"name\":\"Fatigue\",\"type\":\"31\"}]");
    }

    /** Opens the smart-eye screen, taps "view all" of the manual or event photos and shows the list. */
    private SmartEyePhotoListActivity openList(int button) throws Exception {
        // Waiting for the getDeviceByTruck request, then idling, lets the screen handle its truck
        // replies before the button is clicked.
        final SmartEyeActivity eye = SmartEyeActivityTest.open(false);
        FleetServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return server.request("truck.truck.getDeviceByTruck") != null;
            }
        });
        FleetServerRule.idle();
        eye.findViewById(button).performClick();
        Intent list = shadowOf(eye).getNextStartedActivity();
        final SmartEyePhotoListActivity activity = Robolectric.buildActivity(SmartEyePhotoListActivity.class, list).setup().get();
        // The first page has settled once the adapter holds more rows than its headers and
        // footers, or once the empty view is shown, so this wait covers both the filled case and
        // the empty case.
        FleetServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView photos = list(activity);
                return photos.getAdapter().getCount() > photos.getHeaderViewsCount() + photos.getFooterViewsCount()
                        || activity.findViewById(R.id.empty_view).isShown();
            }
        });
        return activity;
    }

    private static ListView list(SmartEyePhotoListActivity activity) {
        return (ListView) activity.findViewById(android.R.id.list);
    }

    @Test
    public void photosAreListedAndEventsFilteredByType() throws Exception {
        SmartEyeActivityTest.truck(server, 2, 1);
        // A page holding one photo, so the list should show exactly one data row.
        server.reply("truck.remotecamera.searchPicture", SmartEyeActivityTest.page(SmartEyeActivityTest.photo("G4 km 12")));
        SmartEyePhotoListActivity activity = openList(R.id.btn_view_pictures);
        // Header and footer views are counted by the adapter, so they are subtracted to count
        // photos: for example, one photo with one footer gives 2 - 0 - 1 = 1.
        assertEquals(1, list(activity).getAdapter().getCount() - list(activity).getHeaderViewsCount()
                - list(activity).getFooterViewsCount());
        // The first list load asks for page 1.
        assertTrue(server.request("truck.remotecamera.searchPicture").contains("pageNo=1"));

        // Switch to the event-photo tab, then open its type drop-down through right_layout; the
        // wait confirms the type list was requested.
        activity.findViewById(R.id.tab_event_photo_layout).performClick();
        FleetServerRule.idle();
        activity.findViewById(R.id.right_layout).performClick();
        FleetServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return server.request("truck.remotecamera.getEventPhotoTypeList") != null;
            }
        });
        FleetServerRule.idle();
        ListView types = (ListView) activity.findViewById(R.id.drop_down_layout).findViewById(R.id.list_view_options);
        assertEquals(2, types.getCount());
        // Row 1 is clicked with no view; the later wait checks that it produced a request with
        // eventTypeId=31 and that the header then reads Fatigue.
        types.performItemClick(null, 1, 1);
        FleetServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Any recorded request may carry the filter, so every line is scanned rather than
                // only the last searchPicture request.
                for (String line : server.requests()) {
                    if (line.contains("eventTypeId=31")) {
                        return true;
                    }
                }
                return false;
            }
        });
        assertEquals("Fatigue", ((TextView) activity.findViewById(R.id.right_text)).getText().toString());
    }

    @Test
    public void noPhotosInTheRangeSaysSo() throws Exception {
        SmartEyeActivityTest.truck(server, 2, 1);
        // An empty page, so openList returns once the empty view is shown.
        server.reply("truck.remotecamera.searchPicture", SmartEyeActivityTest.page(""));
        SmartEyePhotoListActivity activity = openList(R.id.btn_view_pictures);
        View empty = activity.findViewById(R.id.empty_view);
        assertTrue(empty.isShown());
    }

    @Test
    public void truckWhoseTrialEndedSeesTheUpgradePage() throws Exception {
        // Edition 1 with the camera: the list is reached from the web page's photo-list picker and
        // its road button, and it shows the buy layout without ever sending searchPicture.
        SmartEyeActivityTest.truck(server, 1, 1);
        InnerWebViewActivity web = Robolectric.buildActivity(InnerWebViewActivity.class,
                new Intent().putExtra("PAGE_URL", "http://127.0.0.1:9/smarteye/index.html")).setup().get();
        ((WebViewJsHandler) web.getJsBridge()).smarteyePhotoListPicker("{\"truckid\":\"t1\"}");
        FleetServerRule.idle();
        // Each shown dialog fragment gets its road button clicked; the started list intent is read
        // afterwards.
        for (android.app.Fragment f : web.getFragmentManager().getFragments()) {
            ((android.app.DialogFragment) f).getDialog().findViewById(R.id.btn_shooting_road).performClick();
        }
        Intent list = shadowOf(web).getNextStartedActivity();
        final SmartEyePhotoListActivity activity = Robolectric.buildActivity(SmartEyePhotoListActivity.class, list).setup().get();
        FleetServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(R.id.buy_product_layout).isShown();
            }
        });
        assertEquals(null, server.request("truck.remotecamera.searchPicture"));
        activity.findViewById(R.id.buy_product_layout).performClick();
        // The purchase page for this edition carries type=308 in its URL, as on the smart-eye
        // screen.
        assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra("PAGE_URL").contains("type=308"));
    }
}
