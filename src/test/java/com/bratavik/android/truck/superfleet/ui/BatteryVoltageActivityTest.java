/*
 * Covers the low-battery voltage setting: BatteryVoltageActivity shows the current value, a dialog
 * fragment changes it, and leaving the screen with back saves a changed value and toasts. The
 * saved value is then read by WebViewJsHandler for the web pages, and SettingActivity's alert
 * rules lead to this screen. setUp logs in and builds a fresh activity for every test.
 */
package com.bratavik.android.truck.superfleet.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.bratavik.android.truck.superfleet.FleetServerRule;
import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.TestSession;
import com.bratavik.android.truck.superfleet.utils.PreferenceUtils;
import com.bratavik.android.truck.superfleet.utils.WebViewJsHandler;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The low-battery voltage, saved on leaving and read back by the web pages' bridge. */
@RunWith(RobolectricTestRunner.class)
public class BatteryVoltageActivityTest {

    @Rule
    public FleetServerRule server = new FleetServerRule();

    private BatteryVoltageActivity mActivity;

    @Before
    public void setUp() throws Exception {
        TestSession.login(server);
        mActivity = Robolectric.buildActivity(BatteryVoltageActivity.class).setup().get();
    }

    /**
     * Opens the voltage dialog from its row; idle() lets the fragment transaction commit so the
     * platform DialogFragment can be found by its tag, then one of its buttons is clicked.
     */
    private void choose(int buttonId) {
        mActivity.findViewById(R.id.layout_voltage_change).performClick();
        FleetServerRule.idle();
        DialogFragment dialog = (DialogFragment) mActivity.getFragmentManager().findFragmentByTag("SelectVoltageDialog");
        dialog.getDialog().findViewById(buttonId).performClick();
    }

    @Test
    public void chosenVoltageIsSavedOnBackAndGivenToThePage() {
        // With nothing saved the screen shows 22V.
        assertEquals("22V", ((TextView) mActivity.findViewById(R.id.txt_voltage)).getText().toString());
        choose(R.id.btn_voltage_11);
        assertEquals("11V", ((TextView) mActivity.findViewById(R.id.txt_voltage)).getText().toString());
        mActivity.onBackPressed();
        assertEquals("11V", PreferenceUtils.getUserVoltage(mActivity));
        assertEquals(mActivity.getString(R.string.save_successful), ShadowToast.getTextOfLatestToast());

        // The bridge reads the saved voltage and returns it as JSON under voltKey.
        WebViewJsHandler bridge = new WebViewJsHandler(mActivity, mActivity.getSupportFragmentManager(), new WebView(mActivity));
        assertEquals("{\"voltKey\":\"11V\"}", bridge.getWarnSetting());
    }

    /**
     * The first child of the web view's parent on the rules screen must be the battery voltage
     * row, and clicking it opens BatteryVoltageActivity; mActivity is used here only to read
     * strings.
     */
    @Test
    public void alertRulesOfTheSettingsOpenIt() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.notification_rules_settings).performClick();
        Intent rulesIntent = shadowOf(settings).getNextStartedActivity();
        NotificationRulesActivity rules = Robolectric.buildActivity(NotificationRulesActivity.class, rulesIntent).setup().get();
        ViewGroup row = (ViewGroup) ((ViewGroup) rules.webView.getParent()).getChildAt(0);
        assertEquals(mActivity.getString(R.string.label_battery_voltage_notification),
                ((TextView) row.findViewById(R.id.label_item_settings)).getText().toString());
        row.performClick();
        assertEquals(BatteryVoltageActivity.class.getName(), shadowOf(rules).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * After picking the 12V button and pressing back, no voltage is saved and no toast appears.
     */
    @Test
    public void unchangedVoltageIsNotSaved() {
        choose(R.id.btn_voltage_12);
        mActivity.onBackPressed();
        assertNull(PreferenceUtils.getUserVoltage(mActivity));
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
