/*
 * Covers the account screens against the FleetServerRule stub: AccountInfoActivity loads the user
 * info asynchronously and leads to the password change and to logout, and ChangePasswordActivity
 * sends the change and updates the saved password. Tests log in through TestSession, register
 * canned replies or errors, then click through views and wait with FleetServerRule.await for the
 * async result. They also cover a demo account, which may not change its password, and a saved
 * token with no login data.
 */
package com.bratavik.android.truck.superfleet.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.bratavik.android.truck.superfleet.FleetServerRule;
import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.TestSession;
import com.bratavik.android.truck.superfleet.net.entity.LoginDataEntity;
import com.bratavik.android.truck.superfleet.utils.PreferenceUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Account info, change password, log out; and a token the server refuses (196). */
@RunWith(RobolectricTestRunner.class)
public class AccountInfoActivityTest {

    @Rule
    public FleetServerRule server = new FleetServerRule();

    /**
     * Each settings row is an included layout whose value sits in its own value_item_settings
     * TextView, so the row is found first and then its child; this works for any row id.
     */
    private static String value(AccountInfoActivity activity, int row) {
        return ((TextView) activity.findViewById(row).findViewById(R.id.value_item_settings)).getText().toString();
    }

    /**
     * Fills old, new and confirm (the same new password) and asserts that submit is enabled before
     * clicking, so an input the screen rejects fails here rather than making the click do nothing.
     */
    private static ChangePasswordActivity changePassword(String oldPassword, String newPassword) {
        ChangePasswordActivity activity = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.old_password)).setText(oldPassword);
        ((EditText) activity.findViewById(R.id.new_password)).setText(newPassword);
        ((EditText) activity.findViewById(R.id.confirm_password)).setText(newPassword);
        assertTrue(activity.findViewById(R.id.submit_passwrod).isEnabled());
        activity.findViewById(R.id.submit_passwrod).performClick();
        return activity;
    }

    /**
     * The org name arrives asynchronously, so the test waits for it before reading other rows;
     * logout must show a confirm dialog, and its positive button returns to LoginActivity with the
     * token cleared.
     */
    @Test
    public void theAccountRowsShowTheUserAndLogOutReturnsToLogin() throws Exception {
        TestSession.login(server);
        server.reply("truck.user.getUserInfo", "{\"name\":\"fleet\",\"orgname\":\"Fleet Co\",\"contact\":\"Li Ming\","
                + "\"mobile\":\"13800000001\",\"email\":\"f@example.com\"}")
                .reply("truck.auth.logout", "{\"success\":true}");
        final AccountInfoActivity activity = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
        FleetServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Fleet Co".equals(value(activity, R.id.account_org));
            }
        });
        assertEquals("13800000001", value(activity, R.id.account_mobile));

        activity.findViewById(R.id.fix_password).performClick();
        assertEquals(ChangePasswordActivity.class.getName(),
                TestSession.awaitStarted(activity).getComponent().getClassName());

        // Lets the previous click's work finish before the logout click.
        FleetServerRule.idle();
        activity.findViewById(R.id.logout_settings).performClick();
        FleetServerRule.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        Intent login = TestSession.awaitStarted(activity);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(TextUtils.isEmpty(PreferenceUtils.getUserToken(activity)));
    }

    /**
     * The login data is marked as a demo account and saved back; the password row must then only
     * toast the forbidden message and start no activity.
     */
    @Test
    public void aDemoAccountMayNotChangeThePassword() throws Exception {
        LoginDataEntity demo = TestSession.login(server);
        demo.setDemoAccount(true);
        PreferenceUtils.setLoginData(FleetServerRule.context(), demo);
        server.reply("truck.user.getUserInfo", "{\"name\":\"demo\"}");
        AccountInfoActivity activity = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
        activity.findViewById(R.id.fix_password).performClick();
        assertEquals(activity.getString(R.string.msg_modify_password_is_forbidden_in_demo), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * A password saved for "fleet" must be replaced by the new one once the server accepts the
     * change; the success toast is the signal to stop waiting.
     */
    @Test
    public void aChangedPasswordIsSentAndTheSavedOneUpdated() throws Exception {
        TestSession.login(server);
        PreferenceUtils.savePasswordForAccount(FleetServerRule.context(), "fleet", "oldpass7");
        server.reply("truck.user.changePassword", "{\"success\":true}");
        final ChangePasswordActivity activity = changePassword("oldpass7", "newpass8");
        FleetServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.getString(R.string.message_change_success).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertTrue(server.request("truck.user.changePassword").contains("username=fleet"));
        assertEquals("newpass8", PreferenceUtils.getPassword(activity, "fleet"));
    }

    /**
     * An error reply with code 1002 must show its message text in the dialog's content_message
     * view; the wait ends only when a dialog holding that view exists, since it appears after the
     * async error.
     */
    @Test
    public void aRefusedOldPasswordShowsTheServersMessage() throws Exception {
        TestSession.login(server);
        server.error("truck.user.changePassword", 1002, "Old password is wrong");
        changePassword("badpass7", "newpass8");
        FleetServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null
                        && ShadowDialog.getLatestDialog().findViewById(R.id.content_message) != null;
            }
        });
        assertEquals("Old password is wrong",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content_message)).getText().toString());
    }

    /**
     * With only a stale token and a splash start time saved and no reply registered, getUserInfo
     * goes out with that token and the screen must return to login, clear the token and send no
     * logout request.
     */
    @Test
    public void aTokenTheServerRefusesSendsTheUserBackToLogin() throws Exception {
        PreferenceUtils.setUserToken(FleetServerRule.context(), "stale-token");
        PreferenceUtils.setSplashStartTime(FleetServerRule.context(), System.currentTimeMillis());
        AccountInfoActivity activity = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
        Intent login = TestSession.awaitStarted(activity);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(server.request("truck.user.getUserInfo").contains("token=stale-token"));
        assertTrue(TextUtils.isEmpty(PreferenceUtils.getUserToken(activity)));
        assertNull(server.request("truck.auth.logout"));
    }
}
