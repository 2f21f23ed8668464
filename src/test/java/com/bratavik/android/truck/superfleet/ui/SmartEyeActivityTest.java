/*
 * Exercises the smart-eye screen under Robolectric against a FleetServerRule that is given a
 * canned reply per server method before the screen that sends it is built. The static helpers
 * truck, page, photo and open, and the PHOTO constant, are also used by the photo-list and preview
 * tests, so changing their JSON shape or extras changes those tests too. The first test goes from
 * the home grid, through the web page's JS bridge and its camera dialog, to a snapshot, its
 * progress poll, the thumbnail grid and the preview. The other two check that a standard edition,
 * or a truck without the camera, gets a purchase page instead.
 */
package com.bratavik.android.truck.superfleet.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.bratavik.android.truck.superfleet.FleetServerRule;
import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.TestSession;
import com.bratavik.android.truck.superfleet.net.entity.smarteye.SmartParamsEntity;
import com.bratavik.android.truck.superfleet.utils.WebViewJsHandler;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Smart-eye snapshots of a truck's cameras, reached from the smart-eye web page of the home grid. */
@RunWith(RobolectricTestRunner.class)
public class SmartEyeActivityTest {

    /**
     * Served as the photo's filePath in the canned replies and expected back as the road URL the
     * preview receives; the preview test also sets it as the road URL.
     */
    static final String PHOTO = "http://127.0.0.1:9/road.jpg";

    @Rule
    public FleetServerRule server = new FleetServerRule();

    /** The truck's edition (projectType 2 professional, 1 standard) and whether it has the camera. */
    static void truck(FleetServerRule server, int projectType, int smartEye) throws Exception {
        // Both replies describe truck t1, the same id that open puts in the intent, so the screen
        // matches them to the truck it shows.
        server.reply("truck.truck.gspTrialEndtime", "[{\"truckId\":\"t1\",\"projectType\":" + projectType + "}]");
        server.reply("truck.truck.getDeviceByTruck", "[{\"truckId\":\"t1\",\"smartEye\":" + smartEye + "}]");
    }

    /** A page of searchPicture: the given photos (JSON objects), server time 1700000100. */
    static String page(String photos) {
        // Only the result array changes: page("") gives an empty result, and page(photo("G4 km
        // 12")) gives a single photo object, while pageNo 1, pageSize 10 and totalCount 1 stay
        // fixed.
        return "{\"result\":[" + photos + "],\"pageNo\":1,\"pageSize\":10,\"totalCount\":1,\"currentTime\":1700000100}";
    }

    /**
     * One photo of truck t1 from channel 2, taken at 1700000000, which is 100 seconds before the
     * currentTime that page reports, at latitude 30.5 and longitude 120.5.
     */
    static String photo(String address) {
        return "{\"truckId\":\"t1\",\"filePath\":\"" + PHOTO + "\",\"photographTime\":1700000000,\"address\":\"" + address
                + "\",\"channelId\":2,\"lat\":30.5,\"lng\":120.5}";
    }

    /**
     * Extras name truck t1 and channel 2, which match the canned replies; setup runs the activity
     * through create, start and resume before it is returned.
     */
    static SmartEyeActivity open(boolean fromWeb) {
        Intent intent = new Intent().putExtra(SmartEyeActivity.EXTRA_TRUCK_ID, "t1")
                .putExtra(SmartEyeActivity.EXTRA_CHANNEL_ID, 2).putExtra(SmartEyeActivity.EXTRA_IS_FROM_WEB, fromWeb);
        return Robolectric.buildActivity(SmartEyeActivity.class, intent).setup().get();
    }

    private static String text(SmartEyeActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void roadSnapshotAskedFromTheWebPageIsTakenAndShown() throws Exception {
        // Logs in and opens the home grid; tap(main, 6) returns the intent that tapping grid item
        // 6 starts, and the web activity is built from it.
        MainActivity main = TruckPageFragmentTest.openHome(server, "Hello");
        Intent page = TruckPageFragmentTest.tap(main, 6);
        InnerWebViewActivity web = Robolectric.buildActivity(InnerWebViewActivity.class, page).setup().get();
        ((WebViewJsHandler) web.getJsBridge()).smarteyeTakePhotoPicker("{\"truckid\":\"t1\"}");
        // Idling lets the camera-choice dialog that the bridge call opens be shown before its
        // fragment is looked up.
        FleetServerRule.idle();
        DialogFragment cameras = null;
        // The loop keeps the last fragment in the manager, and the cast needs it to be a
        // DialogFragment, or it throws.
        for (Fragment f : web.getFragmentManager().getFragments()) {
            cameras = (DialogFragment) f;
        }
        cameras.getDialog().findViewById(R.id.btn_shooting_road).performClick();
        // Tapping the road button starts the smart-eye screen; its intent is kept so the screen
        // can be built after the replies are set.
        Intent launch = shadowOf(web).getNextStartedActivity();
        assertEquals("t1", launch.getStringExtra(SmartEyeActivity.EXTRA_TRUCK_ID));

        truck(server, 2, 1);
        server.reply("truck.remotecamera.searchPicture", page(""));
        server.reply("truck.remotecamera.photograph",
                "[{\"truckId\":\"t1\",\"authStatus\":0,\"channel\":[{\"msgId\":11,\"channelId\":2,\"status\":0}]}]");
        server.reply("truck.remotecamera.getProgress", "[{\"truckId\":\"t1\",\"channel\":[{\"msgId\":11,\"channelId\":2,"
                + "\"status\":1,\"filePath\":\"" + PHOTO + "\",\"lat\":30.5,\"lng\":120.5}]}]");
        final SmartEyeActivity eye = Robolectric.buildActivity(SmartEyeActivity.class, launch).setup().get();
        // Waits until the road status tip reads the taking-picture label, which shows the
        // photograph reply has been handled.
        FleetServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return eye.getString(R.string.label_taking_road_picture).equals(text(eye, R.id.road_status_tip));
            }
        });
        // The channel in the request is 2, taken from the intent's channel extra.
        assertTrue(server.request("truck.remotecamera.photograph").contains("channelId=[2]"));
        // The take-picture button stays disabled while the snapshot is under way.
        assertFalse(eye.findViewById(R.id.btn_take_picture).isEnabled());

        // The main looper is moved forward by the poll delay so the delayed getProgress request is
        // sent; the integer division takes the delay in whole seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(SmartEyeActivity.PROGRESS_POLL_DELAY_MS / 1000));
        FleetServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return eye.getString(R.string.label_take_road_picture_done_tip).equals(text(eye, R.id.road_status_tip));
            }
        });
        // The progress request carries msgId 11, the id taken from the photograph reply.
        assertTrue(server.request("truck.remotecamera.getProgress").contains("msgId=[11]"));
        GridView thumbnails = (GridView) eye.findViewById(R.id.show_thumbnail_layout);
        // The finished snapshot is the single thumbnail, even though searchPicture returned none,
        // while the event area still shows its empty layout.
        assertEquals(1, thumbnails.getCount());
        assertEquals(View.VISIBLE, eye.findViewById(R.id.event_no_thumbnail_layout).getVisibility());

        // Clicking item 0 opens the preview; its SmartParamsEntity travels under
        // "extra_parcel_param" and carries PHOTO as the road URL.
        thumbnails.performItemClick(thumbnails.getAdapter().getView(0, null, thumbnails), 0, 0);
        Intent preview = shadowOf(eye).getNextStartedActivity();
        SmartParamsEntity params = preview.getParcelableExtra("extra_parcel_param");
        assertEquals(PHOTO, params.getRoadUrl());
    }

    /**
     * Edition 1 gets the buy tip, both photo buttons disabled, and a page whose URL contains
     * type=308.
     */
    @Test
    public void standardEditionTruckIsOfferedTheUpgradeInsteadOfPhotos() throws Exception {
        TestSession.login(server);
        truck(server, 1, 1);
        server.reply("truck.remotecamera.searchPicture", page(""));
        final SmartEyeActivity eye = open(false);
        FleetServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return eye.getString(R.string.label_goto_buy_smart_eye_tip).equals(text(eye, R.id.simple_text_tip));
            }
        });
        assertFalse(eye.findViewById(R.id.btn_take_picture).isEnabled());
        assertFalse(eye.findViewById(R.id.btn_view_pictures).isEnabled());
        eye.findViewById(R.id.goto_buy_text_tip).performClick();
        assertTrue(shadowOf(eye).getNextStartedActivity().getStringExtra("PAGE_URL").contains("type=308"));
    }

    /**
     * A truck with smartEye 0 gets a buy link to a page with type=353. No photograph request is
     * ever sent, so request returns null.
     */
    @Test
    public void truckWithoutTheCameraIsOfferedTheDevice() throws Exception {
        TestSession.login(server);
        truck(server, 2, 0);
        server.reply("truck.remotecamera.searchPicture", page(""));
        final SmartEyeActivity eye = open(false);
        FleetServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return eye.findViewById(R.id.goto_buy_text_tip).isShown();
            }
        });
        eye.findViewById(R.id.goto_buy_text_tip).performClick();
        assertTrue(shadowOf(eye).getNextStartedActivity().getStringExtra("PAGE_URL").contains("type=353"));
        assertEquals(null, server.request("truck.remotecamera.photograph"));
    }
}
