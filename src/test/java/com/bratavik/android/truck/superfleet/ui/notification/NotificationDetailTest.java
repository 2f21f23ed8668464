/*
 * Robolectric tests for the per-truck notification screen and for the driver notification path.
 * Each test logs in, stubs getNotice and the calls that follow it, then opens
 * NotificationDetailByTruckActivity for truck t1 through openTruck. It waits on the local
 * database, the recorded requests, the adapter's group count or a toast. EVENT is one notice in
 * JSON; tests reuse it and change its id, type or start time with string replace. Push tests pass
 * a raw push message to PushManager2.handlePushMessage and check either the in-screen new-message
 * notice or the intent of the system notification it posts.
 */
package com.bratavik.android.truck.superfleet.ui.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bratavik.android.truck.superfleet.FleetServerRule;
import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.TestSession;
import com.bratavik.android.truck.superfleet.database.DriversNotificationDetail;
import com.bratavik.android.truck.superfleet.database.TrucksNotificationDetail;
import com.bratavik.android.truck.superfleet.ui.DriverNotificationDetailActivity;
import com.bratavik.android.truck.superfleet.utils.PushManager2;
import com.bratavik.android.truck.superfleet.view.MileageStatisticsView;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

/** A truck's event list, follow from its menu; a driver's notice from the push opens the driver's list. */
@RunWith(RobolectricTestRunner.class)
public class NotificationDetailTest {

    /**
     * The start time is the only value followed by ,"endtime, so the replace calls on that text
     * change starttime only, and "901" occurs only in the id.
     */
    private static final String EVENT = "{\"id\":901,\"truckid\":\"t1\",\"carnum\":\"A12345\",\"driverid\":\"d1\",\"drivername\":\"Li\","
            + "\"type\":1,\"typename\":\"Speeding\",\"content\":\"Speeding on Road 1\",\"starttime\":1700000000,"
            + "\"endtime\":1700000060,\"createtime\":1700000000,\"lat\":30.1,\"lng\":120.1,\"pointdata\":\"Speed: 60\"}";

    @Rule
    public FleetServerRule server = new FleetServerRule();

    @Before
    public void setUp() throws Exception {
        TestSession.login(server);
    }

    /**
     * The extras give the truck id the screen sends as truckid, the title, and a follow flag of
     * false.
     */
    private NotificationDetailByTruckActivity openTruck() throws Exception {
        Intent intent = new Intent(FleetServerRule.context(), NotificationDetailByTruckActivity.class)
                .putExtra("id", "t1").putExtra("title", "A12345").putExtra("follow", false);
        return Robolectric.buildActivity(NotificationDetailByTruckActivity.class, intent).setup().get();
    }

    private static ExpandableListView eventList(NotificationDetailByTruckActivity activity) {
        return (ExpandableListView) ((PullToRefreshExpandableListView) activity.findViewById(R.id.detail_list))
                .getRefreshableView();
    }

    /**
     * Waits for an exact group count, so a later reload to the same count would pass at once.
     */
    private static void awaitGroups(final ExpandableListView list, final int count) throws Exception {
        FleetServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getExpandableListAdapter().getGroupCount() == count;
            }
        });
    }

    @Test
    public void truckEventsAreStoredShownAndMarkedRead() throws Exception {
        // reply returns the rule, so several stubs can be chained.
        server.reply("truck.notification.getNotice", "{\"count\":1,\"notices\":[" + EVENT + "]}")
                .reply("truck.notification.doRead", "{\"success\":true}");
        final NotificationDetailByTruckActivity activity = openTruck();
        FleetServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Reads the notices the screen stored in its own database; one row for t1 plus a
                // doRead request show that the events were saved and marked read.
                List<TrucksNotificationDetail> rows = activity.getDbHelper().getTrucksNotificationDetailDao()
                        .queryForEq("truckid", "t1");
                return rows.size() == 1 && server.request("truck.notification.doRead") != null;
            }
        });
        assertTrue(server.request("truck.notification.getNotice").contains("truckid=t1"));
    }

    @Test
    public void followFromTheMoreMenu() throws Exception {
        server.reply("truck.notification.getNotice", "{\"count\":0,\"notices\":[]}")
                .reply("truck.truck.doFollow", "{\"success\":true}");
        final NotificationDetailByTruckActivity activity = openTruck();
        // Lets the first getNotice load finish before the more menu is opened.
        FleetServerRule.idle();
        tapFollowInTheMoreMenu(activity);
        FleetServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return server.request("truck.truck.doFollow") != null;
            }
        });
        assertTrue(server.request("truck.truck.doFollow").contains("t1"));
    }

    @Test
    public void mileageBetweenTwoPickedEvents() throws Exception {
        // Two events, of types 4 and 5, whose start times differ by 3600000; the test expects the
        // one-hour label and from/to values equal to those start times divided by 1000.
        server.reply("truck.notification.getNotice", "{\"count\":2,\"notices\":[" + EVENT.replace("\"type\":1", "\"type\":4")
                        .replace("1700000000,\"endtime", "1700000000000,\"endtime") + ","
                        + EVENT.replace("901", "902").replace("\"type\":1", "\"type\":5")
                        .replace("1700000000,\"endtime", "1700003600000,\"endtime") + "]}")
                .reply("truck.notification.doRead", "{\"success\":true}")
                .reply("truck.truck.getTruckMileage", "{\"mileage\":\"82.5\"}")
                .reply("truck.truck.getTruckOilInfo", "{\"oilConsumption\":\"24.1\",\"avgOilConsumption\":\"29.2\"}")
                .reply("truck.truck.gspTrialEndtime", "[{\"truckId\":\"t1\",\"surplusDay\":-1}]");
        final NotificationDetailByTruckActivity activity = openTruck();
        final ExpandableListView list = eventList(activity);
        awaitGroups(list, 2);
        // The more menu's mileage entry switches the screen into picking two events for the
        // mileage view.
        activity.getActionBar().getCustomView().findViewById(R.id.title_bar_right).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.mileage_statistics).performClick();
        // Measuring and laying out the list creates its child views, so getChildAt has a row to
        // pass to the click.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < 2; i++) {
            // Converts the group index to a flat list position, then subtracts the first visible
            // position to get the child index of its row.
            int position = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(i));
            list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, i);
        }
        final MileageStatisticsView view = (MileageStatisticsView) activity.findViewById(R.id.mileage_statistics);
        // Waits for the oil figure from getTruckOilInfo to be shown before checking the other
        // texts of the view.
        FleetServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) view.findViewById(R.id.all_oil_consumption)).getText().toString().startsWith("24.1");
            }
        });
        assertEquals("Mileage: 82.5 km", ((TextView) view.findViewById(R.id.total_mileage)).getText().toString());
        assertEquals(activity.getString(R.string.label_in_hour, 1), ((TextView) view.findViewById(R.id.total_mileage_time)).getText().toString());
        assertEquals("29.2 L/100km", ((TextView) view.findViewById(R.id.avg_oil_consumption)).getText().toString());
        // The \b stops a longer number, such as from=17000000001, from matching.
        assertTrue(server.request("truck.truck.getTruckMileage").matches(".*from=1700000000\\b.*")
                && server.request("truck.truck.getTruckMileage").matches(".*to=1700003600\\b.*"));
    }

    @Test
    public void tappingTheNewEventNoticeLoadsTheEvent() throws Exception {
        server.reply("truck.notification.getNotice", "{\"count\":1,\"notices\":[" + EVENT + "]}")
                .reply("truck.notification.doRead", "{\"success\":true}")
                .reply("truck.notification.updatePushedStatus", "{\"success\":true}");
        final NotificationDetailByTruckActivity activity = openTruck();
        final ExpandableListView list = eventList(activity);
        awaitGroups(list, 1);
        // After the first load, replaces the getNotice reply so that a reload returns event 902 as
        // well as 901.
        server.reply("truck.notification.getNotice", "{\"count\":2,\"notices\":[" + EVENT.replace("901", "902")
                .replace("1700000000,\"endtime", "1700000900,\"endtime") + "," + EVENT + "]}");
        // Push for truck t1 and notice 902, addressed to the logged-in test user, with dev1 as the
        // device argument.
        PushManager2.handlePushMessage(activity, "{\"msggroup\":0,\"push_type\":2,\"notice_type\":\"1\",\"title\":\"A12345\","
                + "\"description\":\"Speeding\",\"truckid\":\"t1\",\"uid\":\"" + TestSession.USER_ID + "\",\"notification_id\":\"902\"}", "dev1");
        FleetServerRule.idle();
        View notice = activity.findViewById(R.id.new_message_notice);
        assertEquals(View.VISIBLE, notice.getVisibility());
        // Clicking the notice must reload the list to two groups and hide the notice again.
        notice.performClick();
        awaitGroups(list, 2);
        assertEquals(View.GONE, notice.getVisibility());
    }

    @Test
    public void driverNoticePushOpensTheDriversList() throws Exception {
        // Here getNotice returns a bare array, whereas the truck screen's stubs use an object with
        // count and notices.
        server.reply("truck.notification.getNotice", "[" + EVENT + "]").reply("truck.notification.doReadByDriver", "{\"success\":true}")
                .reply("truck.notification.updatePushedStatus", "{\"success\":true}");
        Context context = FleetServerRule.context();
        PushManager2.handlePushMessage(context, "{\"msggroup\":0,\"push_type\":2,\"notice_type\":\"1\",\"title\":\"Driver\","
                + "\"description\":\"Fatigue\",\"driverid\":\"d1\",\"uid\":\"" + TestSession.USER_ID + "\",\"notification_id\":\"901\"}", "dev1");
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notice = shadowOf(manager).getAllNotifications().get(0);
        // Takes the last intent saved on the notification's PendingIntent, which is the one that
        // opens on a tap.
        Intent intent = shadowOf(notice.contentIntent).getSavedIntents()[shadowOf(notice.contentIntent).getSavedIntents().length - 1];
        assertEquals(DriverNotificationDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("d1", intent.getStringExtra("id"));
        // Starting the driver screen from that intent lets its extras reach the screen as the push
        // set them; the getNotice request must carry driverid=d1.
        final DriverNotificationDetailActivity activity = Robolectric.buildActivity(DriverNotificationDetailActivity.class, intent)
                .setup().get();
        FleetServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                List<DriversNotificationDetail> rows = activity.getDbHelper().getDriverNotificationDetailDao().queryForAll();
                return rows.size() == 1 && server.request("truck.notification.doReadByDriver") != null;
            }
        });
        assertTrue(server.request("truck.notification.getNotice").contains("driverid=d1"));
    }

    @Test
    public void aRefusedFollowSaysFollowFailed() throws Exception {
        // doFollow answers success false, which must end in the follow-failed toast.
        server.reply("truck.notification.getNotice", "{\"count\":0,\"notices\":[]}")
                .reply("truck.truck.doFollow", "{\"success\":false}");
        final NotificationDetailByTruckActivity activity = openTruck();
        FleetServerRule.idle();
        tapFollowInTheMoreMenu(activity);
        FleetServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return activity.getString(R.string.msg_follow_failed).equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /**
     * title_bar_right opens the more menu as a popup; the latest popup window from the application
     * shadow is that menu.
     */
    private static void tapFollowInTheMoreMenu(NotificationDetailByTruckActivity activity) {
        activity.getActionBar().getCustomView().findViewById(R.id.title_bar_right).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.follow_switch).performClick();
    }
}
