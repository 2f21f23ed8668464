/*
 * Starts the photo preview the way the smart-eye screen does: setUp fills a SmartParamsEntity with
 * cab and road URLs and a location, passes it to IntentUtils.openSmartEyePicturePreview from a
 * smart-eye activity, and builds the preview from the intent that was started. One test checks the
 * camera tabs, the map page opened by locate and the share dialog. The other checks that saving
 * fails before the image has loaded.
 */
package com.bratavik.android.truck.superfleet.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.bratavik.android.truck.superfleet.FleetServerRule;
import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.TestSession;
import com.bratavik.android.truck.superfleet.net.entity.smarteye.SmartParamsEntity;
import com.bratavik.android.truck.superfleet.utils.IntentUtils;
import com.bratavik.android.truck.superfleet.view.ShareDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Preview a camera photo (cab and road), save it, share it, see where it was taken. */
@RunWith(RobolectricTestRunner.class)
public class SmartEyePicturePreviewActivityTest {

    private static final String CAB = "http://127.0.0.1:9/cab.jpg";

    @Rule
    public FleetServerRule server = new FleetServerRule();

    private SmartEyePicturePreviewActivity mActivity;

    @Before
    public void setUp() throws Exception {
        TestSession.login(server);
        SmartParamsEntity params = new SmartParamsEntity();
        params.setCabUrl(CAB);
        params.setRoadUrl(SmartEyeActivityTest.PHOTO);
        params.setPicLat(30.5);
        params.setPicLng(120.5);
        // The smart-eye activity only serves as the context that starts the preview; its next
        // started intent is the preview launch.
        SmartEyeActivity eye = SmartEyeActivityTest.open(false);
        IntentUtils.openSmartEyePicturePreview(eye, params);
        Intent intent = shadowOf(eye).getNextStartedActivity();
        mActivity = Robolectric.buildActivity(SmartEyePicturePreviewActivity.class, intent).setup().get();
        // Idling lets work posted at startup run before the tests touch the views.
        FleetServerRule.idle();
    }

    @Test
    public void bothCamerasAreShownAndThePhotoIsLocatedAndShared() {
        // With both a cab and a road URL set, the tab container for switching cameras is visible.
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.tab_container).getVisibility());
        mActivity.findViewById(R.id.text_locate).performClick();
        FleetServerRule.idle();
        // The map page URL carries the photo.html path, the latitude 30.5 and the cab image URL,
        // which shows that the locate action uses the cab photo.
        String map = shadowOf(mActivity).getNextStartedActivity().getStringExtra("PAGE_URL");
        assertTrue(map.contains("map/photo.html") && map.contains("lat=30.5") && map.contains("cab.jpg"));

        mActivity.findViewById(R.id.text_share).performClick();
        FleetServerRule.idle();
        // Sharing adds a ShareDialog under the tag "ShareDialog" to the support fragment manager.
        assertTrue(mActivity.getSupportFragmentManager().findFragmentByTag("ShareDialog") instanceof ShareDialog);
    }

    @Test
    public void photoNotLoadedCannotBeSaved() {
        // The photo has not loaded from its URL, so download shows the download-failed toast at
        // once.
        mActivity.findViewById(R.id.text_download).performClick();
        assertEquals(mActivity.getString(R.string.msg_real_sight_download_failed), ShadowToast.getTextOfLatestToast());
    }
}
