/*
 * Drives the truck reports under Robolectric against canned server replies. Every test enters
 * through ReportScreens.open as product type 12 with an oil device. It then checks the parameters
 * the screens sent, the figures they show, or which views are visible. openTruckFromRanking is the
 * shared path from fleet statistics to one truck's summary: it queues the replies both pages ask
 * for, waits for two ranking rows, taps the first and builds the activity that tap started. The
 * canWire value passed to it decides whether that summary shows oil figures or the hardware hint.
 */
package com.bratavik.android.truck.superfleet.ui.reports;

import static com.bratavik.android.truck.superfleet.ui.reports.ReportScreens.awaitRequest;
import static com.bratavik.android.truck.superfleet.ui.reports.ReportScreens.awaitRows;
import static com.bratavik.android.truck.superfleet.ui.reports.ReportScreens.headerText;
import static com.bratavik.android.truck.superfleet.ui.reports.ReportScreens.row;
import static com.bratavik.android.truck.superfleet.ui.reports.ReportScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.bratavik.android.truck.superfleet.ui.InnerWebViewActivity;
import com.bratavik.android.truck.superfleet.utils.ReportsCenterUtils;
import com.bratavik.android.truck.superfleet.utils.TruckReportMenuPopup;
import com.bratavik.android.truck.superfleet.view.ReportsLineChart;
import com.bratavik.android.truck.superfleet.view.ReportsSummaryItemView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** Truck side: fleet statistics and ranking, one truck's summary and details, truck work. */
@RunWith(RobolectricTestRunner.class)
public class TruckReportsTest {

    /**
     * The ReportsCenterUtils value divided by 1000 is used both as statDate in replies and as the
     * expected startDate in requests; the sign-in reply multiplies it back by 1000 for its
     * startTime. It is computed once and shared by every test.
     */
    private static final long MONTH_START = ReportsCenterUtils.getLastMonthStart() / 1000;

    @Rule
    public FleetServerRule server = new FleetServerRule();

    private static ListView list(Activity activity, int id) {
        // The pull-to-refresh view wraps the real ListView, which the row and header helpers need
        // for their header counts.
        return (ListView) ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
    }

    private static String value(Activity activity, int id) {
        // The item's value as it is displayed, unit included, such as "1500 km".
        return ((ReportsSummaryItemView) activity.findViewById(id)).getItemValue();
    }

    /** The fleet statistics page, its month figures, trend and ranking loaded, the first truck tapped. */
    private ReportActivity openTruckFromRanking(String canWire) throws Exception {
        // Fleet replies (month figures, trend, two ranked trucks) come first, then truck t1's
        // service status, trial, device and totals. canWire is pasted into the JSON unquoted, so
        // "1" or "0" arrives as a number.
        server.reply("truck.report.vehicleMileageInMonth", "{\"totalMileage\":\"5000\",\"avgMileagePerDay\":\"160\","
                + "\"avgMileagePerVehicleInMonth\":\"2500\"}")
                .reply("truck.report.vehicleTotalDetailInAll", "[{\"statDate\":" + MONTH_START + ",\"mileage\":\"300\"}]")
                .reply("truck.report.vehicleRanking", ReportScreens.page("[{\"rank\":1,\"truckId\":\"t1\",\"carNumber\":\"A12345\","
                        + "\"mileage\":\"3000\"},{\"rank\":2,\"truckId\":\"t2\",\"carNumber\":\"B67890\",\"mileage\":\"2000\"}]"))
                .reply("truck.truck.getTrucksServStatus", "[{\"truckId\":\"t1\",\"restDays\":200}]")
                .reply("truck.truck.gspTrialEndtime", "[{\"truckId\":\"t1\",\"projectType\":2,\"surplusDay\":0}]")
                .reply("truck.truck.getDeviceByTruck", "[{\"truckId\":\"t1\",\"canWire\":" + canWire + ",\"oilTemperature\":1}]")
                .reply("truck.report.vehicleTotal", "{\"mileage\":\"1500\"}")
                .reply("truck.report.vehicleOilConsumptionTotal", "{\"oilConsumption\":\"450\"}")
                .reply("truck.report.vehicleAvgOilConsumptionTotal", "{\"avgOilConsumption\":\"30\"}");
        ReportActivity fleet = ReportScreens.open(server, R.id.trucks_statistics, 12, true);
        ListView ranking = list(fleet, R.id.trucks_statics_list_view);
        awaitRows(ranking, 2);
        // The position counts the headers, so the list's item listener gets the first truck, t1.
        ranking.performItemClick(row(ranking, 0), ranking.getHeaderViewsCount(), 0);
        // The truck summary is another ReportActivity, started by the fleet page.
        return ReportScreens.startNext(fleet, ReportActivity.class);
    }

    private static void awaitValue(final Activity activity, final int id, final String expected) throws Exception {
        FleetServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Summary values load on their own, so the wait lasts until the value text equals
                // the expected string.
                return expected.equals(value(activity, id));
            }
        });
    }

    @Test
    public void rankedTruckOpensItsSummaryWithMileageAndOil() throws Exception {
        ReportActivity truck = openTruckFromRanking("1");
        // The ranking asked for the first page.
        assertTrue(server.request("truck.report.vehicleRanking").contains("pageNumber=1"));
        assertTrue(server.request("truck.report.vehicleMileageInMonth").contains("startDate=" + MONTH_START));
        // The vehicleTotal reply "1500" is shown with its unit as "1500 km".
        awaitValue(truck, R.id.mileage, "1500 km");
        assertTrue(server.request("truck.report.vehicleTotal").contains("truckId=t1"));
        assertEquals("450 L", value(truck, R.id.total_oil_consumption));
        // The reply "30" is shown as "30 L/100km".
        assertEquals("30 L/100km", value(truck, R.id.average_oil_consumption));
        // With canWire 1 the hint to install hardware stays hidden.
        assertEquals(View.GONE, truck.findViewById(R.id.install_hard_ware_layout).getVisibility());
    }

    @Test
    public void fleetHeaderRankingAndChartShowTheServerFigures() throws Exception {
        // Only one truck is ranked here, so the list must hold exactly one data row.
        server.reply("truck.report.vehicleMileageInMonth", "{\"totalMileage\":\"5000\",\"avgMileagePerDay\":\"160\","
                + "\"avgMileagePerVehicleInMonth\":\"2500\"}")
                .reply("truck.report.vehicleTotalDetailInAll", "[{\"statDate\":" + MONTH_START + ",\"mileage\":\"300\"}]")
                .reply("truck.report.vehicleRanking", ReportScreens.page("[{\"rank\":1,\"truckId\":\"t1\",\"carNumber\":\"A12345\","
                        + "\"mileage\":\"3000\"}]"));
        ReportActivity fleet = ReportScreens.open(server, R.id.trucks_statistics, 12, true);
        final ListView ranking = list(fleet, R.id.trucks_statics_list_view);
        awaitRows(ranking, 1);
        assertEquals("A12345", text(row(ranking, 0), R.id.trucks_name_item));
        // The reply's mileage "3000" is shown as "3000 km".
        assertEquals("3000 km", text(row(ranking, 0), R.id.trucks_value_item));
        // The header fills apart from the ranking rows, so it needs its own wait.
        FleetServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return headerText(ranking, R.id.head_detail_one).contains("5000 km");
            }
        });
        // The label and the value are joined without a space.
        assertEquals("Month mileage5000 km", headerText(ranking, R.id.head_detail_one));
        // Lets the pending requests finish, so the trend reply has been handled before the chart
        // is read.
        TestHost.awaitRequests();
        ReportsLineChart chart = (ReportsLineChart) fleet.findViewById(R.id.trucks_head_line_chart);
        // The first point of the first data set comes from the trend reply's mileage "300".
        assertEquals(300f, chart.getData().getDataSetByIndex(0).getYVals().get(0).getVal(), 0.01f);
    }

    @Test
    public void fleetStatisticsOpensWithItsOptionButtonClosed() throws Exception {
        // Only the replies of the centre are queued; the page must still open.
        ReportActivity fleet = ReportScreens.open(server, R.id.trucks_statistics, 12, true);
        assertFalse(fleet.findViewById(R.id.layout_condition).isSelected());
    }

    @Test
    public void truckWithoutCanBusShowsTheHardwareHintAndNoOilDetail() throws Exception {
        // canWire 0 stands for a truck without CAN bus.
        ReportActivity truck = openTruckFromRanking("0");
        // The oil figures are replaced by this text instead of numbers.
        awaitValue(truck, R.id.total_oil_consumption, "No device installed");
        assertEquals("No device installed", value(truck, R.id.average_oil_consumption));
        assertEquals(View.VISIBLE, truck.findViewById(R.id.install_hard_ware_layout).getVisibility());

        truck.findViewById(R.id.total_oil_consumption).performClick();
        // Tapping the oil figure opens a web page instead of the oil detail.
        Intent next = shadowOf(truck).getNextStartedActivity();
        assertEquals(InnerWebViewActivity.class.getName(), next.getComponent().getClassName());
        // A null request means the oil detail was never asked for.
        assertNull(server.request("truck.report.vehicleOilConsumptionDetail"));
    }

    @Test
    public void truckMileageAndOilDetailsListThePeriods() throws Exception {
        // The detail replies are queued before the summary opens: one period at MONTH_START with
        // mileage 120, and one with oil 40.
        server.reply("truck.report.vehicleTotalDetail", "[{\"statDate\":" + MONTH_START + ",\"mileage\":\"120\"}]")
                .reply("truck.report.vehicleOilConsumptionDetail", "[{\"statDate\":" + MONTH_START + ",\"oilConsumption\":\"40\"}]");
        ReportActivity truck = openTruckFromRanking("1");
        awaitValue(truck, R.id.mileage, "1500 km");

        truck.findViewById(R.id.mileage).performClick();
        // Tapping the mileage starts the per-period list for this truck.
        SingleTruckReportsDetailListActivity mileage = ReportScreens.startNext(truck, SingleTruckReportsDetailListActivity.class);
        ListView rows = list(mileage, R.id.list_view);
        ReportScreens.awaitAnyRow(rows);
        assertTrue(server.request("truck.report.vehicleTotalDetail").contains("truckId=t1"));
        assertEquals("120 km", text(row(rows, 0), R.id.right_text));
        // The plate from the ranking shows up in the list's header.
        assertEquals("A12345", headerText(rows, R.id.top_right_text));
        ReportsLineChart chart = (ReportsLineChart) mileage.findViewById(R.id.chart);
        // The chart's first point is the 120 from the detail reply.
        assertEquals(120f, chart.getData().getDataSetByIndex(0).getYVals().get(0).getVal(), 0.01f);

        // Back on the same summary, startNext reads the next start, since the mileage intent has
        // already been consumed.
        truck.findViewById(R.id.total_oil_consumption).performClick();
        SingleTruckReportsTotalOilDetailListActivity oil = ReportScreens.startNext(truck, SingleTruckReportsTotalOilDetailListActivity.class);
        ListView oilRows = list(oil, R.id.list_view);
        ReportScreens.awaitAnyRow(oilRows);
        assertEquals("40 L", text(row(oilRows, 0), R.id.right_text));
    }

    @Test
    public void truckSignInListsWhoDroveThePickedTruck() throws Exception {
        // The truck list for the condition popup, the service status for t1, and one sign-in
        // record with duration 3600 and mileage "42".
        server.reply("truck.truck.truckList", "{\"result\":[{\"truckid\":\"t1\",\"carnum\":\"A12345\"}],\"cc\":\"c1\"}")
                .reply("truck.truck.getTrucksServStatus", "[{\"truckId\":\"t1\",\"restDays\":200}]")
                .reply("truck.report.listVehicleDriverSign", ReportScreens.page("[{\"id\":\"tr1\",\"driverName\":\"Alice\","
                        + "\"duration\":3600,\"mileage\":\"42\",\"startTime\":" + MONTH_START * 1000 + "}]"));
        ReportActivity sign = ReportScreens.open(server, R.id.car_punch_the_clock, 12, true);
        // Choosing the plate in the condition popup is what makes the sign-in list load for t1.
        ReportScreens.pickCondition(sign, "A12345");
        ListView rows = list(sign, R.id.list_view);
        awaitRows(rows, 1);
        assertTrue(server.request("truck.report.listVehicleDriverSign").contains("truckId=t1"));
        assertEquals("Alice", text(row(rows, 0), R.id.text_view_name));
        // Duration 3600 and mileage "42" are shown together as "1 h, 42 km".
        assertEquals("1 h, 42 km", text(row(rows, 0), R.id.text_view_value));
    }

    @Test
    public void truckWorkShowsTheWeekOfThePickedTruck() throws Exception {
        // 3600 after the week's start puts the record inside the week, not on its first instant.
        long firstDay = ReportsCenterUtils.getLastWeekStart() / 1000 + 3600;
        server.reply("truck.truck.truckList", "{\"result\":[{\"truckid\":\"t1\",\"carnum\":\"A12345\"}],\"cc\":\"c1\"}")
                .reply("truck.truck.speedImages", "[{\"mileage\":\"88\",\"dateTime\":" + firstDay + ",\"img\":\"\"}]");
        ReportActivity work = ReportScreens.open(server, R.id.truck_efficiency, 12, true);
        // Before a truck is chosen, the no-truck layout is shown.
        assertEquals(View.VISIBLE, work.findViewById(R.id.no_car_layout).getVisibility());

        ReportScreens.pickCondition(work, "A12345");
        // The week load for t1 must be sent before the mileage text can change.
        awaitRequest(server, "truck.truck.speedImages", "t1");
        FleetServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "88".equals(text(work, R.id.text_view_miles));
            }
        });
        // Once data has arrived, the content layout is visible.
        assertEquals(View.VISIBLE, work.findViewById(R.id.car_content_layout).getVisibility());
    }

    @Test
    public void truckPickedOnTheSummaryIsLoadedAgainAfterTheFleetPage() throws Exception {
        server.reply("truck.truck.truckList", "{\"result\":[{\"truckid\":\"t1\",\"carnum\":\"A12345\"}],\"cc\":\"c1\"}")
                .reply("truck.truck.getTrucksServStatus", "[{\"truckId\":\"t1\",\"restDays\":200}]")
                .reply("truck.truck.getDeviceByTruck", "[{\"truckId\":\"t1\",\"canWire\":1,\"oilTemperature\":1}]")
                .reply("truck.report.vehicleTotal", "{\"mileage\":\"1500\"}");
        ReportActivity reports = ReportScreens.open(server, R.id.trucks_statistics, 12, true);
        // The middle title opens the report menu, and this item switches the page to the
        // single-truck summary.
        pickMenu(reports, R.id.title_bar_middle, TruckReportMenuPopup.ITEM_SINGLE_TRUCK);
        ReportScreens.pickCondition(reports, "A12345");
        // The first load of t1's totals.
        awaitValue(reports, R.id.mileage, "1500 km");
        // The right title opens the menu used here to return to the fleet page.
        pickMenu(reports, R.id.title_bar_right, TruckReportMenuPopup.ITEM_TRUCKS);
        pickMenu(reports, R.id.title_bar_middle, TruckReportMenuPopup.ITEM_SINGLE_TRUCK);
        // Exactly two vehicleTotal requests for t1 show that coming back to the summary loaded the
        // truck again.
        FleetServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                int loads = 0;
                for (String line : server.requests()) {
                    if (line.startsWith("truck.report.vehicleTotal ") && line.contains("truckId=t1")) {
                        loads++;
                    }
                }
                return loads == 2;
            }
        });
    }

    /**
     * Taps a title view, takes the popup it opened as the latest popup window of the application,
     * and clicks a row of its ListView.
     */
    private static void pickMenu(Activity activity, int titleView, int item) {
        activity.findViewById(titleView).performClick();
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // No row view is passed; the menu item constant is both the position and the id.
        menu.performItemClick(null, item, item);
        FleetServerRule.idle();
    }
}
