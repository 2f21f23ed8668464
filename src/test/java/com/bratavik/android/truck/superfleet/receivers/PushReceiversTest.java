/*
 * Drives the app's push receivers with broadcasts and checks three results: a pushed-status
 * request reaches the FleetServerRule stub, the notification manager holds a notification whose
 * custom view shows the title, and the notification's content intent names the expected screen and
 * extras. A typical test logs in through TestSession, registers a canned reply, sends a Baidu or
 * Aliyun message intent scoped to this package, and waits for the report before it inspects
 * notifications. All helpers share one application context and the rule's recorded requests, so
 * the order is login, reply, broadcast, wait, then assert.
 */
package com.bratavik.android.truck.superfleet.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.baidu.android.pushservice.PushMessageReceiver;
import com.bratavik.android.truck.superfleet.FleetServerRule;
import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.TestSession;
import com.bratavik.android.truck.superfleet.enterprise.EnterpriseMainActivity;
import com.bratavik.android.truck.superfleet.ui.MessageDetailActivity;
import com.bratavik.android.truck.superfleet.ui.notification.NotificationDetailByTruckActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Push: a message broadcast to the Baidu or Aliyun receiver is reported as pushed, shown as a
 * notification, and the notification opens its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PushReceiversTest {

    /**
     * Template with two %s slots: the first is pasted into the JSON raw, so callers pass a quoted
     * value such as "\"1001\"" or the bare word null, and the second fills the quoted uid;
     * String.format(NOTICE, "\"1001\"", USER_ID) gives notice_type "1001" for the logged-in user,
     * while "null" gives a JSON null type.
     */
    private static final String NOTICE = "{\"msggroup\":0,\"push_type\":2,\"notice_type\":%s,\"truckid\":\"T1\","
            + "\"uid\":\"%s\",\"notification_id\":\"n9\",\"title\":\"Overspeed\",\"description\":\"T1 too fast\"}";

    /**
     * JUnit makes a new test instance per test, so each test gets its own stub with its own
     * replies and recorded requests.
     */
    @Rule
    public FleetServerRule server = new FleetServerRule();

    private final Context context = FleetServerRule.context();

    /**
     * Sends a Baidu message broadcast with the JSON under "message_string"; setPackage limits
     * delivery to this app's receivers, and idle() gives the receiver's queued work a chance to
     * finish before the caller looks at notifications.
     */
    private void baidu(String message) {
        context.sendBroadcast(new Intent(PushMessageReceiver.ACTION_MESSAGE).setPackage(context.getPackageName())
                .putExtra("message_string", message));
        FleetServerRule.idle();
    }

    /**
     * The report goes out asynchronously, so this polls until the stub has recorded a request for
     * the method (request returns non-null); asserting straight after the broadcast could run
     * before the call is made.
     */
    private void awaitRequest(final String method) throws Exception {
        FleetServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return server.request(method) != null;
            }
        });
    }

    /**
     * Reads every notification posted so far from Robolectric's shadow of the system
     * NotificationManager; nothing here clears the list, which is why the enterprise test cancels
     * all before its second broadcast.
     */
    private List<Notification> notifications() {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** The screen that tapping the notification opens. */
    private Intent tap(Notification notification) {
        // A PendingIntent for activities can carry a back stack, and the screen that opens is the
        // last intent; with saved intents [home, detail] this returns detail.
        Intent[] intents = shadowOf(notification.contentIntent).getSavedIntents();
        return intents[intents.length - 1];
    }

    private String shownTitle(Notification notification) {
        // The title is read from the inflated RemoteViews layout, not from the notification
        // extras, so this checks what the user actually sees; a null parent is enough to inflate
        // it.
        View view = notification.contentView.apply(context, null);
        return ((TextView) view.findViewById(R.id.notification_title)).getText().toString();
    }

    /**
     * A user's own notice of type "1001" must be reported with its truck id, notification id and
     * source=baidu, shown once with its title, and open NotificationDetailByTruckActivity keyed by
     * the truck id.
     */
    @Test
    public void baiduNoticeIsReportedShownAndOpensTheTrucksEvents() throws Exception {
        TestSession.login(server);
        server.reply("truck.notification.updatePushedStatus", "{}");
        baidu(String.format(NOTICE, "\"1001\"", TestSession.USER_ID));

        awaitRequest("truck.notification.updatePushedStatus");
        String request = server.request("truck.notification.updatePushedStatus");
        // The request text is passed as the failure message, so a mismatch prints what was sent.
        assertTrue(request, request.contains("truckid=T1") && request.contains("notification_id=n9")
                && request.contains("source=baidu"));
        assertEquals(1, notifications().size());
        assertEquals("Overspeed", shownTitle(notifications().get(0)));
        Intent opened = tap(notifications().get(0));
        assertEquals(NotificationDetailByTruckActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("T1", opened.getStringExtra("id"));
    }

    /**
     * The Aliyun receiver takes its JSON from the "content" extra and this broadcast has no idle()
     * call, so awaitRequest does the waiting; message_type 3 must come back as the int extra
     * group_type, and the -1 default makes a missing extra fail.
     */
    @Test
    public void aliyunMessageIsReportedAndOpensTheMessageGroup() throws Exception {
        TestSession.login(server);
        server.reply("truck.message.updateMessagePushedStatus", "{}");
        context.sendBroadcast(new Intent(MessageReceiver.ACTION_MESSAGE).setPackage(context.getPackageName())
                .putExtra("content", "{\"msggroup\":1,\"message_type\":3,\"typename\":\"System\",\"uid\":\""
                        + TestSession.USER_ID + "\",\"message_id\":\"m5\",\"title\":\"Hello\",\"description\":\"body\"}"));

        awaitRequest("truck.message.updateMessagePushedStatus");
        String request = server.request("truck.message.updateMessagePushedStatus");
        assertTrue(request, request.contains("message_id=m5") && request.contains("source=aliyun"));
        assertEquals("Hello", shownTitle(notifications().get(0)));
        Intent opened = tap(notifications().get(0));
        assertEquals(MessageDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(3, opened.getIntExtra("group_type", -1));
        assertEquals("m5", opened.getStringExtra("message_id"));
    }

    /**
     * The notice carries a null type and another user's uid: it is still reported as pushed, but
     * no notification may appear, so reporting and showing are decided separately.
     */
    @Test
    public void noticeWithoutTypeIsReportedAndAnotherUsersNoticeIsNotShown() throws Exception {
        TestSession.login(server);
        server.reply("truck.notification.updatePushedStatus", "{}");
        baidu(String.format(NOTICE, "null", "someone-else"));

        awaitRequest("truck.notification.updatePushedStatus");
        assertTrue(notifications().isEmpty());
    }

    /**
     * Type "9901" must open EnterpriseMainActivity with truck_id and send no pushed report; after
     * cancelAll a plain "1001" notice must show nothing for this account. No awaitRequest is used
     * here, so the checks rely on the idle() inside baidu().
     */
    @Test
    public void enterpriseUserGetsOnlySpecialNoticesOnTheEnterpriseScreen() throws Exception {
        TestSession.login(server, 1);
        baidu(String.format(NOTICE, "\"9901\"", TestSession.USER_ID));
        Intent opened = tap(notifications().get(0));
        assertEquals(EnterpriseMainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("T1", opened.getStringExtra("truck_id"));
        // a special notice is not reported as pushed
        assertNull(server.request("truck.notification.updatePushedStatus"));

        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        baidu(String.format(NOTICE, "\"1001\"", TestSession.USER_ID));
        assertTrue(notifications().isEmpty());
    }

    /**
     * With no one logged in the push is dropped completely: no notification and not a single
     * request to the stub.
     */
    @Test
    public void pushIsDroppedWhenNobodyIsLoggedIn() throws Exception {
        baidu(String.format(NOTICE, "\"1001\"", TestSession.USER_ID));
        assertTrue(notifications().isEmpty());
        assertTrue(server.requests().isEmpty());
    }

    /**
     * A bind callback with user id bu1 and channel ch7 must be sent to the server through
     * truck.setting.updatePushInfo carrying the channel id.
     */
    @Test
    public void baiduBindIsSentToTheServer() throws Exception {
        TestSession.login(server);
        server.reply("truck.setting.updatePushInfo", "{}");
        context.sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE).setPackage(context.getPackageName())
                .putExtra("method", PushMessageReceiver.METHOD_BIND).putExtra("error_msg", 0)
                .putExtra("user_id", "bu1").putExtra("channel_id", "ch7"));
        awaitRequest("truck.setting.updatePushInfo");
        assertNotNull(server.request("truck.setting.updatePushInfo"));
        assertTrue(server.request("truck.setting.updatePushInfo").contains("ch7"));
    }
}
