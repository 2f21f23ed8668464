/*
 * Drives the QuickPay check-stand from an H5 page: setUp logs in, scripts the cashier replies for
 * the pay token, the channel list and the Alipay order, and opens InnerWebViewActivity on a pay
 * page. openCheckStand() calls the page's "native" bridge pay() for transaction T1, builds the
 * check-stand from the intent the page started, and waits until its confirm button is enabled. The
 * tests then take it through an Alipay success, an Alipay call with no result, WeChat Pay without
 * a WeChat app, an order already paid, an error message returned to the page, and a picture-code
 * dialog closed early. Results reach the page as javascript: URLs loaded into its WebView, built
 * from the callback names given to pay().
 */
package com.bratavik.android.truck.superfleet.quickpay.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.bratavik.android.truck.superfleet.FleetServerRule;
import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.TestSession;
import com.bratavik.android.truck.superfleet.ui.InnerWebViewActivity;
import com.bratavik.android.truck.superfleet.utils.ThirdPartyJsHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.concurrent.Callable;

/**
 * An H5 page asks to pay; the QuickPay check-stand gets the pay token and channels from the
 * cashier (stand-in), and pays through Alipay's stand-in or the WeChat SDK (no WeChat app here).
 */
@RunWith(RobolectricTestRunner.class)
public class QuickPayCheckStandActivityTest {

    /**
     * The %s sets whether Alipay is enabled; WeChat Pay is always listed as enabled.
     */
    private static final String CHANNELS = "[{\"reply\":{\"channelList\":["
            + "{\"code\":\"ALIPAY\",\"name\":\"Alipay\",\"desc\":\"\",\"enabled\":%s},"
            + "{\"code\":\"WXPAY\",\"name\":\"WeChat Pay\",\"desc\":\"\",\"enabled\":true}]}}]";

    @Rule
    public FleetServerRule server = new FleetServerRule();

    private InnerWebViewActivity mPage;

    @Before
    public void setUp() throws Exception {
        TestSession.login(server);
        // Case keys are the HTTP method followed by the path with "_" in place of "/", so T1 in
        // each key matches the transID passed to pay().
        server.cases("PUT cashdesk-sdk_v0_auth_g7Token", "[{\"reply\":{\"payToken\":\"P1\"}}]");
        server.cases("GET cashdesk-sdk_v0_trans_T1_payChannel", String.format(CHANNELS, "true"));
        server.cases("PUT cashdesk-sdk_v0_trans_T1_alipay_unionpay", "[{\"reply\":{\"sign\":\"alipay-order\"}}]");
        mPage = Robolectric.buildActivity(InnerWebViewActivity.class,
                new Intent().putExtra("PAGE_URL", "http://127.0.0.1/h5/pay.html")).setup().get();
    }

    @After
    public void tearDown() {
        // Clears the scripted Alipay result so it does not carry into the next test;
        // unpaidAlipayShowsCancelled depends on no result being set.
        PayTask.setResultForTest(null);
    }

    @Test
    public void billIsPaidWithAlipay() throws Exception {
        // This is the Alipay result the app treats as paid; the order status POST then reports
        // SUCCESS.
        PayTask.setResultForTest(Collections.singletonMap("resultStatus", "9000"));
        server.cases("POST cashdesk-sdk_v0_trans_T1", "[{\"reply\":{\"payStatus\":\"SUCCESS\"}}]");
        final Activity stand = openCheckStand();
        // pay() was given money "1500", and it is shown as "15.00", i.e. 1500 / 100 with two
        // decimals.
        assertEquals(stand.getString(R.string.label_money, "15.00"), text(stand, R.id.value_money));
        stand.findViewById(R.id.confirm_pay).performClick();
        FleetServerRule.await(new Callable<Boolean>() {
            public Boolean call() {
                return stand.isFinishing();
            }
        });
        // onPayDone is the "complete" callback named in the pay JSON, called here with true.
        assertTrue(shadowOf(webView()).getLastLoadedUrl().contains("onPayDone(true)"));
    }

    @Test
    public void unpaidAlipayShowsCancelled() throws Exception {
        Activity stand = openCheckStand();
        stand.findViewById(R.id.confirm_pay).performClick();
        FleetServerRule.await(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        // With no Alipay result set, the check-stand shows the cancel message.
        assertEquals(stand.getString(R.string.label_pay_cancel), ShadowToast.getTextOfLatestToast());
        // No order status POST was made, so a cancelled payment is never reported to the cashier.
        assertTrue(server.request("POST cashdesk-sdk_v0_trans_T1") == null);
    }

    @Test
    public void weChatPayWithoutWeChatAppAsksToInstallIt() throws Exception {
        // Alipay is disabled here, which leaves WeChat Pay as the only enabled channel.
        server.cases("GET cashdesk-sdk_v0_trans_T1_payChannel", String.format(CHANNELS, "false"));
        server.cases("PUT cashdesk-sdk_v0_trans_T1_wxpay_prepay", "[{\"reply\":{\"prepayid\":\"wx1\"}}]");
        Activity stand = openCheckStand();
        // With no WeChat app installed, the channel request says so in hasWxApp=false.
        assertTrue(server.request("GET cashdesk-sdk_v0_trans_T1_payChannel").contains("hasWxApp=false"));
        stand.findViewById(R.id.confirm_pay).performClick();
        assertEquals(stand.getString(R.string.msg_please_install_wx), awaitDialogMessage());
    }

    @Test
    public void alreadyPaidOrderIsReportedAsPaid() throws Exception {
        // The order call fails with HTTP 409 and this body, and the check-stand shows this as the
        // order already being paid.
        server.cases("PUT cashdesk-sdk_v0_trans_T1_alipay_unionpay",
                "[{\"status\":409,\"reply\":{\"code\":409023001,\"message\":\"paid\"}}]");
        Activity stand = openCheckStand();
        stand.findViewById(R.id.confirm_pay).performClick();
        assertEquals(stand.getString(R.string.msg_order_has_paid), awaitDialogMessage());
        // Confirming the paid dialog closes the check-stand and still reports success to the page.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        assertTrue(stand.isFinishing());
        assertTrue(shadowOf(webView()).getLastLoadedUrl().contains("onPayDone(true)"));
    }

    @Test
    public void aPayErrorReachesThePageAsText() throws Exception {
        server.cases("PUT cashdesk-sdk_v0_trans_T1_alipay_unionpay",
                "[{\"status\":401,\"reply\":{\"code\":401023001,\"message\":\"card \\\"A\\\" refused\"}}]");
        final Activity stand = openCheckStand();
        stand.findViewById(R.id.confirm_pay).performClick();
        FleetServerRule.await(new Callable<Boolean>() {
            public Boolean call() {
                return stand.isFinishing();
            }
        });
        // Traced: the message card "A" refused becomes javascript:onPayError("card \"A\"
        // refused"), with each quote escaped as \" so the string literal stays closed.
        assertEquals("javascript:onPayError(\"card \\\"A\\\" refused\")", shadowOf(webView()).getLastLoadedUrl());
    }

    @Test
    public void closingThePictureCodeDialogBeforeThePictureArrivesKeepsTheCheckStand() throws Exception {
        // authCode asks for a picture code and returns id R1, and the later picAuth request must
        // carry that id; the picture reply is empty.
        server.cases("PUT cashdesk-sdk_v0_auth_authCode",
                "[{\"status\":403,\"reply\":{\"code\":403023001,\"message\":\"picture\",\"id\":\"R1\"}}]");
        server.cases("PUT cashdesk-sdk_v0_auth_picAuth", "[{\"reply\":{\"base64Code\":\"\"}}]");
        ((ThirdPartyJsHandler) shadowOf(webView()).getJavascriptInterface("native")).pay("{\"transID\":\"T1\",\"money\":\"1500\",\"token\":\"\",\"callback\":"
                + "{\"complete\":\"onPayDone\",\"cancel\":\"onPayCancel\",\"exception\":\"onPayError\"}}");
        FleetServerRule.idle();
        // The pay JSON above has an empty token, so the check-stand starts
        // QuickPayAuthVerifyActivity instead of fetching a pay token with it.
        Activity stand = Robolectric.buildActivity(QuickPayCheckStandActivity.class, shadowOf(mPage).getNextStartedActivity()).setup().get();
        Activity auth = Robolectric.buildActivity(QuickPayAuthVerifyActivity.class, shadowOf(stand).getNextStartedActivity()).setup().get();
        ((TextView) auth.findViewById(R.id.input_phone)).setText("13800000000");
        // Clicking the timer asks for a phone code, which is the call answered with the picture
        // challenge.
        auth.findViewById(R.id.count_timer).performClick();
        // One main-looper task at a time, so the dialog is closed before the picture reply runs.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Gives the background replies at most 10 seconds to produce the dialog with its close
        // button.
        long end = System.currentTimeMillis() + 10000;
        while (ShadowDialog.getLatestDialog() == null || ShadowDialog.getLatestDialog().findViewById(R.id.close_dialog) == null) {
            assertTrue(System.currentTimeMillis() < end);
            // When the main looper is idle, the test sleeps briefly so background replies can post
            // their tasks, instead of spinning.
            if (looper.isIdle()) {
                Thread.sleep(10);
            } else {
                looper.runOneTask();
            }
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.close_dialog).performClick();
        // Runs the dismissal's pending fragment transaction before the picture reply is allowed to
        // run.
        auth.getFragmentManager().executePendingTransactions();
        FleetServerRule.idle();
        // The picture was still fetched with id R1, yet the dialog stays closed and neither
        // activity finishes.
        assertTrue(server.request("PUT cashdesk-sdk_v0_auth_picAuth").contains("R1"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(auth.isFinishing() || stand.isFinishing());
    }

    /** The page's pay() call, as the JS bridge receives it, opens the check-stand. */
    private Activity openCheckStand() throws Exception {
        ((ThirdPartyJsHandler) shadowOf(webView()).getJavascriptInterface("native")).pay("{\"transID\":\"T1\",\"money\":\"1500\",\"token\":\"G7\",\"callback\":"
                + "{\"complete\":\"onPayDone\",\"cancel\":\"onPayCancel\",\"exception\":\"onPayError\"}}");
        // Lets the bridge call's main-thread work run so the page has started the check-stand.
        FleetServerRule.idle();
        Intent intent = shadowOf(mPage).getNextStartedActivity();
        assertEquals(QuickPayCheckStandActivity.class.getName(), intent.getComponent().getClassName());
        final Activity stand = Robolectric.buildActivity(QuickPayCheckStandActivity.class, intent).setup().get();
        // The confirm button becomes enabled only after the token and channel replies have been
        // handled.
        FleetServerRule.await(new Callable<Boolean>() {
            public Boolean call() {
                return stand.findViewById(R.id.confirm_pay).isEnabled();
            }
        });
        // The page's token G7 is sent when the pay token is requested.
        assertTrue(server.request("PUT cashdesk-sdk_v0_auth_g7Token").contains("G7"));
        return stand;
    }

    private WebView webView() {
        return (WebView) mPage.findViewById(R.id.web_view);
    }

    private static String awaitDialogMessage() throws Exception {
        FleetServerRule.await(new Callable<Boolean>() {
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                // Waits for a dialog that is showing and has a content_message view, so an earlier
                // dialog of another kind is not read.
                return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.content_message) != null;
            }
        });
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content_message)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
