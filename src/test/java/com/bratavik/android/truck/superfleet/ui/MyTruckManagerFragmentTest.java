/*
 * Covers the My tab. setUp logs in, builds the main screen and moves the pager to page 2. The
 * tests click the tab's rows and check the screen each one starts, the upgrade and clear-cache
 * results, the feedback toast and the demo-account block on the wallet. Results that depend on a
 * server reply are polled with FleetServerRule.await, either for a dialog in the tab fragment's
 * child fragment manager, found through myTab, or for the latest toast. The upgrade download is
 * checked through the shadow DownloadManager, using the download id the app stored in
 * PreferenceUtils.
 */
package com.bratavik.android.truck.superfleet.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.bratavik.android.truck.superfleet.FleetServerRule;
import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.TestSession;
import com.bratavik.android.truck.superfleet.net.entity.LoginDataEntity;
import com.bratavik.android.truck.superfleet.utils.PreferenceUtils;
import com.bratavik.android.truck.superfleet.view.SimpleMessageDialog;
import com.bratavik.android.truck.superfleet.view.UpgradeDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** The My tab of the main screen, and the way in to the wallet, the drivers and the settings. */
@RunWith(RobolectricTestRunner.class)
public class MyTruckManagerFragmentTest {

    @Rule
    public FleetServerRule server = new FleetServerRule();

    /**
     * The main screen, built fresh for each test and already showing the My tab.
     */
    private MainActivity mActivity;

    @Before
    public void setUp() throws Exception {
        TestSession.login(server);
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) mActivity.findViewById(R.id.fragments_pager)).setCurrentItem(2);
        FleetServerRule.idle();
    }

    /**
     * Clicks a row and returns the class name of the activity it started. getNextStartedActivity
     * removes that intent, so consecutive calls each see only their own click. If the click
     * started nothing, the null intent makes getComponent throw a NullPointerException.
     */
    private String startedBy(int rowId) {
        mActivity.findViewById(rowId).performClick();
        FleetServerRule.idle();
        return shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void rowsOpenTheirScreens() {
        assertEquals(MyWalletActivity.class.getName(), startedBy(R.id.my_wallet));
        assertEquals(DriverInfoMainActivity.class.getName(), startedBy(R.id.my_drivers));
        assertEquals(SettingActivity.class.getName(), startedBy(R.id.setting));
        assertEquals(HelperActivity.class.getName(), startedBy(R.id.helper_settings));
        assertEquals(AboutActivity.class.getName(), startedBy(R.id.about_settings));
        // The about screen is built separately, not from the intent above, so its version label
        // can be read.
        Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertTrue(((TextView) about.findViewById(R.id.version_code)).getText().toString().contains("V2.6.0#726505e"));
    }

    @Test
    public void upgradeCheckSaysLatestWhenTheServerHasNoNewerVersion() throws Exception {
        // needupgrade 0, so the check should end in the plain message dialog tagged with the
        // fragment's name.
        server.reply("truck.version.checkUpgrade", "{\"versioncode\":11,\"needupgrade\":0}");
        mActivity.findViewById(R.id.upgrade_settings).performClick();
        final MyTruckManagerFragment fragment = myTab();
        FleetServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return fragment.getChildFragmentManager().findFragmentByTag("MyTruckManagerFragment") instanceof SimpleMessageDialog;
            }
        });
        assertTrue(server.request("truck.version.checkUpgrade") != null);
        // The upgrade row is expected to be clickable once the check has answered.
        assertTrue(mActivity.findViewById(R.id.upgrade_settings).isClickable());
    }

    @Test
    public void aNewerVersionIsDownloadedWhenTheUserConfirms() throws Exception {
        // needupgrade 1 with a download URI, which should raise the UpgradeDialog; confirming it
        // must enqueue the download.
        server.reply("truck.version.checkUpgrade", "{\"versioncode\":12,\"needupgrade\":1,\"downloaduri\":\"http://download.example/t.apk\"}");
        mActivity.findViewById(R.id.upgrade_settings).performClick();
        final MyTruckManagerFragment fragment = myTab();
        FleetServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return fragment.getChildFragmentManager().findFragmentByTag("UpgradeDialog") instanceof UpgradeDialog;
            }
        });
        ((UpgradeDialog) fragment.getChildFragmentManager().findFragmentByTag("UpgradeDialog")).getDialog().findViewById(R.id.btn_upgrade).performClick();
        // The app stores the download manager's id for the enqueued request in preferences.
        // Looking the request up by that id ties it to this upgrade.
        DownloadManager.Request request = shadowOf((DownloadManager) mActivity.getSystemService(Context.DOWNLOAD_SERVICE))
                .getRequest(PreferenceUtils.getUpgradeDownloadId(mActivity));
        assertEquals("http://download.example/t.apk", shadowOf(request).getUri().toString());
        // The file must land in the public downloads directory under a fixed apk name.
        assertTrue(shadowOf(request).getDestination().getPath().endsWith(Environment.DIRECTORY_DOWNLOADS + "/truckmanager.apk"));
    }

    @Test
    public void feedbackOpensTheServiceChat() throws Exception {
        mActivity.findViewById(R.id.feedback_settings).performClick();
        FleetServerRule.idle();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Qiyu stand-in"));
    }

    @Test
    public void clearCacheReportsWhenDone() throws Exception {
        mActivity.findViewById(R.id.clear_cache).performClick();
        FleetServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mActivity.getString(R.string.msg_clear_cache_finished).equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void demoAccountGetsNoWallet() throws Exception {
        // The stored login data is switched to a demo account after the screen is built. The
        // wallet click must therefore read the flag when clicked, not at setup.
        LoginDataEntity data = PreferenceUtils.getLoginData(mActivity);
        data.setDemoAccount(true);
        PreferenceUtils.setLoginData(mActivity, data);
        mActivity.findViewById(R.id.my_wallet).performClick();
        // No screen may start; a toast must explain why.
        assertNull(shadowOf(mActivity).getNextStartedActivity());
        assertEquals(mActivity.getString(R.string.msg_modify_pay_is_forbidden_in_demo), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Finds the tab's fragment among the activity's attached fragments and fails the test with an
     * AssertionError if it is absent.
     */
    private MyTruckManagerFragment myTab() {
        for (Fragment f : mActivity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyTruckManagerFragment) {
                return (MyTruckManagerFragment) f;
            }
        }
        throw new AssertionError("no My tab");
    }
}
