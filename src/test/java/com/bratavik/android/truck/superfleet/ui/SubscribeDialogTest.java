/*
 * Checks the prompt to subscribe to every truck's notifications. setUp logs in and stores the
 * not-subscribed state, and MainActivity is opened with subscribe_state false. Two tests show
 * MainActivity starting SubscribeDialogActivity, once after a ResourceUpdatedEvent and once after
 * the icon configuration service has run. A third shows the dialog, opened with no extras, only
 * informing the user without subscribing.
 */
package com.bratavik.android.truck.superfleet.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bratavik.android.truck.superfleet.FleetServerRule;
import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.TestHost;
import com.bratavik.android.truck.superfleet.TestSession;
import com.bratavik.android.truck.superfleet.events.ResourceUpdatedEvent;
import com.bratavik.android.truck.superfleet.service.ResourceConfigService;
import com.bratavik.android.truck.superfleet.utils.CommonUtils;
import com.bratavik.android.truck.superfleet.utils.PreferenceUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;

/** The prompt to subscribe to all trucks' notifications after a login that reports not subscribed. */
@RunWith(RobolectricTestRunner.class)
public class SubscribeDialogTest {

    @Rule
    public FleetServerRule server = new FleetServerRule();

    @Before
    public void setUp() throws Exception {
        TestSession.login(server);
        // The stored flag starts false so that the no-trucks test can assert it is still false
        // after the dialog closes.
        PreferenceUtils.setSubscribed(FleetServerRule.context(), false);
    }

    @Test
    public void unsubscribedUserIsAskedAndSubscribes() throws Exception {
        // One truck, t1, so the prompt has a truck to subscribe, and a subscribe reply with no
        // failures.
        server.reply("truck.truck.truckList", "{\"cc\":\"t1\",\"result\":[{\"truckid\":\"t1\",\"carnum\":\"A12345\"}]}")
                .reply("truck.appaccount.subscribeAllTruck", "{\"totalCarNumber\":1,\"failedCount\":0}");
        final MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(FleetServerRule.context(), MainActivity.class).putExtra("subscribe_state", false)).setup().get();
        // Posting a ResourceUpdatedEvent on the default bus is what leads the main screen, in this
        // test, to start the prompt.
        EventBus.getDefault().post(new ResourceUpdatedEvent());
        Intent prompt = TestSession.awaitStarted(main);
        assertEquals(SubscribeDialogActivity.class.getName(), prompt.getComponent().getClassName());
        final SubscribeDialogActivity dialog = Robolectric.buildActivity(SubscribeDialogActivity.class, prompt).setup().get();
        // With a truck to subscribe, the dialog shows the subscribe-truck title.
        assertEquals(dialog.getString(R.string.title_subscribe_truck), ((TextView) dialog.findViewById(R.id.title_dialog)).getText().toString());
        dialog.findViewById(R.id.btn_positive).performClick();
        assertTrue(dialog.isFinishing());
        // The dialog finishes at once, so the request library drops its reply (the activity is
        // finishing): what is left to see is the request itself.
        FleetServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return server.request("truck.appaccount.subscribeAllTruck") != null;
            }
        });
        // The positive button sends subscribeAllTruck with issubscribe=1.
        assertTrue(server.request("truck.appaccount.subscribeAllTruck").contains("issubscribe=1"));
    }

    @Test
    public void promptFollowsTheStoredIconConfiguration() throws Exception {
        // The md5 in the reslist reply is computed from the same config text that the "GET
        // res_config" case serves, so the two agree. The URL points at /res/config on the app's
        // host.
        String config = "{\"notice_center\":[{\"url\":\"http://img.example/n3.png\",\"code\":3}]}";
        server.reply("truck.truck.truckList", "{\"cc\":\"t1\",\"result\":[{\"truckid\":\"t1\",\"carnum\":\"A12345\"}]}")
                .reply("truck.reslist.getReslist", "{\"md5\":\"" + CommonUtils.md5(config) + "\",\"url\":\""
                        + CommonUtils.getHostUrl(FleetServerRule.context(), false) + "/res/config\"}")
                .cases("GET res_config", "[{\"reply\":" + config + "}]");
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(FleetServerRule.context(), MainActivity.class).putExtra("subscribe_state", false)).setup().get();
        // Reports the icon configuration as missing, then runs the next ResourceConfigService
        // start through TestHost; the prompt is expected only after that service has run.
        main.onIconConfigMissing();
        TestHost.startNextService(ResourceConfigService.class);
        assertEquals(SubscribeDialogActivity.class.getName(), TestSession.awaitStarted(main).getComponent().getClassName());
    }

    @Test
    public void withoutTrucksItOnlyInforms() throws Exception {
        // Without intent extras there is no negative button and the positive button reads
        // label_known. Closing it leaves the user unsubscribed and sends no subscribe request.
        SubscribeDialogActivity dialog = Robolectric.buildActivity(SubscribeDialogActivity.class).setup().get();
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_negative).getVisibility());
        assertEquals(dialog.getString(R.string.label_known), ((TextView) dialog.findViewById(R.id.btn_positive)).getText().toString());
        dialog.findViewById(R.id.btn_positive).performClick();
        assertTrue(dialog.isFinishing());
        assertFalse(PreferenceUtils.isSubscribed(dialog));
        assertEquals(null, server.request("truck.appaccount.subscribeAllTruck"));
    }
}
