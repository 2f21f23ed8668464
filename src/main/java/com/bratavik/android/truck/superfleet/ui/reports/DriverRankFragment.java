/*
 * Shows a paged ranking of drivers for one metric, chosen by rankType, over the date range held by
 * the base report fragment. onResume, onHiddenChanged, a new time range and a new condition all
 * lead to refreshAll. refreshAll resets to page one, reloads through loadData when the product
 * flags allow it, then updates those flags and fetches the unknown-driver totals. The totals fill
 * two headers: the list header from createCustomView, and the external head layout used when the
 * list has no items. professionalEdition and hasUpdatePermission gate both the loading and which
 * views are visible.
 */
package com.bratavik.android.truck.superfleet.ui.reports;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.net.request.ReportApi;
import com.bratavik.android.truck.superfleet.net.request.RequestHelper;
import com.bratavik.android.truck.superfleet.net.entity.LoginDataEntity;
import com.bratavik.android.truck.superfleet.net.entity.ProductTypeEntity;
import com.bratavik.android.truck.superfleet.net.entity.reports.DriverRankNotSignEntity;
import com.bratavik.android.truck.superfleet.net.entity.reports.DriverRankNotSignResponse;
import com.bratavik.android.truck.superfleet.net.entity.reports.DriverRankingResponse;
import com.bratavik.android.truck.superfleet.net.entity.reports.DriverReportsRankingEntity;
import com.bratavik.android.truck.superfleet.utils.PreferenceUtils;
import com.bratavik.android.truck.superfleet.utils.ReportsCenterUtils;
import com.bratavik.android.truck.superfleet.utils.ReportMenuPopup;
import com.bratavik.android.truck.superfleet.utils.AnalyticsUtils;
import com.bratavik.android.truck.superfleet.utils.CommonUtils;
import com.bratavik.android.truck.superfleet.utils.ViewCache;
import com.bratavik.android.truck.superfleet.utils.IntentUtils;
import com.bratavik.android.truck.superfleet.view.EmptyView;
import com.bratavik.android.truck.superfleet.view.ReportsConditionBar;
import com.bratavik.android.truck.superfleet.view.TitleBar;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class DriverRankFragment extends BaseReportListFragment<DriverReportsRankingEntity> {

    /**
     * Menu popup opened from the title bar. It is reset to its first item whenever the fragment is
     * set up or shown again.
     */
    private ReportMenuPopup rankingListHelper;

    /**
     * Rows from the most recent successful ranking response.
     */
    private List<DriverReportsRankingEntity> rankingEntities;

    /**
     * Latest unknown-driver totals. It stays null until addCustomView gets a successful response,
     * and until then updateHeadView changes nothing.
     */
    private DriverRankNotSignEntity notSignEntity;

    @InjectView(R.id.driver_rank_update_product_view)
    LinearLayout mUpdateProductView;

    /**
     * List header, inflated once in createCustomView. headValueView, headNameView and
     * headAddSignView point into it.
     */
    private View headView;

    TextView headValueView;

    TextView headNameView;

    TextView headAddSignView;

    @InjectView(R.id.external_head_layout)
    LinearLayout mExternalHeadViewLayout;

    @InjectView(R.id.external_head_name)
    TextView mExternalHeadName;

    @InjectView(R.id.external_head_value)
    TextView mExternalHeadValue;

    @InjectView(R.id.external_head_add_sign)
    TextView mExternalHeadAddSign;

    private PullToRefreshListView rankListView;

    /**
     * Placeholder bound to the list header before any response arrives, and again whenever the
     * totals request fails or reports an error.
     */
    private DriverRankNotSignEntity emptyNotSignEntity = new DriverRankNotSignEntity();

    /**
     * Code of the selected ReportOptionType. formatValue shows which entity field each code from 0
     * to 7 ranks by. Codes 8 and 9 show only the numeric rank.
     */
    private int rankType = 0;

    /**
     * Matched by code in initListView and by label in onConditionSelected.
     */
    private ReportsCenterUtils.ReportOptionType[] rankTypes = ReportsCenterUtils.ReportOptionType.values();

    /**
     * Both flags start true and are overwritten by refreshProductAccess unless the login is a demo
     * account.
     */
    private boolean professionalEdition = true;

    private boolean hasUpdatePermission = true;

    @Override
    protected void initViews() {
        // Injection must come first, because mUpdateProductView is used just below.
        ButterKnife.inject(this, contentView);
        rankingListHelper = new ReportMenuPopup((ReportActivity) getActivity());
        rankingListHelper.setSelectedItem(0);
        initEmptyView();
        rankListView = getListView();
        mUpdateProductView.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                IntentUtils.openInnerWebView(DriverRankFragment.this.getActivity(), 102, 201, getString(R.string.label_etc_summary_report));

            }
        });
        initListView();
        // Binds the placeholder so the list header has its name text before the first totals
        // response arrives.
        bindNotSignHead(emptyNotSignEntity);
    }

    /**
     * Sets up the title bar: the middle title, a right title that opens the ranking menu, and the
     * left button.
     */
    private void initEmptyView() {
        final TitleBar titleBar = ((ReportActivity) getActivity()).getTitleBar();

        titleBar.setTitle(getString(R.string.driver_rank), TitleBar.MIDDLE);
        titleBar.setTitle(getString(R.string.other_report_form), TitleBar.RIGHT);

        titleBar.setOnTitleClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Other popups close first so only the ranking menu stays open. The menu receives
                // the current range and date type.
                dismissPopups(true);
                rankingListHelper.show(titleBar.getTitleView(), startTime, endTime, dateType);
            }
        });

        titleBar.setLeftClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Back first closes a shown loading view. The activity finishes only when
                // hideLoadingView returns false.
                if (!hideLoadingView()) {
                    getActivity().finish();
                }
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment is shown again after being hidden, the title bar and condition bar are
        // rebuilt for it and the data reloads with progress.
        if (!hidden) {
            rankingListHelper.setSelectedItem(0);
            initEmptyView();
            initListView();
            refreshAll(true);
        }

    }


    private void initListView() {
        // readArguments runs first so rankType, dateType and the range are current before they are
        // pushed to the condition bar.
        readArguments();

        ReportsConditionBar.ConditionBarListener conditionBarIf = getConditionBar();
        if (conditionBarIf != null) {
            conditionBarIf.onTimeRangeSelected(dateType, startTime, endTime, true);
            String currentCondition = null;
            // There is no break, so the last option whose code equals rankType wins. If none
            // matches, a null label is passed on.
            for (ReportsCenterUtils.ReportOptionType reportOptionType : rankTypes) {
                if (reportOptionType.getCode() == rankType) {
                    currentCondition = reportOptionType.getLabel();
                }
            }
            conditionBarIf.onConditionSelected(currentCondition, 0);
            // Uses the same minimum start constant that getChartFragment passes to the chart.
            conditionBarIf.onMinStartTimeChanged(1464710400000L);
        }
    }

    /**
     * Drives the external head layout, which stands in for the list header while the adapter has
     * no items. Only codes 0 and 1 show it, and only with a nonzero total. For example, rankType 0
     * with a mileage string that parses to 0 hides it. A null entity with an empty list leaves the
     * visibility as it was.
     */
    private void updateHeadView(DriverRankNotSignEntity entity) {
        if (getAdapter().getItems() == null || getAdapter().getItems().size() == 0) {
            if (entity != null) {
                mExternalHeadName.setText(getString(R.string.unknow_driver));
                if (rankType == 0) {
                    if (CommonUtils.parseFloatSafe(entity.getAllMileUnchecked()) != 0) {
                        mExternalHeadViewLayout.setVisibility(View.VISIBLE);
                        mExternalHeadValue.setText(ReportsCenterUtils.formatMileage(getActivity(), entity.getAllMileUnchecked()));
                    } else {
                        mExternalHeadViewLayout.setVisibility(View.GONE);
                    }
                } else if (rankType == 1) {
                    if (entity.getAllWorkTimeUnchecked() != 0) {
                        mExternalHeadViewLayout.setVisibility(View.VISIBLE);
                        mExternalHeadValue.setText(ReportsCenterUtils.formatDuration(getActivity(), entity.getAllWorkTimeUnchecked()));
                    } else {
                        mExternalHeadViewLayout.setVisibility(View.GONE);
                    }
                } else {
                    mExternalHeadViewLayout.setVisibility(View.GONE);
                }
                mExternalHeadAddSign.setOnClickListener(new View.OnClickListener() {

                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        IntentUtils.startToBeSignedReport(DriverRankFragment.this.getActivity(), startTime, endTime, dateType);
                    }
                });
            }
        } else {
            mExternalHeadViewLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Applies the same rules as updateHeadView to the list header. isAdded guards getString and
     * the views, since this also runs from a network callback that can arrive after the fragment
     * is detached.
     */
    private void bindNotSignHead(DriverRankNotSignEntity entity) {
        if (isAdded()) {
            headNameView.setText(getString(R.string.unknow_driver));
            if (entity != null) {
                if (rankType == 0) {
                    if (CommonUtils.parseFloatSafe(entity.getAllMileUnchecked()) != 0) {
                        showHeadAddSign(true);
                        headValueView.setText(ReportsCenterUtils.formatMileage(getActivity(), entity.getAllMileUnchecked()));
                    } else {
                        showHeadAddSign(false);
                    }
                } else if (rankType == 1) {
                    if (entity.getAllWorkTimeUnchecked() != 0) {
                        showHeadAddSign(true);
                        headValueView.setText(ReportsCenterUtils.formatDuration(getActivity(), entity.getAllWorkTimeUnchecked()));
                    } else {
                        showHeadAddSign(false);
                    }
                } else {
                    showHeadAddSign(false);
                }
                headAddSignView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        IntentUtils.startToBeSignedReport(DriverRankFragment.this.getActivity(), startTime, endTime, dateType);
                    }
                });
            }
        }
    }

    /**
     * Toggles the whole list header, not just the add-sign text.
     */
    private void showHeadAddSign(boolean show) {
        setViewVisible(headView, show);
    }

    /**
     * Fetches unknown-driver totals for the current range and type. A request goes out only in the
     * professional edition with rankType 0 or 1. Other types in that edition hide both headers at
     * once. In the standard edition this method changes nothing.
     */
    public void addCustomView() {

        boolean update = false;
        // only mileage and work time rankings have unsigned-driver data
        if (professionalEdition) {
            if (rankType == 0 || rankType == 1) {
                update = true;
            } else {
                mExternalHeadViewLayout.setVisibility(View.GONE);
                showHeadAddSign(false);
            }
        }
        if (update) {
            ReportApi.getUnknownDriverTotal(getActivity(), startTime, endTime, dateType, rankType, new RequestHelper.Callback<DriverRankNotSignResponse>() {

                @Override
                public void onSuccess(int statusCode, DriverRankNotSignResponse response) {
                    // Responses that arrive after the fragment has paused are dropped.
                    if (!isResumed()) {
                        return;
                    }
                    if (response != null && response.isSuccess()) {
                        notSignEntity = response.getData();
                        bindNotSignHead(notSignEntity);
                    } else {
                        bindNotSignHead(emptyNotSignEntity);
                    }
                }

                @Override
                public void onFailure(int errorCode, Throwable error) {
                    // A failure binds the placeholder; bindNotSignHead's isAdded check still
                    // applies here.
                    bindNotSignHead(emptyNotSignEntity);
                }
            });
        }
    }

    /**
     * Sets the product flags and the visibility of the list and the upgrade view. A demo account
     * gets full access and leaves visibility untouched. With no stored product type, nothing
     * changes.
     */
    private void refreshProductAccess() {

        LoginDataEntity loginDataEntity = PreferenceUtils.getLoginData(getActivity());
        if (loginDataEntity != null && loginDataEntity.isDemoAccount()) {
            professionalEdition = true;
            hasUpdatePermission = true;
        } else {
            ProductTypeEntity productTypeEntity = PreferenceUtils.getProductType(getActivity());
            if (productTypeEntity != null) {
                professionalEdition = productTypeEntity.isProfessionalEdition();
                hasUpdatePermission = PreferenceUtils.isTruckOilHardwareInfo(getActivity());
                if (professionalEdition) { // 专业版
                    // In the professional edition the upgrade view stays hidden in every case.
                    // Only rankType 2 without the permission also hides the list.
                    if (rankType == 2 && !hasUpdatePermission) {
                        // 油耗排行并且无更新权限
                        rankListView.setVisibility(View.GONE);
                        mUpdateProductView.setVisibility(View.GONE);
                    } else {
                        rankListView.setVisibility(View.VISIBLE);
                        mUpdateProductView.setVisibility(View.GONE);
                    }
                } else { // 标准版
                    // The standard edition always swaps the list for the upgrade prompt, whatever
                    // rankType is.
                    rankListView.setVisibility(View.GONE);
                    mUpdateProductView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public boolean isSameItem(DriverReportsRankingEntity oldItem, DriverReportsRankingEntity newItem) {
        // Items match only when the old driver id is non-empty and equals the new one. Two items
        // with empty or null ids never match.
        if (oldItem != null && newItem != null) {
            String oldDriverId = oldItem.getDriverId();
            if (!TextUtils.isEmpty(oldDriverId) && oldDriverId.equals(newItem.getDriverId())) {
                return true;
            }
        }
        return false;


    }

    @Override
    protected int getListViewId() {
        return R.id.driver_rank_list_view;
    }

    @Override
    protected void onRefreshStart() {
        // Each list refresh also re-requests the header totals.
        addCustomView();
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.activity_driver_rank, null);
        return view;
    }

    @Override
    protected EmptyView findEmptyView() {
        // Looked up through ViewCache in the inflated content view. The icon and label are set
        // again on every call.
        EmptyView emptyView = (EmptyView) ViewCache.findViewCached(contentView, R.id.driver_rank_empty_view);
        emptyView.setIconRes(R.drawable.img_placeholder_emptygray);
        emptyView.setLabel(getString(R.string.driver_rank_no_recorder));
        return emptyView;
    }

    @Override
    protected View createCustomView() {
        // Inflated only once, so repeated calls return the same header and the three text view
        // fields stay valid.
        if (headView == null) {
            headView = LayoutInflater.from(getActivity()).inflate(R.layout.driver_rank_head_view, null);
            headNameView = (TextView) ViewCache.findViewCached(headView, R.id.driver_rank_head_name);
            headValueView = (TextView) ViewCache.findViewCached(headView, R.id.driver_rank_head_value);
            headAddSignView = (TextView) ViewCache.findViewCached(headView, R.id.driver_rank_head_add_sign);

        }
        return headView;
    }

    private void refreshAll(boolean showProgress) {
        // Paging restarts at page one before deciding whether to reload.
        setCurrentPage(1);
        // the oil consumption ranking needs the update permission
        boolean needRefresh = professionalEdition;
        // The gate reads the flags as the previous refreshProductAccess call left them, since that
        // call runs below; on the first call both are still true. Example: professional edition,
        // rankType 2, no permission gives no progress dialog and no reload, but access and headers
        // are still updated.
        if (needRefresh && rankType == 2) {
            if (hasUpdatePermission) {
                needRefresh = true;
            } else {
                needRefresh = false;
            }
        }
        if (needRefresh) {
            if (showProgress) {
                showProgressDialog(getActivity());
            }
            reload();
        }
        refreshProductAccess();
        addCustomView();
    }

    @Override
    protected void loadData(int page, int pageSize, final boolean showMore) {
        // In the standard edition no request is made, so no rows load.
        if (professionalEdition) {
            ReportApi.getDriverRanking(getActivity(), pageSize, page, startTime, endTime, rankType,
                new RequestHelper.Callback<DriverRankingResponse>() {

                    @Override
                    public void onSuccess(int statusCode, DriverRankingResponse response) {
                        // Responses that arrive after the fragment has paused are dropped.
                        if (!isResumed()) {
                            return;
                        }
                        onLoadEmpty();
                        if (response != null) {
                            if (response.isSuccess()) {
                                rankingEntities = response.getData();
                                if (rankingEntities != null) {
                                    onDataLoaded(showMore, rankingEntities);
                                }
                                // Rechecks the external header against the new item count, using
                                // the latest totals.
                                updateHeadView(notSignEntity);
                            } else {
                                // An unsuccessful response shows the server's message and empties
                                // the list.
                                showErrorToast(response.getMessage(), response.getCode());
                                getAdapter().setItems(null);
                            }
                        } else {
                            getAdapter().setItems(null);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, Throwable error) {
                        // A transport failure shows the server error, ends the load state and
                        // empties the list.
                        CommonUtils.showServerError(getActivity(), errorCode);
                        finishLoad();
                        getAdapter().setItems(null);
                    }
                });
        }
    }

    @Override
    protected String getPageName() {
        return getString(R.string.driver_rank);
    }

    @Override
    protected View getItemView(int position, View convertView) {
        // Recycled rows keep their earlier visibility, so each branch below sets both the text
        // view and the image view.
        if (convertView == null) {
            convertView = View.inflate(getActivity(), R.layout.driver_rank_list_item, null);
        }
        DriverReportsRankingEntity rankingEntity = (DriverReportsRankingEntity) getAdapter().getItem(position);
        TextView rankTextView = (TextView) convertView.findViewById(R.id.driver_rank_rank_item_text);
        ImageView rankImageView = (ImageView) convertView.findViewById(R.id.driver_rank_rank_item_image);

        // Codes 0, 1, 2, 4, 5, 6 and 7 get medal icons for the first three rows, while code 3 uses
        // the ic_last set. For example, rankType 3 at position 1 shows ic_last_2.
        if (rankType == 0 || rankType == 1
            || rankType == 2 || rankType == 5
            || rankType == 4 || rankType == 6
            || rankType == 7) {
            if (position == 0) {
                rankTextView.setVisibility(View.GONE);
                rankImageView.setVisibility(View.VISIBLE);
                rankImageView.setImageResource(R.drawable.ic_ranking_1);
            } else if (position == 1) {
                rankTextView.setVisibility(View.GONE);
                rankImageView.setVisibility(View.VISIBLE);
                rankImageView.setImageResource(R.drawable.ic_ranking_2);
            } else if (position == 2) {
                rankTextView.setVisibility(View.GONE);
                rankImageView.setVisibility(View.VISIBLE);
                rankImageView.setImageResource(R.drawable.ic_ranking_3);
            }
        } else if (rankType == 3) {
            if (position == 0) {
                rankTextView.setVisibility(View.GONE);
                rankImageView.setVisibility(View.VISIBLE);
                rankImageView.setImageResource(R.drawable.ic_last_1);
            } else if (position == 1) {
                rankTextView.setVisibility(View.GONE);
                rankImageView.setVisibility(View.VISIBLE);
                rankImageView.setImageResource(R.drawable.ic_last_2);
            } else if (position == 2) {
                rankTextView.setVisibility(View.GONE);
                rankImageView.setVisibility(View.VISIBLE);
                rankImageView.setImageResource(R.drawable.ic_last_3);
            }
        }
        // From the fourth row on, and for codes 8 and 9 on every row, the numeric rank replaces
        // any icon.
        if (position > 2 || rankType == 8 || rankType == 9) {
            rankTextView.setVisibility(View.VISIBLE);
            rankImageView.setVisibility(View.GONE);
            rankTextView.setText(String.valueOf(rankingEntity.getRank()));
        }
        // An empty or null name shows the unknown-driver label instead.
        String name = rankingEntity.getDriverName();
        if (TextUtils.isEmpty(name)) {
            name = getString(R.string.unknow_driver);
        }
        ((TextView) ViewCache.findViewCached(convertView, R.id.driver_rank_name_item)).setText(name);
        ((TextView) ViewCache.findViewCached(convertView, R.id.driver_rank_value_item)).setText(formatValue(rankingEntity));
        return convertView;
    }

    /**
     * Maps rankType to the entity field for that metric. Codes 8, 9 and any other value give an
     * empty string.
     */
    private String formatValue(final DriverReportsRankingEntity rankingEntity) {
        String value = "";
        switch (rankType) {
        case 0:
            value = ReportsCenterUtils.formatMileage(getActivity(), rankingEntity.getAllMileage());
            break;
        case 1:
            value = ReportsCenterUtils.formatDuration(getActivity(), rankingEntity.getWorkingTime());
            break;
        case 2:
            value = ReportsCenterUtils.formatOilConsumption(getActivity(), rankingEntity.getAvgOilConsumption());
            break;
        case 3:
            value = getString(R.string.label_reports_oil_volume_formatter, rankingEntity.getParkingLostOil());
            break;
        case 4:
            value = getString(R.string.label_reports_event_count_formatter, rankingEntity.getRapidDeceleratedEventCount());
            break;
        case 5:
            value = getString(R.string.label_reports_event_count_formatter, rankingEntity.getRapidAcceleratedEventCnt());
            break;
        case 6:
            value = getString(R.string.label_reports_event_count_formatter, rankingEntity.getSpeedingEventCnt());
            break;
        case 7:
            value = ReportsCenterUtils.formatDuration(getActivity(), rankingEntity.getParkingNotOffDuring());
            break;
        default:
            break;
        }
        return value;
    }

    @Override
    protected boolean isCustomViewEnabled() {
        return true;
    }

    @Override
    public void onResume() {
        // Every resume reloads with progress, so returning from a screen opened here shows fresh
        // data.
        super.onResume();
        refreshAll(true);

    }

    @Override
    public Fragment getChartFragment() {
        // Builds the chart option fragment with the same minimum start constant as initListView,
        // plus the current date type and range.
        Bundle bundle = DefaultDateTypeFragment.createArguments(1464710400000L, dateType, startTime, endTime);
        return Fragment.instantiate(getActivity(), DefaultDateTypeFragment.class.getName(), bundle);
    }

    @Override
    public void notifyDataChanged() {

    }

    @Override
    public Fragment getListFragment() {
        // Builds an option list of the mileage and work-time options with the first one
        // preselected.
        Bundle bundle = DefaultOptionListFragment.createArguments(ReportsCenterUtils.getMileageAndWorkTimeOptions(), 0);
        return Fragment.instantiate(getActivity(), DefaultOptionListFragment.class.getName(), bundle);
    }

    @Override
    public void onTimeRangeSelected(int dateType, long startTime, long endTime, boolean modified) {
        super.onTimeRangeSelected(dateType, startTime, endTime, modified);
        refreshAll(true);
        // Logging reads the field this.dateType rather than the dateType parameter.
        AnalyticsUtils.logStatReport(getActivity(), "stat_driver_rank", AnalyticsUtils.getRecordTypeKey(rankType),
            AnalyticsUtils.getDateTypeKey(this.dateType));
    }

    @Override
    public void onConditionSelected(String label, int position) {
        super.onConditionSelected(label, position);
        // There is no break, so the last option with an equal label sets rankType. An unmatched
        // label keeps the previous type. label must be non-null, because equals is called on it.
        for (ReportsCenterUtils.ReportOptionType reportOptionType : rankTypes) {
            if (label.equals(reportOptionType.getLabel())) {
                rankType = reportOptionType.getCode();
            }
        }
        refreshAll(true);
        AnalyticsUtils.logStatReport(getActivity(), "stat_driver_rank", AnalyticsUtils.getRecordTypeKey(rankType),
            AnalyticsUtils.getDateTypeKey(dateType));
    }
}
