/*
 * Starts SplashScreenActivity and reads which activity it opens after its delay: login when logged
 * out, main when logged in with a bound phone, phone binding when logged in without one.
 * startAndWait is the shared path: it waits in real time, without moving the looper clock, for the
 * checkUpgrade request, and also for the stored upgrade info when a reply was registered. It then
 * moves the clock 3 seconds and returns the intent that was started. Other tests cover the custom
 * splash image, a pause and resume within the delay, and the host refresh after a version change.
 */
package com.bratavik.android.truck.superfleet.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.bratavik.android.truck.superfleet.FleetServerRule;
import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.TestSession;
import com.bratavik.android.truck.superfleet.net.entity.CustomImageResponse;
import com.bratavik.android.truck.superfleet.utils.JsonParser2;
import com.bratavik.android.truck.superfleet.utils.PreferenceUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

/** The start screen checks for an upgrade and after its delay routes to login, phone binding or main. */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    @Rule
    public FleetServerRule server = new FleetServerRule();

    /**
     * Set only by tests that register a checkUpgrade reply; startAndWait then also waits until the
     * activity has stored that reply as upgrade info.
     */
    private boolean upgradeReplied;

    private Intent startAndWait() throws Exception {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // The reply is awaited without moving the clock, which would end the splash delay first.
        long end = System.currentTimeMillis() + 10000;
        // The loop ends once checkUpgrade has been requested and, when a reply was given, once its
        // upgrade info is stored. The assertion fails the test after 10 seconds of wall-clock
        // time.
        while (server.request("truck.version.checkUpgrade") == null
                || upgradeReplied && PreferenceUtils.getUpgradeInfo(splash) == null) {
            assertTrue(System.currentTimeMillis() < end);
            // idle runs only tasks that are already due, and the 20 ms sleep gives the reply,
            // which arrives on another thread, time to land.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Moving the main looper 3 seconds lets the splash delay run out, so the routing activity
        // is started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void aLoggedOutStartChecksForAnUpgradeAndOpensLogin() throws Exception {
        server.reply("truck.version.checkUpgrade", "{\"needupgrade\":0,\"versioncode\":11}");
        upgradeReplied = true;
        Intent next = startAndWait();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The needupgrade 0 reply is still stored as upgrade info, and no POST config was sent
        // because the stored version was not older.
        assertNotNull(PreferenceUtils.getUpgradeInfo(FleetServerRule.context()));
        assertNull(server.request("POST config"));
    }

    @Test
    public void aLoggedInUserWithABoundPhoneGoesToTheMainScreen() throws Exception {
        TestSession.login(server);
        PreferenceUtils.setBindPhone(FleetServerRule.context(), true);
        Intent next = startAndWait();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The main screen is told it was entered from the splash.
        assertTrue(next.getBooleanExtra("enterFromSplash", false));
    }

    @Test
    public void aLoggedInUserWithoutAPhoneIsSentToBindOne() throws Exception {
        TestSession.login(server);
        assertEquals(BindPhoneActivity.class.getName(), startAndWait().getComponent().getClassName());
    }

    @Test
    public void aLoggedOutStartFetchesTheCustomSplashImage() throws Exception {
        // A logged-out start also asks for the app image, which may arrive after startAndWait
        // returns, hence the extra wait.
        startAndWait();
        FleetServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return server.request("truck.image.getAppImage") != null;
            }
        });
    }

    @Test
    public void aCachedSplashPictureIsShown() throws Exception {
        // A local file URL to a drawable in the source tree is stored as both the small and big
        // image, so the cached picture loads without the network.
        String picture = "file://" + new File("src/main/res/drawable/bg_back_light.png").getAbsolutePath();
        PreferenceUtils.setSplashImage(FleetServerRule.context(), JsonParser2.parseOrNull("{\"data\":{\"result\":[{\"smallImage\":\""
                + picture + "\",\"bigImage\":\"" + picture + "\",\"rgb\":\"#FFFFFF\"}]}}", CustomImageResponse.class));
        final SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        FleetServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return ((ImageView) splash.findViewById(R.id.image)).getDrawable() instanceof BitmapDrawable;
            }
        });
    }

    @Test
    public void resumingTwiceWithinTheDelaySendsToPhoneBindingOnce() throws Exception {
        TestSession.login(server);
        // A pause and resume before the delay ends must not schedule a second launch: exactly one
        // BindPhone intent is started, and nothing after it.
        ActivityController<SplashScreenActivity> controller = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ShadowActivity splash = shadowOf(controller.get());
        assertEquals(BindPhoneActivity.class.getName(), splash.getNextStartedActivity().getComponent().getClassName());
        assertNull(splash.getNextStartedActivity());
    }

    @Test
    public void anOlderStoredVersionRefreshesTheHostsOnce() throws Exception {
        // A stored version code of 10 sends one POST config to refresh the hosts; afterwards the
        // stored code is 11.
        PreferenceUtils.setCurrentVersionCode(FleetServerRule.context(), 10);
        startAndWait();
        FleetServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return server.request("POST config") != null;
            }
        });
        assertEquals(11, PreferenceUtils.getCurrentVersionCode(FleetServerRule.context()));
    }
}
