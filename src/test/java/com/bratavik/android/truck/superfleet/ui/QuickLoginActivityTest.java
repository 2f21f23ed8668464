/*
 * Opens the quick login screen with a callback name in its intent, fills the account and password
 * fields and presses the positive button. The success test stubs the login call, waits for the
 * activity to finish, then checks the result code, the echoed callback, the item JSON and the
 * stored token. The other test shows that an empty account stops at a toast with no login request
 * sent. It also shows that the negative button still returns a cancelled result with an item.
 */
package com.bratavik.android.truck.superfleet.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.bratavik.android.truck.superfleet.FleetServerRule;
import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.TestSession;
import com.bratavik.android.truck.superfleet.utils.PreferenceUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** A web page asks for a login; the quick login screen logs in and hands the callback back. */
@RunWith(RobolectricTestRunner.class)
public class QuickLoginActivityTest {

    @Rule
    public FleetServerRule server = new FleetServerRule();

    /**
     * Builds and submits the form in one step, so any server reply must be registered before
     * calling it. The login may still be pending when this returns.
     */
    private static QuickLoginActivity open(String account, String password) {
        Intent intent = new Intent(FleetServerRule.context(), QuickLoginActivity.class)
                .putExtra(QuickLoginActivity.EXTRA_CALLBACK, "onLogin");
        QuickLoginActivity activity = Robolectric.buildActivity(QuickLoginActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.edt_user_name)).setText(account);
        ((EditText) activity.findViewById(R.id.edt_user_password)).setText(password);
        activity.findViewById(R.id.btn_positive).performClick();
        return activity;
    }

    @Test
    public void aLoginReturnsSuccessAndTheCallbackToThePage() throws Exception {
        // The reply is set before open() because the click inside open() can send the request at
        // once.
        server.reply("truck.auth.login", TestSession.loginData("fleet", true));
        final QuickLoginActivity activity = open("fleet", "secret7");
        // The result is read only after the activity finishes, since the login answer comes after
        // the click has returned.
        FleetServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("onLogin", result.getStringExtra(QuickLoginActivity.EXTRA_CALLBACK));
        // On success the item JSON carries "type":"1". The cancel path is checked for "0" instead.
        assertTrue(result.getStringExtra(QuickLoginActivity.EXTRA_ITEM).contains("\"type\":\"1\""));
        // A successful login also stores the session token in preferences, which is read back here
        // through the activity's context.
        assertEquals(TestSession.TOKEN, PreferenceUtils.getUserToken(activity));
    }

    @Test
    public void anEmptyAccountIsRefusedAndCancelReturnsCancelled() throws Exception {
        QuickLoginActivity activity = open("", "secret7");
        assertEquals(activity.getString(R.string.msg_login_error_input), ShadowToast.getTextOfLatestToast());
        // Queued work is run before asserting that no request was sent, so a request sent late
        // would still show up.
        FleetServerRule.idle();
        // request returns null for a server method that was never called.
        assertNull(server.request("truck.auth.login"));
        assertFalse(activity.isFinishing());

        // The screen stays open after the refused attempt, so cancelling still works from it.
        activity.findViewById(R.id.btn_negative).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getStringExtra(QuickLoginActivity.EXTRA_ITEM).contains("\"0\""));
    }
}
