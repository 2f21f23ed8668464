/*
 * Shows one driver's report values as a list of periods and a line chart, and opens finer-grained
 * detail when a row is tapped. loadData requests the driver's totals for the inherited time range,
 * granularity and result type. handleResponse pads gaps with placeholder entries through
 * filterEntries, puts the list in the adapter, then redraws the chart from buildChartItems, which
 * reads those adapter items back. driverId and driverName come from intent extras in
 * parseArguments and are used by the header, the request and every detail screen opened from here.
 */
package com.bratavik.android.truck.superfleet.ui.reports;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.adapter.ArrayListAdapter;
import com.bratavik.android.truck.superfleet.net.request.ReportApi;
import com.bratavik.android.truck.superfleet.net.request.RequestHelper;
import com.bratavik.android.truck.superfleet.net.entity.reports.SingleDriverReportsListEntity;
import com.bratavik.android.truck.superfleet.net.entity.reports.SingleDriverReportsListResponse;
import com.bratavik.android.truck.superfleet.utils.CommonUtils;
import com.bratavik.android.truck.superfleet.utils.IntentUtils;
import com.bratavik.android.truck.superfleet.utils.ReportsCenterUtils;
import com.bratavik.android.truck.superfleet.utils.ViewCache;
import com.bratavik.android.truck.superfleet.view.ReportsLineChart;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SingleDriverReportsDetailListActivity extends ReportDateListActivity {

    /**
     * Driver identifier read from the "driverId" extra; it is sent with the report request and
     * forwarded to every detail screen.
     */
    private String driverId;

    /**
     * Display name read from the "driverName" extra; it is shown in the header and forwarded to
     * detail screens.
     */
    private String driverName;

    @Override
    protected void onRefreshStart() {

    }

    @Override
    protected void onItemClicked(Object item, int position) {

        if (shouldShowDetail()) {
            // The cast holds because handleResponse only ever fills the adapter with
            // SingleDriverReportsListEntity items, placeholders included.
            openEntryDetail((SingleDriverReportsListEntity) item);
        }
    }

    private void openEntryDetail(SingleDriverReportsListEntity item) {

        final Calendar dayStart = Calendar.getInstance();
        // Entity times are in seconds, so they are scaled to milliseconds here.
        dayStart.setTimeInMillis(item.getDateTime() * 1000L);

        long timeInMillis = dayStart.getTimeInMillis();
        // Bounds of the whole period (as set by granularity) that contains the tapped entry.
        long start = ReportsCenterUtils.getPeriodStart(timeInMillis, granularity);
        long end = ReportsCenterUtils.getPeriodEnd(timeInMillis, granularity);

        // The period is clamped to this screen's own range. For example, if the range starts
        // mid-month, a tapped month row opens only from startTime, not from the 1st.
        if (start < startTime) {
            start = startTime;
        }

        if (end > endTime) {
            end = endTime;
        }

        // Only result types 0, 1 and 2 have a summary value. Any other type leaves result null
        // before it is formatted.
        String result = null;

        if (resultType == 0) {

            result = item.getAllMileage();

        } else if (resultType == 2) {

            result = item.getAvgOilConsumption();
        } else if (resultType == 1) {

            result = String.valueOf(item.getWorkingTime());
        }

        result = ReportsCenterUtils.formatReportValue(this, result, resultType);

        // Granularity 0 keeps the same dateType. Granularity 1 passes dateType 3 on as 2. Any
        // other granularity goes to the single-day screen, and then only for result types 0 and 1;
        // other types do nothing.
        if (granularity == 0) {

            Bundle arguments = buildArguments(start, end, dateType, resultType, driverId, driverName, result);
            IntentUtils.openSingleDriverReportsDetail(this, arguments);

        } else if (granularity == 1) {

            int newDateType = dateType == 3 ? 2 : dateType;
            Bundle arguments = buildArguments(start, end, newDateType, resultType, driverId, driverName, result);
            IntentUtils.openSingleDriverReportsDetail(this, arguments);

        } else {

            if (resultType == 0) {

                DriverSingleDaySignDetailActivity.startWithMileage(this, driverId, driverName, timeInMillis, item.getAllMileage());

            } else if (resultType == 1) {

                DriverSingleDaySignDetailActivity.startWithWorkTime(this, driverId, driverName, timeInMillis, item.getWorkingTime());

            }

        }
    }

    @Override
    protected void parseArguments() {
        super.parseArguments();
        // Reads the same keys that buildArguments writes, so both must stay in step.
        final Bundle args = getIntent().getExtras();
        driverId = args.getString("driverId");
        driverName = args.getString("driverName");
    }

    @Override
    protected View createHeaderView() {
        View view = super.createHeaderView();
        // topRightText is set up by the superclass header, which is why super.createHeaderView
        // runs first.
        topRightText.setText(driverName);
        return view;
    }

    @Override
    protected List<ReportsLineChart.ChartItem> buildChartItems() {
        List<ReportsLineChart.ChartItem> chartItems = new ArrayList<>();
        // maxDay is the number of chart slots for the current date type. A value of zero hides the
        // chart further down.
        int maxDay = ReportsCenterUtils.getPeriodMaxDay(dateType, startTime);
        ArrayListAdapter adapter = getAdapter();
        int count = adapter.getCount();

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(startTime);

        // The slot walk starts at the first month of startTime's year for dateType 3, and at the
        // first day of its month for dateType 2. Any other date type starts at startTime itself.
        if (dateType == 3) {

            int actualMinimum = cal.getActualMinimum(Calendar.MONTH);
            cal.set(Calendar.MONTH, actualMinimum);

        } else if (dateType == 2) {

            int actualMinimum = cal.getActualMinimum(Calendar.DAY_OF_MONTH);
            cal.set(Calendar.DAY_OF_MONTH, actualMinimum);
        }

        // Creates one empty slot per step, labelled with a 1-based month and a day. It steps by
        // month when granularity is 1 and by day otherwise.
        for (int i = 0; i < maxDay; i++) {

            ReportsLineChart.ChartItem chartItem = new ReportsLineChart.ChartItem(this);
            chartItem.setLabelType(granularity);
            int month = cal.get(Calendar.MONTH) + 1;
            int day = cal.get(Calendar.DAY_OF_MONTH);
            chartItem.setMonth(month);
            chartItem.setDay(day);
            chartItems.add(chartItem);

            if (granularity == 1) {
                cal.add(Calendar.MONTH, 1);
            } else {
                cal.add(Calendar.DAY_OF_MONTH, 1);
            }
        }

        // Each loaded entry is matched to a slot by month and day, and only the first match gets
        // the value. Entries whose date has no slot are not charted, and slots with no entry keep
        // ChartItem's default value.
        for (int i = 0; i < count; i++) {
            SingleDriverReportsListEntity reportItem = (SingleDriverReportsListEntity)adapter.getItem(i);
            final long timeInMillis = reportItem.getDateTime() * 1000L;
            cal.setTimeInMillis(timeInMillis);
            int month = cal.get(Calendar.MONTH) + 1;
            int day = cal.get(Calendar.DAY_OF_MONTH);

            for (ReportsLineChart.ChartItem chartItem : chartItems) {

                if (chartItem.getMonth() == month && chartItem.getDay() == day) {
                    chartItem.setValue(getChartValue(reportItem));
                    break;
                }
            }
        }

        // An empty period hides both the chart and its separator line. Otherwise both are shown
        // again, because an earlier load may have hidden them.
        if (maxDay == 0) {
            chart.setVisibility(View.GONE);
            separateLine.setVisibility(View.GONE);
        } else {
            chart.setVisibility(View.VISIBLE);
            separateLine.setVisibility(View.VISIBLE);
        }

        return chartItems;
    }

    /**
     * Negative values are clamped to 0, so placeholder entries (mileage "-1", working time -1)
     * plot as zero. Result types other than 0, 1 and 2 always plot 0.
     */
    private float getChartValue(SingleDriverReportsListEntity item) {

        float value = 0;

        switch (resultType) {

            case 0:
                value = Math.max(0, CommonUtils.parseFloatSafe(item.getAllMileage()));
                break;

            case 1:
                value = Math.max(0, (float) item.getWorkingTime());
                break;

            case 2:
                value = Math.max(0, CommonUtils.parseFloatSafe(item.getAvgOilConsumption()));
                break;
        }

        return value;
    }

    /**
     * Packs a detail request. "center_text" carries the already formatted summary value for the
     * tapped period.
     */
    public static Bundle buildArguments(long startTime, long endTime, int dateType, int resultType, String driverId, String driverName, String result) {
        Bundle arguments = new Bundle();
        arguments.putLong("startTime", startTime);
        arguments.putLong("endTime", endTime);
        arguments.putInt("dateType", dateType);
        arguments.putInt("resultType", resultType);
        arguments.putString("driverId", driverId);
        arguments.putString("driverName", driverName);
        arguments.putString("center_text", result);
        return arguments;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.umeng_label_driver_reports_detail);
    }

    @Override
    protected void loadData(int page, int pageSize, final boolean refresh) {

        ReportApi.getDriverTotalDetail(this, startTime, endTime, granularity, resultType, driverId,
                new RequestHelper.ResponseCallback<SingleDriverReportsListResponse>() {

                    @Override
                    public void onSuccess(int statusCode, SingleDriverReportsListResponse response) {

                        // The callback can arrive after the activity is gone, so views and the
                        // adapter are only touched while it is alive.
                        if (!isDestroyed()) {
                            finishLoading();
                            handleResponse(response, refresh);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error) {

                        if (!isDestroyed()) {

                            finishLoading();
                            CommonUtils.showServerError(SingleDriverReportsDetailListActivity.this, statusCode);
                            // On failure the list is emptied rather than left showing stale rows.
                            getAdapter().setItems(null);
                        }

                    }

                });
    }

    private void handleResponse(SingleDriverReportsListResponse response, boolean refresh) {

        if (response != null) {

            if (response.isSuccess()) {
                List<SingleDriverReportsListEntity> items = response.getData();

                // Padding only runs for a non-empty list; a null or empty list goes to the adapter
                // unchanged, with no placeholder rows.
                if (items != null && items.size() != 0) {
                    items = filterEntries(items, startTime, endTime, granularity);
                }

                onDataLoaded(refresh, items);
                // The adapter must be filled before buildChartItems, because the chart is built
                // from the adapter's items.
                getAdapter().setItems(items);
                chart.setChartData(buildChartItems(), resultType, dateType);

            } else {
                showErrorMessage(response.getMessage(), response.getCode());
                getAdapter().setItems(null);
            }
        } else {
            showNetworkError();
            getAdapter().setItems(null);
        }
    }

    @Override
    protected View getItemView(int position, View convertView) {

        if (convertView == null) {
            convertView = LayoutInflater.from(this).inflate(R.layout.base_reports_list_item, null, false);
        }

        SingleDriverReportsListEntity item = (SingleDriverReportsListEntity) getAdapter().getItem(position);
        TextView left = (TextView) ViewCache.findViewCached(convertView, R.id.left_text);
        TextView center = (TextView) ViewCache.findViewCached(convertView, R.id.center_text);
        TextView right = (TextView) ViewCache.findViewCached(convertView, R.id.right_text);

        left.setText(ReportsCenterUtils.formatDatePart(this, granularity, item.getDateTime()));
        right.setText(formatValue(this, resultType, item));

        // The period label appears only on the first and last rows, marking the two ends of the
        // list.
        if (position == 0 || position == getAdapter().getCount() - 1) {

            center.setText(formatPeriodLabel(item.getDateTime() * 1000L));

        } else {

            center.setText("");
        }

        // The trailing arrow shows only when tapping a row would open detail, matching the check
        // in onItemClicked.
        if (shouldShowDetail()) {

            right.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icn_more_list, 0);

        } else {

            right.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        return convertView;
    }

    private String formatValue(Context context, int resultType, SingleDriverReportsListEntity item) {

        String result;

        // Picks the formatter by result type. Types 3 to 6 use string resources with the raw count
        // or volume, and an unknown type shows an empty string.
        switch (resultType) {
            case 0:

                result = ReportsCenterUtils.formatReportValueOrUnknown(this, item.getAllMileage(), resultType);
                break;

            case 1:

                result = ReportsCenterUtils.formatDurationOrUnknown(context, item.getWorkingTime());
                break;

            case 2:

                result = ReportsCenterUtils.formatReportItem(context, item.getAvgOilConsumption(), resultType);
                break;

            case 3:

                result = getString(R.string.label_reports_oil_volume_formatter, item.getParkingLostOil());
                break;

            case 4:

                result = getString(R.string.label_reports_event_count_formatter, item.getRapidDeceleratedEventCount());
                break;

            case 5:
                result = getString(R.string.label_reports_event_count_formatter, item.getRapidAcceleratedEventCnt());
                break;

            case 6:
                result = getString(R.string.label_reports_event_count_formatter, item.getSpeedingEventCnt());
                break;

            case 7:
                result = ReportsCenterUtils.formatDuration(context, item.getParkingNotOffDuring());
                break;

            default:
                result = "";
                break;
        }

        return result;
    }

    /**
     * Returns one entry per period from the start period up to yesterday,
     * inserting placeholder entries for periods without data.
     */
    private List<SingleDriverReportsListEntity> filterEntries(
            List<SingleDriverReportsListEntity> entries, long startTime, long endTime, int granularity) {

        // Entries are keyed by the start of their period in milliseconds. Two entries in the same
        // period collapse to the later one, and null entries are skipped.
        List<SingleDriverReportsListEntity> list = new ArrayList<>();
        Map<Long, SingleDriverReportsListEntity> map = new HashMap<>();

        for (SingleDriverReportsListEntity entity : entries) {

            if (entity != null) {

                map.put(ReportsCenterUtils.getPeriodStart(entity.getDateTime() * 1000L, granularity), entity);
            }
        }

        Calendar cal = Calendar.getInstance();
        // The cutoff is this moment shifted back one day, so today's period never gets a row
        // unless its start lies before that time.
        cal.add(Calendar.DAY_OF_MONTH, -1);
        long start = ReportsCenterUtils.getPeriodStart(startTime, granularity);

        // Non-daily periods never start before this fixed point in time
        if (granularity != 0 && start < 1464710400000L) {
            start = 1464710400000L;
        }

        // end is endTime capped at the cutoff.
        long end = endTime;

        if (endTime > cal.getTimeInMillis()) {
            end = cal.getTimeInMillis();
        }

        // A period gets a row whenever its start is strictly before end. This includes the period
        // containing end, unless end falls exactly on its start. The loop finds existing entries
        // only because addPeriod lands on the same period-start values that getPeriodStart
        // produced for the map keys.
        while (start < end) {
            SingleDriverReportsListEntity entity = map.get(start);

            if (entity != null) {
                list.add(entity);
            } else {

                // A placeholder gets the period start in seconds and -1 for mileage and working
                // time. getChartValue turns those -1 values into zero on the chart.
                entity = new SingleDriverReportsListEntity();
                entity.setDateTime(start / 1000);
                entity.setAllMileage("-1");
                entity.setWorkingTime(-1);
                list.add(entity);
            }

            start = ReportsCenterUtils.addPeriod(start, granularity);
        }

        return list;
    }
}
