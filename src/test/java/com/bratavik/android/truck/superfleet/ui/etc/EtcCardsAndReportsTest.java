/*
 * Robolectric tests cover ETC card search and the statistics report. Search is enabled only at
 * three characters, and a found card opens its monthly summary, whose request must carry the card
 * number. The report shows repaid totals in hundredths. Confirming the period picker without
 * scrolling requests the bounds of the current month, checked against
 * CommonUtils.getMonthBoundary. statRequestLines picks the report's stat requests out of
 * server.requests() by method-name prefix.
 */
package com.bratavik.android.truck.superfleet.ui.etc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bratavik.android.truck.superfleet.FleetServerRule;
import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.TestSession;
import com.bratavik.android.truck.superfleet.utils.CommonUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * ETC: card search (at least 3 characters) into a card's monthly bills, and the statistics report.
 */
@RunWith(RobolectricTestRunner.class)
public class EtcCardsAndReportsTest {

    @Rule
    public FleetServerRule server = new FleetServerRule();

    @Before
    public void setUp() throws Exception {
        TestSession.login(server);
    }

    @Test
    public void searchedCardOpensItsMonthlyBills() throws Exception {
        // amount 4200 is expected as "42.00" in the found row.
        server.reply("truck.etcbills.getCardsWithConsume",
                "{\"result\":[{\"cardno\":\"1234567890\",\"carnum\":\"AB123\",\"amount\":4200,\"status\":0}]}");
        server.reply("truck.etcbills.getEtcbillsCardStatSummaryByM", "[]");
        final Activity search = Robolectric.buildActivity(EtcCardSearchActivity.class).setup().get();
        EditText edit = (EditText) search.findViewById(R.id.edit_search);
        // Two characters keep the search button disabled, and a third enables it.
        edit.setText("AB");
        assertFalse(search.findViewById(R.id.search_btn).isEnabled());
        edit.setText("AB1");
        assertTrue(search.findViewById(R.id.search_btn).isEnabled());
        search.findViewById(R.id.search_btn).performClick();
        final ListView list = (ListView) ((PullToRefreshListView) search.findViewById(R.id.list_view)).getRefreshableView();
        FleetServerRule.await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount();
            }
        });
        // The query is sent as a carnum parameter holding the typed text.
        assertTrue(server.request("truck.etcbills.getCardsWithConsume").contains("carnum=AB1"));
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("42.00", ((TextView) row.findViewById(R.id.debt_count)).getText().toString());
        // The adapter-built row handles its own click, so performClick on it, rather than an item
        // click on the list, starts the monthly screen.
        row.performClick();
        Intent month = shadowOf(search).getNextStartedActivity();
        assertEquals("1234567890", month.getStringExtra("card_num"));
        // The controller is not kept. Only the request this screen sends is checked.
        Robolectric.buildActivity(SingleEtcCardCostSummaryByMonthActivity.class, month).setup();
        FleetServerRule.await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return server.request("truck.etcbills.getEtcbillsCardStatSummaryByM") != null;
            }
        });
        assertTrue(server.request("truck.etcbills.getEtcbillsCardStatSummaryByM").contains("1234567890"));
    }

    @Test
    public void statisticsReportShowsRepaidTotals() throws Exception {
        // total_amount 12345 should show as "123.45" and amount 12000 as "120.00".
        server.reply("truck.etcbills.getCurrentUserPayedBillsStat", "{\"total_amount\":12345,\"amount\":12000,\"late_fee\":345}");
        server.reply("truck.etcbills.getCurrentUserPayedEtccardStat", "{\"result\":[]}");
        final Activity report = Robolectric.buildActivity(ETCStatisticsReportActivity.class).setup().get();
        // Waits until the total appears anywhere in the window, which marks the reply as applied,
        // then checks the amount.
        FleetServerRule.await(new Callable<Boolean>() {
            public Boolean call() {
                return hasText(report.getWindow().getDecorView(), "123.45");
            }
        });
        assertTrue(hasText(report.getWindow().getDecorView(), "120.00"));
    }

    @Test
    public void periodConfirmedWithoutScrollingAsksForTheMonthTheWheelsShow() throws Exception {
        server.reply("truck.etcbills.getCurrentUserPayedBillsStat", "{\"total_amount\":0,\"amount\":0,\"late_fee\":0}");
        server.reply("truck.etcbills.getCurrentUserPayedEtccardStat", "{\"result\":[]}");
        final Activity report = Robolectric.buildActivity(ETCStatisticsReportActivity.class).setup().get();
        // The first stat request is sent when the screen opens.
        FleetServerRule.await(statRequests(1));
        // Opens the period picker and confirms it without moving the wheels.
        report.findViewById(R.id.date_container).performClick();
        FleetServerRule.idle();
        report.findViewById(R.id.title_confirm).performClick();
        FleetServerRule.await(statRequests(2));
        List<String> stats = statRequestLines();
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH) + 1;
        // The lines keep the order of server.requests(), so index 1 is the request sent after
        // confirming.
        String picked = stats.get(1);
        // getMonthBoundary gives the start of the month when passed true and its end when passed
        // false. The month here starts at 1.
        assertTrue(picked, picked.contains("from=" + CommonUtils.getMonthBoundary(year, month, true)));
        assertTrue(picked, picked.contains("to=" + CommonUtils.getMonthBoundary(year, month, false)));
    }

    /**
     * Uses at least, not exactly, so an extra request does not stall the wait.
     */
    private Callable<Boolean> statRequests(final int count) {
        return new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return statRequestLines().size() >= count;
            }
        };
    }

    private List<String> statRequestLines() throws Exception {
        List<String> lines = new ArrayList<String>();
        for (String line : server.requests()) {
            // The trailing space keeps other methods whose names start with the same text from
            // matching. It assumes each line is the method name, a space, then the parameters.
            if (line.startsWith("truck.etcbills.getCurrentUserPayedBillsStat ")) {
                lines.add(line);
            }
        }
        return lines;
    }

    /**
     * Depth-first search that returns true at the first TextView whose text contains the given
     * substring.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
