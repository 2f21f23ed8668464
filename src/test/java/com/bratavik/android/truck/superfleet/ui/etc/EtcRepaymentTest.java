/*
 * Robolectric tests that drive the ETC guide and the main repayment screen against the stub server
 * from FleetServerRule. setUp logs in and stubs the bill totals, two bills, an empty organisation
 * bill list, one suspended quick-pay order, the credit status and the cards. Each test then adds
 * the pay-channel or cancel reply it needs and opens the main screen through openMain. openMain
 * waits until the pay button is enabled and the unpaid-order request has been recorded. The pay
 * tests go through pickFirstPayType, which opens the pay-type dialog, picks its first entry and
 * returns the intent that was started; count reads the server's recorded request lines.
 */
package com.bratavik.android.truck.superfleet.ui.etc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bratavik.android.truck.superfleet.FleetServerRule;
import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.TestSession;
import com.bratavik.android.truck.superfleet.ui.InnerWebViewActivity;
import com.bratavik.android.truck.superfleet.utils.PreferenceUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * ETC: the guide, the repayment tab with its unpaid bills, and the checks made before paying
 * (no bound card, balance, an order already paid).
 */
@RunWith(RobolectricTestRunner.class)
public class EtcRepaymentTest {

    /**
     * JUnit builds a new test instance for every test method, so each test gets its own rule and
     * stubs; replies added inside a test join the shared ones from setUp.
     */
    @Rule
    public FleetServerRule server = new FleetServerRule();

    /**
     * Null until openMain runs; pickFirstPayType and the checks on the main screen need openMain
     * to have been called first.
     */
    private ETCMainActivity mMain;

    @Before
    public void setUp() throws Exception {
        TestSession.login(server);
        // The first test expects this 5000 to appear as "50.00" in total_debt.
        server.reply("truck.etcbills.getCurrentUserBillsStat", "{\"total_amount\":5000,\"amount\":5000}");
        // The two bills add up to the 5000 total above; b1 must show up in bill_json_array when
        // paying, and the cancel test counts these two rows before the order row.
        server.reply("truck.etcbills.getEtcbillsOrgStatisticList", "{\"result\":["
                + "{\"id\":\"b1\",\"billno\":\"B-1\",\"amount\":3000,\"total_amount\":3000},"
                + "{\"id\":\"b2\",\"billno\":\"B-2\",\"amount\":2000,\"total_amount\":2000}]}");
        server.reply("truck.etcbills.getCurrentUserOrgBills", "{\"result\":[],\"total_amount\":0}");
        // With no order in processing, the single suspended order SN9 is the row that directly
        // follows the two bills.
        server.reply("truck.etcbills.getUnpayedQuickpayOrders", "{\"orderInProcessing\":[],\"orderInSuspend\":"
                + "[{\"ordersn\":\"SN9\",\"totalOrderAmount\":800,\"paymode\":1,\"billList\":[]}]}");
        server.reply("truck.etcbills.getCreditStatus", "{\"status\":0}");
        server.reply("truck.etcbills.getCardsWithConsume", "{\"result\":[]}");
    }

    @Test
    public void guideOpensRepaymentWithUnpaidBills() throws Exception {
        // setup() takes the guide through its lifecycle up to resumed, so the pager and its pages
        // exist before the page is changed.
        Activity guide = Robolectric.buildActivity(EtcGuideActivity.class).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_pager);
        // Moves to the third page and lets the pager settle, so visibleView finds the guide_next
        // that is actually shown; a null result would fail on performClick.
        pager.setCurrentItem(2);
        FleetServerRule.idle();
        visibleView(pager, R.id.guide_next).performClick();
        // The click must store the ETC-entered flag and start ETCMainActivity; the test then
        // builds the main screen itself instead of launching the captured intent.
        assertTrue(PreferenceUtils.isEtcEntered(guide));
        Intent main = shadowOf(guide).getNextStartedActivity();
        assertEquals(ETCMainActivity.class.getName(), main.getComponent().getClassName());

        openMain();
        assertEquals("50.00", ((TextView) mMain.findViewById(R.id.total_debt)).getText().toString());
        assertTrue(mMain.findViewById(R.id.btn_pay).isEnabled());
    }

    @Test
    public void payingWithoutBoundCardAsksToContactService() throws Exception {
        // Fails getPayChannel with code 9000; the screen must answer with the no-bound-card
        // dialog, whose message is read once the dialog shows content_message.
        server.error("truck.etcbills.getPayChannel", 9000, "no card");
        openMain();
        mMain.findViewById(R.id.btn_pay).performClick();
        assertEquals(mMain.getString(R.string.label_no_bind_bank_card), awaitDialogText(R.id.content_message));
    }

    @Test
    public void balanceBelowTheBillsOpensTransferExplanation() throws Exception {
        // A channel of type 3 with 1000, below the 5000 owed, must lead to the in-app web page
        // whose URL contains "explain".
        server.reply("truck.etcbills.getPayChannel", "[{\"type\":3,\"amount\":1000,\"operate\":1}]");
        openMain();
        Intent next = pickFirstPayType();
        assertEquals(InnerWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("PAGE_URL").contains("explain"));
    }

    @Test
    public void enoughBalanceGoesOnToThePayment() throws Exception {
        // With 9000 against 5000 owed, the pay style passed on is the channel type 3 and the bill
        // list is sent along as JSON.
        server.reply("truck.etcbills.getPayChannel", "[{\"type\":3,\"amount\":9000,\"operate\":1}]");
        openMain();
        Intent next = pickFirstPayType();
        assertEquals(SelectPaymentTypeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("key_pay_style", 0));
        assertTrue(next.getStringExtra("bill_json_array").contains("b1"));
    }

    @Test
    public void cancellingAnAlreadyPaidOrderReloadsTheBills() throws Exception {
        // Cancelling fails with code 305; the screen must show the server message as a toast and
        // reload the bills.
        server.error("truck.etcbills.cancelQuickpayOrder", 305, "already paid");
        openMain();
        ListView list = (ListView) ((PullToRefreshListView) mMain.findViewById(R.id.ect_summary_list)).getRefreshableView();
        // Adapter positions count header views first, then b1 and b2, so header count + 2 is the
        // SN9 order row.
        int order = list.getHeaderViewsCount() + 2; // after the two bills
        // Builds the row straight from the adapter, so no layout pass is needed before clicking
        // its cancel view.
        View row = list.getAdapter().getView(order, null, list);
        assertEquals("SN9", ((TextView) row.findViewById(R.id.label_bill)).getText().toString());
        row.findViewById(R.id.order_cancel).performClick();
        // Opening the screen sends one bill-stat request, so a count above 1 shows that the reload
        // after the failed cancel has happened.
        FleetServerRule.await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return count("truck.etcbills.getCurrentUserBillsStat") > 1;
            }
        });
        assertEquals("already paid", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The pay button and the unpaid orders come from separate requests, so both conditions must
     * hold before a test goes on.
     */
    private void openMain() throws Exception {
        mMain = Robolectric.buildActivity(ETCMainActivity.class).setup().get();
        FleetServerRule.await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return mMain.findViewById(R.id.btn_pay).isEnabled() && count("truck.etcbills.getUnpayedQuickpayOrders") > 0;
            }
        });
    }

    private Intent pickFirstPayType() throws Exception {
        mMain.findViewById(R.id.btn_pay).performClick();
        FleetServerRule.await(new Callable<Boolean>() {
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && dialog.isShowing();
            }
        });
        ListView types = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.select_content);
        // Clicks the first entry of the dialog's list by position 0 and id 0, with no row view.
        types.performItemClick(null, 0, 0);
        FleetServerRule.idle();
        // getNextStartedActivity removes the intent from the shadow's queue, so each call returns
        // the next one started.
        Intent next = shadowOf(mMain).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    private int count(String method) throws Exception {
        int n = 0;
        for (String line : server.requests()) {
            // Matching the method name followed by a space keeps a longer method that starts with
            // the same name from being counted.
            if (line.startsWith(method + " ")) {
                n++;
            }
        }
        return n;
    }

    private static String awaitDialogText(final int id) throws Exception {
        // Waits for the latest dialog to be showing and to hold the view, because the dialog
        // appears only after the pay request returns.
        FleetServerRule.await(new Callable<Boolean>() {
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && dialog.isShowing() && dialog.findViewById(id) != null;
            }
        });
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    /** The first shown view with the id under view. */
    static View visibleView(View view, int id) {
        // A hidden view hides its whole subtree; the search is depth-first in child order and
        // returns null when nothing matches.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = visibleView(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
