/*
 * Shows one truck's report as a time-ordered list plus a chart, fetched for truckId between
 * startTime and endTime at the chosen granularity and result type. The base activity reads each
 * entry through the getters here: getValue feeds the chart, getItemTitle renders list cells, and
 * createEmptyItem builds placeholder entries whose mileage is -1. loadData sends the request, and
 * its callback hands a successful response to handleResponse. handleResponse fills gaps in the
 * timeline, updates the list and then rebuilds the chart.
 */
package com.bratavik.android.truck.superfleet.ui.reports;

import android.os.Bundle;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.net.entity.reports.SingleTruckReportsListEntity;
import com.bratavik.android.truck.superfleet.net.entity.reports.SingleTruckReportsListResponse;
import com.bratavik.android.truck.superfleet.net.request.ReportApi;
import com.bratavik.android.truck.superfleet.net.request.RequestHelper;
import com.bratavik.android.truck.superfleet.utils.CommonUtils;
import com.bratavik.android.truck.superfleet.utils.IntentUtils;
import com.bratavik.android.truck.superfleet.utils.ReportsCenterUtils;

import java.util.List;

public class SingleTruckReportsDetailListActivity extends VehicleReportActivity {

    @Override
    protected void onRestoreData(Bundle savedInstanceState) {
        IntentUtils.openSingleTruckReportsDetail(this, savedInstanceState);
    }

    @Override
    protected float getValue(Object itemData) {
        // Only resultType 0 yields a value, and any other type plots 0. Negative values are
        // clamped, so a placeholder mileage of -1 plots as 0 while "12.5" plots as 12.5.
        SingleTruckReportsListEntity item = (SingleTruckReportsListEntity) itemData;
        switch (resultType) {
            case 0: {
                return Math.max(0, CommonUtils.parseFloatSafe(item.getAllMileage()));
            }
            default:
                break;
        }

        return 0;
    }

    @Override
    protected long getTimestamp(Object itemData) {
        return ((SingleTruckReportsListEntity) itemData).getDateTime();
    }

    @Override
    protected String getStatus(Object itemData) {
        // Returns the raw mileage string, so a placeholder gives "-1" unclamped; other result
        // types report "0".
        return resultType == 0 ? ((SingleTruckReportsListEntity) itemData).getAllMileage() : "0";
    }

    @Override
    protected String getItemTitle(int index, Object itemData) {
        SingleTruckReportsListEntity item = (SingleTruckReportsListEntity) itemData;
        // The column index picks the field: 0 is mileage, 3 and 9 are oil volumes, 4 to 6 are
        // event counts, and 7 and 8 are durations. Indexes 1, 2 and any others return an empty
        // string. For index 5 with a count of 3, the event-count format string receives "3".
        switch (index) {
            case 0:
                return ReportsCenterUtils.formatReportValueOrUnknown(this, item.getAllMileage(), index);
            case 3: {
                return getString(R.string.label_reports_oil_volume_formatter, String.valueOf(item.getParkingLostOil()));
            }
            case 4: {
                return getString(R.string.label_reports_event_count_formatter, String.valueOf
                        (item.getRapidDeceleratedEventCount()));
            }
            case 5: {
                return getString(R.string.label_reports_event_count_formatter, String.valueOf(item.getRapidAcceleratedEventCnt()));
            }
            case 6: {
                return getString(R.string.label_reports_event_count_formatter, String.valueOf(item.getSpeedingEventCnt()));
            }
            case 7:
                return ReportsCenterUtils.formatDuration(this, item.getParkingNotOffDuring());
            case 8:
                return ReportsCenterUtils.formatDuration(this, item.getParkingDuring());
            case 9: {
                return getString(R.string.label_reports_oil_volume_formatter, String.valueOf(item.getPlusOilVolume()));
            }
        }
        return "";
    }

    @Override
    protected Object createEmptyItem(long time) {
        SingleTruckReportsListEntity emptyItem = new SingleTruckReportsListEntity();
        // The time argument is divided by 1000 before it is stored, so 86,400,000 becomes 86,400.
        // The -1 mileage marks the entry as a gap filler.
        emptyItem.setDateTime(time / 1000);
        emptyItem.setAllMileage("-1");

        return emptyItem;
    }

    @Override
    protected void loadData(int page, int pagedSize, final boolean update) {
        ReportApi.getSingleTruckReports(SingleTruckReportsDetailListActivity.this, truckId, startTime, endTime, resultType, granularity,
                new RequestHelper.ResponseCallback<SingleTruckReportsListResponse>() {
                    @Override
                    public void onSuccess(int statusCode, SingleTruckReportsListResponse response) {
                        // Callbacks can arrive after the activity is gone, and this check keeps
                        // them from touching its views then. Loading UI is finished before the
                        // result is applied.
                        if (!isDestroyed()) {
                            finishLoading();
                            handleResponse(response, update);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error) {
                        if (!isDestroyed()) {
                            finishLoading();
                            CommonUtils.showServerError(SingleTruckReportsDetailListActivity.this, statusCode);
                            getAdapter().setItems(null);
                        }
                    }
                });
    }

    private void handleResponse(SingleTruckReportsListResponse response, boolean update) {
        // A null body is treated as a network error and empties the list.
        if (null == response) {
            showNetworkError();
            getAdapter().setItems(null);
            return;
        }

        if (response.isSuccess()) {
            List data = response.getData();
            // Only non-empty data is padded; an empty or null list goes to the adapter unchanged.
            if (data != null && data.size() != 0) {
                // fill the gaps of the time line
                data = buildTimeline(data, startTime, endTime, granularity);
            }
            onDataLoaded(update, data);
            getAdapter().setItems(data);

            // The chart is rebuilt last, after the adapter already holds the padded list.
            chart.setChartData(buildChartItems(), resultType, dateType);
        } else {
            showErrorMessage(response.getMessage(), response.getCode());
            getAdapter().setItems(null);
        }
    }

}
