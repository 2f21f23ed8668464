/*
 * Shows one truck's report summary for a chosen time range and opens a detail report or an upgrade
 * page when an item is tapped. Loading is a chain of callbacks: checkServiceOutOfDate stops at an
 * expired-service page, otherwise a demo account goes straight to loadSummaryData, while other
 * accounts first fill productState through loadProductType and loadDeviceInfo. loadSummaryData
 * sends three requests that write into summaryValues, each clearing one of three loaded flags;
 * refreshCarContent draws only once all three flags are set again. productState then decides which
 * items carry hints, which upsell layout is visible and whether a tap opens a report or an
 * explanatory page.
 */
package com.bratavik.android.truck.superfleet.ui.reports;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.net.request.ReportApi;
import com.bratavik.android.truck.superfleet.net.request.RequestHelper.Callback;
import com.bratavik.android.truck.superfleet.net.request.TruckApi;
import com.bratavik.android.truck.superfleet.net.entity.GSPTruckProduceTypeResponse;
import com.bratavik.android.truck.superfleet.net.entity.GSPTruckProductTypeEntity;
import com.bratavik.android.truck.superfleet.net.entity.LoginDataEntity;
import com.bratavik.android.truck.superfleet.net.entity.TruckDeviceInfoEntity;
import com.bratavik.android.truck.superfleet.net.entity.TruckDeviceResponse;
import com.bratavik.android.truck.superfleet.net.entity.TruckServiceOutOfDateEntity;
import com.bratavik.android.truck.superfleet.net.entity.reports.SingleTruckAvgOilSummaryResponse;
import com.bratavik.android.truck.superfleet.net.entity.reports.SingleTruckSummaryResponse;
import com.bratavik.android.truck.superfleet.net.entity.reports.SingleTruckTotalOilSummaryResponse;
import com.bratavik.android.truck.superfleet.net.entity.reports.TruckReportsSummaryEntity;
import com.bratavik.android.truck.superfleet.ui.InnerWebViewActivity;
import com.bratavik.android.truck.superfleet.utils.ReportsCenterUtils;
import com.bratavik.android.truck.superfleet.utils.ServiceOutOfDateHelper;
import com.bratavik.android.truck.superfleet.utils.AnalyticsUtils;
import com.bratavik.android.truck.superfleet.utils.CommonUtils;
import com.bratavik.android.truck.superfleet.utils.PreferenceUtils;
import com.bratavik.android.truck.superfleet.utils.TruckReportMenuPopup;
import com.bratavik.android.truck.superfleet.utils.TruckUrlHelper;
import com.bratavik.android.truck.superfleet.utils.IntentUtils;
import com.bratavik.android.truck.superfleet.view.EmptyView;
import com.bratavik.android.truck.superfleet.view.ReportsConditionBar;
import com.bratavik.android.truck.superfleet.view.ReportsSummaryItemView;
import com.bratavik.android.truck.superfleet.view.TitleBar;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements EmptyView.OnActionClickListener so the button on the expired-service page calls back
 * into onActionClick.
 */
public class SingleTruckSummaryFragment extends BaseSummaryFragment implements EmptyView.OnActionClickListener {

    /**
     * Argument keys read by readArguments and written back when the fragment is hidden.
     */
    public static final String EXTRA_TRUCK_ID = "extra_truck_id";

    public static final String EXTRA_TRUCK_NAME = "extra_truck_name";

    /**
     * Key for an int mode; when absent, readArguments falls back to MODE_DEFAULT.
     */
    public static final String ENTER_MODE = "enter_mode";

    public static final int MODE_DEFAULT = 101;

    /**
     * Read-only mode hides the title bar's right button and turns off the condition bar's time
     * range and option buttons.
     */
    public static final int MODE_READ_ONLY = 102;

    @InjectView(R.id.no_car_layout)
    EmptyView mNoCarLayout;

    @InjectView(R.id.car_content_layout)
    LinearLayout mCarContentLayout;

    @InjectView(R.id.mileage)
    ReportsSummaryItemView mCarMileage;

    @InjectView(R.id.total_oil_consumption)
    ReportsSummaryItemView mTotalOilConsumption;

    @InjectView(R.id.average_oil_consumption)
    ReportsSummaryItemView mAverageOilConsumption;

    @InjectView(R.id.refuel_volume)
    ReportsSummaryItemView mRefuelVolume;

    @InjectView(R.id.parking_during_time)
    ReportsSummaryItemView mParkingDuringTime;

    @InjectView(R.id.parking_lost_oil_volume)
    ReportsSummaryItemView mParkingLostOilVolume;

    @InjectView(R.id.parking_not_flame_out_during_time)
    ReportsSummaryItemView mParkingNotFlameOut;

    @InjectView(R.id.rapid_deceleration_event_count)
    ReportsSummaryItemView mRapidDecelerationEventCount;

    @InjectView(R.id.rapid_acceleration_event_count)
    ReportsSummaryItemView mRapidAccelerationEventCount;

    @InjectView(R.id.speeding_event_count)
    ReportsSummaryItemView mSpeedingEventCount;

    @InjectView(R.id.upgrade_product_layout)
    LinearLayout mUpdateProductLayout;

    @InjectView(R.id.install_hard_ware_layout)
    LinearLayout mInstallHardWareLayout;

    @InjectView(R.id.hard_ware_type)
    ImageView mImageViewHardwareType;

    @InjectView(R.id.hard_ware_desc)
    TextView mTextViewHardwareDesc;

    /**
     * Menu of other reports, opened from the title bar's right button; item 1 is marked selected
     * on create and again each time the fragment is shown.
     */
    private TruckReportMenuPopup reportController;

    /**
     * Copied from stored login data in onCreateView and false without it; a demo account skips the
     * product and device lookups and keeps the default productState.
     */
    private boolean isDemoAccount;

    /**
     * Set only by getListFragment; onConditionSelected uses it to turn a chosen truck name into an
     * id.
     */
    private TruckOptionListFragment truckOptionFragment;

    /**
     * Null or empty means no truck is selected; each loading entry point checks this before
     * sending a request.
     */
    private String truckId;

    private String truckName;

    private int enterMode = MODE_DEFAULT;

    /**
     * Shared by the two oil callbacks so at most one of them shows an error toast per
     * loadSummaryData round; that method clears it.
     */
    private boolean errorShown;

    /**
     * Capabilities of the selected truck, starting from the most permissive values (full edition,
     * CAN bus and oil temperature present) until the lookups overwrite them.
     */
    private static class ProductState {
        public boolean isTrialEdition = false;

        public int trailDaysLeft = 0;

        public boolean hasOilTemperature = true;

        public boolean hasCanBus = true;

        /**
         * A trial counts as active only while days remain, e.g. 3 gives true while 0 or a negative
         * count gives false.
         */
        public boolean isInTrailPeriod() {
            return trailDaysLeft > 0;
        }
    }

    /**
     * Raw server values, formatted for display by showSummary and passed on as header values by
     * openReport; "-1" in an oil field marks a failed load.
     */
    private static class SummaryValues {
        private String allMileage = "0";

        private String totalOilConsumption = "0";

        private String avgOilConsumption = "0";

        private long parkingDuringTime;

        private long parkingNotFlameOutTime;
    }
    
    private SummaryValues summaryValues = new SummaryValues();
    
    private ProductState productState = new ProductState();
    
    /**
     * Set when the expired-service action opens a web page, so onResume runs the service check
     * once more after the user returns.
     */
    private boolean needReload = false;
    
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.activity_single_truck_reports_summary, null);
        // Views must be bound before refreshConditionBar, because readArguments changes
        // mNoCarLayout.
        ButterKnife.inject(this, contentView);
        // The cast requires the host activity to be a ReportActivity; setupTitleBar and the read
        // of the title bar rely on it too.
        reportController = new TruckReportMenuPopup((ReportActivity) getActivity());
        reportController.setSelectedItem(1);
        LoginDataEntity loginData = PreferenceUtils.getLoginData(getActivity());
        if (loginData != null) {
            isDemoAccount = loginData.isDemoAccount();
        }
        // Reads arguments into truckId, truckName, enterMode and the range before the title bar is
        // set up, because setupTitleBar depends on enterMode.
        refreshConditionBar();
        setupTitleBar();
        mNoCarLayout.setCustomViewRes(R.layout.select_truck_guide_view);
        mNoCarLayout.setIconRes(R.drawable.img_placeholder_emptygray);
        return contentView;
    }

    /**
     * The three flags start true so refreshCarContent can draw before any request is sent;
     * loadSummaryData clears all of them and each of its callbacks sets its own back.
     */
    private boolean summaryLoaded = true;

    private boolean avgOilLoaded = true;

    private boolean totalOilLoaded = true;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only a truck given through the arguments is loaded here; with no id the empty layout
        // stays until a truck is picked in onConditionSelected.
        if (getActivity() != null && !TextUtils.isEmpty(truckId)) {
            // Clears the previous truck's capabilities so a stale trial or missing-hardware state
            // does not carry over to this load.
            resetProductState();
            showProgressDialog(getActivity());
            checkServiceOutOfDate(truckId);
        }

    }

    /**
     * Runs on create and on every show, because the title bar belongs to the activity and is
     * shared with the other report fragments.
     */
    private void setupTitleBar() {
        final TitleBar titleBar = ((ReportActivity) getActivity()).getTitleBar();
        titleBar.setTitle(getString(R.string.single_car_statistics), TitleBar.MIDDLE);
        if (enterMode == MODE_READ_ONLY) {
            titleBar.setVisibility(View.GONE, TitleBar.RIGHT);
        } else {
            titleBar.setVisibility(View.VISIBLE, TitleBar.RIGHT);
        }
        
        titleBar.setTitle(getString(R.string.other_report_form), TitleBar.RIGHT);
        titleBar.setRightClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Popups are closed first, then the report menu opens under the title bar with the
                // current range and date type, so the next report starts from the same period.
                dismissPopups(true);
                reportController.show(titleBar.getAnchorView(), startTime, endTime, dateType);
            }
        });
        
        titleBar.setLeftClickListener(new View.OnClickListener() {
            
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Back first closes a loading view if one is showing; the activity finishes only
                // when nothing was hidden.
                if (!hideLoadingView()) {
                    getActivity().finish();
                }
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            reportController.setSelectedItem(1);
            setupTitleBar();
            refreshConditionBar();
            // A re-show reloads only the summary values and reuses serviceOutOfDate and
            // productState from the last check instead of running the chain again.
            if (!TextUtils.isEmpty(truckId) && !serviceOutOfDate) {
                loadSummaryData();
            }
        } else {
            // The selected truck id and name are written back into the arguments, so readArguments
            // on the next show keeps the user's choice.
            Bundle args = getArguments();
            if (args != null) {
                args.putString(EXTRA_TRUCK_ID, truckId);
                args.putString(EXTRA_TRUCK_NAME, truckName);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared before the check so a later resume does not repeat it.
        if (needReload) {
            needReload = false;
            checkServiceOutOfDate(truckId);
        }
    }

    /**
     * Called before a new range or truck is loaded, so openReport and showSummary do not reuse
     * values from the previous query; the parking durations are left as they are.
     */
    private void resetSummaryValues() {
        summaryValues.allMileage = "0";
        summaryValues.totalOilConsumption = "0";
        summaryValues.avgOilConsumption = "0";
    }

    /**
     * Result of the last service check; while it is true, range changes and re-shows do not load
     * data.
     */
    private boolean serviceOutOfDate = false;
    /**
     * Start of the loading chain; the single truck id is wrapped in a one-element list for the
     * helper.
     */
    private void checkServiceOutOfDate(final String truckId) {
        List<String> truckIds = new ArrayList<String>();
        truckIds.add(truckId);
        ServiceOutOfDateHelper.checkServiceOutOfDate(getActivity(), truckIds, false, new ServiceOutOfDateHelper.OutOfDateCallback() {
            @Override
            public void onSuccess(List<TruckServiceOutOfDateEntity> dateEntities) {
                if (!isDestroyed()) {
                    // A null or empty result counts as not expired and the chain continues.
                    if (dateEntities != null && dateEntities.size() > 0) {
                        // Only the first entry is read, since exactly one id was sent.
                        serviceOutOfDate = ServiceOutOfDateHelper.isExpired(dateEntities.get(0).getDays());
                        if (serviceOutOfDate) {
                            dismissProgressDialog();
                            // Turns the empty view into the expired-service page; type 6 with this
                            // fragment as listener routes its button to case 6 in onActionClick.
                            mNoCarLayout.setPositionMode(true, 2);
                            mNoCarLayout.updateTopPosition(-EmptyView.getDefaultTopOffset(getActivity()), false);
                            mNoCarLayout.setType(6, SingleTruckSummaryFragment.this);
                            // Returning here ends the chain, so no product, device or summary
                            // request is made for an expired truck.
                            return;
                        }
                    }

                    if (isDemoAccount) {
                        loadSummaryData();
                    } else {
                        loadProductType(truckId);
                    }
                }
            }

            @Override
            public void onError(int errorCode) {
                // On failure the content is redrawn with the current values and flags, which may
                // be those of an earlier load.
                CommonUtils.showServerError(getActivity(), errorCode);
                dismissProgressDialog();
                refreshCarContent();
            }
        });
    }

    private void loadProductType(final String truckId) {
        List<String> truckIds = new ArrayList<String>();
        truckIds.add(truckId);
        TruckApi.loadGspTrialEndTime(getActivity(), truckIds, new Callback<GSPTruckProduceTypeResponse>() {
            @Override
            public void onSuccess(int statusCode, GSPTruckProduceTypeResponse data) {
                // Results that arrive while the fragment is not resumed are ignored, and the chain
                // stops there.
                if (isResumed()) {
                    if (data != null && data.isSuccess()) {
                        List<GSPTruckProductTypeEntity> types = data.getData();
                        if (types != null && types.size() > 0) {
                           // Any first entry that is not the professional edition counts as a
                           // trial, and its countdown decides isInTrailPeriod.
                           productState.isTrialEdition = !types.get(0).isProfessionalEdition();
                           productState.trailDaysLeft = types.get(0).getTrailCountDown();
                        }
                    }
                    // Called even when the response failed, in which case the product defaults
                    // stand; it uses the field, not the parameter, so the device lookup follows
                    // the truck selected now.
                    loadDeviceInfo(SingleTruckSummaryFragment.this.truckId);
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                CommonUtils.showServerError(getActivity(), statusCode);
                dismissProgressDialog();
                refreshCarContent();
            }
        });
    }

    private void loadDeviceInfo(String truckId) {
        TruckApi.loadDeviceByTruck(getActivity(), truckId, new Callback<TruckDeviceResponse>() {
            @Override
            public void onSuccess(int statusCode, TruckDeviceResponse data) {
                if (isResumed()) {
                    if (data != null && data.isSuccess()) {
                        List<TruckDeviceInfoEntity> deviceInfoList = data.getData();
                        if (deviceInfoList != null && deviceInfoList.size() > 0) {
                            TruckDeviceInfoEntity deviceInfo = deviceInfoList.get(0);
                            // Only the first device for the truck is consulted; a failed or empty
                            // response keeps the defaults.
                            productState.hasOilTemperature = deviceInfo.hasOilTemperature();
                            productState.hasCanBus = deviceInfo.getHasCanBus();
                        }
                    }
                    // Last step of the chain: summary loading starts only after both capability
                    // flags are known.
                    loadSummaryData();
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                dismissProgressDialog();
                refreshCarContent();
            }
        });
    }

    /**
     * Hides the two oil values behind a hint when the product lacks access and marks seven other
     * items as coming soon. Cases: a trial within its period with CAN bus gets no hint; a trial
     * without CAN bus or a non-trial without CAN bus gets the no-hardware hint; an expired trial
     * with CAN bus gets the upgrade hint.
     */
    private void refreshItemStyles() {
        final Resources res = getResources();
        // C5 is the colour for a normal value; C1 replaces it for the oil items whenever a hint is
        // shown.
        int textColor = res.getColor(R.color.C5);
        if (productState.isTrialEdition) {
            String hint = null;
            if (productState.isInTrailPeriod()) {
                if (!productState.hasCanBus) {
                    hint = getString(R.string.no_hardware_installed);
                }
            } else {
                if (!productState.hasCanBus) {
                    hint = getString(R.string.no_hardware_installed);
                } else {
                    hint =  getString(R.string.need_upgrade_to_professional_edition);
                }
            }
            
            if (hint != null) {
                setItemDisplay(mTotalOilConsumption, hint, false, true);
                setItemDisplay(mAverageOilConsumption, hint, false, true);
                textColor = res.getColor(R.color.C1);
            }
        } else {
            if (!productState.hasCanBus) {
                String hint = getString(R.string.no_hardware_installed);
                setItemDisplay(mTotalOilConsumption, hint, false, true);
                setItemDisplay(mAverageOilConsumption, hint, false, true);
                textColor = res.getColor(R.color.C1);
            }
        }

        mTotalOilConsumption.setItemTextColor(textColor);
        // The average oil item takes C1 whenever its value equals the short-mileage text, whatever
        // the product state.
        if (getString(R.string.mileage_short).equals(mAverageOilConsumption.getItemValue())) {
            mAverageOilConsumption.setItemTextColor(res.getColor(R.color.C1));
        } else {
            mAverageOilConsumption.setItemTextColor(textColor);
        }
        
        // Runs after showSummary, so these calls overwrite the formatted values of the seven items
        // and leave each one disabled with its more arrow hidden.
        String comingSoon = getString(R.string.label_coming_soon);
        setItemStatus(mRefuelVolume, comingSoon, false);
        setItemStatus(mParkingLostOilVolume, comingSoon, false);
        setItemStatus(mParkingDuringTime, comingSoon, false);
        setItemStatus(mRapidDecelerationEventCount, comingSoon, false);
        setItemStatus(mRapidAccelerationEventCount, comingSoon, false);
        setItemStatus(mSpeedingEventCount, comingSoon, false);
        setItemStatus(mParkingNotFlameOut, comingSoon, false);
        
        
    }

    /**
     * Pushes the fragment's range and truck into the condition bar; the time range itself is never
     * modifiable here, and only enterMode decides whether the two buttons are on.
     */
    private void refreshConditionBar() {
        readArguments();
        ReportsConditionBar.ConditionBarListener conditionBar = getConditionBar();
        if (conditionBar != null) {
            conditionBar.onTimeRangeModifiableChanged(false);
            // Earliest selectable start, the same fixed timestamp that getChartFragment passes to
            // the chart.
            conditionBar.onMinStartTimeChanged(1430409600000L);
            conditionBar.onTimeRangeSelected(dateType, startTime, endTime, true);
            if (enterMode == MODE_READ_ONLY) {
                conditionBar.onTimeRangeBtnToggled(false);
                conditionBar.onOptionBtnToggled(false);
            } else {
                conditionBar.onTimeRangeBtnToggled(true);
                conditionBar.onOptionBtnToggled(true);
            }
            
            // Without a truck name, the select-truck prompt is shown as the condition.
            if (TextUtils.isEmpty(truckName)) {
                conditionBar.onConditionSelected(getString(R.string.label_select_truck), 0);
            } else {
                conditionBar.onConditionSelected(truckName, 0);
            }
        }
    }

    @Override
    protected void readArguments() {
        super.readArguments();
        Bundle args = getArguments();
        if (args != null) {
            truckId = args.getString(EXTRA_TRUCK_ID);
            truckName = args.getString(EXTRA_TRUCK_NAME);
            enterMode = args.getInt(ENTER_MODE, MODE_DEFAULT);
        }
        if (!TextUtils.isEmpty(truckId)) {
            mNoCarLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the whole content area but does nothing while any of the three summary requests is
     * pending, so every callback and error path can call it and only the last one to finish draws.
     */
    private void refreshCarContent() {
        if (summaryLoaded && avgOilLoaded && totalOilLoaded) {
            mNoCarLayout.setVisibility(View.GONE);
            mCarContentLayout.setVisibility(View.VISIBLE);
            // Default icon for the hardware prompt; the in-trial branch replaces it with a timer.
            mImageViewHardwareType.setImageResource(R.drawable.img_buy_oil_device);
            if (productState.isTrialEdition) {
                if (productState.isInTrailPeriod()) {
                    mUpdateProductLayout.setVisibility(View.GONE);
                    mInstallHardWareLayout.setVisibility(View.VISIBLE);
                    // The hint embeds the remaining trial days, e.g. 5 days left puts 5 into the
                    // upgrade or buy-hardware string, chosen by whether CAN bus is present.
                    String hint = productState.hasCanBus ? getString(R.string.label_need_upgrade_product_in_trail_time, productState.trailDaysLeft) : 
                        getString(R.string.label_need_buy_computer_in_trail_time, productState.trailDaysLeft);
                    mImageViewHardwareType.setImageResource(R.drawable.img_timer);
                    mTextViewHardwareDesc.setText(hint);
                } else {
                    // Expired trial: with CAN bus the upgrade layout is shown, without it the
                    // buy-hardware prompt.
                    if (productState.hasCanBus) {
                        mUpdateProductLayout.setVisibility(View.VISIBLE);
                        mInstallHardWareLayout.setVisibility(View.GONE);
                    } else {
                        mUpdateProductLayout.setVisibility(View.GONE);
                        mInstallHardWareLayout.setVisibility(View.VISIBLE);
                        mTextViewHardwareDesc.setText(R.string.label_need_buy_computer);
                    }
                }
            } else {
                mUpdateProductLayout.setVisibility(View.GONE);
                if (!productState.hasCanBus) {
                    mInstallHardWareLayout.setVisibility(View.VISIBLE);
                    mTextViewHardwareDesc.setText(R.string.label_need_buy_computer);
                } else {
                    mInstallHardWareLayout.setVisibility(View.GONE);
                }
            }
            // Values first, then styles, because refreshItemStyles overwrites values that
            // showSummary has just set.
            showSummary(summaryValues);
            refreshItemStyles();
        }
    }

    /**
     * A range within one day opens the trail replay page for the truck instead, with times
     * converted from ms to s, e.g. 1500000000000 becomes 1500000000. Otherwise type picks both the
     * header value and the screen: 0 uses mileage, 2 the average oil detail, 10 the total oil
     * detail, and any other type a generic detail with value "0".
     */
    private void openReport(final int type) {

        if (ReportsCenterUtils.isSameDay(startTime, endTime)) {
            long start = startTime / 1000;
            long end = endTime / 1000;
            String eventUrl = TruckUrlHelper.buildReviewMapUrlFromParams(getActivity(), truckId, truckName, start, end);
            InnerWebViewActivity.openPage(getActivity(), eventUrl, 
                            getActivity().getString(R.string.title_event_replay_trail), null, false);
        } else {
            String statsValue = "0";
            switch (type) {
                case 0:
                    statsValue = summaryValues.allMileage;
                    break;
                case 2:
                    statsValue = summaryValues.avgOilConsumption;
                    break;
                case 10:
                    statsValue = summaryValues.totalOilConsumption;
                    break;
                default:
                    statsValue = "0";
                    break;
            }
            String sumValue = ReportsCenterUtils.formatReportValue(getActivity(), statsValue, type);

            Bundle bundle = VehicleReportActivity.buildArguments(startTime, endTime, dateType, type, truckId, truckName, sumValue);
            if (type == 2) {
                IntentUtils.openSingleTruckAvgOilDetail(getActivity(), bundle);
            } else if (type == 10) {
                IntentUtils.openSingleTruckTotalOilDetail(getActivity(), bundle);
            } else {
                IntentUtils.openSingleTruckReportsDetail(getActivity(), bundle);
            }
        }
    }

    @OnClick({
            R.id.mileage, R.id.total_oil_consumption, R.id.average_oil_consumption, R.id.refuel_volume,
            R.id.parking_during_time, R.id.parking_lost_oil_volume, R.id.parking_not_flame_out_during_time,
            R.id.rapid_deceleration_event_count, R.id.rapid_acceleration_event_count, R.id.speeding_event_count,
            R.id.upgrade_product_layout, R.id.install_hard_ware_layout
    })
    public void onCarItemViewClick(View itemView) {
        // Each report item opens its report type and then logs it; when a permission check fails,
        // both are skipped and the check has already opened its own page.
        switch (itemView.getId()) {
            case R.id.mileage:
                openReport(0);
                AnalyticsUtils.logStatReport(getActivity(), "stat_truck", AnalyticsUtils.getRecordTypeKey(0), AnalyticsUtils.getDateTypeKey(dateType));
                break;
            case R.id.total_oil_consumption:
                // Oil consumption needs CAN bus, plus an active trial on a trial edition; refuel
                // volume and parking oil loss need oil temperature instead.
                if (checkOilConsumptionPermission()) {
                    openReport(10);
                    AnalyticsUtils.logStatReport(getActivity(), "stat_truck", AnalyticsUtils.getRecordTypeKey(10), AnalyticsUtils.getDateTypeKey(dateType));
                }
                break;
            case R.id.average_oil_consumption:
                if (checkOilConsumptionPermission()) {
                    openReport(2);
                    AnalyticsUtils.logStatReport(getActivity(), "stat_truck", AnalyticsUtils.getRecordTypeKey(2), AnalyticsUtils.getDateTypeKey(dateType));
                }
                break;
            case R.id.refuel_volume:
                if (checkOilTemperaturePermission()) {
                    openReport(9);
                    AnalyticsUtils.logStatReport(getActivity(), "stat_truck", AnalyticsUtils.getRecordTypeKey(9), AnalyticsUtils.getDateTypeKey(dateType));
                }
                break;
            case R.id.parking_during_time:
                openReport(8);
                AnalyticsUtils.logStatReport(getActivity(), "stat_truck", AnalyticsUtils.getRecordTypeKey(8), AnalyticsUtils.getDateTypeKey(dateType));
                break;
            case R.id.parking_lost_oil_volume:
                 if (checkOilTemperaturePermission()) {
                    openReport(3);
                    AnalyticsUtils.logStatReport(getActivity(), "stat_truck", AnalyticsUtils.getRecordTypeKey(3), AnalyticsUtils.getDateTypeKey(dateType));
                    break;
                 }
                break;
            case R.id.parking_not_flame_out_during_time:
                openReport(7);
                AnalyticsUtils.logStatReport(getActivity(), "stat_truck", AnalyticsUtils.getRecordTypeKey(7), AnalyticsUtils.getDateTypeKey(dateType));
                break;
            case R.id.rapid_deceleration_event_count:
                openReport(4);
                AnalyticsUtils.logStatReport(getActivity(), "stat_truck", AnalyticsUtils.getRecordTypeKey(4), AnalyticsUtils.getDateTypeKey(dateType));
                break;
            case R.id.rapid_acceleration_event_count:
                openReport(5);
                AnalyticsUtils.logStatReport(getActivity(), "stat_truck", AnalyticsUtils.getRecordTypeKey(5), AnalyticsUtils.getDateTypeKey(dateType));
                break;
            case R.id.speeding_event_count:
                openReport(6);
                AnalyticsUtils.logStatReport(getActivity(), "stat_truck", AnalyticsUtils.getRecordTypeKey(6), AnalyticsUtils.getDateTypeKey(dateType));
                break;
            // Both upsell layouts lead to the same page choice in showUpgradeHint.
            case R.id.upgrade_product_layout:
                showUpgradeHint();
                break;
            case R.id.install_hard_ware_layout:
                showUpgradeHint();
                break;
        }
        
    }
    
    /**
     * Returns true when oil consumption reports may open; otherwise opens an explanatory web page
     * and returns false. A trial needs both an active trial and CAN bus; a non-trial needs only
     * CAN bus. The two branches pass different page codes.
     */
    private boolean checkOilConsumptionPermission () {
        if (productState.isTrialEdition) {
            if (!productState.isInTrailPeriod() || !productState.hasCanBus) {
                IntentUtils.openInnerWebView(getActivity(), 304, 203, 
                                getString(R.string.label_etc_summary_report));
                return false;
            }
        } else {
            if (!productState.hasCanBus) {
                IntentUtils.openInnerWebView(getActivity(), 352, 203, 
                                getString(R.string.label_etc_summary_report));
                return false;
            }
        }
        return true;
    }

    /**
     * Same pattern keyed on oil temperature, with the trial and non-trial page codes the other way
     * round from the consumption check.
     */
    private boolean checkOilTemperaturePermission () {
        if (productState.isTrialEdition) {
            if (!productState.isInTrailPeriod() || !productState.hasOilTemperature) {
                IntentUtils.openInnerWebView(getActivity(), 352, 203, 
                                getString(R.string.label_etc_summary_report));
                return false;
            }
        } else {
            if (!productState.hasOilTemperature) {
                IntentUtils.openInnerWebView(getActivity(), 304, 203, 
                                getString(R.string.label_etc_summary_report));
                return false;
            }
        }
        return true;
    }
    
    /**
     * A trial always opens the page; a non-trial opens one only when CAN bus or oil temperature is
     * missing, checking CAN bus first, so a fully equipped non-trial truck gets no page.
     */
    private void showUpgradeHint() {
        if (productState.isTrialEdition) {
            IntentUtils.openInnerWebView(getActivity(), 304, 
                            203, getString(R.string.label_etc_summary_report));
        } else {
            if (!productState.hasCanBus) {
                IntentUtils.openInnerWebView(getActivity(), 352, 203, 
                                getString(R.string.label_etc_summary_report));
            } else if(!productState.hasOilTemperature) {
                IntentUtils.openInnerWebView(getActivity(), 304, 203, 
                                getString(R.string.label_etc_summary_report));
            }
        }
    }
    
    
    /**
     * The dialog is dismissed only by the last of the three summary callbacks, so it covers the
     * whole round.
     */
    private void finishLoadingIfDone() {
        if (summaryLoaded && avgOilLoaded && totalOilLoaded) {
            dismissProgressDialog();
        }
    }

    /**
     * Sends three separate requests for the current truck and range; their callbacks may arrive in
     * any order, and each sets its own flag and then calls finishLoadingIfDone and
     * refreshCarContent.
     */
    private void loadSummaryData() {
        if (!TextUtils.isEmpty(truckId)) {

            // Avoids a second dialog when the chain that led here already opened one.
            if (!isProgressShowing()) {
                showProgressDialog(getActivity());
            }
            // All three flags are cleared before any request is sent, so refreshCarContent waits
            // for this round rather than seeing flags left true from the last one.
            summaryLoaded = false;
            totalOilLoaded = false;
            avgOilLoaded = false;
            errorShown = false;
            ReportApi.getSingleTruckSummary(getActivity(), truckId, startTime, endTime,
                    new Callback<SingleTruckSummaryResponse>() {
                        @Override
                        public void onSuccess(int statusCode, SingleTruckSummaryResponse data) {
                            // Only the mileage callback checks isResumed; the two oil callbacks
                            // update state in any lifecycle state.
                            if (isResumed()) {
                                if (data != null) {
                                    if (data.isSuccess()) {
                                        TruckReportsSummaryEntity dataResult = data.getData();
                                        if (dataResult != null) {
                                            summaryValues.allMileage = dataResult.getAllMileage();
                                        } else {
                                            CommonUtils.showNoDataError(getActivity());
                                        }
                                    } else {
                                        showErrorToast(data.getMessage(), data.getCode());
                                    }
                                }
                                // A missing mileage becomes "0", whereas a missing oil value
                                // becomes the "-1" marker.
                                if (summaryValues.allMileage == null) {
                                    summaryValues.allMileage = "0";
                                }
                                summaryLoaded = true;
                                finishLoadingIfDone();
                                refreshCarContent();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Throwable error) {
                            CommonUtils.showServerError(getActivity(), statusCode);
                            summaryValues.allMileage = "0";
                            summaryLoaded = true;
                            finishLoadingIfDone();
                            refreshCarContent();
                        }
                    });
            ReportApi.getSingleTruckTotalOilSummary(getActivity(), truckId, startTime, endTime,
                    new Callback<SingleTruckTotalOilSummaryResponse>() {
                        @Override
                        public void onSuccess(int statusCode, SingleTruckTotalOilSummaryResponse response) {
                            // Cleared first so that any path which assigns nothing ends with the
                            // "-1" marker below.
                            summaryValues.totalOilConsumption = null;
                            if (response != null) {
                                if (response.isSuccess() && response.getData() != null) {
                                    summaryValues.totalOilConsumption = response.getData().getTotalOilConsumption();
                                } else if (!errorShown) {
                                    showErrorToast(response.getMessage(), response.getCode());
                                    errorShown = true;
                                }
                            }
                            
                            if (summaryValues.totalOilConsumption == null) {
                                summaryValues.totalOilConsumption = "-1";
                            }
                            totalOilLoaded = true;
                            finishLoadingIfDone();
                            refreshCarContent();
                        }

                        @Override
                        public void onFailure(int statusCode, Throwable error) {
                            summaryValues.totalOilConsumption = "-1";
                            totalOilLoaded = true;
                            finishLoadingIfDone();
                            refreshCarContent();
                        }
                    });
            ReportApi.getSingleTruckAvgOilSummary(getActivity(), truckId, startTime, endTime,
                    new Callback<SingleTruckAvgOilSummaryResponse>() {
                        @Override
                        public void onSuccess(int statusCode, SingleTruckAvgOilSummaryResponse response) {
                            summaryValues.avgOilConsumption = null;
                            if (response != null) {
                                if (response.isSuccess() && response.getData() != null) {
                                    summaryValues.avgOilConsumption = response.getData().getAvgOilConsumption();
                                } else if (!errorShown) {
                                    showErrorToast(response.getMessage(), response.getCode());
                                    errorShown = true;
                                }
                            }
                            if (summaryValues.avgOilConsumption == null) {
                                summaryValues.avgOilConsumption = "-1";
                            }
                            avgOilLoaded = true;
                            finishLoadingIfDone();
                            refreshCarContent();
                        }

                        @Override
                        public void onFailure(int statusCode, Throwable error) {
                            summaryValues.avgOilConsumption = "-1";
                            avgOilLoaded = true;
                            finishLoadingIfDone();
                            refreshCarContent();
                        }
                    });
        }
    }

    /**
     * Formats every item from summary and sets it enabled with its more arrow; items with no
     * server value here show a fixed "0" through their formatter strings. The type codes 0, 10 and
     * 2 passed to the formatters match those used by openReport.
     */
    private void showSummary(SummaryValues summary) {
        // Normalizing first means the two oil items are never shown as one available and one
        // missing.
        normalizeSummary(summary);
        // 驾驶里程
        String allMileage = ReportsCenterUtils.formatReportItem(getActivity(), summary.allMileage,
                0);
        setSummaryItem(mCarMileage, R.string.mileage, allMileage, true);

        // 总油耗
        String totalOilConsumption = ReportsCenterUtils.formatReportValueOrUnknown(getActivity(),
                summary.totalOilConsumption, 10);
        setSummaryItem(mTotalOilConsumption, R.string.total_oil_consumption, totalOilConsumption,
                true);
        // 平均油耗
        String avgOilConsumption = ReportsCenterUtils.formatReportValueOrUnknown(getActivity(),
                summary.avgOilConsumption, 2);
        setSummaryItem(mAverageOilConsumption, R.string.average_oil_consumption, avgOilConsumption,
                true);
        // 加油
        String refuelVolume = getString(R.string.label_reports_oil_volume_formatter, "0");
        setSummaryItem(mRefuelVolume, R.string.add_oil, refuelVolume, true);
        // 熄火漏油
        String parkingLostOilVolume = getString(R.string.label_reports_oil_volume_formatter, "0");
        setSummaryItem(mParkingLostOilVolume, R.string.falme_out_oil_less, parkingLostOilVolume, true);
        // 停放时长
        String parkingDuringTime = ReportsCenterUtils.formatDuration(getActivity(),
                summary.parkingDuringTime);
        setSummaryItem(mParkingDuringTime, R.string.stay_time, parkingDuringTime, true);

        // 急减速
        String rapidDecelerationEventCount = getString(R.string.label_reports_event_count_formatter, "0");
        setSummaryItem(mRapidDecelerationEventCount, R.string.rapid_deceleration, rapidDecelerationEventCount,
                true);
        // 急加速
        String rapidAccelerationEventCount = getString(R.string.label_reports_event_count_formatter, "0");
        setSummaryItem(mRapidAccelerationEventCount, R.string.rapid_acceleration, rapidAccelerationEventCount,
                true);
        // 超速
        String speedingEventCount = getString(R.string.label_reports_event_count_formatter, "0");
        setSummaryItem(mSpeedingEventCount, R.string.speeding, speedingEventCount,
                true);
        // 熄火未灭车
        String notFlameOutDuringTime = ReportsCenterUtils.formatDuration(getActivity(),
                summary.parkingNotFlameOutTime);
        setSummaryItem(mParkingNotFlameOut, R.string.parking_not_flame_out,
                notFlameOutDuringTime, true);
    }

    // "-1" marks an oil value that could not be loaded; if one is missing, both are shown as missing
    private void normalizeSummary(SummaryValues summary) {
        if ("-1".equals(summary.avgOilConsumption) || "-1".equals(summary.totalOilConsumption)) {
            summary.avgOilConsumption = "-1";
            summary.totalOilConsumption = "-1";
        }
    }

    /**
     * A value equal to the short-mileage text becomes clickable and opens a web page; any other
     * value has value clicks turned off. Every caller in this class passes visible as true.
     */
    private void setSummaryItem(ReportsSummaryItemView view, int labelRes, String value, boolean visible) {
        view.setItemLabel(labelRes);
        view.setItemValue(value);
        if (getString(R.string.mileage_short).equals(value)) {
            view.setItemValueClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    InnerWebViewActivity.openPage(getActivity(), TruckUrlHelper.getShortMileageUrl(), null, null, false);
                }
            });
        } else {
            view.setItemValueClickable(false);
        }
        if (visible) {
            view.setItemMoreVisible(View.VISIBLE);
            view.setEnabled(true);
        } else {
            view.setItemMoreVisible(View.INVISIBLE);
            view.setEnabled(false);
        }
    }

    /**
     * One flag drives both the enabled state and the more arrow, so false leaves the item disabled
     * with its arrow hidden.
     */
    private void setItemStatus(ReportsSummaryItemView view, String value, boolean enabled) {
        setItemDisplay(view, value, enabled, enabled);
    }

    /**
     * The view's enabled state follows moreVisible and the arrow follows enabled, e.g. (false,
     * true) leaves an oil item enabled with its arrow hidden, so a tap still reaches the
     * permission check.
     */
    private void setItemDisplay(ReportsSummaryItemView view, String value, boolean enabled, boolean moreVisible) {
        view.setItemValue(value);
        view.setEnabled(moreVisible);
        view.setItemMoreVisible(enabled ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Also used as the title of the web page opened by onActionClick.
     */
    @Override
    protected String getPageName() {
        return getString(R.string.single_car_statistics);
    }

    /**
     * Restores the permissive ProductState defaults before a new truck's lookups.
     */
    private void resetProductState() {
        productState.trailDaysLeft = 0;
        productState.hasCanBus = true;
        productState.hasOilTemperature = true;
        productState.isTrialEdition = false;
    }
    
    @Override
    public void onTimeRangeSelected(int dateType, long startTime, long endTime, boolean fromUser) {
        // Only a new range is reloaded here; product and service state are reused from the last
        // check of this truck.
        super.onTimeRangeSelected(dateType, startTime, endTime, fromUser);
        if (!TextUtils.isEmpty(truckId) && !serviceOutOfDate) {
            resetSummaryValues();
            loadSummaryData();
        }
    }

    @Override
    public void onConditionSelected(String value, int itemId) {
        super.onConditionSelected(value, itemId);
        if (TextUtils.isEmpty(truckName)) {
            mNoCarLayout.setVisibility(View.GONE);
        }
        mNoCarLayout.showEmptyLayer();
        truckName = value;
        // Requires getListFragment to have run first, since truckOptionFragment is only assigned
        // there.
        truckId = truckOptionFragment.filterOptions(value);
        if (!TextUtils.isEmpty(truckId)) {
            resetProductState();
            resetSummaryValues();
            showProgressDialog(getActivity());
            checkServiceOutOfDate(truckId);
        }
    }

    @Override
    public Fragment getChartFragment() {
        // Uses the same earliest start as the condition bar, so the chart and the bar agree on the
        // selectable range.
        Bundle args = DefaultDateTypeFragment.createArguments(1430409600000L, dateType, startTime, endTime);
        return Fragment.instantiate(getActivity(), DefaultDateTypeFragment.class.getName(), args);
    }
    
    @Override
    public void notifyDataChanged() {
        // Only has an effect after getListFragment has created the list.
        if (truckOptionFragment != null) {
            truckOptionFragment.bindEmptyView();
        }
    }
    
    @Override
    public Fragment getListFragment() {
        // Each call creates a new list fragment, and the field keeps only the latest one.
        truckOptionFragment = (TruckOptionListFragment) Fragment.instantiate(getActivity(), TruckOptionListFragment.class.getName(), null);
        return truckOptionFragment;
    }

    @Override
    public void onActionClick(View v, int ctaAction) {
        switch (ctaAction) {
            case 6:
                needReload = true;
                IntentUtils.openInnerWebView(getActivity(), 103, 203, getPageName());
                break;
        }
    }
}
