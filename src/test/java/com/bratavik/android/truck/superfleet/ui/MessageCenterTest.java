/*
 * Drives the message centre and a group's message screen against canned server replies. Each test
 * builds an activity with Robolectric and polls with FleetServerRule.await until rows appear,
 * finding them with rowWithTitle or awaitRows. It then checks what the app sent, through
 * server.request or by counting request lines. Row clicks are judged by the intent they start.
 * Pushed messages go in through PushManager2.handlePushMessage, and an unreadable reply is judged
 * by the toast it raises.
 */
package com.bratavik.android.truck.superfleet.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bratavik.android.truck.superfleet.FleetServerRule;
import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.TestSession;
import com.bratavik.android.truck.superfleet.utils.PushManager2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** The message centre (message groups, promotions, delete) and a group's messages. */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {

    /**
     * Canned getMessageSummary reply with one summary group and one list entry. The group has type
     * 2, the title Service and one unread message; the entry has id 501 and the title Sale. Tests
     * find the rows by these titles and expect a group click to pass type 2 and a promotion click
     * to pass id 501.
     */
    private static final String CENTRE = "{\"cc\":\"m1\",\"summary\":[{\"type\":2,\"unreadcount\":1,\"typename\":\"Service\","
            + "\"latesttitle\":\"Renewal due\",\"updatetime\":1700000000}],\"list\":[{\"id\":501,\"type\":0,\"title\":\"Sale\","
            + "\"description\":\"Half price\",\"createtime\":1700000100}]}";

    @Rule
    public FleetServerRule server = new FleetServerRule();

    @Before
    public void setUp() throws Exception {
        TestSession.login(server);
    }

    /**
     * Scans only the list's current child views, so rows that are not laid out are never found.
     * Returns null when no child has an item_title TextView with exactly this text.
     */
    private static View rowWithTitle(ListView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View title0 = list.getChildAt(i).findViewById(R.id.item_title);
            if (title0 instanceof TextView && title.equals(((TextView) title0).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Returns the inner ListView of the pull-to-refresh wrapper once every given title has a row.
     */
    private ListView awaitRows(final MessageCenterActivity activity, final String... titles) throws Exception {
        final ListView list = ((PullToRefreshListView) activity.findViewById(R.id.list_view)).getRefreshableView();
        FleetServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The list only creates child views during layout, so each poll measures the list
                // and lays it out at 1080 by 1920 before scanning. Without this, rows for newly
                // delivered data would not be seen.
                list.measure(0, 0);
                list.layout(0, 0, 1080, 1920);
                for (String title : titles) {
                    if (rowWithTitle(list, title) == null) {
                        return false;
                    }
                }
                return true;
            }
        });
        return list;
    }

    @Test
    public void mainScreenMessageButtonOpensTheCentre() throws Exception {
        // No summary reply is stubbed here. Idle lets startup work settle before the title bar's
        // right slot is clicked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FleetServerRule.idle();
        main.getActionBar().getCustomView().findViewById(R.id.title_bar_right).performClick();
        assertEquals(MessageCenterActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void messageButtonOpensTheCentreWhenStartedOnTheNotificationTab() throws Exception {
        // Same click as the test above, but the activity starts with the FMS-notification extra
        // set. This checks that the right slot still opens the centre when the screen starts on
        // the notification tab.
        Intent intent = new Intent(FleetServerRule.context(), MainActivity.class)
                .putExtra(MainActivity.EXTRA_FROM_FMS_NOTIFICATION, true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        FleetServerRule.idle();
        main.getActionBar().getCustomView().findViewById(R.id.title_bar_right).performClick();
        assertEquals(MessageCenterActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void centreShowsGroupsAndPromotionsAndOpensThem() throws Exception {
        server.reply("truck.message.getMessageSummary", CENTRE);
        MessageCenterActivity activity = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        ListView list = awaitRows(activity, "Service", "Sale");
        View group = rowWithTitle(list, "Service");
        // performItemClick needs the row's adapter position, which getPositionForView derives from
        // the child view, counting any header rows.
        list.performItemClick(group, list.getPositionForView(group), 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessageDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The default of -1 makes a missing extra fail the check instead of passing by accident.
        assertEquals(2, intent.getIntExtra("group_type", -1));
        View promotion = rowWithTitle(list, "Sale");
        list.performItemClick(promotion, list.getPositionForView(promotion), 0);
        // getNextStartedActivity removes each intent it returns, so this second call sees the
        // promotion click and not the group click again.
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PromotionMessageDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(501L, intent.getLongExtra("message_id", -1));
    }

    @Test
    public void deletingAGroupRemovesItAndTellsTheServer() throws Exception {
        // reply returns the rule, so both canned answers are chained in one statement.
        server.reply("truck.message.getMessageSummary", CENTRE).reply("truck.message.removeMessage", "{\"success\":true}");
        MessageCenterActivity activity = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        final ListView list = awaitRows(activity, "Service");
        // Clicks the delete button inside the Service row, not the row itself.
        rowWithTitle(list, "Service").findViewById(R.id.delete_btn).performClick();
        FleetServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // The list is laid out again so the removed row's child view is dropped. The poll
                // only ends when both the row is gone and the removeMessage request is recorded.
                list.layout(0, 0, 1080, 1920);
                return rowWithTitle(list, "Service") == null && server.request("truck.message.removeMessage") != null;
            }
        });
        // The deleted group is identified in the request by its type, 2, taken from CENTRE.
        assertTrue(server.request("truck.message.removeMessage").contains("type=2"));
    }

    @Test
    public void unreadableReplyAsksToTryAgain() throws Exception {
        // cases takes a JSON array of reply cases. Here there is a single reply whose body is not
        // JSON, so the activity is expected to show the try-again toast.
        server.cases("truck.message.getMessageSummary", "[{\"reply\":\"not json\"}]");
        final MessageCenterActivity activity = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        FleetServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.getString(R.string.message_net_error_and_try_again).equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void groupScreenListsItsMessagesAndItsNewMessageLabelReloadsThem() throws Exception {
        // One unread message of type 2 for the Service group. Its title must show before a new
        // message is pushed.
        server.reply("truck.message.getMessageList", "{\"cc\":\"d1\",\"list\":[{\"id\":77,\"type\":2,\"title\":\"Renewal due\","
                + "\"description\":\"Renew by Friday\",\"createtime\":1700000000,\"isread\":0}]}");
        // Starts the group screen with group type 2, its title and the logged-in test user's id.
        Intent intent = new Intent(FleetServerRule.context(), MessageDetailActivity.class)
                .putExtra("group_type", 2).putExtra("group_title", "Service").putExtra("user_id", TestSession.USER_ID);
        MessageDetailActivity activity = Robolectric.buildActivity(MessageDetailActivity.class, intent).setup().get();
        final ListView list = ((PullToRefreshListView) activity.findViewById(R.id.list)).getRefreshableView();
        FleetServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                list.measure(0, 0);
                list.layout(0, 0, 1080, 1920);
                for (int i = 0; i < list.getChildCount(); i++) {
                    View t = list.getChildAt(i).findViewById(R.id.message_title);
                    if (t instanceof TextView && "Renewal due".equals(((TextView) t).getText().toString())) {
                        return true;
                    }
                }
                return false;
            }
        });
        assertNotNull(server.request("truck.message.getMessageList"));

        // A push for the same user and group type while the group screen is showing. The
        // new-message label awaited next is expected to appear in response to it.
        PushManager2.handlePushMessage(activity, "{\"msggroup\":1,\"message_type\":2,\"typename\":\"Service\",\"uid\":\""
                + TestSession.USER_ID + "\",\"message_id\":78,\"title\":\"Renewed\",\"description\":\"Thanks\"}", "dev1");
        final View label = activity.findViewById(R.id.new_message_hint);
        FleetServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return label.getVisibility() == View.VISIBLE;
            }
        });
        // Counting getMessageList lines before the click lets the wait tell the reload apart from
        // the first load.
        final int sent = messageListRequests();
        label.performClick();
        FleetServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return messageListRequests() > sent;
            }
        });
    }

    @Test
    public void pushedPromotionOpensWithTheMessageLoadedByIdAndMarkedRead() throws Exception {
        // The message with id 91 that the promotion screen should load, plus a success reply for
        // marking it read.
        server.reply("truck.message.getMessageById", "{\"id\":91,\"type\":0,\"title\":\"Flash sale\","
                + "\"description\":\"Tyres 20% off\",\"createtime\":1700000200,\"isread\":0}")
                .reply("truck.message.setMessageHasRead", "{\"success\":true}");
        Context context = FleetServerRule.context();
        // Here message_id is a string, yet both requests below are still expected to carry id 91.
        PushManager2.handlePushMessage(context, "{\"msggroup\":1,\"message_type\":0,\"uid\":\"" + TestSession.USER_ID
                + "\",\"message_id\":\"91\",\"title\":\"Flash sale\",\"description\":\"Tyres\"}", "dev1");
        // Takes the first notification the push posted and the intents saved in its content
        // PendingIntent. The test builds the promotion screen from the last of those intents.
        Notification notification = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        Intent[] intents = shadowOf(notification.contentIntent).getSavedIntents();
        final PromotionMessageDetailActivity activity = Robolectric.buildActivity(PromotionMessageDetailActivity.class,
                intents[intents.length - 1]).setup().get();
        FleetServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Searches the whole window, so the check does not depend on which views hold the
                // title and the description.
                View screen = activity.getWindow().getDecorView();
                return shows(screen, "Flash sale") && shows(screen, "Tyres 20% off")
                        && server.request("truck.message.setMessageHasRead") != null;
            }
        });
        assertTrue(server.request("truck.message.getMessageById").contains("id=91"));
        assertTrue(server.request("truck.message.setMessageHasRead").contains("id=91"));
    }

    /**
     * Depth-first search of the view tree for a TextView whose text is exactly this string.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Each recorded line starts with the method name and a space. The trailing space keeps a
     * longer method name that shares this prefix out of the count.
     */
    private int messageListRequests() throws Exception {
        int count = 0;
        for (String line : server.requests()) {
            count += line.startsWith("truck.message.getMessageList ") ? 1 : 0;
        }
        return count;
    }

    @Test
    public void emptyGroupLoadsMoreWhenPulledUp() throws Exception {
        // An empty list, so the group screen has no rows, yet a pull-up must still send a new
        // request.
        server.reply("truck.message.getMessageList", "{\"cc\":\"d1\",\"list\":[]}");
        Intent intent = new Intent(FleetServerRule.context(), MessageDetailActivity.class)
                .putExtra("group_type", 2).putExtra("group_title", "Service").putExtra("user_id", TestSession.USER_ID);
        MessageDetailActivity activity = Robolectric.buildActivity(MessageDetailActivity.class, intent).setup().get();
        // Waits until the first load is sent, and idle then lets its reply be handled before the
        // baseline count is taken. Otherwise the first load could be counted as the pull-up's
        // request.
        FleetServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return messageListRequests() > 0;
            }
        });
        FleetServerRule.idle();
        final int sent = messageListRequests();
        // Calls the pull-up handler directly instead of simulating a drag.
        activity.onPullUpToRefresh((PullToRefreshListView) activity.findViewById(R.id.list));
        FleetServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return messageListRequests() > sent;
            }
        });
    }
}
