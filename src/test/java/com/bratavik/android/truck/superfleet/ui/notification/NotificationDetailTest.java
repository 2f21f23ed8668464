package com.bratavik.android.truck.superfleet.ui.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.PopupWindow;

import com.bratavik.android.truck.superfleet.FleetServerRule;
import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.TestSession;
import com.bratavik.android.truck.superfleet.database.DriversNotificationDetail;
import com.bratavik.android.truck.superfleet.database.TrucksNotificationDetail;
import com.bratavik.android.truck.superfleet.ui.DriverNotificationDetailActivity;
import com.bratavik.android.truck.superfleet.utils.PushManager2;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;

/** Section D: a truck's event list, follow from its menu; J33: a driver's notice from the push opens the driver's list. */
@RunWith(RobolectricTestRunner.class)
public class NotificationDetailTest {

    private static final String EVENT = "{\"id\":901,\"truckid\":\"t1\",\"carnum\":\"A12345\",\"driverid\":\"d1\",\"drivername\":\"Li\","
            + "\"type\":1,\"typename\":\"Speeding\",\"content\":\"Speeding on Road 1\",\"starttime\":1700000000,"
            + "\"endtime\":1700000060,\"createtime\":1700000000,\"lat\":30.1,\"lng\":120.1}";

    @Rule
    public FleetServerRule server = new FleetServerRule();

    @Before
    public void setUp() throws Exception {
        TestSession.login(server);
    }

    private NotificationDetailByTruckActivity openTruck() throws Exception {
        Intent intent = new Intent(FleetServerRule.context(), NotificationDetailByTruckActivity.class)
                .putExtra("id", "t1").putExtra("title", "A12345").putExtra("follow", false);
        return Robolectric.buildActivity(NotificationDetailByTruckActivity.class, intent).setup().get();
    }

    @Test
    public void truckEventsAreStoredShownAndMarkedRead() throws Exception {
        server.reply("truck.notification.getNotice", "{\"count\":1,\"notices\":[" + EVENT + "]}")
                .reply("truck.notification.doRead", "{\"success\":true}");
        final NotificationDetailByTruckActivity activity = openTruck();
        FleetServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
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
        FleetServerRule.idle();
        activity.getActionBar().getCustomView().findViewById(R.id.title_bar_right).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.follow_switch).performClick();
        FleetServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return server.request("truck.truck.doFollow") != null;
            }
        });
        assertTrue(server.request("truck.truck.doFollow").contains("t1"));
    }

    @Test
    public void driverNoticePushOpensTheDriversList() throws Exception {
        server.reply("truck.notification.getNotice", "[" + EVENT + "]").reply("truck.notification.doReadByDriver", "{\"success\":true}")
                .reply("truck.notification.updatePushedStatus", "{\"success\":true}");
        Context context = FleetServerRule.context();
        PushManager2.handlePushMessage(context, "{\"msggroup\":0,\"push_type\":2,\"notice_type\":\"1\",\"title\":\"Driver\","
                + "\"description\":\"Fatigue\",\"driverid\":\"d1\",\"uid\":\"" + TestSession.USER_ID + "\",\"notification_id\":\"901\"}", "dev1");
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notice = shadowOf(manager).getAllNotifications().get(0);
        Intent intent = shadowOf(notice.contentIntent).getSavedIntents()[shadowOf(notice.contentIntent).getSavedIntents().length - 1];
        assertEquals(DriverNotificationDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("d1", intent.getStringExtra("id"));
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
}
