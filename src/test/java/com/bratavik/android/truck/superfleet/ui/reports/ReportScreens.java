/*
 * Shared steps for the report tests. They log in, queue the replies the report centre asks for,
 * build the centre and wait until its product type and oil flag are stored. Then they tap an entry
 * and build the activity that the tap started. Later helpers work on the opened screens: they
 * choose a condition option by its label, read list rows and header texts past the header views,
 * and wait until a list holds a number of rows or the server has seen a request. Each wait polls
 * through FleetServerRule.await, so a test can check its screen as soon as a helper returns.
 */
package com.bratavik.android.truck.superfleet.ui.reports;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bratavik.android.truck.superfleet.FleetServerRule;
import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.TestSession;
import com.bratavik.android.truck.superfleet.entity.ReportOptionEntity;
import com.bratavik.android.truck.superfleet.utils.PreferenceUtils;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import butterknife.internal.DebouncingOnClickListener;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** The way into every report: logged in, the report centre fetches edition and oil flag, an entry is tapped. */
final class ReportScreens {

    /**
     * The driver-list reply that every centre() call queues: a JSON array of two drivers, each
     * with id, drivername and phone.
     */
    static final String DRIVERS = "[{\"id\":\"d1\",\"drivername\":\"Alice\",\"phone\":\"13800000001\"},"
            + "{\"id\":\"d2\",\"drivername\":\"Bob\",\"phone\":\"13800000002\"}]";

    /**
     * Holds static helpers only; nothing creates an instance.
     */
    private ReportScreens() {
    }

    /** The data of a paged reply (BasePageObjectResponse). */
    static String page(String resultJson) {
        // Example: page("[]") gives {"pageNumber":1,"pageSize":30,"result":[]}, which is the JSON
        // array placed unchanged under result.
        return "{\"pageNumber\":1,\"pageSize\":30,\"result\":" + resultJson + "}";
    }

    /** The report centre after its edition (projectType) and oil-device lookups have been stored. */
    static ReportFormCenterActivity centre(FleetServerRule server, int productType, final boolean oilDevice)
            throws Exception {
        // The login comes first, before the splash time and the replies are set for this session.
        TestSession.login(server);
        // The app's clock under Robolectric is not the test's, so a splash time of "now" can still look
        // like yesterday to BaseActivity's daily restart; a splash time never passed keeps us on the page.
        PreferenceUtils.setSplashStartTime(FleetServerRule.context(), Long.MAX_VALUE);
        // These replies are queued before the centre is built, so its edition, oil-device and
        // driver lookups find them waiting.
        server.reply("truck.user.getProductTypeByUser", "{\"projectType\":" + productType + "}")
                .reply("truck.truck.hasOilDeviceInVehicle", "{\"success\":" + oilDevice + "}")
                .reply("truck.driver.driverList", DRIVERS);
        // ButterKnife's click debouncer is static; a click left un-idled by an earlier test would swallow ours.
        Field debounce = DebouncingOnClickListener.class.getDeclaredField("enabled");
        debounce.setAccessible(true);
        // The target is null because the field is static; true lets the next click through the
        // debouncer.
        debounce.setBoolean(null, true);
        // setup() runs the whole start-up lifecycle, so the centre is resumed and visible before
        // the wait begins.
        final ReportFormCenterActivity centre = Robolectric.buildActivity(ReportFormCenterActivity.class).setup().get();
        FleetServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both must hold: a non-null product type shows that the edition lookup landed,
                // and the oil flag must equal the value that was replied.
                return PreferenceUtils.getProductType(centre) != null
                        && PreferenceUtils.isTruckOilHardwareInfo(centre) == oilDevice;
            }
        });
        return centre;
    }

    /** Taps a report-centre entry and opens the ReportActivity it starts. */
    static ReportActivity open(FleetServerRule server, int entry, int productType, boolean oilDevice) throws Exception {
        // The entry is a view id inside the centre, such as R.id.trucks_statistics.
        ReportFormCenterActivity centre = centre(server, productType, oilDevice);
        centre.findViewById(entry).performClick();
        // The click's work runs before the started intent is read.
        FleetServerRule.idle();
        return startNext(centre, ReportActivity.class);
    }

    /**
     * Takes the intent that Robolectric recorded as the last start from the given activity and
     * builds the named activity with it, so its extras reach the new screen.
     */
    static <T extends Activity> T startNext(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // The null check comes first because a tap that started nothing leaves no intent, and the
        // message then reports null.
        if (next == null || !type.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + next);
        }
        T activity = Robolectric.buildActivity(type, next).setup().get();
        FleetServerRule.idle();
        return activity;
    }

    /** Opens the condition popup of the bar and taps the option with this label once it is listed. */
    static void pickCondition(final Activity activity, final String label) throws Exception {
        // The tap opens the popup, and the wait retries the search below until the option is
        // listed and has been clicked.
        activity.findViewById(R.id.layout_condition).performClick();
        FleetServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return clickOption(activity.findViewById(R.id.drop_down_layout), label);
            }
        });
        FleetServerRule.idle();
    }

    /**
     * Depth-first search for the option; the first match is clicked and ends the search.
     */
    private static boolean clickOption(View view, String label) {
        // A view that isn't visible is skipped with all of its children, so hidden popups never
        // match.
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof StickyListHeadersListView) {
            StickyListHeadersListView list = (StickyListHeadersListView) view;
            StickyListHeadersAdapter adapter = list.getAdapter();
            // A list without an adapter yet returns false, and the await simply polls again.
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                if (label.equals(adapter.getItem(i))) {
                    // The row view is built fresh and clicked itself, so the row's own listener
                    // fires rather than the list's item click.
                    adapter.getView(i, null, list.getWrappedList()).performClick();
                    return true;
                }
            }
            return false;
        }
        // Only the options list holds ReportOptionEntity items, matched by their option name; its
        // id is checked before the items are cast.
        if (view instanceof ListView && view.getId() == R.id.list_view_options) {
            ListView list = (ListView) view;
            ListAdapter adapter = list.getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                if (label.equals(((ReportOptionEntity) adapter.getItem(i)).getOptionName())) {
                    // The click passes the position as the item id too.
                    list.performItemClick(adapter.getView(i, null, list), i, i);
                    return true;
                }
            }
            return false;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (clickOption(group.getChildAt(i), label)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Row i of a list as its adapter draws it. */
    static View row(ListView list, int i) {
        // The adapter of a list with headers counts the headers first, so row 0 is the first data
        // row; with one header, row(list, 0) asks for adapter position 1.
        return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
    }

    /** Text of a view inside one of the list's header views. */
    static String headerText(ListView list, int id) {
        // The header views are checked in order, and the first one holding the id gives the text.
        for (int i = 0; i < list.getHeaderViewsCount(); i++) {
            View found = list.getAdapter().getView(i, null, list).findViewById(id);
            if (found != null) {
                return ((TextView) found).getText().toString();
            }
        }
        throw new AssertionError("no header view " + id);
    }

    static String text(Activity activity, int id) {
        // Searches the whole window through its decor view.
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        // The view must exist and be a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void awaitRows(final ListView list, final int count) throws Exception {
        FleetServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Counts data rows only; with 1 header, 2 items and 1 footer the adapter holds 4,
                // and 4 - 1 - 1 = 2.
                return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == count;
            }
        });
    }

    static void awaitAnyRow(final ListView list) throws Exception {
        FleetServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // True as soon as a single data row is present beyond the headers and footers.
                return list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount();
            }
        });
    }

    static void awaitRequest(final FleetServerRule server, final String method, final String part) throws Exception {
        FleetServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                for (String line : server.requests()) {
                    // Request lines begin with the method name and a space, so "vehicleTotal "
                    // doesn't match vehicleTotalDetail; part may appear anywhere in the line.
                    if (line.startsWith(method + " ") && line.contains(part)) {
                        return true;
                    }
                }
                return false;
            }
        });
    }
}
