/*
 * Shows a paged list of sign-in trips for a truck or driver over a selected time range, with a day
 * header above the first trip of each day. Arguments are read into the truck, driver and range
 * fields, which are then pushed into the report condition bar. A range change, or the fragment
 * being shown again, resets to page one and reloads. The adapter's data-change hook rebuilds a
 * day-to-first-index map, which item binding reads to decide header visibility. Row child views
 * carry their entity as a tag, so the shared click handler can pass it to the subclass hook
 * onItemClicked.
 */
package com.bratavik.android.truck.superfleet.ui.reports;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.adapter.ArrayListAdapter;
import com.bratavik.android.truck.superfleet.net.entity.reports.BaseSignSummaryEntity;
import com.bratavik.android.truck.superfleet.ui.InnerWebViewActivity;
import com.bratavik.android.truck.superfleet.utils.AnalyticsUtils;
import com.bratavik.android.truck.superfleet.utils.CommonUtils;
import com.bratavik.android.truck.superfleet.utils.IntentUtils;
import com.bratavik.android.truck.superfleet.utils.ReportMenuPopup;
import com.bratavik.android.truck.superfleet.utils.ReportsCenterUtils;
import com.bratavik.android.truck.superfleet.utils.TruckUrlHelper;
import com.bratavik.android.truck.superfleet.view.ReportsConditionBar;
import com.bratavik.android.truck.superfleet.view.TitleBar;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * E is the entity type of each row; the casts in getItemView and onClick assume every adapter item
 * is an E.
 */
public abstract class BaseSignFragment<E extends BaseSignSummaryEntity> extends BaseReportListFragment
        implements View.OnClickListener {

    /**
     * Maps a formatted day string to the adapter index of the first item that starts on that day;
     * rebuilt on every data change and read by bindItemView.
     */
    private HashMap<String, Integer> dateIndexMap = new HashMap<String, Integer>();

    private SignAdapter adapter;

    protected String driverId;
    protected String truckId;
    protected String carNum;
    /**
     * Starts true and is overwritten from ReportsCenterUtils in updateListVisibility during
     * initViews.
     */
    protected boolean hasPermission = true;
    /**
     * Created in initViews before setupTitleBar, so the right-button listener always finds it set.
     */
    protected ReportMenuPopup exporter;

    View listContainer;
    View updateProductViewContainer;

    /**
     * Loading and pull-to-refresh need both the permission and a non-empty truck id; a driver id
     * alone is not enough.
     */
    protected boolean canBeEnabled() {
        return hasPermission && !TextUtils.isEmpty(truckId);
    }

    @Override
    protected void readArguments() {
        Bundle args = getArguments();
        // Missing string keys keep the field's current value instead of resetting it to null; a
        // dateType of -1 marks an absent range.
        driverId = args.getString("driverId", driverId);
        truckId = args.getString("truckId", truckId);
        carNum = args.getString("carNum", carNum);
        dateType = args.getInt("dateType", -1);
        if (dateType != -1) {
            startTime = args.getLong("startTime");
            endTime = args.getLong("endTime");
        } else {
            // With no range passed, the default is a whole calendar month: the current one, or the
            // previous one when today is its first day.
            Calendar cal = Calendar.getInstance();
            int month = cal.get(Calendar.MONTH);
            // 如果当天是月初 默认展示上月
            if (cal.get(Calendar.DAY_OF_MONTH) == cal.getActualMinimum(Calendar.DAY_OF_MONTH)) {
                // In January this gives -1, which a lenient Calendar rolls back to December of the
                // previous year.
                month--;
                cal.set(Calendar.MONTH, month);
            }
            // Start is day 1 of the chosen month at 00:00:00.000; on day 15 of a month it is day 1
            // of that month, and on day 1 it is day 1 of the previous month.
            cal.set(Calendar.DAY_OF_MONTH, cal.getActualMinimum(Calendar.DAY_OF_MONTH));
            cal.set(Calendar.HOUR_OF_DAY, cal.getActualMinimum(Calendar.HOUR_OF_DAY));
            cal.set(Calendar.MINUTE, cal.getActualMinimum(Calendar.MINUTE));
            cal.set(Calendar.SECOND, cal.getActualMinimum(Calendar.SECOND));
            cal.set(Calendar.MILLISECOND, 0);
            startTime = cal.getTimeInMillis();
            // A fresh Calendar is moved to the same month, and its maximum day is looked up after
            // that move, so a 30-day month ends on day 30.
            cal = Calendar.getInstance();
            cal.set(Calendar.MONTH, month);
            cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
            cal.set(Calendar.HOUR_OF_DAY, cal.getActualMaximum(Calendar.HOUR_OF_DAY));
            cal.set(Calendar.MINUTE, cal.getActualMaximum(Calendar.MINUTE));
            cal.set(Calendar.SECOND, cal.getActualMaximum(Calendar.SECOND));
            // Milliseconds are 0, not 999, so the range ends at 23:59:59.000 on the last day.
            cal.set(Calendar.MILLISECOND, 0);
            endTime = cal.getTimeInMillis();
            dateType = 2;
        }
    }

    protected void loadData(boolean clearData) {
        // Always restarts from the first page, even when canBeEnabled is false and nothing is
        // loaded.
        setCurrentPage(1);
        if (canBeEnabled()) {
            if (clearData) {
                // The progress dialog appears only for a full reload; reload runs either way.
                showProgressDialog(getActivity());
            }
            reload();
        }
    }

    protected void addCustomView() {
        // Arguments are read again on each call, so the range and truck pushed below come from the
        // arguments, not from any earlier selection.
        readArguments();
        final ReportsConditionBar.ConditionBarListener conditionBar = getConditionBar();
        if (conditionBar != null) {
            // The same minimum start time is passed to the chart fragment in getChartFragment.
            conditionBar.onMinStartTimeChanged(1464710400000L);
            conditionBar.onTimeRangeSelected(dateType, startTime, endTime, true);
            // Without a car number, condition slot 0 shows the select-truck prompt.
            if (TextUtils.isEmpty(carNum)) {
                conditionBar.onConditionSelected(getString(R.string.label_select_truck), 0);
            } else {
                conditionBar.onConditionSelected(carNum, 0);
            }
        }
    }

    @Override
    protected void initViews() {
        // Both containers must be found before updateListVisibility, which toggles them.
        updateProductViewContainer = contentView.findViewById(R.id.update_product_view_container);
        listContainer = contentView.findViewById(R.id.list_view_container);
        updateProductViewContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                IntentUtils.openInnerWebView(getActivity(), 102, 201,
                        getString(R.string.label_etc_summary_report));
            }
        });
        // The host must be a ReportActivity; this cast and the one in setupTitleBar throw
        // otherwise.
        exporter = new ReportMenuPopup((ReportActivity) getActivity());
        setupTitleBar();
        updateListVisibility();
        addCustomView();
        emptyView.setIconRes(R.drawable.img_placeholder_emptygray);
        emptyView.setLabel(getString(R.string.label_no_data_in_select_time));
    }

    protected void setupTitleBar() {
        final TitleBar titleBar = ((ReportActivity) getActivity()).getTitleBar();
        titleBar.setTitle(getPageName(), TitleBar.MIDDLE);
        titleBar.setTitle(getString(R.string.other_report_form), TitleBar.RIGHT);
        titleBar.setRightClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Other popups close before the export menu opens, anchored to the right title
                // view with the current range.
                dismissPopups(true);
                exporter.show(titleBar.getRightView(), startTime, endTime, dateType);
            }
        });
        titleBar.setLeftClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Back first tries to hide the loading view; the activity finishes only when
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
        // The title bar belongs to the activity, so it is set up again each time this fragment
        // becomes visible, before the conditions are re-pushed and a full reload starts.
        if (!hidden) {
            setupTitleBar();
            addCustomView();
            loadData(true);
        }
    }

    private void updateListVisibility() {
        // Only turns the list off: when permission is granted, both containers keep their layout
        // visibility.
        hasPermission = ReportsCenterUtils.canUseProfessionalFeatures(getActivity());
        if (!hasPermission) {
            listContainer.setVisibility(View.GONE);
            updateProductViewContainer.setVisibility(View.VISIBLE);
        }
        initEmptyView();
    }

    @Override
    protected View createCustomView() {
        return null;
    }

    @Override
    protected View createContentView() {
        return View.inflate(getActivity(), R.layout.sign_in_report_activity, null);
    }

    @Override
    protected View getItemView(int position, View convertView) {
        // A fresh row is inflated when there is none or its holder is flagged recycled; the cast
        // assumes any reused row carries an ItemHolder tag.
        if (convertView == null || ((ItemHolder) convertView.getTag()).recycled) {
            convertView = View.inflate(getActivity(), R.layout.sign_in_report_item, null);
        }
        // A new holder is built on every bind and replaces the old tag at the end.
        final ItemHolder holder = new ItemHolder();
        holder.mapView = convertView.findViewById(R.id.ll_view_map);
        holder.selectDriverView = convertView.findViewById(R.id.text_view_select_driver);
        holder.mapView.setOnClickListener(this);
        holder.selectDriverView.setOnClickListener(this);
        holder.recycled = false;
        @SuppressWarnings("unchecked")
        E sub = (E) getAdapter().getItem(position);
        // Each clickable child carries the entity as its tag; onClick reads it back for
        // onItemClicked.
        holder.mapView.setTag(sub);
        holder.selectDriverView.setTag(sub);
        bindItemView(convertView, sub, position);
        convertView.setTag(holder);
        return convertView;
    }

    protected void bindItemView(View convertView, E sub, int position) {
        final View vHead = convertView.findViewById(R.id.llHead);
        final TextView tvDate = (TextView) convertView.findViewById(R.id.text_view_date);
        final String date = CommonUtils.formatTimestamp(sub.getStartTime(), "yyyy年MM月dd日");
        final Integer first = dateIndexMap.get(date);
        // The header shows on the first row of each day, or when the day is not indexed. With
        // items on days A, A, B the map holds A→0 and B→2, so rows 0 and 2 show headers and row 1
        // does not.
        setViewVisible(vHead, first == null || first >= position);
        final TextView tvValue = (TextView) convertView.findViewById(R.id.text_view_value);
        final TextView tvFrom = (TextView) convertView.findViewById(R.id.text_view_start_addr);
        final TextView tvFromTime = (TextView) convertView.findViewById(R.id.text_view_start_time);
        final TextView tvTo = (TextView) convertView.findViewById(R.id.text_view_stop_addr);
        final TextView tvToTime = (TextView) convertView.findViewById(R.id.text_view_stop_time);
        tvDate.setText(date);
        tvValue.setText(getString(R.string.join_duration_and_miles,
                ReportsCenterUtils.formatDuration(getActivity(), sub
                        .getDuration()),
                ReportsCenterUtils.formatReportItem(getActivity(),
                        sub.getTripMile(), 0)));
        tvFrom.setText(sub.getStartAddress());
        tvFromTime.setText(CommonUtils.formatTimestamp(sub
                .getStartTime(), "HH:mm"));
        tvTo.setText(sub.getEndAddress());
        tvToTime.setText(CommonUtils.formatTimestamp(sub.getEndTime(),
                "HH:mm"));
    }

    @Override
    protected String getPageName() {
        return getString(R.string.driver_sign_in_detail);
    }

    /**
     * Default does nothing; subclasses override this because onClick is final.
     */
    protected void onItemClicked(View view, E sub) {
    }

    @Override
    @Instrumented
    public final void onClick(View v) {
        VdsAgent.onClick(this, v);
        // The tag is set in getItemView, so the map and select-driver views of a row arrive here
        // with their entity.
        onItemClicked(v, (E) v.getTag());
    }

    @Override
    protected ArrayListAdapter getAdapter() {
        // Created once and reused, so the adapter and its position map persist across reloads.
        if (adapter == null) {
            adapter = new SignAdapter(getActivity());
        }
        return adapter;
    }

    protected final void initEmptyView() {
        if (canBeEnabled()) {
            // Pull-to-refresh works in both directions only when loading is allowed; otherwise the
            // gestures are disabled.
            listView.setMode(PullToRefreshBase.Mode.BOTH);
        } else {
            listView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
    }

    /**
     * Walks every item in order and keeps only the first index per day, so a later item on the
     * same day never overwrites it.
     */
    private void rebuildDateIndex() {
        dateIndexMap.clear();
        String s;
        for (int i = 0; i < getAdapter().getCount(); i++) {
            s = CommonUtils.formatTimestamp(((BaseSignSummaryEntity) getAdapter().getItem(i)).getStartTime(),
                    "yyyy年MM月dd日");
            if (!dateIndexMap.containsKey(s)) {
                dateIndexMap.put(s, i);
            }
        }
    }

    /**
     * Its type parameter E shadows the fragment's E; the cast in getView is unchecked.
     */
    protected class SignAdapter<E extends BaseSignSummaryEntity> extends ArrayListAdapter {

        protected Map<String, Integer> positionMap = new HashMap<String, Integer>();

        SignAdapter(Context context) {
            super(context);
        }

        @SuppressWarnings("unchecked")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            E sub = (E) getItem(position);
            // Stores the position at which each trip id was last rendered, so a repeated trip id
            // keeps only its latest position.
            positionMap.put(sub.getTripId(), position);
            return getItemView(position, convertView);
        }

        public Map<String, Integer> getPositionMap() {
            return positionMap;
        }

        @Override
        protected void onDataChanged() {
            // Rebuilding the day index here keeps header visibility in step with the adapter's
            // current items.
            rebuildDateIndex();
        }
    }

    /**
     * recycled is cleared on each bind; a row whose holder has it set true is not reused by
     * getItemView.
     */
    public class ItemHolder {
        View mapView;
        View selectDriverView;
        boolean recycled;
    }

    /**
     * The replay URL is built from the parameters, not the fragment's fields, so callers may pass
     * another truck or range.
     */
    protected void openReplayTrail(String truckId, String carNum, long startTime, long endTime) {
        final String url = TruckUrlHelper.buildReviewMapUrlFromParams(getActivity(), truckId, carNum, startTime,
                endTime);
        InnerWebViewActivity.openPage(getActivity(), url,
                getActivity().getString(R.string.title_event_replay_trail), null, false);
    }

    @Override
    public Fragment getChartFragment() {
        // The chart fragment gets the same minimum start time, plus the current date type and
        // range.
        final Bundle argument = DefaultDateTypeFragment.createArguments(1464710400000L, dateType, startTime, endTime);
        return Fragment.instantiate(getActivity(), DefaultDateTypeFragment.class.getName(), argument);
    }

    @Override
    public void onTimeRangeSelected(int dateType, long startTime, long endTime, boolean chartSelected) {
        // After the base class handles the new range, the list reloads from page one with a
        // progress dialog.
        super.onTimeRangeSelected(dateType, startTime, endTime, chartSelected);
        loadData(true);
        // The event name depends on whether this is a DriverSignFragment; the date type key is
        // read from the field, not the parameter.
        String eventName = this instanceof DriverSignFragment ? "stat_driver_sign_in" : "stat_truck_sign_in";
        AnalyticsUtils.logStatReport(getActivity(), eventName, AnalyticsUtils.getDateTypeKey(this.dateType), null);
    }

}
