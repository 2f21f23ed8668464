/*
 * Covers the login screen under Robolectric with a scripted server. openPanel opens the start
 * panel and reveals the login form; logIn fills the account and password items through their
 * shared input_content child. After login the tests check which screen is started next, what was
 * stored (token, remembered password, host), what the server received, or that nothing was sent
 * when input fails a local check. Further tests cover SMS login with its countdown, the
 * saved-accounts drop-down, the contact menu and the two links on the start panel.
 */
package com.bratavik.android.truck.superfleet.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bratavik.android.truck.superfleet.FleetServerRule;
import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.TestSession;
import com.bratavik.android.truck.superfleet.utils.PreferenceUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

/** The login screen, its two login modes, its menu and its two links. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Rule
    public FleetServerRule server = new FleetServerRule();

    /**
     * The start panel shows first; btn_goto_login reveals the login form, and idling runs the
     * posted work before fields are read.
     */
    private static LoginActivity openPanel() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.btn_goto_login).performClick();
        FleetServerRule.idle();
        return activity;
    }

    /**
     * Each form item wraps its own input_content field, so the item's id picks which field to use.
     */
    private static EditText input(LoginActivity activity, int item) {
        return (EditText) activity.findViewById(item).findViewById(R.id.input_content);
    }

    private static void logIn(LoginActivity activity, String account, String password) {
        input(activity, R.id.account_item).setText(account);
        input(activity, R.id.password_item).setText(password);
    }

    @Test
    public void accountLoginRemembersThePasswordAndOpensTheMainScreen() throws Exception {
        // cases takes a JSON list of when/reply pairs; this one answers with code 0 and login data
        // when the request's username is fleet.
        server.cases("truck.auth.login", "[{\"when\":{\"username\":\"fleet\"},\"reply\":{\"code\":0,\"data\":"
                + TestSession.loginData("fleet", true) + "}}]");
        LoginActivity activity = openPanel();
        logIn(activity, "fleet", "secret7");
        ((CheckBox) activity.findViewById(R.id.checkbox_remember_password)).setChecked(true);
        activity.findViewById(R.id.btn_login).performClick();

        Intent main = TestSession.awaitStarted(activity);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra(LoginActivity.SUBSCRIBE_STATE, false));
        assertEquals(TestSession.TOKEN, PreferenceUtils.getUserToken(activity));
        // The password is remembered per account because the checkbox was ticked before login.
        assertEquals("secret7", PreferenceUtils.getPassword(activity, "fleet"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anotherAccountsLoginWipesTheHostSettingAndTheAppStillReachesTheServer() throws Exception {
        server.reply("truck.auth.login", TestSession.loginData("fleet", true));
        // The last account differs from the one that logs in, which is what clears the stored host
        // below.
        PreferenceUtils.setLastLoginAccount(FleetServerRule.context(), "other");
        LoginActivity activity = openPanel();
        logIn(activity, "fleet", "secret7");
        activity.findViewById(R.id.btn_login).performClick();
        TestSession.awaitStarted(activity);
        assertNull(PreferenceUtils.getHostUrl(activity));

        // The built-in host that the app falls back to is mapped to the stand-in as well.
        Robolectric.buildActivity(MainActivity.class).setup();
        FleetServerRule.idle();
        // With the host cleared, the main screen still sends its truck list request with the new
        // token.
        assertTrue(server.request("truck.truck.truckList").contains("token=" + TestSession.TOKEN));
    }

    @Test
    public void theLastAccountComesBackAndAnotherSavedOneIsPickedFromTheDropDown() {
        // Two saved accounts with fleet as the last one: the form comes up filled with fleet, its
        // password and the remember box ticked.
        PreferenceUtils.savePasswordForAccount(FleetServerRule.context(), "fleet", "secret7");
        PreferenceUtils.savePasswordForAccount(FleetServerRule.context(), "other", "secret8");
        PreferenceUtils.setLastLoginAccount(FleetServerRule.context(), "fleet");
        LoginActivity activity = openPanel();
        assertEquals("fleet", input(activity, R.id.account_item).getText().toString());
        assertEquals("secret7", input(activity, R.id.password_item).getText().toString());
        assertTrue(((CheckBox) activity.findViewById(R.id.checkbox_remember_password)).isChecked());

        activity.findViewById(R.id.account_item).findViewById(R.id.check_account).performClick();
        // Advances the main looper 300 ms so the drop-down popup is shown before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ListView accounts = (ListView) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        // The drop-down holds one entry, the saved account not already in the field; picking it
        // fills that account's password too.
        assertEquals(1, accounts.getAdapter().getCount());
        accounts.performItemClick(null, 0, 0);
        assertEquals("other", input(activity, R.id.account_item).getText().toString());
        assertEquals("secret8", input(activity, R.id.password_item).getText().toString());
    }

    @Test
    public void anEmptyPasswordIsRefusedBeforeAnyRequest() throws Exception {
        LoginActivity activity = openPanel();
        // A single space counts as an empty password: the toast shows and no login request is
        // sent.
        logIn(activity, "fleet", " ");
        activity.findViewById(R.id.btn_login).performClick();
        assertEquals(activity.getString(R.string.msg_password_null), ShadowToast.getTextOfLatestToast());
        FleetServerRule.idle();
        assertNull(server.request("truck.auth.login"));
    }

    @Test
    public void theServersErrorMessageIsShownAndTheButtonComesBack() throws Exception {
        server.error("truck.auth.login", 1001, "Wrong account or password");
        final LoginActivity activity = openPanel();
        logIn(activity, "fleet", "bad-pass");
        activity.findViewById(R.id.btn_login).performClick();
        // Right after the click, btn_goto_login is disabled while the request runs, and the wait
        // below needs it enabled again.
        assertFalse(activity.findViewById(R.id.btn_goto_login).isEnabled());
        FleetServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(R.id.btn_goto_login).isEnabled();
            }
        });
        assertEquals("Wrong account or password", ShadowToast.getTextOfLatestToast());
        // A failed login stores no token.
        assertTrue(TextUtils.isEmpty(PreferenceUtils.getUserToken(activity)));
    }

    @Test
    public void anUnboundPhoneIsBoundFirstThenTheMainScreenOpens() throws Exception {
        // The false flag in the login data sends the user to phone binding instead of the main
        // screen.
        server.reply("truck.auth.login", TestSession.loginData("fleet", false));
        LoginActivity activity = openPanel();
        logIn(activity, "fleet", "secret7");
        activity.findViewById(R.id.btn_login).performClick();

        Intent bind = TestSession.awaitStarted(activity);
        assertEquals(BindPhoneActivity.class.getName(), bind.getComponent().getClassName());
        // Returning result code 101 from binding makes the login screen start the main screen.
        shadowOf(activity).receiveResult(bind, 101, null);
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void smsLoginRequestsACodeCountsDownAndLogsIn() throws Exception {
        server.reply("truck.auth.sendLoginCode", "{\"success\":true}")
                .reply("truck.auth.loginByMobile", TestSession.loginData("fleet", true));
        final LoginActivity activity = openPanel();
        activity.findViewById(R.id.btn_mobil_phone_login).performClick();
        ((EditText) activity.findViewById(R.id.mobil_phone_item).findViewById(R.id.input_content)).setText("13800000001");
        final TextView getCode = (TextView) activity.findViewById(R.id.btn_get_check_code);
        getCode.performClick();
        FleetServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The code button's text gains digits once the countdown starts, which also means
                // the code request was answered.
                return getCode.getText().toString().matches(".*\\d+.*");
            }
        });
        assertTrue(server.request("truck.auth.sendLoginCode").contains("phone=13800000001"));

        ((EditText) activity.findViewById(R.id.check_code_item).findViewById(R.id.input_content)).setText("123456");
        activity.findViewById(R.id.btn_login).performClick();
        assertEquals(MainActivity.class.getName(), TestSession.awaitStarted(activity).getComponent().getClassName());
        assertTrue(server.request("truck.auth.loginByMobile").contains("authCode=123456"));
    }

    @Test
    public void aMalformedPhoneGetsNoCode() throws Exception {
        LoginActivity activity = openPanel();
        activity.findViewById(R.id.btn_mobil_phone_login).performClick();
        ((EditText) activity.findViewById(R.id.mobil_phone_item).findViewById(R.id.input_content)).setText("1380000");
        activity.findViewById(R.id.btn_get_check_code).performClick();
        assertEquals(activity.getString(R.string.driver_info_add_phone_format_error_tip),
                ShadowToast.getTextOfLatestToast());
        FleetServerRule.idle();
        assertNull(server.request("truck.auth.sendLoginCode"));
    }

    @Test
    public void theMenuDialsCustomerServiceAndOpensForgotPassword() {
        LoginActivity activity = openPanel();
        activity.findViewById(R.id.label_contact_custom_service).performClick();
        FleetServerRule.idle();
        // The contact entry opens a second dialog; its positive button starts a dial intent for
        // the service number.
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_login_contact).performClick();
        FleetServerRule.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());

        activity.findViewById(R.id.label_contact_custom_service).performClick();
        FleetServerRule.idle();
        // The menu opens again for the second entry, which starts the forgot-password screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_login_password).performClick();
        assertEquals(ForgotPasswordActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theMallAndTheDemoOpenFromTheStartPanel() {
        // Built without openPanel, because the mall and demo links are on the start panel.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.label_buy).performClick();
        Intent mall = shadowOf(activity).getNextStartedActivity();
        assertEquals(InnerWebViewActivity.class.getName(), mall.getComponent().getClassName());
        // The mall page is opened with from_login set and a non-empty page URL.
        assertTrue(mall.getBooleanExtra("from_login", false));
        assertTrue(mall.getStringExtra("PAGE_URL").length() > 0);
        FleetServerRule.idle();
        activity.findViewById(R.id.learn_through_practice).performClick();
        assertEquals(NewUserInfoCollectActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
