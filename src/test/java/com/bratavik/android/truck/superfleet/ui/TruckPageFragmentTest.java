/*
 * Robolectric tests drive the home tab of the main screen against a FleetServerRule that answers
 * named server methods with canned JSON. server.request(method) returns what was sent for that
 * method, or null before it is sent. openHome logs in, queues the announcement reply and builds
 * MainActivity, then waits until that request was seen and the grid has cells. tap clicks a grid
 * position and returns the intent it started, so each test checks the screen a cell opens. The
 * tests cover the marquee, the app grid's targets, the app order from the server, stopping the
 * marquee when the page is hidden, the ETC guide flag and an advert shown on a later resume.
 */
package com.bratavik.android.truck.superfleet.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.bratavik.android.truck.superfleet.FleetServerRule;
import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.TestSession;
import com.bratavik.android.truck.superfleet.database.AdvertisementImageByType;
import com.bratavik.android.truck.superfleet.ui.etc.ETCMainActivity;
import com.bratavik.android.truck.superfleet.ui.etc.EtcGuideActivity;
import com.bratavik.android.truck.superfleet.ui.reports.ReportFormCenterActivity;
import com.bratavik.android.truck.superfleet.ui.traffic.TrafficViolationSummaryActivity;
import com.bratavik.android.truck.superfleet.utils.ImageResourceHelper;
import com.bratavik.android.truck.superfleet.utils.PreferenceUtils;
import com.bratavik.android.truck.superfleet.view.imagepager.ImagePager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.concurrent.Callable;

/** The truck-management home (tab 1 of the main screen): banner, announcement and the app grid. */
@RunWith(RobolectricTestRunner.class)
public class TruckPageFragmentTest {

    /**
     * A fresh server rule for each test. Replies are queued before the activity that sends the
     * request is built, so its first request finds them.
     */
    @Rule
    public FleetServerRule server = new FleetServerRule();

    /**
     * Set by each test that opens the home screen, so the test body can read that activity.
     */
    private MainActivity mActivity;

    /** Starts the main screen as a logged-in fleet user and waits for the announcement answer. */
    static MainActivity openHome(FleetServerRule server, String announcement) throws Exception {
        // The session must exist before setup, because MainActivity sends its requests while it is
        // being set up.
        TestSession.login(server);
        // The text goes into the JSON as it is, so it must not contain a double quote or a
        // backslash.
        server.reply("truck.announcement.announcement", "{\"message\":\"" + announcement + "\"}");
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Both conditions are checked because seeing the request alone does not prove the grid
        // adapter has been filled.
        FleetServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return server.request("truck.announcement.announcement") != null
                        && ((GridView) activity.findViewById(R.id.home_grid)).getCount() > 0;
            }
        });
        // Lets the screen settle after the reply before views are read, as the tests do after
        // every wait and tap.
        FleetServerRule.idle();
        return activity;
    }

    /** Taps the grid cell at position and returns the screen it started. */
    static Intent tap(MainActivity activity, int position) {
        GridView grid = (GridView) activity.findViewById(R.id.home_grid);
        // No cell view is passed, and the position also serves as the item id.
        grid.performItemClick(null, position, position);
        FleetServerRule.idle();
        // getNextStartedActivity removes the intent it returns, so each tap sees only the start it
        // caused, or null if the cell started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void homeShowsAnnouncementAndEveryAppOpensItsScreen() throws Exception {
        mActivity = openHome(server, "Road works on G4");
        assertEquals("Road works on G4", ((TextView) mActivity.findViewById(R.id.label_marquee)).getText().toString());
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.marque_container).getVisibility());
        assertTrue(mActivity.findViewById(R.id.pager_container).isShown());
        // 8 apps from the bundled config, padded to full rows of 3.
        assertEquals(9, ((GridView) mActivity.findViewById(R.id.home_grid)).getCount());

        // Cells 0 to 7 are tapped in order except 5. Cells 0, 1 and 7 are checked only by the page
        // URL they carry. Cells 2 to 4 are checked by the activity class they start.
        assertTrue(tap(mActivity, 0).getStringExtra("PAGE_URL").contains("truck/gps.html"));
        assertTrue(tap(mActivity, 1).getStringExtra("PAGE_URL").contains("truck/teams.html"));
        assertEquals(EtcGuideActivity.class.getName(), tap(mActivity, 2).getComponent().getClassName());
        assertEquals(ReportFormCenterActivity.class.getName(), tap(mActivity, 3).getComponent().getClassName());
        assertEquals(TrafficViolationSummaryActivity.class.getName(), tap(mActivity, 4).getComponent().getClassName());
        Intent smartEye = tap(mActivity, 6);
        assertEquals(InnerWebViewActivity.class.getName(), smartEye.getComponent().getClassName());
        assertTrue(smartEye.getStringExtra("PAGE_URL").contains("smarteye/index.html"));
        assertTrue(tap(mActivity, 7).getStringExtra("PAGE_URL").contains("mall/index.html"));
        // A placeholder cell opens nothing.
        assertEquals(null, tap(mActivity, 8));
    }

    @Test
    public void homeAppConfigFromTheServerIsShownInTheGrid() throws Exception {
        // Queued before openHome so the app-order request sent while the home opens finds it. The
        // single entry with appname "Fleet radio" is expected in the first cell.
        server.reply("truck.secretinfo.getAppOrder",
                "{\"md5\":\"abc\",\"result\":[{\"id\":1,\"pid\":0,\"appname\":\"Fleet radio\",\"url\":\"gps://\"}]}");
        mActivity = openHome(server, "Hello");
        // openHome waits only for the announcement request, so this wait covers the app-order
        // request separately.
        FleetServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return server.request("truck.secretinfo.getAppOrder") != null;
            }
        });
        FleetServerRule.idle();
        GridView grid = (GridView) mActivity.findViewById(R.id.home_grid);
        // Reads the first laid-out cell, not a view rebuilt from the adapter.
        assertEquals("Fleet radio", ((TextView) grid.getChildAt(0).findViewById(R.id.text)).getText().toString());
    }

    @Test
    public void hidingTheAnnouncementStopsItsScrolling() throws Exception {
        mActivity = openHome(server, "Road works on G4");
        View marquee = mActivity.findViewById(R.id.label_marquee);
        // Robolectric does not draw; one draw lets the marquee measure its text and start scrolling.
        marquee.draw(new Canvas());
        // Advances the main looper clock by 100 ms so work posted after the draw runs and the
        // scroll animation is attached.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertNotNull(marquee.getAnimation());
        // Hiding the truck page through the activity must clear the marquee's animation.
        mActivity.updateTruckPage(View.GONE);
        assertNull(marquee.getAnimation());
    }

    @Test
    public void etcOpensItsMainScreenOnceTheGuideWasSeen() throws Exception {
        mActivity = openHome(server, "Hello");
        // The flag is set after the home is already open. Tapping cell 2 then opens
        // ETCMainActivity instead of the guide from the first test, which shows the flag is read
        // at tap time.
        PreferenceUtils.setEtcEntered(mActivity, true);
        assertEquals(ETCMainActivity.class.getName(), tap(mActivity, 2).getComponent().getClassName());
    }

    @Test
    public void advertFromTheServerIsShownFullScreenOnTheNextVisit() throws Exception {
        File image = File.createTempFile("advert", ".png");
        InputStream png = FleetServerRule.context().getResources().openRawResource(R.drawable.ic_default_truck_main);
        Files.copy(png, image.toPath(), StandardCopyOption.REPLACE_EXISTING);
        png.close();
        server.reply("truck.image.getAdvertisement", "{\"imageUrls\":[\"file://" + image.getAbsolutePath() + "\"],\"url\":\"\"}");
        // openHome is not used here because no announcement wait is wanted. The controller is kept
        // so the test can pause and resume the screen.
        TestSession.login(server);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        // The images are fetched and stored on this visit; the advert opens on the next one.
        FleetServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ImageResourceHelper.getAdvertisementImage(FleetServerRule.context(),
                        AdvertisementImageByType.ImageGroup.TRUCK_IMAGE.getType(), TestSession.USER_ID) != null;
            }
        });
        // Pausing and resuming stands for the next visit, which is when the stored advert is
        // shown.
        home.pause().resume();
        // Waits for the activity the resume starts instead of reading the intent right away.
        Intent advert = TestSession.awaitStarted(home.get());
        assertEquals(AdvertisementPreviewActivity.class.getName(), advert.getComponent().getClassName());
        AdvertisementPreviewActivity preview = Robolectric.buildActivity(AdvertisementPreviewActivity.class, advert).setup().get();
        ImagePager pager = (ImagePager) preview.findViewById(R.id.image_pager);
        // One image URL in the reply gives exactly one page.
        assertEquals(1, pager.getPageCount());
        assertTrue(preview.findViewById(R.id.view_pager).isShown());
        // The temporary file is removed only when every assertion above has passed.
        image.delete();
    }
}
