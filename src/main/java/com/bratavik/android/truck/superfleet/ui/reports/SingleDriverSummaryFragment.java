/*
 * Shows one driver's report totals for a chosen time range inside the reports activity and opens
 * per-metric detail pages. onCreateView binds the views, sets up the activity's title bar, pushes
 * the current range and driver into the condition bar and renders whatever summary is cached. A
 * request is made through loadSummary only once a driver id is known, which happens when a driver
 * is picked, when the range changes, or when the fragment is shown again. Each response replaces
 * summaryEntity and re-renders through showSummary, which picks the visible layouts by edition,
 * binds the values and then overwrites unsupported items with placeholder text. Tapping an item
 * opens a detail screen for its record type index and logs an analytics event.
 */
package com.bratavik.android.truck.superfleet.ui.reports;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.net.request.ReportApi;
import com.bratavik.android.truck.superfleet.net.request.RequestHelper;
import com.bratavik.android.truck.superfleet.net.entity.LoginDataEntity;
import com.bratavik.android.truck.superfleet.net.entity.ProductTypeEntity;
import com.bratavik.android.truck.superfleet.net.entity.reports.DriverReportsSummaryEntity;
import com.bratavik.android.truck.superfleet.net.entity.reports.SingleDriverSummaryResponse;
import com.bratavik.android.truck.superfleet.utils.AnalyticsUtils;
import com.bratavik.android.truck.superfleet.utils.CommonUtils;
import com.bratavik.android.truck.superfleet.utils.IntentUtils;
import com.bratavik.android.truck.superfleet.utils.PreferenceUtils;
import com.bratavik.android.truck.superfleet.utils.ReportMenuPopup;
import com.bratavik.android.truck.superfleet.utils.ReportsCenterUtils;
import com.bratavik.android.truck.superfleet.view.EmptyView;
import com.bratavik.android.truck.superfleet.view.ReportsConditionBar;
import com.bratavik.android.truck.superfleet.view.ReportsSummaryItemView;
import com.bratavik.android.truck.superfleet.view.TitleBar;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * startTime, endTime and dateType, along with helpers such as readArguments, getConditionBar and
 * the progress dialog methods, are inherited from BaseSummaryFragment.
 */
public class SingleDriverSummaryFragment extends BaseSummaryFragment {
    @InjectView(R.id.no_driver_view)
    EmptyView mNoDriverView;

    /**
     * The last summary received. It is null until a load succeeds and is set to the shared
     * emptySummary after any failure, which openDetail treats as a loaded summary.
     */
    private DriverReportsSummaryEntity summaryEntity;

    /**
     * Starts true and is only recomputed in refreshContent, where demo accounts always count as
     * professional.
     */
    private boolean professionalEdition = true;

    /**
     * Only recomputed when professionalEdition is true, so a standard edition keeps the initial
     * true.
     */
    private boolean hasOilTemperatureDevice = true;

    private boolean demoAccount;

    /**
     * Resolved from the picked driver name by driverOptionFragment. While it is empty or null, no
     * summary load runs.
     */
    private String driverId;

    private String driverName;

    /**
     * The report-switching popup. Item index 1 is selected for this page on creation and each time
     * the fragment is shown again.
     */
    private ReportMenuPopup tabController;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        // Inflated without a parent, so inflate does not apply the root's XML layout params.
        View view = inflater.inflate(R.layout.activity_single_driver_reports_summary,
                null);
        // The fields must be bound here, before refreshContent renders into them.
        ButterKnife.inject(this, view);
        tabController = new ReportMenuPopup((ReportActivity) getActivity());
        tabController.setSelectedItem(1);

        // If no login data is stored, demoAccount stays false.
        LoginDataEntity loginData = PreferenceUtils.getLoginData(getActivity());
        if (loginData != null) {
            demoAccount = loginData.isDemoAccount();
        }
        setupTitleBar();
        refreshConditionBar();
        // When summaryEntity is null, a professional account sees the select-driver placeholder
        // until a driver is chosen.
        refreshContent();
        return view;
    }

    @NonNull
    private void setupTitleBar() {
        // The title bar belongs to the activity, so its titles and listeners are set again here
        // each time this page is set up or shown.
        final TitleBar titleBar = ((ReportActivity) getActivity()).getTitleBar();
        titleBar.setTitle(getString(R.string.single_driver_statistics), TitleBar.MIDDLE);
        titleBar.setTitle(getString(R.string.other_report_form), TitleBar.RIGHT);
        titleBar.setOnTitleClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Open popups are dismissed before the report menu is anchored to the title view
                // with the current range.
                dismissPopups(true);
                tabController.show(titleBar.getTitleView(), startTime, endTime, dateType);
            }
        });
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Back first gives hideLoadingView a chance to close a loading view; the activity
                // finishes only when that call returns false.
                if (!hideLoadingView()) {
                    getActivity().finish();
                }
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment becomes visible again, the tab selection, title bar and condition bar
        // are re-applied. A reload happens only when a driver is already selected.
        if (!hidden) {
            tabController.setSelectedItem(1);
            setupTitleBar();
            readArguments();
            refreshConditionBar();
            if (!TextUtils.isEmpty(driverId)) {
                loadSummary();
            }
        }
    }

    private void refreshConditionBar() {
        // Arguments are read first so that dateType, startTime, endTime and driverName reflect
        // them before they are pushed to the bar.
        readArguments();
        ReportsConditionBar.ConditionBarListener conditionBar = getConditionBar();
        // Without a condition bar there is nothing to update, and the calls are skipped.
        if (conditionBar != null) {
            // The same minimum start constant is passed to the chart fragment in getChartFragment,
            // which keeps both limits in step.
            conditionBar.onMinStartTimeChanged(1464710400000L);
            conditionBar.onTimeRangeSelected(dateType, startTime, endTime, true);
            // With no driver chosen, the condition slot at position 0 shows the select-driver
            // prompt.
            if (TextUtils.isEmpty(driverName)) {
                conditionBar.onConditionSelected(getString(R.string.label_select_driver), 0);
            } else {
                conditionBar.onConditionSelected(driverName, 0);
            }
        }
    }

    private void refreshContent() {
        // Demo accounts are forced to professional. For other accounts, a missing product type
        // leaves the previous edition value in place.
        if (demoAccount) {
            professionalEdition = true;
        } else {
            ProductTypeEntity productType = PreferenceUtils.getProductType(getActivity());
            if (productType != null) {
                professionalEdition = productType.isProfessionalEdition();
            }
        }
        if (professionalEdition) {
            checkOilTemperatureDevice();
        }
        // Renders the cached summary, which may be null.
        showSummary(summaryEntity);
    }

    private void checkOilTemperatureDevice() {
        if (demoAccount) {
            hasOilTemperatureDevice = true;
        } else {
            // Non-demo accounts read the stored hardware flag. It decides whether the parking
            // lost-oil item shows the no-device hint or the coming-soon text.
            hasOilTemperatureDevice = PreferenceUtils.isTruckOilHardwareInfo(getActivity());
        }
    }

    @InjectView(R.id.driver_content_layout)
    LinearLayout mDriverContentLayout;

    @InjectView(R.id.driver_mileage)
    ReportsSummaryItemView mDriverMileage;

    @InjectView(R.id.single_driver_work_time)
    ReportsSummaryItemView mDriverWorkTime;

    @InjectView(R.id.oil_consumption)
    ReportsSummaryItemView mOilConsumption;

    @InjectView(R.id.parking_lost_oil_volume)
    ReportsSummaryItemView mParkingLostOilVolume;

    @InjectView(R.id.rapid_deceleration_event_count)
    ReportsSummaryItemView mRapidDecelerationEventCount;

    @InjectView(R.id.rapid_acceleration_event_count)
    ReportsSummaryItemView mRapidAccelerationEventCount;

    @InjectView(R.id.speeding_event_count)
    ReportsSummaryItemView mSpeedingEventCount;

    @InjectView(R.id.parking_not_flame_out_during_time)
    ReportsSummaryItemView mParkingNotFlameOut;

    @InjectView(R.id.upgrade_product_layout)
    LinearLayout mUpdateProductLayout;

    @OnClick({R.id.driver_mileage, R.id.single_driver_work_time, R.id.oil_consumption,
            R.id.parking_lost_oil_volume, R.id.rapid_deceleration_event_count, R.id
            .rapid_acceleration_event_count, R.id.speeding_event_count, R.id
            .parking_not_flame_out_during_time, R.id.upgrade_product_layout})
    public void onDriverItemViewClick(View view) {
        // Each metric id maps to a fixed record type, 0 for mileage through 7 for
        // parking_not_flame_out_during_time. The same number goes to openDetail and to the
        // analytics key, so it must match openDetail's branches.
        switch (view.getId()) {
            case R.id.driver_mileage: {
                openDetail(0);
                // The event is logged after openDetail, even when openDetail does nothing because
                // no summary is loaded.
                AnalyticsUtils.logStatReport(getActivity(),
                        "stat_driver", AnalyticsUtils.getRecordTypeKey(0), AnalyticsUtils
                                .getDateTypeKey(dateType));
                break;
            }
            case R.id.single_driver_work_time: {
                openDetail(1);
                AnalyticsUtils.logStatReport(getActivity(),
                        "stat_driver", AnalyticsUtils.getRecordTypeKey(1), AnalyticsUtils
                                .getDateTypeKey(dateType));
                break;
            }
            case R.id.oil_consumption: {
                openDetail(2);
                AnalyticsUtils.logStatReport(getActivity(),
                        "stat_driver", AnalyticsUtils.getRecordTypeKey(2), AnalyticsUtils
                                .getDateTypeKey(dateType));
                break;
            }
            case R.id.parking_lost_oil_volume: {
                openDetail(3);
                AnalyticsUtils.logStatReport(getActivity(),
                        "stat_driver", AnalyticsUtils.getRecordTypeKey(3), AnalyticsUtils
                                .getDateTypeKey(dateType));
                break;
            }
            case R.id.rapid_deceleration_event_count: {
                openDetail(4);
                AnalyticsUtils.logStatReport(getActivity(),
                        "stat_driver", AnalyticsUtils.getRecordTypeKey(4), AnalyticsUtils
                                .getDateTypeKey(dateType));
                break;
            }
            case R.id.rapid_acceleration_event_count: {
                openDetail(5);
                AnalyticsUtils.logStatReport(getActivity(),
                        "stat_driver", AnalyticsUtils.getRecordTypeKey(5), AnalyticsUtils
                                .getDateTypeKey(dateType));
                break;
            }
            case R.id.speeding_event_count: {
                openDetail(6);
                AnalyticsUtils.logStatReport(getActivity(),
                        "stat_driver", AnalyticsUtils.getRecordTypeKey(6), AnalyticsUtils
                                .getDateTypeKey(dateType));
                break;
            }
            case R.id.parking_not_flame_out_during_time: {
                openDetail(7);
                AnalyticsUtils.logStatReport(getActivity(),
                        "stat_driver", AnalyticsUtils.getRecordTypeKey(7), AnalyticsUtils
                                .getDateTypeKey(dateType));
                break;
            }
            // Opens an in-app web page with the fixed codes 102 and 201 and the summary report
            // label string.
            case R.id.upgrade_product_layout:
                //升级版本
                IntentUtils.openInnerWebView(getActivity(), 102, 201,
                        getString(R.string.label_etc_summary_report));
                break;
            default:
                break;
        }
    }

    /**
     * 打开详情页
     *
     * @param recordType 记录类型，详情列表页根据选中的类型显示
     */
    private void openDetail(int recordType) {
        // With no summary, no detail page opens. A failed load leaves emptySummary here, so
        // details can still open with its default values.
        if (summaryEntity != null) {
            // A single-day range only supports mileage and work time, which open the day sign
            // detail with the raw value; other record types do nothing for a single day.
            if (ReportsCenterUtils.isSameDay(startTime, endTime)) {
                if (recordType == 0) {
                    DriverSingleDaySignDetailActivity.startWithMileage(getActivity(), driverId, driverName,
                            startTime, summaryEntity.getAllMileage());
                } else if (recordType == 1) {
                    DriverSingleDaySignDetailActivity.startWithWorkTime(getActivity(), driverId, driverName,
                            startTime, summaryEntity.getWorkingTime());
                }
            } else {
                // For multi-day ranges the header comes from mileage, work time or average oil
                // consumption for types 0 to 2 and stays null for the rest. formatReportItem then
                // formats it by record type; for example, type 1 with a working time of 3600
                // passes "3600" to the formatter.
                String headerValue = null;
                switch (recordType) {
                    case 0:
                        headerValue = summaryEntity.getAllMileage();
                        break;
                    case 1:
                        headerValue = String.valueOf(summaryEntity.getWorkingTime());
                        break;
                    case 2:
                        headerValue = summaryEntity.getAvgOilConsumption();
                        break;

                }
                headerValue = ReportsCenterUtils.formatReportItem(getActivity(), headerValue,
                        recordType);
                // The range, driver and header value all travel to the detail list in one bundle.
                Bundle bundle = SingleDriverReportsDetailListActivity.buildArguments(startTime, endTime,
                        dateType, recordType, driverId, driverName, headerValue);
                IntentUtils.openSingleDriverReportsDetail(getActivity(), bundle);
            }
        }
    }

    private void showComingSoonItems() {
        // Exactly one of the two texts ends up on the parking lost-oil item: the no-device hint
        // when the flag is false, and the coming-soon text otherwise.
        if (!hasOilTemperatureDevice) {
            String hint = getString(R.string.label_no_oil_temperature_device);
            bindItemValue(mParkingLostOilVolume, hint, false);
        }
        // 敬请期待状态
        String inDeveloping = getString(R.string.label_coming_soon);
        if (hasOilTemperatureDevice) {
            bindItemValue(mParkingLostOilVolume, inDeveloping, false);
        }
        // These four items are overwritten as disabled placeholders after bindSummaryValues has
        // bound them as enabled, so their real values never show on this page.
        bindItemValue(mRapidDecelerationEventCount, inDeveloping, false);
        bindItemValue(mRapidAccelerationEventCount, inDeveloping, false);
        bindItemValue(mSpeedingEventCount, inDeveloping, false);
        bindItemValue(mParkingNotFlameOut, inDeveloping, false);
    }

    /**
     * A shared placeholder assigned to summaryEntity after failures, so later renders and
     * openDetail see a non-null summary.
     */
    private DriverReportsSummaryEntity emptySummary = new DriverReportsSummaryEntity();

    private void showSummary(DriverReportsSummaryEntity updatedEntity) {
        // The placeholder content is reset on every render before visibility is chosen.
        mNoDriverView.setCustomViewRes(R.layout.select_driver_guide_view);
        mNoDriverView.setIconRes(R.drawable.img_placeholder_emptygray);
        // The professional edition hides the content and shows the select-driver view while there
        // is no summary. The standard edition always shows the content together with the upgrade
        // layout, and the upgrade layout is not hidden anywhere in this method.
        if (professionalEdition) {
            if (updatedEntity == null) {
                mDriverContentLayout.setVisibility(View.GONE);
                mNoDriverView.setVisibility(View.VISIBLE);
            } else {
                mDriverContentLayout.setVisibility(View.VISIBLE);
                mNoDriverView.setVisibility(View.GONE);
            }
        } else {
            //标准版
            mNoDriverView.setVisibility(View.GONE);
            mDriverContentLayout.setVisibility(View.VISIBLE);
            mUpdateProductLayout.setVisibility(View.VISIBLE);
        }
        // Order matters here: showComingSoonItems must run after binding, or the placeholders
        // would be replaced by values.
        bindSummaryValues(updatedEntity);
        showComingSoonItems();
    }

    private void bindSummaryValues(DriverReportsSummaryEntity update) {
        // A null summary is bound as a fresh entity, so every item still shows a formatted
        // default.
        if (update == null) {
            update = new DriverReportsSummaryEntity();
        }
        String value = ReportsCenterUtils.formatReportValueOrUnknown(getActivity(), update.getAllMileage(),
                0);
        // Mileage and work time can be tapped only in the professional edition.
        bindItem(mDriverMileage, R.string.mileage, value, professionalEdition);
        value = ReportsCenterUtils.formatDuration(getActivity(), update.getWorkingTime());
        bindItem(mDriverWorkTime, R.string.work_time, value, professionalEdition);
        value = ReportsCenterUtils.formatReportValueOrUnknown(getActivity(), update.getAvgOilConsumption(),
                2);
        // 百公里油耗不支持单日查询
        boolean enabled = !ReportsCenterUtils.isSameDay(startTime, endTime) &&
                professionalEdition;
        bindItem(mOilConsumption, R.string.oil_wear, value, enabled);
        value = getString(R.string.label_reports_oil_volume_formatter, update
                .getParkingLostOil());
        // This item and the three event counts below are bound as enabled here, but
        // showComingSoonItems replaces their values and disables them right afterwards.
        bindItem(mParkingLostOilVolume, R.string.falme_out_oil_less, value, true);
        value = getString(R.string.label_reports_event_count_formatter, update
                .getRapidDeceleratedEventCount());
        bindItem(mRapidDecelerationEventCount, R.string.rapid_deceleration, value, true);

        value = getString(R.string.label_reports_event_count_formatter, update
                .getRapidAcceleratedEventCnt());
        bindItem(mRapidAccelerationEventCount, R.string.rapid_acceleration, value,
                true);
        value = getString(R.string.label_reports_event_count_formatter, update
                .getSpeedingEventCnt());
        bindItem(mSpeedingEventCount, R.string.speeding, value, true);
        value = ReportsCenterUtils.formatDuration(getActivity(), update
                .getParkingNotOffDuring());
        bindItem(mParkingNotFlameOut, R.string.parking_not_flame_out, value, true);
    }

    private void loadSummary() {
        // This guard repeats the callers' check, so no request goes out without a driver.
        if (!TextUtils.isEmpty(driverId)) {
            showProgressDialog(getActivity());
            ReportApi.getDriverTotal(getActivity(), startTime, endTime, driverId,
                    new RequestHelper.ResponseCallback<SingleDriverSummaryResponse>() {
                        @Override
                        public void onSuccess(int statusCode, SingleDriverSummaryResponse
                                response) {
                            // Responses that arrive while the page is not resumed are dropped,
                            // but the progress dialog is always closed.
                            dismissProgressDialog();
                            if (isResumed()) {
                                if (response != null) {
                                    if (response.isSuccess()) {
                                        // summaryEntity is assigned before the null check, so a
                                        // success with no data leaves it null and openDetail
                                        // ignores taps until the next load.
                                        summaryEntity = response.getData();
                                        if (summaryEntity != null) {
                                            showSummary(summaryEntity);
                                        } else {
                                            CommonUtils.showNoDataError(getActivity());
                                        }
                                    } else {
                                        // Server-side errors show the message and fall back to the
                                        // empty summary, so the items show defaults rather than
                                        // stale values.
                                        showErrorToast(response.getMessage(), response
                                                .getCode());
                                        summaryEntity = emptySummary;
                                        showSummary(emptySummary);
                                    }
                                } else {
                                    summaryEntity = emptySummary;
                                    showSummary(emptySummary);
                                }
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Throwable error) {
                            dismissProgressDialog();
                            // Request failures are handled like server errors: an error is shown
                            // and the empty summary is rendered, but only while the fragment is
                            // resumed.
                            if (isResumed()) {
                                CommonUtils.showServerError(getActivity(), statusCode);
                                summaryEntity = emptySummary;
                                showSummary(emptySummary);
                            }
                        }
                    });
        }
    }

    private void bindItem(ReportsSummaryItemView summaryView, int labelRes, String value,
                          boolean enabled) {
        summaryView.setItemLabel(labelRes);
        // Empty or null values are displayed as "0".
        summaryView.setItemValue(TextUtils.isEmpty(value) ? "0" : value);
        // Disabled items keep their layout space because the more indicator is made INVISIBLE
        // rather than GONE.
        if (enabled) {
            summaryView.setItemMoreVisible(View.VISIBLE);
            summaryView.setEnabled(true);
        } else {
            summaryView.setItemMoreVisible(View.INVISIBLE);
            summaryView.setEnabled(false);
        }
    }

    private void bindItemValue(ReportsSummaryItemView summaryView, String value, boolean enabled) {
        // Unlike bindItem, this leaves the label unchanged and does not replace an empty value
        // with "0".
        summaryView.setItemValue(value);
        if (enabled) {
            summaryView.setItemMoreVisible(View.VISIBLE);
            summaryView.setEnabled(true);
        } else {
            summaryView.setItemMoreVisible(View.INVISIBLE);
            summaryView.setEnabled(false);
        }
    }

    @Override
    protected String getPageName() {
        return getString(R.string.single_driver_statistics);
    }

    @Override
    public void onTimeRangeSelected(int type, long startTime, long endTime, boolean
            updateOnly) {
        // The base handler runs first; a reload follows only when a driver is selected.
        super.onTimeRangeSelected(type, startTime, endTime, updateOnly);
        if (!TextUtils.isEmpty(driverId)) {
            loadSummary();
        }
    }

    @Override
    public void onConditionSelected(String driverName, int driverPosition) {
        super.onConditionSelected(driverName, driverPosition);
        // The placeholder is hidden only when no driver had been chosen before; showEmptyLayer is
        // called on it in either case.
        if (TextUtils.isEmpty(this.driverName)) {
            mNoDriverView.setVisibility(View.GONE);
        }
        mNoDriverView.showEmptyLayer();
        // The id is resolved from the new name by the option list fragment created in
        // getListFragment, and only then is the name stored.
        driverId = driverOptionFragment.filterOptions(driverName);
        this.driverName = driverName;
        if (!TextUtils.isEmpty(driverId)) {
            loadSummary();
        }
    }

    /**
     * Created by getListFragment; notifyDataChanged skips it while it is null.
     */
    private DriverOptionListFragment driverOptionFragment;

    @Override
    public Fragment getChartFragment() {
        // The chart slot gets a date-type picker built with the same minimum start constant and
        // the current range.
        Bundle bundle = DefaultDateTypeFragment.createArguments(1464710400000L,
                dateType, startTime, endTime);
        return Fragment.instantiate(getActivity(),
                DefaultDateTypeFragment.class.getName(), bundle);
    }

    @Override
    public void notifyDataChanged() {
        if (driverOptionFragment != null) {
            driverOptionFragment.bindEmptyView();
        }
    }

    @Override
    public Fragment getListFragment() {
        // Each call instantiates a new list fragment and keeps it, replacing the previous
        // reference.
        driverOptionFragment = (DriverOptionListFragment) Fragment
                .instantiate(getActivity(),
                        DriverOptionListFragment.class.getName(), null);
        return driverOptionFragment;
    }
}
