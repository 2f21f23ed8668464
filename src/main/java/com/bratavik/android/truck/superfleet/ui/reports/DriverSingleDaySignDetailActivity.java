/*
 * Shows one driver's sign-in trips for a single day, with one row per trip. Each row shows the
 * plate, the duration and mileage, and the start and end addresses and times. getItemView inflates
 * or reuses a row, tags its clickable views with the row's DriverSignEntity and binds the values.
 * loadData fetches pages through ReportApi.getDriverSignList for startDate, endDate and driverId.
 * onClick turns the map link into an in-app trail replay. The two static starters differ only in
 * the value they pass, a mileage string with resultType 0 or a work time with resultType 1, under
 * the extra keys that the base class reads.
 */
package com.bratavik.android.truck.superfleet.ui.reports;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.net.request.ReportApi;
import com.bratavik.android.truck.superfleet.net.request.RequestHelper;
import com.bratavik.android.truck.superfleet.net.entity.reports.DriverSignEntity;
import com.bratavik.android.truck.superfleet.net.entity.reports.DriverSignResponse;
import com.bratavik.android.truck.superfleet.ui.InnerWebViewActivity;
import com.bratavik.android.truck.superfleet.utils.ReportsCenterUtils;
import com.bratavik.android.truck.superfleet.utils.CommonUtils;
import com.bratavik.android.truck.superfleet.utils.TruckUrlHelper;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class DriverSingleDaySignDetailActivity extends
        BaseSingleDaySignDetailActivity<DriverSignEntity> implements View.OnClickListener {

    @Override
    protected View getItemView(int position, View convertView) {
        // A recycled row is reused as it is. Only a null convertView causes a new row to be
        // inflated.
        if (convertView == null) {
            convertView = View.inflate(this, R.layout.sign_in_report_item, null);
        }
        View viewMap = convertView.findViewById(R.id.ll_view_map);
        View selectDriverView = convertView.findViewById(R.id.text_view_select_driver);
        // Listeners and tags are set on every bind, because a recycled row would otherwise carry
        // the entity of the position it last showed.
        viewMap.setOnClickListener(this);
        // This view gets the listener and the entity tag too, but onClick acts only on
        // ll_view_map, so its clicks do nothing here.
        selectDriverView.setOnClickListener(this);
        Object entity = getAdapter().getItem(position);
        viewMap.setTag(entity);
        selectDriverView.setTag(entity);
        bindItemView(convertView, (DriverSignEntity) entity, position);
        return convertView;
    }

    private void bindItemView(View convertView, DriverSignEntity entity, int position) {
        View llHead = convertView.findViewById(R.id.llHead);
        TextView tvDate = (TextView) convertView.findViewById(R.id.text_view_date);
        // The day is formatted with a year-month-day pattern that uses Chinese unit characters,
        // taken from the trip's start timestamp.
        String date = CommonUtils.formatTimestamp(entity.getStartTime(), "yyyy年MM月dd日");
        // The header that holds this date is hidden on every row, since all rows in this screen
        // fall on the same day.
        setViewVisible(llHead, false);

        TextView carView = (TextView) convertView.findViewById(R.id.text_view_name);
        TextView carValue = (TextView) convertView.findViewById(R.id.text_view_value);
        TextView tvStartArea = (TextView) convertView.findViewById(R.id.text_view_start_addr);
        TextView tvStartTime = (TextView) convertView.findViewById(R.id.text_view_start_time);
        TextView tvDestArea = (TextView) convertView.findViewById(R.id.text_view_stop_addr);
        TextView tvDestTime = (TextView) convertView.findViewById(R.id.text_view_stop_time);

        carView.setText(TextUtils.isEmpty(entity.getCarNum()) ? getString(R.string.unknow_truck)
                : entity.getCarNum());
        tvDate.setText(date);
        // The duration is formatted and the trip mileage is passed to formatReportItem with 0,
        // then both are joined into one string resource.
        carValue.setText(getString(R.string.join_duration_and_miles, ReportsCenterUtils
                .formatDuration(this, entity.getDuration()), ReportsCenterUtils.formatReportItem(
                this, entity.getTripMile(), 0)));
        tvStartArea.setText(entity.getStartAddress());
        // Start and end are shown as hours and minutes only, because the day is already fixed for
        // the whole screen.
        tvStartTime.setText(CommonUtils.formatTimestamp(entity.getStartTime(), "HH:mm"));
        tvDestArea.setText(entity.getEndAddress());
        tvDestTime.setText(CommonUtils.formatTimestamp(entity.getEndTime(), "HH:mm"));
    }

    @Override
    protected void loadData(final int pageSize, int page, final boolean refresh) {
        // Unlike the fragment version, this passes the caller's refresh flag through to
        // onDataLoaded, so later pages are appended rather than replacing the list.
        ReportApi.getDriverSignList(this, page, pageSize, startDate, endDate, driverId,
                new RequestHelper.ResponseCallback<DriverSignResponse>() {

                    @Override
                    public void onSuccess(int statusCode, DriverSignResponse response) {
                        // The progress indicator and the loading state are both ended before the
                        // response is inspected, so every success path leaves the list idle.
                        dismissProgress();
                        finishLoading();
                        if (response != null) {
                            if (response.isSuccess()) {
                                // 成功获取数据
                                onDataLoaded(refresh, response.getData());
                            } else {
                                showErrorMessage(response.getMessage(), response.getCode());
                                // A failed response shows its message and code, then empties the
                                // list.
                                getAdapter().setItems(null);
                            }
                        } else {
                            showNetworkError();
                            getAdapter().setItems(null);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error) {
                        dismissProgress();
                        CommonUtils.showServerError(DriverSingleDaySignDetailActivity.this,
                                statusCode);
                        // On transport failure the paging state is reset rather than finished, and
                        // the list is emptied.
                        resetPagingState();
                        getAdapter().setItems(null);
                    }
                });
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // The click is first handed to the VdsAgent instrumentation, then handled by view id.
        VdsAgent.onClick(this, v);
        if (v.getId() == R.id.ll_view_map) {
            DriverSignEntity entity = (DriverSignEntity) v.getTag();
            // The replay URL is built from the row entity's truck id, plate number and start and
            // end times. It opens in the in-app web page under the trail replay title.
            InnerWebViewActivity.openPage(this, TruckUrlHelper.buildReviewMapUrlFromParams(this,
                    entity.getTruckId(), entity.getCarNum(), entity.getStartTime(),
                    entity.getEndTime()), getString(R.string.title_event_replay_trail), null, false);
        }
    }

    /**
     * Whole-row clicks are ignored. Only the tagged inner views respond.
     */
    @Override
    protected void onItemClicked(Object item, int pos) {
        // do nothing
    }

    /**
     * Opens the day detail for a driver and day timestamp with a mileage string. resultType 0
     * marks which summary extra is present.
     */
    public static void startWithMileage(Context context, String driverId, String name,
            long timestamp, String mileage) {
        Intent intent = new Intent(context, DriverSingleDaySignDetailActivity.class);
        intent.putExtra("driverId", driverId);
        intent.putExtra("date", timestamp);
        intent.putExtra("name", name);
        intent.putExtra("mileage", mileage);
        intent.putExtra("resultType", 0);
        context.startActivity(intent);
    }

    /**
     * Same as startWithMileage, but carries a work time as a long, with resultType 1.
     */
    public static void startWithWorkTime(Context context, String driverId, String name,
            long timestamp, long workTime) {
        Intent intent = new Intent(context, DriverSingleDaySignDetailActivity.class);
        intent.putExtra("driverId", driverId);
        intent.putExtra("date", timestamp);
        intent.putExtra("name", name);
        intent.putExtra("workTime", workTime);
        intent.putExtra("resultType", 1);
        context.startActivity(intent);
    }
}
