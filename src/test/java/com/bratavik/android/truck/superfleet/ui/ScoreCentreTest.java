/*
 * Covers the branches of the score tile, where the card check sends the user either to the apply
 * screen or to the score centre page. The apply flow leaves for WeChat sign-in, returns through
 * WXEntryActivity, then moves on to a member form and a bind request. The helpers share the rule's
 * server: scoreTile stubs the card check before opening the home grid, dialog finds the shown
 * message dialog, and tapApply waits out the click filter. installWeChat and weChatAnswer stand in
 * for the WeChat app: one registers a package carrying the certificate the SDK expects, the other
 * routes a real SDK message to the app. Each test stubs the server methods it needs before the
 * action that calls them.
 */
package com.bratavik.android.truck.superfleet.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bratavik.android.truck.superfleet.FleetServerRule;
import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.TestSession;
import com.bratavik.android.truck.superfleet.events.ErrorResult;
import com.bratavik.android.truck.superfleet.net.entity.LoginDataEntity;
import com.bratavik.android.truck.superfleet.utils.PreferenceUtils;
import com.bratavik.android.truck.superfleet.view.SimpleMessageDialog;
import com.bratavik.android.truck.superfleet.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import de.greenrobot.event.EventBus;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The score tile of the home grid, applying for a member card (WeChat sign-in) and binding it.
 * WeChat isn't installed here: the test installs its package and sends its answer to WXEntryActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class ScoreCentreTest {

    /**
     * The position of the score tile in the home grid, as passed to TruckPageFragmentTest.tap.
     */
    private static final int SCORE_TILE = 5;

    @Rule
    public FleetServerRule server = new FleetServerRule();

    /**
     * Returns the intent the tile started. For example, a reply of {"success":false} leads to
     * ApplyLeaguerActivity and {"success":true} leads to the score web page.
     */
    private Intent scoreTile(String isGotCardData) throws Exception {
        server.reply("truck.score.isGotCard", isGotCardData);
        MainActivity main = TruckPageFragmentTest.openHome(server, "Hello");
        Intent started = TruckPageFragmentTest.tap(main, SCORE_TILE);
        // tap can return null when the start only follows the card-check reply. awaitStarted then
        // waits for it.
        return started != null ? started : TestSession.awaitStarted(main);
    }

    /**
     * Runs queued work first so a dialog added by a pending transaction is visible, then returns
     * the first added SimpleMessageDialog, or null.
     */
    private static SimpleMessageDialog dialog(FragmentActivity activity) {
        FleetServerRule.idle();
        // getFragments can return null when no fragment has ever been added, so that case is
        // checked before iterating.
        if (activity.getSupportFragmentManager().getFragments() == null) {
            return null;
        }
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // isAdded skips dialogs that are dismissed but still listed.
            if (f instanceof SimpleMessageDialog && f.isAdded()) {
                return (SimpleMessageDialog) f;
            }
        }
        return null;
    }

    private static String message(SimpleMessageDialog dialog) {
        // The dialog must already be shown, or getDialog has nothing to search.
        return ((TextView) dialog.getDialog().findViewById(R.id.content_message)).getText().toString();
    }

    /**
     * Taps "apply" as a user does: ClickFilter drops a tap within 500 ms (real time) of the last one,
     * and its stamp is static, so an earlier test's tap may be that close.
     */
    private static void tapApply(ApplyLeaguerActivity applyScreen) throws InterruptedException {
        Thread.sleep(500);
        applyScreen.findViewById(R.id.btn_apply).performClick();
    }

    /** WeChat's package, signed with the certificate that the WeChat SDK checks for (read from the SDK's class). */
    private static void installWeChat() throws Exception {
        // The certificate is read from the SDK itself, so the test follows whatever the SDK checks
        // against.
        InputStream sdkClass = IWXAPI.class.getResourceAsStream("WXApiImplComm.class");
        // ISO-8859-1 maps each byte to one char, so hex text inside the class bytes survives
        // intact. The "\\A" delimiter makes next() return the whole stream as one token.
        Matcher certificate = Pattern.compile("308202eb[0-9a-f]+").matcher(new Scanner(sdkClass, "ISO-8859-1").useDelimiter("\\A").next());
        // Fails early if the SDK class holds no such text.
        assertTrue(certificate.find());
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Signature(String) takes the certificate as hex text, the form the regex found.
        weChat.signatures = new Signature[]{new Signature(certificate.group())};
        // The shadow package manager records the package, so package and signature lookups find
        // it.
        shadowOf(FleetServerRule.context().getPackageManager()).installPackage(weChat);
    }

    /** WeChat's answer to the sign-in, sent to wxapi.WXEntryActivity as WeChat sends it (the SDK's message channel). */
    private static Intent weChatAnswer(String authCode) {
        // The response carries only the auth code. toBundle writes it into the bundle the channel
        // delivers.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = authCode;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = FleetServerRule.context().getPackageName();
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        // In Robolectric the send only records the start it makes, which the next line reads back.
        assertTrue(MMessageActV2.send(FleetServerRule.context(), args));
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The token-key extra is added by hand to the recorded intent before it is handed to
        // WXEntryActivity.
        return answer.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
    }

    @Test
    public void userWithoutCardAppliesThroughWeChatAndLandsInTheScoreCentre() throws Exception {
        Intent apply = scoreTile("{\"success\":false}");
        assertEquals(ApplyLeaguerActivity.class.getName(), apply.getComponent().getClassName());
        ApplyLeaguerActivity applyScreen = Robolectric.buildActivity(ApplyLeaguerActivity.class, apply).setup().get();

        tapApply(applyScreen);
        // Before WeChat is installed, the first tap ends in the not-installed dialog instead of
        // leaving the app.
        assertEquals(applyScreen.getString(R.string.label_weixin_not_installed), message(dialog(applyScreen)));

        installWeChat();
        tapApply(applyScreen);
        // With the package installed, the second tap starts an activity in WeChat's package.
        assertEquals("com.tencent.mm", shadowOf(applyScreen).getNextStartedActivity().getComponent().getPackageName());
        // WeChat's token service is answered by the stand-in (FleetServerRule maps its host).
        server.cases("GET sns_oauth2_access_token", "[{\"when\":{\"code\":\"wx-code-7\"},"
                + "\"reply\":{\"access_token\":\"at-7\",\"openid\":\"open-7\",\"unionid\":\"union-7\"}}]");
        // These two answers take the path to the member form: the account is followed and the
        // union id is not yet used. The third test covers the account not being followed.
        server.reply("truck.score.isFollowWechat", "{\"success\":true}");
        server.reply("truck.score.isUsedWechat", "{\"success\":false}");
        // Building the activity delivers the answer, which leads on to the token call and the
        // score checks stubbed above.
        Robolectric.buildActivity(WXEntryActivity.class, weChatAnswer("wx-code-7")).setup();
        Intent edit = TestSession.awaitStarted(applyScreen);
        // The union id from the token reply is what the follow check and the form receive.
        assertTrue(server.request("truck.score.isFollowWechat").contains("unionid=union-7"));
        assertEquals("union-7", edit.getStringExtra("unionId"));

        EditLeaguerInfoActivity form = Robolectric.buildActivity(EditLeaguerInfoActivity.class, edit).setup().get();
        View confirm = form.findViewById(R.id.btn_confirm);
        ((EditText) form.findViewById(R.id.edit_text_name)).setText("Li Lei");
        ((EditText) form.findViewById(R.id.edit_phone_num)).setText("13800138000");
        form.findViewById(R.id.btn_select_birth_day).performClick();
        FleetServerRule.idle();
        // The picker's own btn_confirm is looked up inside time_select_layout, since the form has
        // a button with the same id.
        form.findViewById(R.id.time_select_layout).findViewById(R.id.btn_confirm).performClick();
        FleetServerRule.idle();
        // By this point the name, phone and birthday are all set, and the form's confirm button
        // must be enabled.
        assertTrue(confirm.isEnabled());

        server.reply("truck.score.bindCard", "{\"success\":true}");
        confirm.performClick();
        // A final copy is needed for the anonymous Callable to use the form.
        final EditLeaguerInfoActivity f = form;
        FleetServerRule.await(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dialog(f) != null;
            }
        });
        assertTrue(server.request("truck.score.bindCard").contains("unionid=union-7"));
        assertTrue(server.request("truck.score.bindCard").contains("tel=13800138000"));
        SimpleMessageDialog done = dialog(form);
        assertEquals(form.getString(R.string.msg_leaguer_register_success), message(done));
        // Confirming the success dialog opens the score page and sets RESULT_OK on the form.
        done.getDialog().findViewById(R.id.btn_positive).performClick();
        Intent score = shadowOf(form).getNextStartedActivity();
        assertTrue(score.getStringExtra("PAGE_URL").contains("score/index.html"));
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
    }

    @Test
    public void cardHolderGoesStraightToTheScoreCentre() throws Exception {
        Intent score = scoreTile("{\"success\":true}");
        assertEquals(InnerWebViewActivity.class.getName(), score.getComponent().getClassName());
        assertTrue(score.getStringExtra("PAGE_URL").contains("score/index.html"));
    }

    @Test
    public void userNotFollowingTheWeChatAccountIsAskedToFollowIt() throws Exception {
        TestSession.login(server);
        // Built with no intent, the screen is here only to receive the event posted below.
        Robolectric.buildActivity(ApplyLeaguerActivity.class).setup();
        server.reply("truck.score.isFollowWechat", "{\"success\":false}");
        // Posting on the default bus skips the WeChat round trip and starts the screen's follow
        // check for union-8.
        EventBus.getDefault().post(new ErrorResult(0, "union-8"));
        FleetServerRule.await(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        assertEquals(FleetServerRule.context().getString(R.string.msg_unfollow_wechat), ShadowToast.getTextOfLatestToast());
        // Being unfollowed stops the flow before the used-account check is sent.
        assertNull(server.request("truck.score.isUsedWechat"));
    }

    @Test
    public void demoAccountIsOfferedTheMallInstead() throws Exception {
        TestSession.login(server);
        LoginDataEntity data = PreferenceUtils.getLoginData(FleetServerRule.context());
        data.setDemoAccount(true);
        // The demo flag is stored before the screen is built, so the screen sees it when the apply
        // button is tapped.
        PreferenceUtils.setLoginData(FleetServerRule.context(), data);
        ApplyLeaguerActivity applyScreen = Robolectric.buildActivity(ApplyLeaguerActivity.class).setup().get();
        tapApply(applyScreen);
        assertEquals(applyScreen.getString(R.string.msg_enter_score_center_is_forbidden_in_demo), message(dialog(applyScreen)));
    }

    @Test
    public void wrongPhoneNumberIsNotSent() throws Exception {
        TestSession.login(server);
        EditLeaguerInfoActivity form = Robolectric.buildActivity(EditLeaguerInfoActivity.class).setup().get();
        ((EditText) form.findViewById(R.id.edit_phone_num)).setText("1380013");
        form.findViewById(R.id.btn_confirm).performClick();
        FleetServerRule.idle();
        assertEquals(View.VISIBLE, form.findViewById(R.id.wrong_phone_num).getVisibility());
        assertNull(server.request("truck.score.bindCard"));
    }
}
