/*
 * Shows one truck's total oil consumption as a time-ordered list plus a chart. loadData requests
 * data for truckId between startTime and endTime at the given granularity, and its callback passes
 * the response to handleResponse. handleResponse pads gaps in the timeline, fills the list and
 * rebuilds the chart. Every getter reads the single consumption field, so resultType plays no part
 * in the values here.
 */
package com.bratavik.android.truck.superfleet.ui.reports;

import android.os.Bundle;

import com.bratavik.android.truck.superfleet.net.entity.reports.SingleTruckTotalOilDetailListResponse;
import com.bratavik.android.truck.superfleet.net.entity.reports.TruckTotalOilDetailEntity;
import com.bratavik.android.truck.superfleet.net.request.ReportApi;
import com.bratavik.android.truck.superfleet.net.request.RequestHelper;
import com.bratavik.android.truck.superfleet.utils.CommonUtils;
import com.bratavik.android.truck.superfleet.utils.IntentUtils;
import com.bratavik.android.truck.superfleet.utils.ReportsCenterUtils;

import java.util.List;

public class SingleTruckReportsTotalOilDetailListActivity extends VehicleReportActivity {

    @Override
    protected void onRestoreData(Bundle savedInstanceState) {
        IntentUtils.openSingleTruckTotalOilDetail(this, savedInstanceState);
    }

    @Override
    protected float getValue(Object itemData) {
        // Negative values are clamped, so a placeholder consumption of -1 plots as 0.
        return Math.max(0, CommonUtils.parseFloatSafe(((TruckTotalOilDetailEntity) itemData).getTotalOilConsumption()));
    }

    @Override
    protected long getTimestamp(Object itemData) {
        return ((TruckTotalOilDetailEntity) itemData).getDateTime();
    }

    @Override
    protected String getStatus(Object itemData) {
        // Unlike getValue, this returns the raw string, which is "-1" for a placeholder.
        return ((TruckTotalOilDetailEntity) itemData).getTotalOilConsumption();
    }


    @Override
    protected String getItemTitle(int index, Object itemData) {
        TruckTotalOilDetailEntity item = (TruckTotalOilDetailEntity) itemData;
        // Every column shows the same consumption value; the index is only passed on to the
        // formatter.
        return ReportsCenterUtils.formatReportValueOrUnknown(this, item.getTotalOilConsumption(), index);
    }


    @Override
    protected Object createEmptyItem(long time) {
        TruckTotalOilDetailEntity emptyItem = new TruckTotalOilDetailEntity();
        emptyItem.setDateTime(time / 1000);
        // The time is divided by 1000 before it is stored, so 3,600,000 becomes 3,600. The -1
        // consumption marks a gap filler.
        emptyItem.setTotalOilConsumption("-1");

        return emptyItem;
    }

    @Override
    protected void loadData(int page, int pagedSize, final boolean update) {
        // Unlike the single-truck report, this request sends no resultType.
        ReportApi.getSingleTruckTotalOilDetail(this, truckId, startTime, endTime, granularity,
                new RequestHelper.ResponseCallback<SingleTruckTotalOilDetailListResponse>() {
                    @Override
                    public void onSuccess(int statusCode, SingleTruckTotalOilDetailListResponse response) {
                        // Results arriving after the activity is destroyed are ignored, so no view
                        // is touched.
                        if (!isDestroyed()) {
                            finishLoading();
                            handleResponse(response, update);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error) {
                        if (!isDestroyed()) {
                            finishLoading();
                            CommonUtils.showServerError(SingleTruckReportsTotalOilDetailListActivity.this, statusCode);
                            getAdapter().setItems(null);
                        }
                    }
                });
    }

    private void handleResponse(SingleTruckTotalOilDetailListResponse response, boolean update) {
        // A null body counts as a network error and clears the list.
        if (null == response) {
            showNetworkError();
            getAdapter().setItems(null);
            return;
        }

        if (response.isSuccess()) {
            List data = response.getData();
            // Padding only runs on non-empty data; an empty list reaches the adapter as is.
            if (data != null && data.size() != 0) {
                // fill the gaps of the time line
                data = buildTimeline(data, startTime, endTime, granularity);
            }
            onDataLoaded(update, data);
            getAdapter().setItems(data);
            chart.setChartData(buildChartItems(), resultType, dateType);
        } else {
            showErrorMessage(response.getMessage(), response.getCode());
            getAdapter().setItems(null);
        }
    }

}
