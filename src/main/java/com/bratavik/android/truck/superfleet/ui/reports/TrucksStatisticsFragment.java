/*
 * Shows a fleet-wide statistics screen for the metric picked in the condition bar (statisticsType)
 * over the range startTime to endTime: a header with totals for the period, a line chart of
 * per-day or per-month values, and a paged ranking list of trucks. Each reload fires three
 * independent requests: header figures through loadByType, chart points through
 * loadSingleTruckReports, and ranking pages through the inherited reload and loadData. Each
 * success callback ignores its result once the fragment is no longer resumed. Rows are enqueued to
 * a bound ResolveTruckServerService, and ServiceReportList events from the event bus are merged on
 * a worker thread into the shared truckStatus map (0 expired, 1 otherwise) before the list is
 * redrawn. Row rendering reads truckStatus, truckNumbers and statisticsType, so those must be
 * current whenever the adapter is notified.
 */
package com.bratavik.android.truck.superfleet.ui.reports;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.database.OrmDBUtils;
import com.bratavik.android.truck.superfleet.database.Truck;
import com.bratavik.android.truck.superfleet.events.ServiceReportList;
import com.bratavik.android.truck.superfleet.net.entity.DeviceInfoEntity;
import com.bratavik.android.truck.superfleet.net.entity.LoginDataEntity;
import com.bratavik.android.truck.superfleet.net.entity.TruckServiceOutOfDateEntity;
import com.bratavik.android.truck.superfleet.net.entity.reports.AvgOilConsumptionEntity;
import com.bratavik.android.truck.superfleet.net.entity.reports.AvgOilConsumptionResponse;
import com.bratavik.android.truck.superfleet.net.entity.reports.SingleTruckReportsListEntity;
import com.bratavik.android.truck.superfleet.net.entity.reports.SingleTruckReportsListResponse;
import com.bratavik.android.truck.superfleet.net.entity.reports.TotalOilConsumptionEntity;
import com.bratavik.android.truck.superfleet.net.entity.reports.TotalOilConsumptionResponse;
import com.bratavik.android.truck.superfleet.net.entity.reports.TruckRankingResponse;
import com.bratavik.android.truck.superfleet.net.entity.reports.TruckReportsRankingEntity;
import com.bratavik.android.truck.superfleet.net.entity.reports.TrucksMonthMileageEntity;
import com.bratavik.android.truck.superfleet.net.entity.reports.TrucksMonthMileageResponse;
import com.bratavik.android.truck.superfleet.net.entity.reports.TrucksTotalMileageEntity;
import com.bratavik.android.truck.superfleet.net.entity.reports.TrucksTotalMileageResponse;
import com.bratavik.android.truck.superfleet.net.entity.reports.TrucksYearMileageEntity;
import com.bratavik.android.truck.superfleet.net.entity.reports.TrucksYearMileageResponse;
import com.bratavik.android.truck.superfleet.net.request.ReportApi;
import com.bratavik.android.truck.superfleet.net.request.RequestHelper;
import com.bratavik.android.truck.superfleet.service.ResolveTruckServerService;
import com.bratavik.android.truck.superfleet.service.TaskQueueService;
import com.bratavik.android.truck.superfleet.ui.InnerWebViewActivity;
import com.bratavik.android.truck.superfleet.utils.AnalyticsUtils;
import com.bratavik.android.truck.superfleet.utils.CommonUtils;
import com.bratavik.android.truck.superfleet.utils.IntentUtils;
import com.bratavik.android.truck.superfleet.utils.PreferenceUtils;
import com.bratavik.android.truck.superfleet.utils.ReportsCenterUtils;
import com.bratavik.android.truck.superfleet.utils.ServiceOutOfDateHelper;
import com.bratavik.android.truck.superfleet.utils.TruckReportMenuPopup;
import com.bratavik.android.truck.superfleet.utils.TruckUrlHelper;
import com.bratavik.android.truck.superfleet.utils.ViewCache;
import com.bratavik.android.truck.superfleet.view.ReportsConditionBar;
import com.bratavik.android.truck.superfleet.view.ReportsLineChart;
import com.bratavik.android.truck.superfleet.view.TitleBar;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

public class TrucksStatisticsFragment extends BaseReportListFragment<TruckReportsRankingEntity> {
    /**
     * Pull-to-refresh list holding the ranking rows; a row click opens either a web page for an
     * expired truck or that truck's summary report.
     */
    PullToRefreshListView listView3;
    /**
     * These header views and the chart below are found inside headView by createCustomView and
     * stay null until it has run, so every show and hide helper depends on that call having
     * happened.
     */
    TextView headTitle;
    TextView headSubTitle;
    LinearLayout headDetailLayout;
    TextView headDetailOne;
    TextView headDetailTwo;
    TextView headDetailThree;
    LinearLayout chartLayout;
    ReportsLineChart lineChart;

    /**
     * Consumption value that is shown as the unknown label rather than formatted as a number.
     */
    private static final String NO_VALUE = "-1";
    private static final int MODE_ONE = 1;
    private static final int MODE_TWO = 2;
    private static final int MODE_THREE = 3;
    /**
     * Inflated once and reused, so later createCustomView calls return the same header.
     */
    View headView;
    /**
     * Popup for switching to other report forms; item 0 is selected again whenever this screen is
     * shown.
     */
    private TruckReportMenuPopup menuHelper;
    /**
     * Set only while the service is bound; it is null before the connection arrives and after a
     * disconnect, so every use checks it.
     */
    private ResolveTruckServerService truckService;
    /**
     * Last page of rankings from a successful response; it is only passed on to onDataLoaded.
     */
    private List<TruckReportsRankingEntity> rankingList;
    /**
     * Metric code: 0 is mileage, 2 average oil consumption and 10 total oil consumption, as
     * getUnitText and the loaders show. Codes 3 to 9 are handled only when choosing rank icons and
     * formatting row values.
     */
    private int statisticsType = 0;
    /**
     * All option types, scanned to translate between the labels shown in the condition bar and
     * statisticsType codes.
     */
    private ReportsCenterUtils.ReportOptionType[] statisticsOptions = ReportsCenterUtils.ReportOptionType.values();
    /**
     * Plate numbers from the local database keyed by truck id, used when a ranking row carries no
     * number of its own.
     */
    private Map<String, String> truckNumbers = new HashMap<>();

    /**
     * Service state per truck id: 0 means expired and blocks the row's report, 1 means usable, and
     * a missing key means not yet resolved. DataLoadTask writes it on a worker thread while
     * getItemView reads it on the UI thread, hence the synchronized wrapper.
     */
    private volatile Map<String, Integer> truckStatus = Collections.synchronizedMap(new HashMap<String, Integer>());
    private boolean demoAccount;
    /**
     * Set when a click on an expired row opens the web page; onResume turns it into needsRefresh
     * so statuses are looked up again on return.
     */
    private boolean pendingReload = false;
    /**
     * While true, getItemView enqueues every drawn row to the service even if a status is already
     * known; the next ServiceReportList event clears it together with truckStatus.
     */
    private boolean needsRefresh = false;
    /**
     * Metric of the last ranking response handled; a mismatch tells resetIfModeChanged that cached
     * statuses belong to another metric.
     */
    private int lastStatisticsType = statisticsType;

    /**
     * Receives the binding made in addCustomView; the binder is cast to
     * TaskQueueService.LocalBinder, so the service must return that binder type.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            truckService = (ResolveTruckServerService) ((TaskQueueService.LocalBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            truckService = null;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The service is bound as soon as the fragment is created; rows drawn before the
        // connection callback are not enqueued, because getItemView checks truckService for null.
        super.onCreate(savedInstanceState);
        addCustomView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed, so ServiceReportList events posted while paused are not
        // delivered to this fragment.
        EventBus.getDefault().register(this);
        // On return from the page opened for an expired truck, statuses are marked stale and the
        // list is redrawn, which makes getItemView enqueue each visible row again.
        if (pendingReload) {
            pendingReload = false;
            needsRefresh = true;
            getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the bind from addCustomView; both calls go through the activity, so the binding
        // belongs to that context.
        getActivity().unbindService(serviceConnection);
    }

    private void addCustomView() {
        // BIND_AUTO_CREATE starts the service if needed; the reference arrives later through
        // serviceConnection.
        Intent intent = new Intent(getActivity(), ResolveTruckServerService.class);
        getActivity().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void initViews() {
        // The popup is created before initEmptyView because the title click listener set up there
        // calls menuHelper.
        menuHelper = new TruckReportMenuPopup((ReportActivity) getActivity());
        menuHelper.setSelectedItem(0);
        // Configures the title bar first, then gives the empty state its own icon and label.
        initEmptyView();
        emptyView.setIconRes(R.drawable.img_placeholder_emptygray);
        emptyView.setLabel(getString(R.string.no_trucks_statictics));
        listView3 = (PullToRefreshListView) ViewCache.findViewCached(contentView, R.id.trucks_statics_list_view);
        listView3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // Reading through parent.getAdapter() rather than getAdapter() keeps positions
                // consistent with any header rows the list adds in front of the data.
                TruckReportsRankingEntity data = (TruckReportsRankingEntity) parent.getAdapter().getItem(position);
                if (data != null) {
                    // Status 0 (expired) sends the user to a web page instead of the report and
                    // flags a reload for onResume. A missing status or status 1 opens the
                    // single-truck summary for the current range and dateType.
                    Integer status = truckStatus.get(data.getTruckId());
                    // 过期
                    if (status != null && status == 0) {
                        IntentUtils.openInnerWebView(getActivity(), 103, 202, getPageName());
                        pendingReload = true;
                    } else {

                        // Name fallback: the row's own number, then the locally stored plate, then
                        // the unknown-truck label.
                        String truckNumber = data.getTruckNumber();
                        if (TextUtils.isEmpty(truckNumber))
                            truckNumber = truckNumbers.get(data.getTruckId());
                        if (TextUtils.isEmpty(truckNumber))
                            truckNumber = getString(R.string.unknow_truck);
                        IntentUtils.startTruckSummaryReport(getActivity(), startTime, endTime, dateType, data.getTruckId(), truckNumber, false);
                    }
                }
            }
        });
        // Demo accounts never show the service badge in rows; a missing login record leaves
        // demoAccount false.
        LoginDataEntity loginData = PreferenceUtils.getLoginData(getActivity());
        if (loginData != null)
            demoAccount = loginData.isDemoAccount();
        // Order matters here. Truck names are loaded before any row can draw, initConditionBar
        // calls readArguments before reloadData issues requests with startTime, endTime and
        // dateType, and initListView runs last.
        loadTruckNames();
        initConditionBar();
        reloadData(true);
        initListView();
    }

    private void initEmptyView() {
        // Sets up the title bar: a middle title for this screen, a right title that opens the
        // other-report menu, and back handling on the left.
        final TitleBar titleBar = ((ReportActivity) getActivity()).getTitleBar();
        titleBar.setTitle(getString(R.string.trucks_statistics), TitleBar.MIDDLE);
        titleBar.setTitle(getString(R.string.other_report_form), TitleBar.RIGHT);
        titleBar.setOnTitleClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Popups are dismissed first only when the inherited needRefresh flag is false;
                // the report menu then opens under the title with the current range.
                if (!needRefresh) {
                    dismissPopups(true);
                }
                menuHelper.show(titleBar.getTitleView(), startTime, endTime, dateType);
            }
        });
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Back first tries hideLoadingView; the activity finishes only when that call
                // returns false.
                if (!hideLoadingView())
                    getActivity().finish();
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible again repeats the setup from initViews except loadTruckNames and the
        // list click listener, and initListView runs only when needRefresh is set.
        if (!hidden) {
            menuHelper.setSelectedItem(0);
            initEmptyView();
            initConditionBar();
            reloadData(true);
            if (needRefresh) {
                initListView();
            }
        }
    }

    /**
     * EventBus calls this on the main thread for each ServiceReportList. A pending needsRefresh
     * wipes old statuses first, so the event's results replace them; the merge itself then runs
     * off the main thread in DataLoadTask.
     */
    public void onEventMainThread(ServiceReportList event) {
        if (needsRefresh) {
            needsRefresh = false;
            truckStatus.clear();
        }
        new DataLoadTask(this).execute(event);
    }

    /**
     * Merges one event into truckStatus. With both lists present, each ranking is compared with
     * the out-of-date entries in order: every non-matching entry passed writes 1 for that ranking,
     * and the first match writes the expired-or-not result and stops. Example: rankings A and B
     * with out-of-date list [B expired] give A = 1 and B = 0. With no rankings every out-of-date
     * entry is marked, and with no out-of-date entries every ranking gets 1. Synchronized so two
     * tasks cannot interleave their writes.
     */
    private synchronized void handleRankingEvent(ServiceReportList event) {
        List<TruckReportsRankingEntity> rankings = event.getRankings();
        List<TruckServiceOutOfDateEntity> outOfDateEntities = event.getOutOfDateServices();
        if (outOfDateEntities != null && outOfDateEntities.size() > 0) {
            if (rankings != null && rankings.size() > 0) {
                for (TruckReportsRankingEntity ranking : rankings) {
                    for (TruckServiceOutOfDateEntity outOfDate : outOfDateEntities) {
                        String truckId = ranking.getTruckId();
                        if (!TextUtils.isEmpty(truckId) && truckId.equals(outOfDate.getTruckId())) {
                            markTruckStatus(outOfDate);
                            break;
                        } else {
                            truckStatus.put(ranking.getTruckId(), 1);
                        }
                    }
                }
            } else {
                for (TruckServiceOutOfDateEntity outOfDate : outOfDateEntities) {
                    markTruckStatus(outOfDate);
                }
            }
        } else {
            if (rankings != null && rankings.size() > 0) {
                for (TruckReportsRankingEntity ranking : rankings) {
                    truckStatus.put(ranking.getTruckId(), 1);
                }
            }
        }
    }

    /**
     * isExpired decides from the entry's days count; the result overwrites any earlier value for
     * that truck.
     */
    private void markTruckStatus(TruckServiceOutOfDateEntity out) {
        if (ServiceOutOfDateHelper.isExpired(out.getDays())) {
            truckStatus.put(out.getTruckId(), 0);
        } else {
            truckStatus.put(out.getTruckId(), 1);
        }
    }

    private void initListView() {
        // Turns off the filter, sets the inherited needRefresh flag and makes the time range
        // editable in the condition bar.
        setFilterEnabled(false);
        needRefresh = true;
        ReportsConditionBar.ConditionBarListener conditionBar = getConditionBar();
        if (conditionBar != null) {
            conditionBar.onTimeRangeModifiableChanged(true);
        }
    }

    private void initConditionBar() {
        // readArguments runs before the current dateType, startTime and endTime are pushed to the
        // bar.
        readArguments();
        ReportsConditionBar.ConditionBarListener conditionBar = getConditionBar();
        if (conditionBar != null) {
            // Matches the earliest start value getChartFragment passes to DefaultDateTypeFragment.
            conditionBar.onMinStartTimeChanged(1430409600000L);
            conditionBar.onTimeRangeSelected(dateType, startTime, endTime, true);
            String optionText = null;
            // The last option whose code equals statisticsType supplies the label; if none
            // matches, null is passed as the selected condition.
            for (ReportsCenterUtils.ReportOptionType dataType : statisticsOptions) {
                if (dataType.getCode() == statisticsType) {
                    optionText = dataType.getLabel();
                }
            }
            conditionBar.onConditionSelected(optionText, 0);
        }
    }

    /**
     * Header figures: mileage splits by dateType (3 year, 2 month, anything else total). Each oil
     * type has one request whose display then splits by dateType. Other codes load no header and
     * leave it as it was.
     */
    private void loadByType() {
        if (statisticsType == 0) {
            if (dateType == 3) {
                loadYearMileage();
            } else if (dateType == 2) {
                loadMonthMileage();
            } else {
                loadTotalMileage();
            }
        } else if (statisticsType == 2) {
            loadAvgOilConsumption();
        } else if (statisticsType == 10) {
            loadTotalOilConsumption();
        }
    }

    private void showYearMileage(TrucksYearMileageEntity yearMileageEntity) {
        // Year header: three bold values for the total, the monthly average and the per-truck
        // yearly average; showHeadDetails also reveals the chart area.
        CharSequence title1 = buildSpannableValue(getString(R.string.year_all_mileage), ReportsCenterUtils.formatMileage(getActivity(), yearMileageEntity.getAllMileage()));
        CharSequence title2 = buildSpannableValue(getString(R.string.month_avg_mileage), ReportsCenterUtils.formatMileage(getActivity(), yearMileageEntity.getAvgMonthMileage()));
        CharSequence title3 = buildSpannableValue(getString(R.string.truck_avg_year_mileage), ReportsCenterUtils.formatMileage(getActivity(), yearMileageEntity.getTruckAvgYearMileage()));
        showHeadDetails(title1, title2, title3);
    }

    private void showMonthMileage(TrucksMonthMileageEntity monthMileageEntity) {
        CharSequence title1 = buildSpannableValue(getString(R.string.month_all_mileage), ReportsCenterUtils.formatMileage(getActivity(), monthMileageEntity.getAllMileage()));
        CharSequence title2 = buildSpannableValue(getString(R.string.day_avg_mileage), ReportsCenterUtils.formatMileage(getActivity(), monthMileageEntity.getAvgDayMileage()));
        CharSequence title3 = buildSpannableValue(getString(R.string.truck_avg_month_mileage), ReportsCenterUtils.formatMileage(getActivity(), monthMileageEntity.getTruckAvgMonthMileage()));
        showHeadDetails(title1, title2, title3);
    }

    private void showTotalMileage(TrucksTotalMileageEntity totalMileageEntity) {
        // Total range: one plain title line with no bold span, and showHeadTitle hides the chart.
        CharSequence allMileage = getString(R.string.all_mileage) + ReportsCenterUtils.formatMileage(getActivity(), totalMileageEntity.getAllMileage());
        showHeadTitle(allMileage);
    }

    private void showAvgOilConsumption(AvgOilConsumptionEntity data) {
        // Builds the value text: "-1" gives the unknown label, "-2" the short-mileage label, and
        // anything else a trimmed number plus the unit for the current type. A null entity leaves
        // the header untouched.
        StringBuilder avgLit = new StringBuilder();
        if (data != null) {
            String avgOilConsumption = data.getAvgOilConsumption();
            if (NO_VALUE.equals(avgOilConsumption)) {
                avgLit.append(getString(R.string.unknow_value));
            } else if ("-2".equals(avgOilConsumption)) {
                avgLit.append(getString(R.string.mileage_short));
            } else {
                avgLit.append(ReportsCenterUtils.formatDecimalTrimmed(data.getAvgOilConsumption())).append(getUnitText(statisticsType));
            }
            // Year and month ranges put a bold value in the subtitle and keep the chart state.
            // Other ranges replace the header with a plain title and hide the chart.
            if (dateType == 3) {
                showDetailSubTitle(buildSpannableValue(getString(R.string.trucks_year_avg_oil_consumption), avgLit.toString()));
            } else if (dateType == 2) {
                showDetailSubTitle(buildSpannableValue(getString(R.string.trucks_month_avg_oil_consumption), avgLit.toString()));
            } else {
                CharSequence avgOilTitle = getString(R.string.trucks_avg_oil_consumption) + avgLit.toString();
                showHeadTitle(avgOilTitle);
            }
        }
    }

    private void showTotalOilConsumption(TotalOilConsumptionEntity data) {
        // Only NO_VALUE maps to the unknown label here; there is no "-2" case as in the average.
        if (data == null) {
            return;
        }
        StringBuilder avgLit = new StringBuilder();
        if (NO_VALUE.equals(data.getTotalOilConsumption())) {
            avgLit.append(getString(R.string.unknow_value));
        } else {
            avgLit.append(ReportsCenterUtils.formatDecimalTrimmed(data.getTotalOilConsumption())).append(getUnitText(statisticsType));
        }
        CharSequence totalOilConsumption;
        if (dateType == 3) {
            showDetailSubTitle(buildSpannableValue(getString(R.string.trucks_year_total_oil_consumption), avgLit.toString()));
        } else if (dateType == 2) {
            showDetailSubTitle(buildSpannableValue(getString(R.string.trucks_month_total_oil_consumption), avgLit.toString()));
        } else {
            totalOilConsumption = getString(R.string.trucks_total_oil_consumption) + avgLit.toString();
            showHeadTitle(totalOilConsumption);
        }

    }

    private void showDetailSubTitle(@NonNull CharSequence text) {
        // Chart visibility is saved and restored around hideHeadViews because the chart request
        // runs separately and may already have shown the chart; hiding it here would lose that
        // result.
        int chartVisibility = chartLayout.getVisibility();
        hideHeadViews();
        chartLayout.setVisibility(chartVisibility);
        headSubTitle.setVisibility(View.VISIBLE);
        headSubTitle.setText(text);
    }

    private void showHeadTitle(@NonNull CharSequence text) {
        // Title mode hides everything else, the chart included.
        hideHeadViews();
        headTitle.setVisibility(View.VISIBLE);
        headTitle.setText(text);
    }

    private void showHeadDetails(@NonNull CharSequence detail1, @NonNull CharSequence detail2, @NonNull CharSequence detail3) {
        // Detail mode is the only one that forces the chart visible, even before chart data
        // arrives.
        hideHeadViews();
        headDetailLayout.setVisibility(View.VISIBLE);
        chartLayout.setVisibility(View.VISIBLE);
        headDetailOne.setText(detail1);
        headDetailTwo.setText(detail2);
        headDetailThree.setText(detail3);
    }

    private void hideHeadViews() {
        // Every show helper starts here, so only one header style is visible at a time.
        headTitle.setVisibility(View.GONE);
        headSubTitle.setVisibility(View.GONE);
        headDetailLayout.setVisibility(View.GONE);
        chartLayout.setVisibility(View.GONE);
    }

    private String getUnitText(int reportsFormType) {
        // Any code other than 0, 2 and 10 gets an empty unit.
        String unitText = "";
        switch (reportsFormType) {
            case 0:
                unitText = getString(R.string.unit_mileage);
                break;
            case 2:
                unitText = getString(R.string.unit_avg_oil_consumption);
                break;
            case 10:
                unitText = getString(R.string.unit_total_oil_consumption);
                break;
        }
        return unitText;
    }

    private CharSequence buildSpannableValue(String title, String value) {
        // Example: title "Total: " and value "120 km" give "Total: 120 km" with only the value
        // part in bold. EXCLUSIVE_EXCLUSIVE keeps the bold from spreading to text inserted at
        // either edge.
        final SpannableStringBuilder builder = new SpannableStringBuilder(title);
        SpannableString spannableValue = new SpannableString(value);
        spannableValue.setSpan(new StyleSpan(Typeface.BOLD), 0, value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(spannableValue);
        return builder;
    }

    private void loadYearMileage() {
        // The header callbacks share one pattern. A success while resumed shows the data, and an
        // unsuccessful or null response hides the header. A failure shows a server error and hides
        // the header even when the fragment is no longer resumed.
        ReportApi.getTrucksYearMileage(getActivity(), startTime, endTime, new RequestHelper.ResponseCallback<TrucksYearMileageResponse>() {
            @Override
            public void onSuccess(int statusCode, TrucksYearMileageResponse response) {
                // Responses that arrive after the fragment paused are dropped, so views are not
                // updated while off screen.
                if (isResumed()) {
                    if (response != null && response.isSuccess()) {
                        showYearMileage(response.getData());
                    } else {
                        hideHeadViews();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                CommonUtils.showServerError(getActivity(), statusCode);
                hideHeadViews();
            }
        });
    }

    private void loadMonthMileage() {
        // Same flow as loadYearMileage for the month range, showing daily and per-truck monthly
        // averages.
        ReportApi.getTrucksMonthMileage(getActivity(), startTime, endTime, new RequestHelper.ResponseCallback<TrucksMonthMileageResponse>() {
            @Override
            public void onSuccess(int statusCode, TrucksMonthMileageResponse response) {
                if (isResumed()) {
                    if (response != null && response.isSuccess()) {
                        showMonthMileage(response.getData());
                    } else {
                        hideHeadViews();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                CommonUtils.showServerError(getActivity(), statusCode);
                hideHeadViews();
            }
        });
    }

    private void loadTotalMileage() {
        // Same flow for ranges other than year or month, showing a single total.
        ReportApi.getTrucksTotalMileage(getActivity(), startTime, endTime, new RequestHelper.ResponseCallback<TrucksTotalMileageResponse>() {
            @Override
            public void onSuccess(int statusCode, TrucksTotalMileageResponse response) {
                if (isResumed()) {
                    if (response != null && response.isSuccess()) {

                        showTotalMileage(response.getData());
                    } else {
                        hideHeadViews();

                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                CommonUtils.showServerError(getActivity(), statusCode);
                hideHeadViews();

            }
        });
    }

    /**
     * 年报表取1，其余取2
     */
    private int toRankType(int sortType) {
        // The only caller passes dateType, so sortType is 3 for a year range; any other value maps
        // to 2.
        int rankType;
        switch (sortType) {
            case 3:
                rankType = 1;
                break;
            default:
                rankType = 2;
                break;
        }
        return rankType;
    }

    private void loadAvgOilConsumption() {

        // Header only; per-truck values come through loadData and chart points through
        // loadSingleTruckReports.
        ReportApi.getAvgOilConsumption(getActivity(), startTime, endTime, new RequestHelper.ResponseCallback<AvgOilConsumptionResponse>() {
            @Override
            public void onSuccess(int statusCode, AvgOilConsumptionResponse response) {
                if (isResumed()) {
                    if (response != null && response.isSuccess()) {
                        showAvgOilConsumption(response.getData());
                    } else {
                        hideHeadViews();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                CommonUtils.showServerError(getActivity(), statusCode);
                hideHeadViews();
            }
        });
    }

    private void loadTotalOilConsumption() {
        // Same flow as loadAvgOilConsumption, with the total instead of the average.
        ReportApi.getTotalOilConsumption(getActivity(), startTime, endTime, new RequestHelper.ResponseCallback<TotalOilConsumptionResponse>() {
            @Override
            public void onSuccess(int statusCode, TotalOilConsumptionResponse response) {
                if (isResumed()) {
                    if (response != null && response.isSuccess()) {
                        showTotalOilConsumption(response.getData());
                    } else {
                        hideHeadViews();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                CommonUtils.showServerError(getActivity(), statusCode);
                hideHeadViews();
            }
        });
    }

    private void loadSingleTruckReports() {
        // Chart callback: an unsuccessful response or a failure draws an empty series, so the
        // chart shows the period's empty slots instead of stale points. A failure also closes the
        // progress dialog opened by reloadData.
        RequestHelper.ResponseCallback<SingleTruckReportsListResponse> responseCallback = new RequestHelper.ResponseCallback<SingleTruckReportsListResponse>() {
            @Override
            public void onSuccess(int statusCode, SingleTruckReportsListResponse response) {
                if (isResumed()) {
                    if (response != null && response.isSuccess()) {
                        List<SingleTruckReportsListEntity> reportsListEntityList = response.getData();
                        buildLineChart(reportsListEntityList);
                    } else {
                        buildLineChart(new ArrayList<SingleTruckReportsListEntity>());
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                dismissProgressDialog();
                CommonUtils.showServerError(getActivity(), statusCode);
                buildLineChart(new ArrayList<SingleTruckReportsListEntity>());
            }
        };
        // Chart data is requested only for year (3) and month (2) ranges and for codes 0, 2 and
        // 10; otherwise nothing is fetched and the chart keeps its current content.
        int rankType = toRankType(dateType);
        if (dateType == 3 || dateType == 2) {
            if (statisticsType == 0) {
                ReportApi.getAllTrucksReports(getActivity(), startTime, endTime, statisticsType, rankType, responseCallback);
            } else if (statisticsType == 2) {
                ReportApi.getAvgOilConsumptionDetail(getActivity(), startTime, endTime, rankType, responseCallback);
            } else if (statisticsType == 10) {
                ReportApi.getOilConsumptionDetail(getActivity(), startTime, endTime, rankType, responseCallback);
            }
        }
    }

    private void buildLineChart(List<SingleTruckReportsListEntity> list) {
        // periodType 1 means one slot per month and any other value one slot per day, both for
        // labels and for stepping the calendar.
        final int periodType = ReportsCenterUtils.getPeriodType(startTime, endTime, dateType);
        if (list != null) {
            List<ReportsLineChart.ChartItem> chartItems = new ArrayList<>();
            // periodMaxDay slots are created from startTime onward. For example, a daily period of
            // 30 slots starting on the 1st gives slots labelled 1 to 30 in that month, and a
            // monthly period steps one month per slot from startTime's month.
            int periodMaxDay = ReportsCenterUtils.getPeriodMaxDay(dateType, startTime);
            int dataSize = list.size();
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(startTime);
            // 初始化时间段数据项0值
            for (int i = 0; i < periodMaxDay; i++) {
                // Each slot gets the label type and the month and day of its step; its value stays
                // at the ChartItem default until an entity fills it.
                ReportsLineChart.ChartItem chartItem = new ReportsLineChart.ChartItem(getActivity());
                chartItem.setLabelType(periodType);
                int month = calendar.get(Calendar.MONTH) + 1;
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                chartItem.setMonth(month);
                chartItem.setDay(day);
                chartItems.add(chartItem);
                if (periodType == 1) {
                    calendar.add(Calendar.MONTH, 1);
                } else {
                    calendar.add(Calendar.DATE, 1);
                }
            }
            // 填充图标数据
            for (int i = 0; i < dataSize; i++) {
                SingleTruckReportsListEntity entity = list.get(i);
                // dateTime is in seconds, hence the multiplication; the long literal keeps the
                // product from overflowing int.
                calendar.setTimeInMillis(entity.getDateTime() * 1000L);
                int month = calendar.get(Calendar.MONTH) + 1;
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                // 填充值
                for (ReportsLineChart.ChartItem chartItem : chartItems) {
                    // An entity goes to the first slot with the same month (monthly) or the same
                    // month and day (daily); an entity with no matching slot is skipped. Mileage
                    // accumulates across entities in one slot, while oil values replace each
                    // other, so the last entity wins.
                    if (periodType == 1) {
                        if (chartItem.getMonth() == month) {
                            if (statisticsType == 0) {
                                // 里程相加
                                chartItem.setValue(addFloats(chartItem.getValue(), getEntityValue(entity)));
                            } else {
                                // 油耗不相加
                                chartItem.setValue(getEntityValue(entity));
                            }
                            break;
                        }
                    } else {
                        if (chartItem.getMonth() == month && chartItem.getDay() == day) {
                            if (statisticsType == 0) {
                                // 里程相加
                                chartItem.setValue(addFloats(chartItem.getValue(), getEntityValue(entity)));
                            } else {
                                // 油耗不相加
                                chartItem.setValue(getEntityValue(entity));
                            }
                            break;
                        }
                    }
                }
            }
            // With zero slots the chart is hidden rather than drawn empty.
            if (periodMaxDay == 0) {
                chartLayout.setVisibility(View.GONE);
            } else {
                chartLayout.setVisibility(View.VISIBLE);
                lineChart.setChartData(chartItems, statisticsType, dateType);
            }
        }
    }

    /**
     * Adds through the decimal text of each float so sums match the shown figures: 1.1f and 2.2f
     * become "1.1" and "2.2", add to exactly 3.3, and only then round back to float.
     */
    private float addFloats(float float1, float float2) {
        BigDecimal b1 = new BigDecimal(String.valueOf(float1));
        BigDecimal b2 = new BigDecimal(String.valueOf(float2));
        return b1.add(b2).floatValue();
    }

    private float getEntityValue(SingleTruckReportsListEntity entity) {
        // Reads the field that matches statisticsType and clamps negative results to 0; other
        // codes give 0.
        float entityValue = 0;
        switch (statisticsType) {
            case 0:
                entityValue = Math.max(0, CommonUtils.parseFloatSafe(entity.getAllMileage()));
                break;
            case 2:
                entityValue = Math.max(0, CommonUtils.parseFloatSafe(entity.getAvgOilConsumption()));
                break;
            case 10:
                entityValue = Math.max(0, CommonUtils.parseFloatSafe(entity.getTotalOilConsumption()));
                break;
        }
        return entityValue;
    }

    private void reloadData(boolean showLoadingBar) {
        // Back to page 1 so reload() fetches the ranking from the start; clearIfRefresh then
        // clears statuses when that page arrives. The header, chart and list requests are
        // independent and can finish in any order.
        setCurrentPage(1);
        if (showLoadingBar)
            showProgressDialog(getActivity());
        hideLoadingView();
        loadByType();
        loadSingleTruckReports();
        reload();
    }

    /**
     * Static class, so it holds the fragment only through its field. The merge runs on a worker
     * thread; the adapter is notified back on the UI thread, and that step is skipped once the
     * fragment reports it is destroyed.
     */
    private static class DataLoadTask extends AsyncTask<ServiceReportList, Void, Void> {
        private TrucksStatisticsFragment view;

        @Override
        protected Void doInBackground(ServiceReportList... params) {
            // Only the first event is used; the only caller passes exactly one.
            ServiceReportList event = params[0];
            if (view != null)
                view.handleRankingEvent(event);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (view != null && !view.isDestroyed())
                view.getAdapter().notifyDataSetChanged();
        }

        DataLoadTask(TrucksStatisticsFragment view) {
            this.view = view;
        }
    }

    @Override
    public boolean isSameItem(TruckReportsRankingEntity left, TruckReportsRankingEntity right) {
        if (left != null && right != null) {
            String leftTruckId = left.getTruckId();
            if (!TextUtils.isEmpty(leftTruckId) && leftTruckId.equals(right.getTruckId()))
                return true;
        }
        return false;
    }

    @Override
    protected int getListViewId() {
        return R.id.trucks_statics_list_view;
    }

    /**
     * Nothing extra happens when a pull-to-refresh starts.
     */
    @Override
    protected void onRefreshStart() {
    }

    @Override
    protected View createContentView() {
        return LayoutInflater.from(getActivity()).inflate(R.layout.activity_trucks_statistics, null);
    }

    @Override
    protected View createCustomView() {
        // The header fields are assigned only on the first call.
        if (headView == null) {
            headView = LayoutInflater.from(getActivity()).inflate(R.layout.trucks_statictics_head_view, null);
            headTitle = (TextView) ViewCache.findViewCached(headView, R.id.trucks_head_title);
            headSubTitle = (TextView) ViewCache.findViewCached(headView, R.id.trucks_head_sub_title);
            headDetailLayout = (LinearLayout) ViewCache.findViewCached(headView, R.id.trucks_head_detail_lin);
            headDetailOne = (TextView) ViewCache.findViewCached(headView, R.id.head_detail_one);
            headDetailTwo = (TextView) ViewCache.findViewCached(headView, R.id.head_detail_two);
            headDetailThree = (TextView) ViewCache.findViewCached(headView, R.id.head_detail_three);
            chartLayout = (LinearLayout) ViewCache.findViewCached(headView, R.id.trucks_head_line_chart_layout);
            lineChart = (ReportsLineChart) ViewCache.findViewCached(headView, R.id.trucks_head_line_chart);
        }
        return headView;
    }

    private void loadTruckNames() {
        // Reads the current user's trucks from the local database on the calling thread; a
        // repeated truck id overwrites the earlier plate.
        String userId = PreferenceUtils.getUserId(getActivity());
        List<Truck> trucks = OrmDBUtils.getTruckList(getDbHelper().getTruckDao(), userId);
        for (Truck truck : trucks) {
            truckNumbers.put(truck.getTruckId(), truck.getCarNum());
        }
    }

    @Override
    protected void loadData(int pageSize, final int page, final boolean append) {
        // On success while resumed, the empty state ends, statuses are reset if the metric changed
        // or this is page 1, then rows are appended or replaced. An error response shows its
        // message and empties the list, and a null response just empties it. A successful response
        // with null data leaves the adapter as it was.
        RequestHelper.ResponseCallback<TruckRankingResponse> callback = new RequestHelper.ResponseCallback<TruckRankingResponse>() {
            @Override
            public void onSuccess(int statusCode, final TruckRankingResponse response) {
                if (isResumed()) {
                    onLoadEmpty();
                    resetIfModeChanged();
                    clearIfRefresh(page);
                    if (response != null) {
                        if (response.isSuccess()) {
                            rankingList = response.getData();
                            if (rankingList != null) {
                                onDataLoaded(append, rankingList);
                            }
                        } else {
                            showErrorToast(response.getMessage(), response.getCode());
                            getAdapter().setItems(null);
                        }
                    } else {
                        getAdapter().setItems(null);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                // A failure empties the list even for a later page, shows a server error and then
                // calls finishLoad.
                resetIfModeChanged();
                clearIfRefresh(page);
                getAdapter().setItems(null);
                CommonUtils.showServerError(getActivity(), statusCode);
                finishLoad();
            }
        };
        // Each metric has its own ranking endpoint; codes other than 0, 2 and 10 send no request,
        // so no callback runs.
        if (statisticsType == 0) {
            ReportApi.getTruckRanking(getActivity(), page, pageSize, startTime, endTime, statisticsType, callback);
        } else if (statisticsType == 2) {
            ReportApi.getAvgOilConsumptionRanking(getActivity(), page, pageSize, startTime, endTime, callback);
        } else if (statisticsType == 10) {
            ReportApi.getOilConsumptionRanking(getActivity(), page, pageSize, startTime, endTime, callback);
        }
    }

    private void resetIfModeChanged() {
        // After a metric switch, the queued lookups and cached statuses belong to the previous
        // metric, so both are cleared once, when the first response for the new metric arrives.
        if (lastStatisticsType != statisticsType) {
            lastStatisticsType = statisticsType;
            if (truckService != null) {
                truckService.clear();
            }
            truckStatus.clear();
        }
    }

    private void clearIfRefresh(int page) {
        // Page 1 means a fresh list, so statuses are looked up again; later pages keep the ones
        // already known.
        if (page == 1) {
            truckStatus.clear();
        }
    }

    @Override
    protected String getPageName() {
        return getString(R.string.trucks_statistics);
    }

    @Override
    protected View getItemView(int position, View convertView) {
        if (convertView == null) {
            convertView = View.inflate(getActivity(), R.layout.trucks_statistics_list_item, null);
        }
        TruckReportsRankingEntity data = (TruckReportsRankingEntity) getAdapter().getItem(position);
        TextView rankItemText = (TextView) convertView.findViewById(R.id.turcks_rank_item_text);
        ImageView rankItemImage = (ImageView) convertView.findViewById(R.id.turcks_rank_item_image);
        TextView statusView = (TextView) convertView.findViewById(R.id.status);
        TextView serviceStatusView = (TextView) convertView.findViewById(R.id.service_status);
        updateServiceStatus(statusView, data);
        // A rank of 0 falls back to list order, so position 4 shows 5.
        int rank = data.getRank();
        if (rank == 0)
            rank = position + 1;
        // Ranking codes 0, 2 and 4 to 7 show medal icons for ranks 1 to 3, code 3 shows the
        // ic_last icons, and other codes always show the number. Views are recycled, so both
        // visibility flags are set on every pass.
        if (statisticsType == 0 || statisticsType == 2
                || statisticsType == 5 || statisticsType == 4
                || statisticsType == 6 || statisticsType == 7) {
            rankItemText.setVisibility(View.GONE);
            rankItemImage.setVisibility(View.VISIBLE);
            switch (rank) {
                case 1:
                    rankItemImage.setImageResource(R.drawable.ic_ranking_1);
                    break;
                case 2:
                    rankItemImage.setImageResource(R.drawable.ic_ranking_2);
                    break;
                case 3:
                    rankItemImage.setImageResource(R.drawable.ic_ranking_3);
                    break;
                default:
                    rankItemText.setVisibility(View.VISIBLE);
                    rankItemImage.setVisibility(View.GONE);
                    rankItemText.setText(String.valueOf(rank));
                    break;
            }
        } else if (statisticsType == 3) {
            rankItemText.setVisibility(View.GONE);
            rankItemImage.setVisibility(View.VISIBLE);
            switch (rank) {
                case 1:
                    rankItemImage.setImageResource(R.drawable.ic_last_1);
                    break;
                case 2:
                    rankItemImage.setImageResource(R.drawable.ic_last_2);
                    break;
                case 3:
                    rankItemImage.setImageResource(R.drawable.ic_last_3);
                    break;
                default:
                    rankItemText.setVisibility(View.VISIBLE);
                    rankItemImage.setVisibility(View.GONE);
                    rankItemText.setText(String.valueOf(rank));
                    break;
            }
        } else {
            rankItemText.setVisibility(View.VISIBLE);
            rankItemImage.setVisibility(View.GONE);
            rankItemText.setText(String.valueOf(rank));
        }
        String truckNumber = data.getTruckNumber();
        if (TextUtils.isEmpty(truckNumber)) {
            truckNumber = truckNumbers.get(data.getTruckId());
            if (TextUtils.isEmpty(truckNumber)) {
                truckNumber = getString(R.string.unknow_truck);
            }
        }
        TextView nameView = (TextView) convertView.findViewById(R.id.trucks_name_item);
        nameView.setText(truckNumber);
        TextView valueView = (TextView) convertView.findViewById(R.id.trucks_value_item);
        String value = getItemValueText(data);
        valueView.setText(value);
        // A value equal to the short-mileage label is highlighted and opens the short-mileage help
        // page. Other values lose clickability, which matters because a recycled view may still
        // hold the old listener.
        if (getString(R.string.mileage_short).equals(value)) {
            valueView.setTextColor(getResources().getColor(R.color.C1));
            valueView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    InnerWebViewActivity.openPage(getActivity(), TruckUrlHelper.getShortMileageUrl(), null, null, false);
                }
            });
        } else {
            valueView.setTextColor(getResources().getColor(R.color.C5));
            valueView.setClickable(false);
        }
        updateTruckStatusViews(serviceStatusView, valueView, data);
        // Rows drawn while the service is unbound are not queued; they are queued on a later
        // redraw once it is bound.
        if (truckService != null && (truckStatus.get(data.getTruckId()) == null || needsRefresh)) {
            truckService.enqueue(data);
        }
        return convertView;
    }

    private void updateTruckStatusViews(TextView serviceStatusView, TextView valueView, TruckReportsRankingEntity data) {
        // Defaults are reset every time because rows are recycled; status 0 replaces the value
        // with the service label.
        serviceStatusView.setVisibility(View.GONE);
        valueView.setVisibility(View.VISIBLE);
        Integer truckServiceStatus = truckStatus.get(data.getTruckId());
        if (truckServiceStatus != null && truckServiceStatus == 0) {
            serviceStatusView.setVisibility(View.VISIBLE);
            valueView.setVisibility(View.GONE);
        }
    }

    private void updateServiceStatus(TextView statusView, TruckReportsRankingEntity data) {
        // The badge appears only for oil codes 2 and 10 and never for demo accounts. For example,
        // a professional-edition row with a CAN bus hides it, and one without a CAN bus shows the
        // no-hardware label. A non-professional row with a CAN bus shows the probation label when
        // the trial countdown is 3 and the upgrade label when it is 0. Each visible badge opens a
        // web page, and its first argument differs between professional and non-professional rows.
        if (demoAccount) {
            statusView.setVisibility(View.GONE);
        } else {
            final DeviceInfoEntity deviceInfoEntity = data.getDeviceInfoEntity();
            boolean hasCan = false;
            if (deviceInfoEntity != null) {
                hasCan = deviceInfoEntity.isHasCanBus();
            }
            if (statisticsType == 2
                    || statisticsType == 10) {
                if (data.isProfessionalEdition()) {
                    if (hasCan) {
                        statusView.setVisibility(View.GONE);
                    } else {
                        statusView.setText(R.string.no_hardware_installed);
                        statusView.setVisibility(View.VISIBLE);
                        statusView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                IntentUtils.openInnerWebView(getActivity(), 352, 202, getString(R.string.label_etc_summary_report));
                            }
                        });
                    }
                } else {
                    statusView.setVisibility(View.VISIBLE);
                    statusView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            IntentUtils.openInnerWebView(getActivity(), 304, 202, getString(R.string.label_etc_summary_report));
                        }
                    });
                    if (hasCan) {
                        // 可能处于试用期
                        if (data.getTrailCountDown() > 0) {
                            statusView.setText(R.string.on_probation);
                        } else {
                            statusView.setText(R.string.need_upgrade_to_major);
                        }
                    } else {
                        statusView.setText(R.string.no_hardware_installed);
                    }
                }
            } else {
                statusView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Codes 0 and 2 to 10 have a formatter; code 1 or any other value gives an empty string.
     */
    private String getItemValueText(TruckReportsRankingEntity itemData) {
        String value = "";
        switch (statisticsType) {
            case 0:
                value = ReportsCenterUtils.formatMileage(getActivity(), itemData.getAllMileage());
                break;
            case 2:
                value = ReportsCenterUtils.formatReportValueOrUnknown(getActivity(), itemData.getAvgOilConsumption(), statisticsType);
                break;
            case 3:
                value = getString(R.string.label_reports_oil_volume_formatter, itemData.getParkingLostOil());
                break;
            case 4:
                value = getString(R.string.label_reports_event_count_formatter, itemData.getRapidDeceleratedEventCount());
                break;
            case 5:
                value = getString(R.string.label_reports_event_count_formatter, itemData.getRapidAcceleratedEventCnt());
                break;
            case 6:
                value = getString(R.string.label_reports_event_count_formatter, itemData.getSpeedingEventCnt());
                break;
            case 7:
                value = ReportsCenterUtils.formatDuration(getActivity(), itemData.getParkingNotOffDuring());
                break;
            case 8:
                value = ReportsCenterUtils.formatDuration(getActivity(), itemData.getParkingDuring());
                break;
            case 9:
                value = getString(R.string.label_reports_oil_volume_formatter, itemData.getPlusOilVolume());
                break;
            case 10:
                value = ReportsCenterUtils.formatReportValueOrUnknown(getActivity(), itemData.getTotalOilConsumption(), statisticsType);
                break;
        }
        return value;
    }

    @Override
    public Fragment getChartFragment() {
        // The picker starts with the current range and dateType and the same earliest start value
        // used in initConditionBar.
        Bundle arguments = DefaultDateTypeFragment.createArguments(1430409600000L, dateType, startTime, endTime);
        return Fragment.instantiate(getActivity(), DefaultDateTypeFragment.class.getName(), arguments);
    }

    @Override
    public void notifyDataChanged() {
    }

    @Override
    public Fragment getListFragment() {
        // Offers the mileage and oil options with the first one preselected; the chosen label
        // comes back through onConditionSelected.
        Bundle arguments = DefaultOptionListFragment.createArguments(ReportsCenterUtils.getMileageOilOptions(), 0);
        return Fragment.instantiate(getActivity(), DefaultOptionListFragment.class.getName(), arguments);
    }

    @Override
    public void onTimeRangeSelected(int dateType, long startTime, long endTime, boolean custom) {
        // The inherited handler runs first; the analytics call then reads this.dateType, the
        // field, not the parameter.
        super.onTimeRangeSelected(dateType, startTime, endTime, custom);
        reloadData(true);
        AnalyticsUtils.logStatReport(getActivity(), "stat_truck_team",
                AnalyticsUtils.getRecordTypeKey(statisticsType), AnalyticsUtils.getDateTypeKey(this.dateType));
    }

    @Override
    public void onConditionSelected(String option, int index) {
        super.onConditionSelected(option, index);
        // Maps the label back to a code, so an unmatched label keeps the previous statisticsType.
        // The reload then brings the header, chart and list in line, and resetIfModeChanged clears
        // statuses when the first ranking response arrives.
        for (ReportsCenterUtils.ReportOptionType optionType : statisticsOptions) {
            if (option.equals(optionType.getLabel())) {
                statisticsType = optionType.getCode();
            }
        }
        reloadData(true);
    }
}
