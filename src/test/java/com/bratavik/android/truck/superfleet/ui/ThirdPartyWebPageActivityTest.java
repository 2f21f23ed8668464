/*
 * setUp logs in, serves a wallet app entry through getByAppCode, waits for that entry to appear in
 * MyWalletActivity, taps it, and builds ThirdPartyWebPageActivity from the started intent. It
 * keeps the JavaScript interface the page registered under "native". Each test calls that bridge
 * as the page would, works the fragment placed in fragment_layout, then reads the javascript: URL
 * loaded back into the WebView and checks that the back stack is empty again.
 */
package com.bratavik.android.truck.superfleet.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.bratavik.android.truck.superfleet.FleetServerRule;
import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.TestHost;
import com.bratavik.android.truck.superfleet.TestSession;
import com.bratavik.android.truck.superfleet.service.LoadAreaFileService;
import com.bratavik.android.truck.superfleet.ui.fragment.AreaPickerFragment;
import com.bratavik.android.truck.superfleet.ui.fragment.DatePickerDialogFragment;
import com.bratavik.android.truck.superfleet.ui.fragment.TimeSelectionFragment;
import com.bratavik.android.truck.superfleet.utils.PreferenceUtils;
import com.bratavik.android.truck.superfleet.utils.ThirdPartyJsHandler;
import com.bratavik.android.truck.superfleet.view.DatePickerView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.concurrent.Callable;

/**
 * A third-party page (opened from the wallet entry): the page's time-range and address pickers.
 * Robolectric's WebView runs no script, so the bridge is called as the page would.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyWebPageActivityTest {

    @Rule
    public FleetServerRule server = new FleetServerRule();

    private ThirdPartyWebPageActivity mPage;
    private ThirdPartyJsHandler mBridge;

    @Before
    public void setUp() throws Exception {
        TestSession.login(server);
        // The wallet entry becomes visible only after this reply has been handled, which is what
        // the wait below observes.
        server.reply("truck.secretinfo.getByAppCode", "{\"appname\":\"Ping An\",\"url\":\"http://127.0.0.1/pingan.html\",\"category\":0}");
        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        final View entry = wallet.findViewById(R.id.pingan_yibao);
        FleetServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return entry.getVisibility() == View.VISIBLE;
            }
        });
        entry.performClick();
        Intent intent = shadowOf(wallet).getNextStartedActivity();
        assertEquals(ThirdPartyWebPageActivity.class.getName(), intent.getComponent().getClassName());
        mPage = Robolectric.buildActivity(ThirdPartyWebPageActivity.class, intent).setup().get();
        // Robolectric's shadow WebView records each added interface by name, so the handler can be
        // fetched without any script running.
        mBridge = (ThirdPartyJsHandler) shadowOf(webView()).getJavascriptInterface("native");
    }

    private WebView webView() {
        return (WebView) mPage.findViewById(R.id.web_view);
    }

    /**
     * Idling first commits pending fragment transactions. The cast throws if the fragment in
     * fragment_layout is not of the requested type, so a wrong screen fails fast.
     */
    private <T extends Fragment> T top(Class<T> type) {
        FleetServerRule.idle();
        return type.cast(mPage.getSupportFragmentManager().findFragmentById(R.id.fragment_layout));
    }

    private static String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void chosenTimeRangeGoesToThePageCallback() {
        // clear() resets every field, so the date is local midnight on 2024-01-01; dividing by
        // 1000 gives seconds, the unit the bridge uses.
        Calendar day = Calendar.getInstance();
        day.clear();
        day.set(2024, Calendar.JANUARY, 1);
        long start = day.getTimeInMillis() / 1000;
        // The end time is start + 2 days, shown as 2024-01-03; maxInterval allows up to 7 days;
        // onRange is the callback the result is sent to.
        mBridge.commonDatePicker("{\"type\":0,\"dateFormat\":2,\"startTime\":" + start + ",\"endTime\":" + (start + 2 * 86400)
                + ",\"maxInterval\":" + 7 * 86400 + ",\"callbackFunc\":\"onRange\"}");
        TimeSelectionFragment range = top(TimeSelectionFragment.class);
        assertEquals("2024-01-03", text(range, R.id.end_time));

        range.getView().findViewById(R.id.end_time).performClick();
        // Tapping the end time opens the date picker on top; the wheel set below to item 4 turns
        // the end date into 2024-01-05.
        DatePickerDialogFragment picker = top(DatePickerDialogFragment.class);
        ((DatePickerView) picker.getView().findViewById(R.id.date_picker)).getThirdWheel().setCurrentItem(4);
        picker.getView().findViewById(R.id.btn_confirm).performClick();
        assertEquals("2024-01-05", text(top(TimeSelectionFragment.class), R.id.end_time));
        // From 2024-01-01 to 2024-01-05 is 4 days, which is the value the duration label is
        // formatted with.
        assertEquals(mPage.getString(R.string.label_during_days, "4"), text(range, R.id.during_hours));

        range.getView().findViewById(R.id.btn_confirm).performClick();
        // Confirming loads onRange with a JSON range in seconds: the start, and start + 4 × 86400
        // for the new end.
        assertEquals("javascript:onRange('{\"startTime\":" + start + ",\"endTime\":" + (start + 4 * 86400) + "}')",
                shadowOf(webView()).getLastLoadedUrl());
        FleetServerRule.idle();
        // After confirming, the picker fragments are popped, leaving no back-stack entries.
        assertEquals(0, mPage.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void chosenCityGoesToThePage() throws Exception {
        // Runs the area-file loading service and waits until it marks the area data ready, because
        // the address picker needs that data.
        TestHost.startNextService(LoadAreaFileService.class);
        FleetServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return PreferenceUtils.isAreaDataReady(mPage);
            }
        });
        // Asks for a level-2 pick that starts at city 440300; confirming it unchanged must send
        // that id back to the page.
        mBridge.addressPicker("{\"level\":2,\"city_id\":\"440300\"}");
        AreaPickerFragment picker = top(AreaPickerFragment.class);
        picker.getView().findViewById(R.id.btn_confirm).performClick();
        String script = shadowOf(webView()).getLastLoadedUrl();
        // The result is sent as a remote.setAddress call, and the script is the failure message so
        // a mismatch shows what was loaded.
        assertTrue(script, script.startsWith("javascript:remote.setAddress(") && script.contains("440300"));
        FleetServerRule.idle();
        assertEquals(0, mPage.getSupportFragmentManager().getBackStackEntryCount());
    }
}
