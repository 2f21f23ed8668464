/*
 * Covers the truck-event list and the FMS monitor tab inside the main screen's first tab.
 * openCarEvents builds the main screen, selects tab 0, settles, pulls the list down and settles
 * again, then waits until both trucks from SUMMARIES have rows. settle is the step that lets
 * server replies, their database saves and the list's loaders finish in that order. Tests then
 * read rows with findRow, stored counts with storedSummaries and requests from the server rule.
 * openMonitorPage instead selects the container's second inner tab and waits for its web view to
 * load the monitor page.
 */
package com.bratavik.android.truck.superfleet.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.bratavik.android.truck.superfleet.FleetServerRule;
import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.TestSession;
import com.bratavik.android.truck.superfleet.database.NotificationSummary;
import com.bratavik.android.truck.superfleet.ui.notification.NotificationDetailByTruckActivity;
import com.bratavik.android.truck.superfleet.utils.PreferenceUtils;
import com.bratavik.android.truck.superfleet.utils.WebViewJsHandler;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Truck-event notifications and the FMS events tab, on the main screen's first tab. */
@RunWith(RobolectricTestRunner.class)
public class NotificationJobsTest {

    /**
     * Two trucks. Truck t1 has plate A12345, 2 unread and is followed; truck t2 has plate B67890,
     * no unread and is not followed. Tests find rows by plate and expect the unread counts to
     * total 2.
     */
    private static final String SUMMARIES = "{\"cc\":\"c1\",\"result\":["
            + "{\"id\":11,\"truckid\":\"t1\",\"carnum\":\"A12345\",\"unreadcount\":2,\"latestcreatetime\":1700000000,"
            + "\"latestcontent\":\"Speeding\",\"latestaddress\":\"Road 1\",\"isfollow\":1},"
            + "{\"id\":12,\"truckid\":\"t2\",\"carnum\":\"B67890\",\"unreadcount\":0,\"latestcreatetime\":1600000000,"
            + "\"latestcontent\":\"Idle\",\"latestaddress\":\"Road 2\",\"isfollow\":0}]}";

    @Rule
    public FleetServerRule server = new FleetServerRule();

    /**
     * Set by openCarEvents or openMonitorPage; container and storedSummaries need it to be set
     * first.
     */
    private MainActivity mActivity;

    @Before
    public void setUp() throws Exception {
        TestSession.login(server);
    }

    private ListView openCarEvents() throws Exception {
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabHost) mActivity.findViewById(android.R.id.tabhost)).setCurrentTab(0);
        settle();
        // The list made at launch holds what the database had before the first sync, and a sync that
        // ends while the truck tab shows reloads nothing: the user's pull-down brings the stored rows.
        pullDown((PullToRefreshListView) mActivity.findViewById(R.id.listview));
        settle();
        final ListView list = ((PullToRefreshListView) mActivity.findViewById(R.id.listview)).getRefreshableView();
        // Each poll lays the list out, because only layout creates child views for the rows the
        // loader delivered.
        FleetServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                list.measure(0, 0);
                list.layout(0, 0, 1080, 1920);
                return findRow(list, "A12345") != null && findRow(list, "B67890") != null;
            }
        });
        return list;
    }

    /**
     * Lets the requests in flight answer, their saves end (the app's AsyncTasks run one at a time, so
     * a task queued now runs after them) and the list's loaders deliver: the support library loses a
     * loader restart made while a finished load waits to be delivered.
     */
    private void settle() throws Exception {
        FleetServerRule.idle();
        // Queues an empty task on the serial executor and waits up to 10 seconds for it to run.
        // Tasks there run in order, so once it runs, saves queued earlier have ended. The result
        // of await is ignored, so on timeout settle simply goes on.
        final CountDownLatch saved = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                saved.countDown();
            }
        });
        saved.await(10, TimeUnit.SECONDS);
        FleetServerRule.idle();
        // The list's loaders belong to the fragment in the container's tab 0.
        final LoaderManager loaders = container().getTabFragment(0).getLoaderManager();
        FleetServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !loaders.hasRunningLoaders();
            }
        });
    }

    /**
     * Simulates a finger drag at x 100 from y 10 down to y 800. There are 40 move events in
     * 20-pixel steps, each stamped t plus its y in milliseconds, followed by a release at t + 900.
     */
    private static void pullDown(PullToRefreshListView view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 20; y <= 800; y += 20) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, 100, 800, 0));
    }

    /**
     * Returns null when no notification container is attached; callers use the result without a
     * null check.
     */
    private NotificationContainerFragment container() {
        for (Fragment f : mActivity.getSupportFragmentManager().getFragments()) {
            if (f instanceof NotificationContainerFragment) {
                return (NotificationContainerFragment) f;
            }
        }
        return null;
    }

    /**
     * Checks only the current child views; the cast assumes car_number is a TextView when present.
     */
    private static View findRow(ListView list, String carNum) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView car = (TextView) list.getChildAt(i).findViewById(R.id.car_number);
            if (car != null && carNum.equals(car.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Reads the saved summaries for the test user straight from the database, apart from what the
     * list shows.
     */
    private List<NotificationSummary> storedSummaries() {
        return mActivity.getDbHelper().getNotificationSummaryDao().queryForEq("userId", TestSession.USER_ID);
    }

    @Test
    public void listShowsTrucksWithUnreadCountsAndOpensATruck() throws Exception {
        server.reply("truck.notification.getNoticeSummary", SUMMARIES);
        ListView list = openCarEvents();
        // A truck with no unread hides its count as INVISIBLE rather than GONE.
        assertEquals("2", ((TextView) findRow(list, "A12345").findViewById(R.id.unread_count)).getText().toString());
        assertEquals(View.INVISIBLE, findRow(list, "B67890").findViewById(R.id.unread_count).getVisibility());
        View truck = findRow(list, "B67890");
        list.performItemClick(truck, list.getPositionForView(truck), 0);
        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(NotificationDetailByTruckActivity.class.getName(), intent.getComponent().getClassName());
        // The id extra carries the truck id, not the summary id, and the title extra carries the
        // plate.
        assertEquals("t2", intent.getStringExtra("id"));
        assertEquals("B67890", intent.getStringExtra("title"));
    }

    @Test
    public void markAllReadZeroesTheStoredCounts() throws Exception {
        server.reply("truck.notification.getNoticeSummary", SUMMARIES).reply("truck.notification.readAllNotice", "{\"success\":true}");
        openCarEvents();
        // While this tab shows, the left title slot is the mark-all-read button.
        mActivity.getActionBar().getCustomView().findViewById(R.id.title_bar_left).performClick();
        FleetServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (NotificationSummary s : storedSummaries()) {
                    if (s.getUnreadCount() != 0) {
                        return false;
                    }
                }
                return true;
            }
        });
        assertNotNull(server.request("truck.notification.readAllNotice"));
    }

    @Test
    public void failedMarkAllReadKeepsCountsAndSaysSo() throws Exception {
        server.reply("truck.notification.getNoticeSummary", SUMMARIES).error("truck.notification.readAllNotice", 1, "no");
        openCarEvents();
        mActivity.getActionBar().getCustomView().findViewById(R.id.title_bar_left).performClick();
        FleetServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mActivity.getString(R.string.msg_make_all_read_failed).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The failure must leave both stored rows and their total of 2 unread (2 + 0) unchanged.
        assertEquals(2, storedSummaries().size());
        assertTrue(storedSummaries().get(0).getUnreadCount() + storedSummaries().get(1).getUnreadCount() == 2);
    }

    @Test
    public void deletingARowHidesItAndMarksItRead() throws Exception {
        server.reply("truck.notification.getNoticeSummary", SUMMARIES).reply("truck.notification.doRead", "{\"success\":true}");
        final ListView list = openCarEvents();
        findRow(list, "A12345").findViewById(R.id.btn_delete).performClick();
        FleetServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // The adapter count includes the list's header and footer views. One data row on
                // top of those means the deleted truck is gone.
                return list.getAdapter().getCount() == 1 + list.getHeaderViewsCount() + list.getFooterViewsCount()
                        && server.request("truck.notification.doRead") != null;
            }
        });
        // t1 is the truck id of the deleted A12345 row.
        assertTrue(server.request("truck.notification.doRead").contains("t1"));
    }

    @Test
    public void fmsTabLoadsTheMonitorPage() throws Exception {
        openMonitorPage();
    }

    @Test
    public void theMonitorPageKeepsTheScreenOnWhenAskedWithTheLightSettingOn() throws Exception {
        // The light setting is saved before the screen is built.
        PreferenceUtils.setLightSetting(FleetServerRule.context(), true);
        InnerWebViewFragment web = openMonitorPage();
        // Gets the object the web view exposes to page script under the name native.
        WebViewJsHandler bridge = (WebViewJsHandler) shadowOf((android.webkit.WebView) web.getView().findViewById(R.id.web_view))
                .getJavascriptInterface("native");
        // Argument 1 must leave the wake lock held and 0 must release it; getLatestWakeLock
        // returns the most recently created lock.
        bridge.keepWaking("1");
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        bridge.keepWaking("0");
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    private InnerWebViewFragment openMonitorPage() throws Exception {
        // An empty summary list, so the truck list has nothing to show while the monitor tab is
        // opened.
        server.reply("truck.notification.getNoticeSummary", "{\"cc\":\"c1\",\"result\":[]}");
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabHost) mActivity.findViewById(android.R.id.tabhost)).setCurrentTab(0);
        FleetServerRule.idle();
        NotificationContainerFragment container = container();
        ((TabHost) container.getView().findViewById(android.R.id.tabhost)).setCurrentTab(1);
        FleetServerRule.idle();
        final InnerWebViewFragment web = (InnerWebViewFragment) container.getTabFragment(1);
        FleetServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                android.webkit.WebView view = (android.webkit.WebView) web.getView().findViewById(R.id.web_view);
                // The fragment's view may not have its web view yet, so a missing view counts as
                // not loaded.
                String url = view == null ? null : shadowOf(view).getLastLoadedUrl();
                return url != null && url.contains("message/monitor.html");
            }
        });
        return web;
    }
}
