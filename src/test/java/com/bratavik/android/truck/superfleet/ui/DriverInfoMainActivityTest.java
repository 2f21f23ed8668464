/*
 * Tests the driver list screen under Robolectric with a scripted server plus drivers stored in the
 * local ORMLite database. setUp logs in, scripts a two-driver list and stores the same two
 * drivers. That way the shown count is the same whichever source fills the list first.
 * awaitDrivers polls until the list adapter reports an exact count and is the sync point for every
 * test. The tests cover deleting after a confirm dialog, sorting under initial-letter headers, the
 * add form with its phone check, assigning a driver to a truck in page_code 2 mode, and three
 * cases that must not crash.
 */
package com.bratavik.android.truck.superfleet.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bratavik.android.truck.superfleet.FleetServerRule;
import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.TestSession;
import com.bratavik.android.truck.superfleet.database.MyDriver;
import com.bratavik.android.truck.superfleet.database.OrmDBHelper;
import com.bratavik.android.truck.superfleet.database.OrmDBUtils;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** The driver list, delete, add a driver, assign a driver to a truck. */
@RunWith(RobolectricTestRunner.class)
public class DriverInfoMainActivityTest {

    /**
     * Two drivers, d1 Alice and d2 Bob, used both as the server reply and as the stored rows.
     */
    private static final String DRIVERS = "[{\"id\":\"d1\",\"drivername\":\"Alice\",\"phone\":\"13800000001\"},"
            + "{\"id\":\"d2\",\"drivername\":\"Bob\",\"phone\":\"13800000002\"}]";

    @Rule
    public FleetServerRule server = new FleetServerRule();

    @Before
    public void setUp() throws Exception {
        TestSession.login(server);
        server.reply("truck.driver.driverList", DRIVERS);
        // Stored copies match the reply above, so the list settles at 2 even when the server reply
        // fails, as anErrorReplyToTheListClosesTheLoadingDialog relies on.
        storeDrivers("d1", "Alice", "d2", "Bob");
    }

    /**
     * Stores the drivers the server lists, as an earlier visit did: the screen shows the stored list
     * and the server's in whichever order they come, so both must agree.
     */
    private static void storeDrivers(String... idsAndNames) {
        // The helper is taken from OpenHelperManager and must be released at the end, or the next
        // getHelper call would share a stale count.
        OrmDBHelper helper = OpenHelperManager.getHelper(FleetServerRule.context(), OrmDBHelper.class);
        // Clears only the test user's stored drivers first, so an empty call stores nothing and
        // leaves an empty local list.
        OrmDBUtils.deleteAllSimpleDriver(helper, TestSession.USER_ID);
        // Arguments come in id, name pairs; an odd count would index past the end at i + 1.
        for (int i = 0; i < idsAndNames.length; i += 2) {
            MyDriver driver = new MyDriver();
            driver.setDriverId(idsAndNames[i]);
            driver.setDriverName(idsAndNames[i + 1]);
            OrmDBUtils.createOrUpdateSimpleDriver(helper.getMyDriverDao(), TestSession.USER_ID, driver);
        }
        OpenHelperManager.releaseHelper();
    }

    /**
     * Waits for the exact count, not a minimum. A list still showing 2 while it should show 1
     * keeps polling until await gives up.
     */
    private static StickyListHeadersListView awaitDrivers(Activity activity, final int count) throws Exception {
        final StickyListHeadersListView list = (StickyListHeadersListView) activity.findViewById(R.id.list_view_all_added_drivers);
        FleetServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == count;
            }
        });
        return list;
    }

    /**
     * The right-hand button in the action bar's custom view, which opens the add-driver form in
     * these tests.
     */
    private static View titleRight(Activity activity) {
        return activity.getActionBar().getCustomView().findViewById(R.id.title_bar_right);
    }

    @Test
    public void listsDriversAndDeletesOneAfterConfirming() throws Exception {
        server.reply("truck.driver.deleteDriver", "{\"success\":true}");
        DriverInfoMainActivity activity = Robolectric.buildActivity(DriverInfoMainActivity.class).setup().get();
        StickyListHeadersListView list = awaitDrivers(activity, 2);
        // Builds row 0 fresh (null convert view) inside the wrapped ListView, so its name text can
        // be read without scrolling.
        View row = list.getAdapter().getView(0, null, list.getWrappedList());
        assertEquals("Alice", ((TextView) row.findViewById(R.id.text_name)).getText().toString());

        row.findViewById(R.id.btn_delete).performClick();
        // After idling, no delete request exists yet: the row's delete button only opens a confirm
        // dialog.
        FleetServerRule.idle();
        assertNull(server.request("truck.driver.deleteDriver"));
        // The confirm dialog's positive button sends the delete; the list then drops to 1 and the
        // request names d1.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        awaitDrivers(activity, 1);
        assertTrue(server.request("truck.driver.deleteDriver").contains("driverid=d1"));
    }

    @Test
    public void sortsDriversUnderTheirInitials() throws Exception {
        // Mixed case: "bo", "Alan", "Bea" must come out as Alan (A), Bea (B), bo (B). That order
        // is "bea" before "bo" when case is ignored, and the lower-case name still shows under an
        // upper-case header.
        server.reply("truck.driver.driverList", "[{\"id\":\"d3\",\"drivername\":\"bo\"},"
                + "{\"id\":\"d4\",\"drivername\":\"Alan\"},{\"id\":\"d5\",\"drivername\":\"Bea\"}]");
        storeDrivers("d3", "bo", "d4", "Alan", "d5", "Bea");
        DriverInfoMainActivity activity = Robolectric.buildActivity(DriverInfoMainActivity.class).setup().get();
        StickyListHeadersListView list = awaitDrivers(activity, 3);
        StickyListHeadersAdapter adapter = list.getAdapter();
        String[] names = {"Alan", "Bea", "bo"};
        String[] headers = {"A", "B", "B"};
        for (int i = 0; i < names.length; i++) {
            View row = adapter.getView(i, null, list.getWrappedList());
            assertEquals(names[i], ((TextView) row.findViewById(R.id.text_name)).getText().toString());
            View header = adapter.getHeaderView(i, null, list.getWrappedList());
            assertEquals(headers[i], ((TextView) header.findViewById(R.id.dirver_header)).getText().toString());
        }
        // Rows 1 and 2 share a header id, so they sit under one sticky "B" header rather than two.
        assertEquals(adapter.getHeaderId(1), adapter.getHeaderId(2));
    }

    @Test
    public void addsADriverAndReturnsToTheList() throws Exception {
        server.reply("truck.driver.saveDriver", "{\"id\":\"d3\",\"iccardstatus\":true}");
        DriverInfoMainActivity activity = Robolectric.buildActivity(DriverInfoMainActivity.class).setup().get();
        awaitDrivers(activity, 2);
        titleRight(activity).performClick();
        // Idling lets the form fragment's transaction run before its fields are looked up on the
        // activity.
        FleetServerRule.idle();

        ((EditText) activity.findViewById(R.id.edt_driver_name)).setText("Carl");
        ((EditText) activity.findViewById(R.id.edt_driver_phone)).setText("138 0000 0003");
        activity.findViewById(R.id.btn_save).performClick();
        FleetServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.getString(R.string.driver_info_add_success).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        String sent = server.request("truck.driver.saveDriver");
        assertTrue(sent, sent.contains("name=Carl") && sent.contains("phone=13800000003"));
        // After the success toast, a further idle lets the form fragment be removed, so the list
        // is back.
        FleetServerRule.idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("EditDriverInfoFragment"));
    }

    @Test
    public void phoneWithLettersBlocksSaving() throws Exception {
        DriverInfoMainActivity activity = Robolectric.buildActivity(DriverInfoMainActivity.class).setup().get();
        awaitDrivers(activity, 2);
        titleRight(activity).performClick();
        FleetServerRule.idle();
        ((EditText) activity.findViewById(R.id.edt_driver_name)).setText("Carl");
        ((EditText) activity.findViewById(R.id.edt_driver_phone)).setText("138a");
        TextView tip = (TextView) activity.findViewById(R.id.phone_check_tip);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals(activity.getString(R.string.driver_info_add_phone_format_error_tip), tip.getText().toString());
        assertFalse(activity.findViewById(R.id.btn_save).isEnabled());
    }

    @Test
    public void assignsTheChosenDriverToTheTruck() throws Exception {
        server.reply("truck.truck.setDriverByTruck", "{\"success\":true}");
        // page_code 2 with a truck JSON puts the screen in assign mode for truck t9.
        Intent intent = new Intent().putExtra("page_code", 2)
                .putExtra("driver_info", "{\"truckid\":\"t9\",\"bindtrucktype\":1}");
        DriverInfoMainActivity activity = Robolectric.buildActivity(DriverInfoMainActivity.class, intent).setup().get();
        StickyListHeadersListView list = awaitDrivers(activity, 2);
        // Position 1 of the wrapped list selects Bob, which the driverid=d2 check below confirms.
        list.getWrappedList().performItemClick(null, 1, 1);
        activity.findViewById(R.id.btn_save).performClick();
        FleetServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        String sent = server.request("truck.truck.setDriverByTruck");
        assertTrue(sent, sent.contains("truckid=t9") && sent.contains("driverid=d2"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result intent returns the truck JSON with the chosen driver's id added under
        // driver_info.
        assertTrue(shadowOf(activity).getResultIntent().getStringExtra("driver_info").contains("\"driverid\":\"d2\""));
    }

    @Test
    public void anErrorReplyToTheListClosesTheLoadingDialog() throws Exception {
        // The list request fails with code 500 and "busy". The stored drivers still fill the list,
        // the message shows as a toast, and the loading dialog must be dismissed.
        server.error("truck.driver.driverList", 500, "busy");
        DriverInfoMainActivity activity = Robolectric.buildActivity(DriverInfoMainActivity.class).setup().get();
        awaitDrivers(activity, 2);
        FleetServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "busy".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The latest dialog here is the loading dialog shown while the list was requested.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void leavingTheListWhileItLoadsDoesNotCrash() throws Exception {
        // Finishing right after create, then still running start and resume, mimics leaving while
        // the list loads.
        ActivityController<DriverInfoMainActivity> controller = Robolectric.buildActivity(DriverInfoMainActivity.class).create();
        controller.get().finish();
        final View searchZone = controller.start().resume().get().findViewById(R.id.search_zone);
        // Passes once the search zone is hidden and nothing has thrown while the load finished.
        FleetServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return searchZone.getVisibility() == View.GONE;
            }
        });
    }

    @Test
    public void touchingTheLetterBarOfAnEmptyListDoesNotCrash() throws Exception {
        // Both the server reply and the store are empty, so the letter bar has no sections to map
        // a touch to.
        server.reply("truck.driver.driverList", "[]");
        storeDrivers();
        DriverInfoMainActivity activity = Robolectric.buildActivity(DriverInfoMainActivity.class).setup().get();
        FleetServerRule.idle();
        awaitDrivers(activity, 0);
        // A down event at (5, 5) with zero times and meta state; there is no assertion, so passing
        // means no exception was thrown.
        activity.findViewById(R.id.letter_bar).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
    }
}
