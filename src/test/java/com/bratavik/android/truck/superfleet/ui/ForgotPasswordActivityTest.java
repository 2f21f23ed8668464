/*
 * Walks the forgot-password flow through its four fragments under Robolectric: account, SMS code,
 * new password and result. The server's mrt values chain the steps. The code request's "m-1" must
 * go out with the code check, whose "m-2" must go out with the password change. sendCodeFor builds
 * the screen, submits an account and returns at once; callers then wait for the code step
 * themselves. A second test shows that a failed code check keeps the user on the code step behind
 * an error dialog.
 */
package com.bratavik.android.truck.superfleet.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import com.bratavik.android.truck.superfleet.FleetServerRule;
import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.utils.PreferenceUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** Forgot password, reset by an SMS code in four steps. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordActivityTest {

    @Rule
    public FleetServerRule server = new FleetServerRule();

    /**
     * Same wait as in BindPhoneActivityTest, but static and taking the activity, since sendCodeFor
     * creates it.
     */
    private static Fragment awaitStep(final ForgotPasswordActivity activity, final String tag) throws Exception {
        FleetServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Fragment step = activity.getSupportFragmentManager().findFragmentByTag(tag);
                return step != null && step.getView() != null;
            }
        });
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static ForgotPasswordActivity sendCodeFor(String account) throws Exception {
        // Reached from login, after the splash stamped its time (else BaseActivity returns to it).
        PreferenceUtils.setSplashStartTime(FleetServerRule.context(), System.currentTimeMillis());
        ForgotPasswordActivity activity = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        Fragment step = awaitStep(activity, "ConfirmAccountFragment");
        ((EditText) step.getView().findViewById(R.id.edit_code)).setText(account);
        // Returns without waiting; the request and the switch to the code step finish later, so
        // callers must awaitStep next.
        step.getView().findViewById(R.id.btn_next).performClick();
        return activity;
    }

    @Test
    public void aPasswordIsResetThroughAccountCodeAndNewPassword() throws Exception {
        // reply and error return the rule itself, so all three replies can be scripted in one
        // chain before the flow starts.
        server.reply("truck.user.getMobileRandnumByUsername", "{\"mrt\":\"m-1\",\"tailMobile\":\"0001\"}")
                .reply("truck.user.checkMobileRandnum", "{\"mrt\":\"m-2\"}")
                .reply("truck.user.changePasswordByMobile", "{\"success\":true}");
        ForgotPasswordActivity activity = sendCodeFor("fleet");
        Fragment code = awaitStep(activity, "ConfirmAuthCodeFragment");
        assertTrue(server.request("truck.user.getMobileRandnumByUsername").contains("username=fleet"));
        ((EditText) code.getView().findViewById(R.id.edit_code)).setText("4321");
        code.getView().findViewById(R.id.btn_ensure).performClick();

        Fragment password = awaitStep(activity, "ConfirmPasswordFragment");
        // The code check sends back the mrt from the code request, linking the two calls.
        assertTrue(server.request("truck.user.checkMobileRandnum").contains("mrt=m-1"));
        EditText input = (EditText) password.getView().findViewById(R.id.txt_password_input);
        EditText confirm = (EditText) password.getView().findViewById(R.id.txt_password_confirm);
        // Each field is focused before its text is set, as typing would do. With two matching
        // 8-character values the confirm button must then be enabled.
        input.requestFocus();
        input.setText("newpass8");
        confirm.requestFocus();
        confirm.setText("newpass8");
        assertTrue(password.getView().findViewById(R.id.btn_sure).isEnabled());
        password.getView().findViewById(R.id.btn_sure).performClick();

        Fragment result = awaitStep(activity, "ConfirmResultFragment");
        // The password change carries the mrt returned by the code check, not the first one.
        assertTrue(server.request("truck.user.changePasswordByMobile").contains("mrt=m-2"));
        result.getView().findViewById(R.id.btn_result_ok).performClick();
        assertTrue(activity.isFinishing());
        // The screen finishes without setting a result of its own, so the caller sees the default
        // canceled code.
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(activity).getResultCode());
    }

    @Test
    public void aWrongCodeFromTheServerShowsTheWrongCodeMessage() throws Exception {
        // The server's text "code mismatch" is not what the dialog shows; for error code 1 the
        // app's own wrong-code string is expected instead.
        server.reply("truck.user.getMobileRandnumByUsername", "{\"mrt\":\"m-1\",\"tailMobile\":\"0001\"}")
                .error("truck.user.checkMobileRandnum", 1, "code mismatch");
        final ForgotPasswordActivity activity = sendCodeFor("fleet");
        Fragment code = awaitStep(activity, "ConfirmAuthCodeFragment");
        ((EditText) code.getView().findViewById(R.id.edit_code)).setText("9999");
        code.getView().findViewById(R.id.btn_ensure).performClick();
        FleetServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null
                        && ShadowDialog.getLatestDialog().findViewById(R.id.content_message) != null;
            }
        });
        assertEquals(activity.getString(R.string.message_error_auth_code),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content_message)).getText().toString());
        // No password step is added after a failed code check.
        assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag("ConfirmPasswordFragment"));
    }
}
