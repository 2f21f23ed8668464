/*
 * Drives the phone-binding screen under Robolectric against a scripted fleet server. Each test
 * logs a session in and builds the activity, then moves through its fragment steps by tag. It
 * waits for each step's view before touching it, because steps appear asynchronously. requestCode
 * is shared by the first two tests: it scripts the code-request reply, types a phone, taps the
 * code button and returns the code-entry step. The tests then read back what the server received
 * for each method name, and check the activity's result, an error dialog's text or the token
 * cleared by logout.
 */
package com.bratavik.android.truck.superfleet.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.text.TextUtils;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** A logged-in user without a phone binds one by SMS code. */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneActivityTest {

    @Rule
    public FleetServerRule server = new FleetServerRule();

    private BindPhoneActivity activity;

    /**
     * The session has to exist before setup() runs the activity's lifecycle, since the screen
     * serves an already logged-in user.
     */
    @Before
    public void setUp() throws Exception {
        TestSession.login(server);
        activity = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
    }

    /**
     * Polls until the tagged fragment is both added and has a view, so callers can call
     * getView().findViewById without a null view, then looks it up again to return it.
     */
    private Fragment awaitStep(final String tag) throws Exception {
        FleetServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Fragment step = activity.getSupportFragmentManager().findFragmentByTag(tag);
                return step != null && step.getView() != null;
            }
        });
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private Fragment requestCode() throws Exception {
        // Scripted before the click that sends the request; the authCode "5555" it returns is what
        // the bind request must carry later.
        server.reply("truck.user.getBindMobileRandnum", "{\"authCode\":\"5555\"}");
        Fragment input = awaitStep("BindPhoneInputFragment");
        ((EditText) input.getView().findViewById(R.id.input_phone)).setText("13800000001");
        // Checks that typing a number made the code button enabled before it is clicked.
        assertTrue(input.getView().findViewById(R.id.auth_code).isEnabled());
        input.getView().findViewById(R.id.auth_code).performClick();
        Fragment code = awaitStep(BindPhoneAuthCodeFragment.FRAGMENT_TAG);
        // The code request carries the phone; the bind request in the first test must not.
        assertTrue(server.request("truck.user.getBindMobileRandnum").contains("phone=13800000001"));
        return code;
    }

    @Test
    public void aPhoneIsBoundAndTheScreenReturnsBound() throws Exception {
        // Scripted before requestCode, because the reply has to be in place before the bind click
        // goes out.
        server.reply("truck.user.bindMobile", "{\"success\":true}");
        Fragment code = requestCode();
        ((EditText) code.getView().findViewById(R.id.edit_code)).setText("1234");
        code.getView().findViewById(R.id.btn_ensure).performClick();
        Fragment result = awaitStep("BindPhoneResultFragment");
        // the typed SMS code and the check code of the code request, no phone
        String bind = server.request("truck.user.bindMobile");
        // The request text is the failure message, so a mismatch shows exactly what was sent.
        assertTrue(bind, bind.contains("mobilerandnum=1234") && bind.contains("authCode=5555") && !bind.contains("phone="));
        result.getView().findViewById(R.id.result_success).performClick();
        // 101 is the same result code LoginActivityTest hands back to move on from binding to the
        // main screen.
        assertEquals(101, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tooManyTriesShowTheServersMessage() throws Exception {
        // An error reply with code 4 and this message; the dialog must show the message as sent.
        server.error("truck.user.bindMobile", 4, "Too many tries today");
        Fragment code = requestCode();
        ((EditText) code.getView().findViewById(R.id.edit_code)).setText("1111");
        code.getView().findViewById(R.id.btn_ensure).performClick();
        FleetServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null
                        && ShadowDialog.getLatestDialog().findViewById(R.id.content_message) != null;
            }
        });
        assertEquals("Too many tries today",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content_message)).getText().toString());
        // A failed bind leaves the flow on the code step, so no result step is ever added.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("BindPhoneResultFragment"));
    }

    @Test
    public void changingTheAccountLogsOutToTheLoginScreen() throws Exception {
        // Change account is on the first step and needs only the logout reply.
        server.reply("truck.auth.logout", "{\"success\":true}");
        awaitStep("BindPhoneInputFragment").getView().findViewById(R.id.change_account).performClick();
        assertEquals(LoginActivity.class.getName(), TestSession.awaitStarted(activity).getComponent().getClassName());
        // Logout must send the session's stored token, and afterwards the local token must be
        // empty.
        assertTrue(server.request("truck.auth.logout").contains("token=" + TestSession.TOKEN));
        assertTrue(TextUtils.isEmpty(PreferenceUtils.getUserToken(activity)));
    }
}
