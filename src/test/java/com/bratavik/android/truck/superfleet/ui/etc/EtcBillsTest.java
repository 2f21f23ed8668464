/*
 * Robolectric tests cover the ETC bill screens. The overdue list sums the checked bills and opens
 * a bill's detail. A normal bill's detail opens a card's daily bills. The payment record opens an
 * order's detail. Amounts come from the server in hundredths, for example 7700 shown as "77.00".
 * awaitRows unwraps a pull-to-refresh list and waits until it holds a data row. Rows are built
 * through the adapter at the first position after the headers, then clicked, and the started
 * intent is used to build the next screen.
 */
package com.bratavik.android.truck.superfleet.ui.etc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.bratavik.android.truck.superfleet.FleetServerRule;
import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.TestSession;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.concurrent.Callable;

/**
 * ETC: the overdue bills with a bill's detail, a normal bill's cards with a card's daily bills,
 * and the payment records opening an order's detail.
 */
@RunWith(RobolectricTestRunner.class)
public class EtcBillsTest {

    @Rule
    public FleetServerRule server = new FleetServerRule();

    /**
     * The statistic-detail reply is shared by both detail screens. Its single card row (cardno,
     * carnum, date) is what later requests are checked against.
     */
    @Before
    public void setUp() throws Exception {
        TestSession.login(server);
        server.reply("truck.etcbills.getEtcbillsOrgStatisticDetail", "{\"total_amount\":7700,\"result\":"
                + "[{\"id\":\"d1\",\"amount\":7700,\"cardno\":\"1234567890\",\"carnum\":\"AB123\",\"date\":1500000000000}]}");
    }

    @Test
    public void overdueBillsSumTheSelectionAndOpenTheirDetail() throws Exception {
        // The reply's own total of 9999 is not shown. The label reads "63.00", the sum of the two
        // rows' total_amount values: 5300 + 1000 = 6300.
        server.reply("truck.etcbills.getCurrentUserOrgBills", "{\"total_amount\":9999,\"result\":["
                + "{\"id\":\"o1\",\"billno\":\"OB-1\",\"total_amount\":5300,\"amount\":5000,\"late_fee\":300,\"datediff\":\"3\"},"
                + "{\"id\":\"o2\",\"billno\":\"OB-2\",\"total_amount\":1000,\"amount\":1000,\"late_fee\":0,\"datediff\":\"1\"}]}");
        Activity overdue = Robolectric.buildActivity(ETCOverdueBillActivity.class).setup().get();
        ListView list = awaitRows(overdue, R.id.list_view);
        assertEquals("63.00", text(overdue, R.id.first_left_label_value));
        assertTrue(overdue.findViewById(R.id.btn_pay).isEnabled());
        // Header rows come first in the list adapter, so the first bill sits just after them.
        int first = list.getHeaderViewsCount();
        View row = list.getAdapter().getView(first, null, list);
        assertEquals("OB-1", ((TextView) row.findViewById(R.id.bill_num)).getText().toString());
        // Unchecking OB-1 removes its 53.00, leaving 63.00 - 53.00 = "10.00".
        row.findViewById(R.id.bill_check).performClick();
        assertEquals("10.00", text(overdue, R.id.first_left_label_value));
        list.performItemClick(row, first, 0);
        Intent detail = shadowOf(overdue).getNextStartedActivity();
        assertEquals(ETCOverdueBillDetailActivity.class.getName(), detail.getComponent().getClassName());

        Activity bill = Robolectric.buildActivity(ETCOverdueBillDetailActivity.class, detail).setup().get();
        awaitRows(bill, R.id.detail_list);
        // The detail request carries o1, the id of the clicked overdue row.
        assertTrue(server.request("truck.etcbills.getEtcbillsOrgStatisticDetail").contains("o1"));
        // 77.00 comes from setUp's amount of 7700.
        assertEquals("77.00", text(bill, R.id.debt_count));
    }

    @Test
    public void normalBillDetailOpensACardsDailyBills() throws Exception {
        server.reply("truck.etcbills.getCurrentUserBillExpenses", "{\"result\":[{\"id\":\"e1\",\"dealaddr_in\":\"North Gate\","
                + "\"dealaddr_out\":\"South Gate\",\"lastmoney\":2500,\"dealaddr_outtime\":1500000000000}]}");
        // The detail screen is given its bill id and number directly, without a list screen in
        // front of it.
        Intent intent = new Intent().putExtra("bill_id", "n1").putExtra("bill_num", "NB-1");
        Activity detail = Robolectric.buildActivity(EtcNormalBillDetailActivity.class, intent).setup().get();
        ListView list = awaitRows(detail, R.id.detail_list);
        assertEquals("77.00", text(detail, R.id.debt_count));
        int first = list.getHeaderViewsCount();
        View row = list.getAdapter().getView(first, null, list);
        assertEquals("77.00", ((TextView) row.findViewById(R.id.bill_amount)).getText().toString());
        list.performItemClick(row, first, 0);
        Intent day = shadowOf(detail).getNextStartedActivity();
        // The card number passed on is the cardno of setUp's detail row.
        assertEquals("1234567890", day.getStringExtra("card_num"));

        Activity bills = Robolectric.buildActivity(SingleCardSingleDayBillActivity.class, day).setup().get();
        ListView dayList = awaitRows(bills, R.id.list_view);
        String sent = server.request("truck.etcbills.getCurrentUserBillExpenses");
        // The daily request carries the clicked row's card number, plate and date, all from
        // setUp's reply.
        assertTrue(sent, sent.contains("1234567890") && sent.contains("AB123") && sent.contains("1500000000000"));
        // The header reads "77.00" even though the one expense row below shows "25.00" from
        // lastmoney 2500.
        assertEquals("77.00", text(bills, R.id.first_left_label_value));
        View dayRow = dayList.getAdapter().getView(dayList.getHeaderViewsCount(), null, dayList);
        assertEquals("North Gate", ((TextView) dayRow.findViewById(R.id.enter_address)).getText().toString());
        assertEquals("25.00", ((TextView) dayRow.findViewById(R.id.cost)).getText().toString());
    }

    @Test
    public void paymentRecordOpensTheOverdueOrderDetail() throws Exception {
        // The summary and the order use the current year, month and time. Calendar months start at
        // zero, hence the +1.
        Calendar now = Calendar.getInstance();
        server.reply("truck.etcbills.getOrderSummaryByMonth", "[{\"year\":" + now.get(Calendar.YEAR)
                + ",\"month\":" + (now.get(Calendar.MONTH) + 1) + ",\"amount\":5300}]");
        server.reply("truck.etcbills.getOrderList", "{\"result\":[{\"ordersn\":\"SN7\",\"totalprice\":5300,\"paystatus\":1,"
                + "\"createtime\":" + now.getTimeInMillis() + "}]}");
        server.reply("truck.etcbills.getOrderByOrdersn", "{\"totalprice\":5300,\"createtime\":1500000000000,\"result\":"
                + "[{\"id\":\"o1\",\"billno\":\"OB-1\",\"total_amount\":5300,\"late_fee\":300,\"datediff\":3,\"type\":2}]}");
        final Activity record = Robolectric.buildActivity(EtcPaymentRecordActivity.class).setup().get();
        // The pull-to-refresh wrapper holds the real ExpandableListView.
        final ExpandableListView list = (ExpandableListView) ((PullToRefreshAdapterViewBase<?>)
                record.findViewById(R.id.record_list)).getRefreshableView();
        // Waits until the adapter exists, the first month group has loaded and expanded, and it
        // has an order under it.
        FleetServerRule.await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0
                        && list.isGroupExpanded(0) && list.getExpandableListAdapter().getChildrenCount(0) > 0;
            }
        });
        // The order list request must carry a paystatusin parameter.
        assertTrue(server.request("truck.etcbills.getOrderList").contains("paystatusin"));
        // The flat position counts the group row above the child, and the header count is added on
        // top for the item click.
        int child = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
        View row = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
        assertEquals("53.00", ((TextView) row.findViewById(R.id.bill_amount)).getText().toString());
        list.performItemClick(row, child + list.getHeaderViewsCount(), 0);
        Intent order = TestSession.awaitStarted(record);
        assertEquals(ETCOverdueOrderDetailActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("SN7", order.getStringExtra("order_id"));

        final Activity detail = Robolectric.buildActivity(ETCOverdueOrderDetailActivity.class, order).setup().get();
        // Waits for more than one row: row 0 holds the order summary with SN7, and row 1 the bill.
        FleetServerRule.await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return server.request("truck.etcbills.getOrderByOrdersn") != null && findList(detail).getCount() > 1;
            }
        });
        ListView orderList = findList(detail);
        String item = ((TextView) orderList.getAdapter().getView(1, null, orderList)).getText().toString();
        // The bill row shows its number, 5300 as "53.00" and the late fee 300 as "3.00".
        assertTrue(item, item.contains("OB-1") && item.contains("53.00") && item.contains("3.00"));
        assertTrue(((TextView) orderList.getAdapter().getView(0, null, orderList)).getText().toString().contains("SN7"));
    }

    private static ListView findList(Activity activity) {
        return findList(activity.getWindow().getDecorView());
    }

    /**
     * Depth-first search that returns the first ListView in child order, or null if there is none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Unwraps the pull-to-refresh view. The wait checks for a null adapter first, since it may be
     * set only after the reply. It returns once the count is above headers plus footers, meaning
     * at least one data row.
     */
    private static ListView awaitRows(Activity activity, int id) throws Exception {
        final ListView list = (ListView) ((PullToRefreshAdapterViewBase<?>) activity.findViewById(id)).getRefreshableView();
        FleetServerRule.await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null
                        && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount();
            }
        });
        return list;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
