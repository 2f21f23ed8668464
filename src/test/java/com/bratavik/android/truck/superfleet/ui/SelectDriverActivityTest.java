/*
 * Stubs the driver list with three drivers, opens the picker and waits until the full list shows
 * all three. It then types "Bobb" and advances the main looper by 600 ms, which leaves only
 * "Bobby" in the search results. Clicking that row opens a confirm dialog naming the driver. The
 * dialog's positive button returns RESULT_OK with that driver's id.
 */
package com.bratavik.android.truck.superfleet.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bratavik.android.truck.superfleet.FleetServerRule;
import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.TestSession;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** The driver picker of the lost sign-in report; a name search, then the chosen driver's id goes back. */
@RunWith(RobolectricTestRunner.class)
public class SelectDriverActivityTest {

    @Rule
    public FleetServerRule server = new FleetServerRule();

    @Test
    public void searchedDriverIsReturnedAfterConfirming() throws Exception {
        TestSession.login(server);
        server.reply("truck.driver.driverList", "[{\"id\":\"d1\",\"drivername\":\"Alice\"},"
                + "{\"id\":\"d2\",\"drivername\":\"Bob\"},{\"id\":\"d3\",\"drivername\":\"Bobby\"}]");
        final Activity activity = Robolectric.buildActivity(SelectDriverActivity.class).setup().get();
        final StickyListHeadersListView all = (StickyListHeadersListView) activity.findViewById(R.id.list_view_all_added_drivers);
        // The list fills only after the driver list reply arrives, so the search starts from all
        // three rows.
        FleetServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return all.getAdapter().getCount() == 3;
            }
        });

        ((EditText) activity.findViewById(R.id.edit_search_driver)).setText("Bobb");
        // Moves the main looper's clock ahead 600 ms and runs what falls due, so a search posted
        // on a delay runs before the count is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        ListView results = (ListView) activity.findViewById(R.id.search_result_list);
        // "Bobb" matches "Bobby" but neither "Bob" nor "Alice", so one row is left.
        assertEquals(1, results.getAdapter().getCount());
        // The view and id are unused here. Position 0 is the only row.
        results.performItemClick(null, 0, 0);
        FleetServerRule.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The message puts two spaces between the confirm text and the name.
        assertEquals(activity.getString(R.string.confirm_select) + "  Bobby",
                ((TextView) dialog.findViewById(R.id.content_message)).getText().toString());
        dialog.findViewById(R.id.btn_positive).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // "d3" is Bobby's id in the stubbed list, so the id comes from the chosen row and not from
        // its position in the full list.
        assertEquals("d3", shadowOf(activity).getResultIntent().getStringExtra("driverId"));
    }
}
