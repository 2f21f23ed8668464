/*
 * Robolectric tests for the driver reports: the report centre's routing, the driver ranking,
 * driver sign-in, lost sign-in and a single driver's summary and details. ReportScreens helpers
 * open the centre or a report from its entry id, edition value and a flag, pick conditions, wait
 * for rows or requests and read texts. Tests stub the report calls, lists wrapped by
 * ReportScreens.page, then check both the rendered text and the parameters of the recorded
 * requests. The default period starts at ReportsCenterUtils.getLastMonthStart, sent in seconds.
 */
package com.bratavik.android.truck.superfleet.ui.reports;

import static com.bratavik.android.truck.superfleet.ui.reports.ReportScreens.awaitRequest;
import static com.bratavik.android.truck.superfleet.ui.reports.ReportScreens.awaitRows;
import static com.bratavik.android.truck.superfleet.ui.reports.ReportScreens.row;
import static com.bratavik.android.truck.superfleet.ui.reports.ReportScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.bratavik.android.truck.superfleet.FleetServerRule;
import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.TestHost;
import com.bratavik.android.truck.superfleet.ui.SelectDriverActivity;
import com.bratavik.android.truck.superfleet.utils.ReportsCenterUtils;
import com.bratavik.android.truck.superfleet.view.ReportsLineChart;
import com.bratavik.android.truck.superfleet.view.ReportsSummaryItemView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Driver side: report centre, driver ranking, sign-in, lost sign-in, one driver's summary and details. */
@RunWith(RobolectricTestRunner.class)
public class DriverReportsTest {

    /**
     * Edition values handed to the ReportScreens helpers; with STANDARD the ranking shows the
     * upgrade view instead of the list.
     */
    private static final int PROFESSIONAL = 12;
    private static final int STANDARD = 11;

    @Rule
    public FleetServerRule server = new FleetServerRule();

    private static long monthStartSeconds() {
        // getLastMonthStart is in milliseconds, and requests carry startDate in seconds, hence the
        // division by 1000.
        return ReportsCenterUtils.getLastMonthStart() / 1000;
    }

    /**
     * Unwraps the pull-to-refresh wrapper to reach the ListView that holds the rows.
     */
    private static ListView list(Activity activity, int id) {
        return (ListView) ((com.handmark.pulltorefresh.library.PullToRefreshListView) activity.findViewById(id))
                .getRefreshableView();
    }

    @Test
    public void reportCentreFetchesEditionAndOpensEachReport() throws Exception {
        ReportFormCenterActivity centre = ReportScreens.centre(server, PROFESSIONAL, true);
        assertTrue(server.request("truck.user.getProductTypeByUser") != null);
        // entries and pages are parallel: the entry at index i must open ReportActivity with the
        // fragment class at the same index.
        int[] entries = {R.id.driver_rank, R.id.single_driver_statistics, R.id.driver_punch_the_clock,
                R.id.car_punch_the_clock, R.id.no_punch_the_clock, R.id.trucks_statistics,
                R.id.single_car_statistics, R.id.truck_efficiency};
        Class<?>[] pages = {DriverRankFragment.class, SingleDriverSummaryFragment.class, DriverSignFragment.class,
                TruckSignFragment.class, LostSignFragment.class, TrucksStatisticsFragment.class,
                SingleTruckSummaryFragment.class, TruckWorkFragment.class};
        for (int i = 0; i < entries.length; i++) {
            centre.findViewById(entries[i]).performClick();
            FleetServerRule.idle();
            // Each click's intent is taken off the queue here, so the next iteration sees only the
            // intent of its own click.
            Intent next = shadowOf(centre).getNextStartedActivity();
            assertEquals(ReportActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(pages[i].getName(), next.getStringExtra("fragmentName"));
        }
    }

    @Test
    public void driverRankingListsDriversAndFollowsTheChosenRankType() throws Exception {
        // d2 has no driverName, so its row must read "Unknown driver"; its workTime of 7200 shows
        // as "2 h" once work time is picked, and 12.5 from unknownDriverTotal fills the header.
        server.reply("truck.report.driverRanking", ReportScreens.page("[{\"rank\":1,\"driverId\":\"d1\",\"driverName\":\"Alice\","
                + "\"mileage\":\"1234.5\",\"workTime\":5400},{\"rank\":2,\"driverId\":\"d2\",\"mileage\":\"800\",\"workTime\":7200}]"))
                .reply("truck.report.unknownDriverTotal", "{\"mileage\":\"12.5\",\"workTime\":0}");
        ReportActivity activity = ReportScreens.open(server, R.id.driver_rank, PROFESSIONAL, true);
        ListView list = list(activity, R.id.driver_rank_list_view);
        awaitRows(list, 2);
        TestHost.awaitRequests();
        assertEquals("Alice", text(row(list, 0), R.id.driver_rank_name_item));
        assertEquals("1234.5 km", text(row(list, 0), R.id.driver_rank_value_item));
        assertEquals("Unknown driver", text(row(list, 1), R.id.driver_rank_name_item));
        assertEquals("12.5 km", ReportScreens.headerText(list, R.id.driver_rank_head_value));
        String sent = server.request("truck.report.driverRanking");
        // The first load asks for page 1 of 30 rows from the default period start, with resultType
        // 0 for the default mileage ranking.
        assertTrue(sent, sent.contains("pageNumber=1") && sent.contains("pageSize=30")
                && sent.contains("startDate=" + monthStartSeconds()) && sent.contains("resultType=0"));

        // Picking work time must send the ranking again with resultType=1.
        ReportScreens.pickCondition(activity, ReportsCenterUtils.ReportOptionType.WORK_TIME.getLabel());
        awaitRequest(server, "truck.report.driverRanking", "resultType=1");
        TestHost.awaitRequests();
        assertEquals("2 h", text(row(list, 1), R.id.driver_rank_value_item));
    }

    @Test
    public void earlierPeriodWithNoRankingShowsTheEmptyView() throws Exception {
        server.reply("truck.report.driverRanking", ReportScreens.page("[]")).reply("truck.report.unknownDriverTotal", "{\"mileage\":\"0\"}");
        ReportActivity activity = ReportScreens.open(server, R.id.driver_rank, PROFESSIONAL, true);
        TestHost.awaitRequests();
        // Going one period back must request the month before the default start, worked out with
        // Calendar and sent in seconds.
        activity.findViewById(R.id.btn_date_reduce).performClick();
        java.util.Calendar previous = java.util.Calendar.getInstance();
        previous.setTimeInMillis(ReportsCenterUtils.getLastMonthStart());
        previous.add(java.util.Calendar.MONTH, -1);
        awaitRequest(server, "truck.report.driverRanking", "startDate=" + previous.getTimeInMillis() / 1000);
        TestHost.awaitRequests();
        View empty = activity.findViewById(R.id.driver_rank_empty_view);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(activity.getString(R.string.label_no_data_in_select_time), text(empty, R.id.empty_text));
        // With an empty page, the empty view shows the no-data text and the external header is
        // hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.external_head_layout).getVisibility());
    }

    @Test
    public void standardEditionSeesTheUpgradeViewInsteadOfTheRanking() throws Exception {
        // No stubs are needed: the standard edition shows the upgrade view and hides the list.
        ReportActivity activity = ReportScreens.open(server, R.id.driver_rank, STANDARD, true);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.driver_rank_update_product_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.driver_rank_list_view).getVisibility());
    }

    @Test
    public void driverSignInListsTheTripsOfThePickedDriver() throws Exception {
        // Duration 5400 seconds with 20 km must render as "1 h 30 min, 20 km"; start and end times
        // are sent in milliseconds.
        server.reply("truck.report.listDriverSign", ReportScreens.page("[{\"id\":\"tr1\",\"truckNumber\":\"t1\",\"carNumber\":\"A12345\","
                + "\"duration\":5400,\"mileage\":\"20\",\"startTime\":" + monthStartSeconds() * 1000
                + ",\"endTime\":" + (monthStartSeconds() + 5400) * 1000 + ",\"startAddress\":\"Depot\",\"endAddress\":\"Port\"}]"));
        ReportActivity activity = ReportScreens.open(server, R.id.driver_punch_the_clock, PROFESSIONAL, true);
        // No sign-in list is requested until a driver has been picked.
        assertNull(server.request("truck.report.listDriverSign"));

        // Picking this name must send driverNumber=d2 with the sign-in request.
        ReportScreens.pickCondition(activity, "Bob");
        ListView list = list(activity, R.id.list_view);
        awaitRows(list, 1);
        assertTrue(server.request("truck.report.listDriverSign").contains("driverNumber=d2"));
        View row = row(list, 0);
        assertEquals("A12345", text(row, R.id.text_view_name));
        assertEquals("1 h 30 min, 20 km", text(row, R.id.text_view_value));
        assertEquals("Port", text(row, R.id.text_view_stop_addr));
    }

    @Test
    public void lostSignInSignsTheChosenDriverToTheTrip() throws Exception {
        // Duration 600 seconds with 5 km must render as "10 min, 5 km".
        server.reply("truck.report.unsignedTrips", ReportScreens.page("[{\"id\":\"trip7\",\"truckId\":\"t1\",\"carNumber\":\"A12345\","
                + "\"duration\":600,\"mileage\":\"5\",\"startTime\":" + monthStartSeconds() * 1000 + "}]"))
                .reply("truck.report.unsignedTrucks", ReportScreens.page("[]"))
                .reply("truck.report.addUnsignedTrip", "{\"success\":true}");
        ReportActivity activity = ReportScreens.open(server, R.id.no_punch_the_clock, PROFESSIONAL, true);
        ListView list = list(activity, R.id.list_view);
        awaitRows(list, 1);
        assertEquals("10 min, 5 km", text(row(list, 0), R.id.text_view_value));

        row(list, 0).findViewById(R.id.text_view_select_driver).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectDriverActivity.class.getName(), pick.getComponent().getClassName());
        // Hands back a picker result with driver d2, which must send addUnsignedTrip for trip7
        // with that driver.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("driverId", "d2"));
        awaitRequest(server, "truck.report.addUnsignedTrip", "tripId=trip7");
        assertTrue(server.request("truck.report.addUnsignedTrip").contains("driverNumber=d2"));
    }

    @Test
    public void driverSummaryShowsTheFiguresAndOpensTheMileageDetailAndADaysCheckIns() throws Exception {
        // workTime 5400 must show as "1 h 30 min"; the day detail has one day, at the period
        // start, with 100 km, and the sign list one trip.
        server.reply("truck.report.driverTotal", "{\"mileage\":\"345\",\"workTime\":5400,\"avgOilConsumption\":\"31.5\"}")
                .reply("truck.report.driverTotalDetail", "[{\"statDate\":" + monthStartSeconds() + ",\"mileage\":\"100\"}]")
                .reply("truck.report.listDriverSign", ReportScreens.page("[{\"id\":\"tr1\",\"carNumber\":\"A12345\","
                        + "\"duration\":600,\"mileage\":\"100\",\"startTime\":" + monthStartSeconds() * 1000 + "}]"));
        ReportActivity activity = ReportScreens.open(server, R.id.single_driver_statistics, PROFESSIONAL, true);
        // Picking this driver must send driverTotal with driverNumber=d1.
        ReportScreens.pickCondition(activity, "Alice");
        awaitRequest(server, "truck.report.driverTotal", "driverNumber=d1");
        final ReportsSummaryItemView mileage = (ReportsSummaryItemView) activity.findViewById(R.id.driver_mileage);
        FleetServerRule.await(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "345 km".equals(mileage.getItemValue());
            }
        });
        assertEquals("1 h 30 min", ((ReportsSummaryItemView) activity.findViewById(R.id.single_driver_work_time)).getItemValue());
        assertEquals("31.5 L/100km", ((ReportsSummaryItemView) activity.findViewById(R.id.oil_consumption)).getItemValue());

        // Clicking the mileage item opens the per-day detail list for the same driver.
        mileage.performClick();
        SingleDriverReportsDetailListActivity detail = ReportScreens.startNext(activity, SingleDriverReportsDetailListActivity.class);
        awaitRequest(server, "truck.report.driverTotalDetail", "driverNumber=d1");
        final ListView rows = (ListView) ((com.handmark.pulltorefresh.library.PullToRefreshListView)
                detail.findViewById(R.id.list_view)).getRefreshableView();
        ReportScreens.awaitAnyRow(rows);
        assertEquals("100 km", text(row(rows, 0), R.id.right_text));
        assertEquals("Alice", ReportScreens.headerText(rows, R.id.top_right_text));
        ReportsLineChart chart = (ReportsLineChart) detail.findViewById(R.id.chart);
        // The chart's first data set must start at the stubbed day's 100, allowing a tolerance of
        // 0.01.
        assertEquals(100f, chart.getData().getDataSetByIndex(0).getYVals().get(0).getVal(), 0.01f);

        // A day row opens that day's check-ins.
        int first = rows.getHeaderViewsCount();
        // The first data row sits after the header views; clicking it opens that day's check-ins
        // from the day's start.
        rows.performItemClick(row(rows, 0), first, rows.getItemIdAtPosition(first));
        DriverSingleDaySignDetailActivity day = ReportScreens.startNext(detail, DriverSingleDaySignDetailActivity.class);
        awaitRequest(server, "truck.report.listDriverSign", "startDate=" + monthStartSeconds());
        ListView trips = list(day, R.id.list_view);
        awaitRows(trips, 1);
        assertEquals("A12345", text(row(trips, 0), R.id.text_view_name));
        // Both the day's mileage and the trip's mileage are 100 in the stubs, so this check cannot
        // tell which of them is shown.
        assertEquals("100", text(day, R.id.text_view_value));
    }
}
