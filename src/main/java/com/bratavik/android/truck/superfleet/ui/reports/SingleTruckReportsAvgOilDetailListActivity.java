/*
 * Lists one truck's average oil consumption per time slot and charts it, filling gaps in the
 * timeline with placeholder entries. loadData fetches the detail list for the truck, range and
 * granularity. handleResponse expands a non-empty list with buildTimeline, passes it to the
 * adapter and rebuilds the chart, while any failure clears the adapter. The value, timestamp,
 * status and title overrides tell the base activity how to read each TruckAvgOilDetailEntity.
 */
package com.bratavik.android.truck.superfleet.ui.reports;

import android.os.Bundle;

import com.bratavik.android.truck.superfleet.net.request.ReportApi;
import com.bratavik.android.truck.superfleet.net.request.RequestHelper;
import com.bratavik.android.truck.superfleet.net.entity.reports.SingleTruckAvgOilDetailListResponse;
import com.bratavik.android.truck.superfleet.net.entity.reports.TruckAvgOilDetailEntity;
import com.bratavik.android.truck.superfleet.utils.CommonUtils;
import com.bratavik.android.truck.superfleet.utils.IntentUtils;
import com.bratavik.android.truck.superfleet.utils.ReportsCenterUtils;

import java.util.List;

/**
 * 单车百公里油耗详情列表
 */
public class SingleTruckReportsAvgOilDetailListActivity extends VehicleReportActivity {

    @Override
    protected void onRestoreData(Bundle savedInstanceState) {
        IntentUtils.openSingleTruckAvgOilDetail(this, savedInstanceState);
    }

    @Override
    protected float getValue(Object item) {
        // Math.max clamps negative results to 0; for example, a parsed -1 charts as 0.
        return Math.max(0.0F, CommonUtils.parseFloatSafe(((TruckAvgOilDetailEntity) item)
                .getAvgOilConsumption()));
    }

    @Override
    protected long getTimestamp(Object item) {
        return ((TruckAvgOilDetailEntity) item).getDateTime();
    }

    @Override
    protected String getStatus(Object item) {
        return ((TruckAvgOilDetailEntity) item).getAvgOilConsumption();
    }

    @Override
    protected String getItemTitle(int type, Object item) {
        // The raw string, including the "-1" of gap entries, is formatted with the type passed in.
        return ReportsCenterUtils.formatReportValueOrUnknown(this,
                ((TruckAvgOilDetailEntity) item).getAvgOilConsumption(), type);
    }

    @Override
    protected Object createEmptyItem(long timestamp) {
        TruckAvgOilDetailEntity entity = new TruckAvgOilDetailEntity();
        // The timestamp is divided by 1000 before it is stored, so 86400000 becomes 86400; "-1"
        // marks a slot with no data.
        entity.setDateTime(timestamp / 1000);
        entity.setAvgOilConsumption("-1");
        return entity;
    }

    @Override
    protected void loadData(int detailType, int dateType, final boolean loadMore) {
        ReportApi.getSingleTruckAvgOilDetail(this, truckId, startTime, endTime, granularity, new RequestHelper.ResponseCallback<SingleTruckAvgOilDetailListResponse>() {
            @Override
            public void onSuccess(int statusCode, SingleTruckAvgOilDetailListResponse response) {
                // A callback that arrives after the activity is destroyed does nothing, not even
                // finishLoading.
                if (!isDestroyed()) {
                    finishLoading();
                    handleResponse(response, loadMore);
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                if (!isDestroyed()) {
                    finishLoading();
                    CommonUtils.showServerError(SingleTruckReportsAvgOilDetailListActivity.this, statusCode);
                    getAdapter().setItems(null);
                }
            }
        });
    }

    private void handleResponse(SingleTruckAvgOilDetailListResponse response, boolean loadMore) {
        if (response != null) {
            if (response.isSuccess()) {
                List detailList = response.getData();
                // Empty or null lists skip buildTimeline and are passed on unchanged, so the
                // adapter may receive null.
                if (detailList != null && detailList.size() != 0) {
                    detailList = buildTimeline(detailList, startTime,
                            endTime, granularity);
                }
                // onDataLoaded sees the expanded list before the adapter and chart are updated.
                onDataLoaded(loadMore, detailList);
                getAdapter().setItems(detailList);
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

}
