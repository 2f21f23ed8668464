/*
 * Exercises the form for trying the demo account. setUp stubs the captcha reply with base64 image
 * data and a code id, builds the activity and waits until the captcha image is visible, so each
 * test starts with a loaded form. One test follows the later button through a demo login and
 * checks the main-screen intent and the saved token. The other submits without a name and checks
 * the error tip and that no request went out.
 */
package com.bratavik.android.truck.superfleet.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bratavik.android.truck.superfleet.FleetServerRule;
import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.TestSession;
import com.bratavik.android.truck.superfleet.utils.PreferenceUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/** Try the demo account from the "learn through practice" form (picture captcha). */
@RunWith(RobolectricTestRunner.class)
public class NewUserInfoCollectActivityTest {

    /**
     * Base64 image data returned to the captcha view as imageData.
     */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";

    @Rule
    public FleetServerRule server = new FleetServerRule();

    private NewUserInfoCollectActivity activity;

    @Before
    public void setUp() throws Exception {
        server.reply("truck.customer.getVerificationCode", "{\"imageData\":\"" + PNG + "\",\"codeId\":\"c-1\"}");
        activity = Robolectric.buildActivity(NewUserInfoCollectActivity.class).setup().get();
        FleetServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(R.id.image_verification).getVisibility() == View.VISIBLE;
            }
        });
    }

    @Test
    public void laterLogsInToTheDemoAccountAndOpensTheMainScreen() throws Exception {
        server.reply("truck.auth.loginDemoAccount", TestSession.loginData("demo", true));
        activity.findViewById(R.id.btn_input_later).performClick();
        // The demo login's reply is handled after the click returns, so the started intent is
        // awaited rather than read at once.
        Intent main = TestSession.awaitStarted(activity);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("subscribe_state", false));
        // The token from the demo login reply must be what preferences now hold.
        assertEquals(TestSession.TOKEN, PreferenceUtils.getUserToken(activity));
    }

    @Test
    public void aFormWithoutANameIsNotSent() throws Exception {
        ((EditText) activity.findViewById(R.id.phone_num)).setText("13800000001");
        activity.findViewById(R.id.btn_input_now).performClick();
        assertEquals(activity.getString(R.string.label_please_input_name),
                ((TextView) activity.findViewById(R.id.error_tip)).getText().toString());
        // Idle first, so any request the click had started would already be recorded before the
        // check that none was.
        FleetServerRule.idle();
        assertNull(server.request("truck.customer.addDemoCustomer"));
    }
}
