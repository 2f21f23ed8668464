/*
 * Robolectric tests follow an ETC bill paid by loan: from the payment-type screen through the loan
 * sheet to the pay screen and its result. The server replies are queued in setUp. open builds
 * whichever activity an intent names. typePassword opens the secure keyboard from the password
 * field and touches its GL surface at the key positions that ShadowPEJNILib gives. The tests cover
 * payment with a six-digit password, refusal of a five-digit one, an order the server reports as
 * already paid, and an empty order reply that keeps the selection screen open.
 */
package com.bratavik.android.truck.superfleet.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratavik.android.truck.superfleet.FleetServerRule;
import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.TestSession;
import com.bratavik.android.truck.superfleet.ui.etc.SelectPaymentTypeActivity;
import com.melvitix.powerenter.PEEditText;
import com.melvitix.powerenter.PEKbdActivity;
import com.melvitix.powerenter.ShadowPEJNILib;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * An ETC bill paid by WeBank loan, the transaction password typed on the secure keyboard.
 */
@RunWith(RobolectricTestRunner.class)
public class WeBankPayActivityTest {

    @Rule
    public FleetServerRule server = new FleetServerRule();

    /**
     * Queues a reply for each call in the happy path. Two tests queue a new reply or error for
     * createEtcbillsOrder after this runs and expect it to win over the one set here.
     */
    @Before
    public void setUp() throws Exception {
        TestSession.login(server);
        // The order number SN1 comes back later as the pay screen's order_sn extra.
        server.reply("truck.etcbills.createEtcbillsOrder", "{\"ordersn\":\"SN1\",\"totalprice\":150000}");
        server.reply("truck.etcbills.getLoanInfo", "{\"loan_init_prin\":150000,\"day_interest_rate\":\"0.0005\","
                + "\"register_date\":1500000000000,\"expire_date\":1510000000000,\"name\":\"Li Lei\",\"pay_type\":1,"
                + "\"loan_publisher\":\"WeBank\",\"loan_type\":\"ETC\"}");
        server.reply("truck.webank.getSecurityInfo", "{\"timestamp\":1500000000,\"divisor\":\"d1\",\"publicKey\":\"k1\"}");
        // The prepaid number PRE1 is later looked for in the body of the pay request.
        server.reply("truck.etcbills.generateOrderPrepaidNo", "{\"txJnlld\":\"PRE1\"}");
        server.reply("truck.webank.pay", "{\"status\":1,\"message\":\"ok\"}");
    }

    @Test
    public void loanIsPaidWithSixDigitPassword() throws Exception {
        // Pay style 4 with a balance of 500000 plus one bill id. The order request is sent when
        // this screen opens, so the test waits for it before confirming.
        Activity select = open(new Intent(FleetServerRule.context(), SelectPaymentTypeActivity.class)
                .putExtra("key_pay_style", 4).putExtra("balance", 500000L).putExtra("bill_json_array", "[\"b1\"]"));
        awaitRequest("truck.etcbills.createEtcbillsOrder");
        FleetServerRule.idle();
        select.findViewById(R.id.btn_confirm).performClick();
        // Builds the loan sheet from the intent the confirm button started.
        final Activity iou = open(shadowOf(select).getNextStartedActivity());
        // Submits only once the sheet's root container is visible, which is when its content has
        // loaded.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return iou.findViewById(R.id.root_container).getVisibility() == View.VISIBLE;
            }
        });
        iou.findViewById(R.id.btn_loan_sheet_submit).performClick();
        Intent payIntent = shadowOf(iou).getNextStartedActivity();
        // The order number from the createEtcbillsOrder reply is passed along to the pay screen.
        assertEquals("SN1", payIntent.getStringExtra("order_sn"));
        Activity pay = open(payIntent);
        // The security info must arrive before typing, so the keyboard and password field are
        // ready.
        awaitRequest("truck.webank.getSecurityInfo");
        FleetServerRule.idle();

        typePassword(pay, "1", "3", "5", "7", "9", "0");
        pay.findViewById(R.id.btn_confirm).performClick();
        awaitRequest("truck.webank.pay");
        // Finding PRE1 in the pay request shows that confirming first fetched the prepaid number
        // and then sent it with the payment.
        assertTrue(server.request("truck.webank.pay").contains("PRE1"));
        final Activity payActivity = pay;
        await(new Callable<Boolean>() {
            public Boolean call() {
                // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity
                // below can still take it after the wait.
                Intent next = shadowOf(payActivity).peekNextStartedActivity();
                return next != null && next.getComponent().getClassName().equals(WeBankPayResultActivity.class.getName());
            }
        });
        Activity result = open(shadowOf(pay).getNextStartedActivity());
        assertEquals(result.getString(R.string.label_pay_result_success),
                ((TextView) result.findViewById(R.id.pay_result)).getText().toString());
    }

    @Test
    public void fiveDigitPasswordIsRefused() throws Exception {
        // Opens the pay screen directly with the extras the loan sheet would pass, skipping the
        // earlier screens.
        Activity pay = open(new Intent(FleetServerRule.context(), WeBankPayActivity.class)
                .putExtra("order_sn", "SN1").putExtra("pay_amount", "1500.00").putExtra("params_body", "{}"));
        awaitRequest("truck.webank.getSecurityInfo");
        typePassword(pay, "1", "3", "5", "7", "9");
        pay.findViewById(R.id.btn_confirm).performClick();
        FleetServerRule.idle();
        // The refusal is shown only as a toast. The test also checks that no prepaid number was
        // requested, so nothing reached the server.
        assertEquals(pay.getString(R.string.msg_invalid_password_length_personal), ShadowToast.getTextOfLatestToast());
        assertNull(server.request("truck.etcbills.generateOrderPrepaidNo"));
    }

    @Test
    public void orderWithNothingToPayClosesTheScreen() throws Exception {
        // Error code 104 for order creation stands for a bill that needs no payment. The screen
        // shows a toast and finishes.
        server.error("truck.etcbills.createEtcbillsOrder", 104, "paid");
        Activity select = open(new Intent(FleetServerRule.context(), SelectPaymentTypeActivity.class)
                .putExtra("key_pay_style", 3).putExtra("bill_json_array", "[\"b1\"]"));
        awaitRequest("truck.etcbills.createEtcbillsOrder");
        FleetServerRule.idle();
        assertEquals(select.getString(R.string.msg_no_need_to_pay), ShadowToast.getTextOfLatestToast());
        assertTrue(select.isFinishing());
    }

    /**
     * Builds the activity that the intent's explicit component names. A missing intent fails the
     * assert, and an unknown class name becomes an AssertionError.
     */
    private static Activity open(Intent intent) {
        assertNotNull(intent);
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Polls until the server has seen a request for the given method.
     */
    private void awaitRequest(final String method) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return server.request(method) != null;
            }
        });
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        FleetServerRule.await(condition);
    }

    /** Taps the keys on the secure keyboard the password field opens, as PEEditTextTest does. */
    private static void typePassword(Activity pay, String... keys) {
        PEEditText field = (PEEditText) pay.findViewById(R.id.deal_password);
        // Opening the keyboard starts PEKbdActivity. It is built below from the intent the pay
        // screen recorded.
        field.openKeyboard();
        Activity kbd = Robolectric.buildActivity(PEKbdActivity.class, shadowOf(pay).getNextStartedActivity()).setup().get();
        FleetServerRule.idle();
        // Touches go to the keyboard's GL surface, so the surface is looked up in the keyboard
        // window's view tree.
        GLSurfaceView surface = findSurface(kbd.getWindow().getDecorView());
        for (String key : keys) {
            // Gives the x and y position of the key on the keyboard linked to the field named
            // "PEEditText".
            float[] at = ShadowPEJNILib.keyPosition("PEEditText", key);
            long now = SystemClock.uptimeMillis();
            // Each key is a down and an up at the same point, with the up stamped 50 ms later. The
            // looper is idled after each key so keys register one at a time.
            surface.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
            surface.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at[0], at[1], 0));
            FleetServerRule.idle();
        }
    }

    /**
     * Depth-first search that returns the first GLSurfaceView in child order, or null if the tree
     * holds none.
     */
    private static GLSurfaceView findSurface(View view) {
        if (view instanceof GLSurfaceView) {
            return (GLSurfaceView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                GLSurfaceView found = findSurface(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void confirmWithoutAnOrderStaysOnTheScreen() throws Exception {
        // A literal null body, so the order reply carries no order.
        server.reply("truck.etcbills.createEtcbillsOrder", "null");
        Activity select = open(new Intent(FleetServerRule.context(), SelectPaymentTypeActivity.class)
                .putExtra("key_pay_style", 4).putExtra("bill_json_array", "[\"b1\"]"));
        awaitRequest("truck.etcbills.createEtcbillsOrder");
        FleetServerRule.idle();
        select.findViewById(R.id.btn_confirm).performClick();
        // With no order, confirming starts no activity.
        assertNull(shadowOf(select).getNextStartedActivity());
    }
}
