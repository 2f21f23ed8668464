/*
 * Shows an ETC repayment summary for one chosen period and, below it, a paged list of amounts per
 * vehicle. The base pull-list class gets the header from getHeaderView, which injects the views,
 * shows zero placeholders, sets the current month's range and starts the statistics request. List
 * pages arrive through loadPage. The statistics and list requests each clear their own loading
 * flag, and finishLoadingIfIdle ends the shared loading state only once both flags are false.
 * Confirming a date in TimerPickerFragment stores the picker positions and the new range, resets
 * paging to page one and reloads both requests.
 */
package com.bratavik.android.truck.superfleet.ui.etc;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.adapter.ArrayListAdapter;
import com.bratavik.android.truck.superfleet.entity.TimeStampScopeEntity;
import com.bratavik.android.truck.superfleet.net.request.EtcBillRequestHelper;
import com.bratavik.android.truck.superfleet.net.request.RequestHelper;
import com.bratavik.android.truck.superfleet.net.entity.EtcRepaymentEntity;
import com.bratavik.android.truck.superfleet.net.entity.RepaymentDataResponse;
import com.bratavik.android.truck.superfleet.net.entity.RepaymentListResponse;
import com.bratavik.android.truck.superfleet.net.entity.RepaymentStatEntity;
import com.bratavik.android.truck.superfleet.net.entity.RepaymentStatResponse;
import com.bratavik.android.truck.superfleet.ui.BasePullListViewFragment;
import com.bratavik.android.truck.superfleet.ui.fragment.TimerPickerFragment;
import com.bratavik.android.truck.superfleet.utils.CommonUtils;
import com.bratavik.android.truck.superfleet.utils.ViewCache;
import com.bratavik.android.truck.superfleet.view.EmptyView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Calendar;
import java.util.List;

import me.grantland.widget.AutofitTextView;

public class ETCStatisticsReportFragment extends BasePullListViewFragment<EtcRepaymentEntity> implements EmptyView.OnActionClickListener {

    /**
     * Set in createContentView and used afterwards for inflating and as the request context, so it
     * must be set before getHeaderView or any request runs.
     */
    private FragmentActivity mActivity;

    private TextView mFirstLeftLabelKey;

    private TextView mFirstLeftLabelValue;

    private TextView mFirstRightLabel;

    private TextView mSecondLeftLabel;

    private AutofitTextView mSecondLeftValue;

    private TextView mSecondRightLabel;

    private EtcRepaymentAdapter mAdapter;

    /**
     * Page index of the list request. loadPage sets it and refreshFromStart resets it to 1; values
     * above 1 make updateAdapter append instead of replace.
     */
    private int mPage;

    /**
     * True while the statistics request is in flight. Together with mListLoading it decides in
     * finishLoadingIfIdle whether loading may end.
     */
    private boolean mStatLoading = false;

    private boolean mListLoading = false;

    /**
     * Marks picker positions that have not been chosen yet. chooseDate hands stored positions back
     * to the picker only when none of the three equals this value.
     */
    private static final int NO_SELECTION = -1;
    private int mLeftPosition = NO_SELECTION;
    private int mMiddlePosition = NO_SELECTION;
    private int mRightPosition = NO_SELECTION;
    /**
     * Range bounds sent with both requests. They are set from the current month when the header is
     * built and from the picker's scope after each choice.
     */
    private long mStartTime;
    private long mEndTime;

    @InjectView(R.id.report_year)
    TextView mYear;

    @InjectView(R.id.report_quater)
    TextView mQuarter;

    @InjectView(R.id.report_month)
    TextView mMonth;

    @InjectView(R.id.top_layout)
    ViewGroup mTitleGroup;

    /**
     * Not injected. setupHeaderLayout takes it from getPullListView, so it stays null until the
     * header is built.
     */
    PullToRefreshListView mListView;

    @Override
    protected View createContentView() {
        mActivity = getActivity();
        return LayoutInflater.from(mActivity).inflate(R.layout.etc_statistics_report, null);
    }

    /**
     * Searches inside mTitleGroup, so it must run after ButterKnife.inject has set that field.
     * Until the first statistics response the amounts read zero and the first right label is
     * hidden.
     */
    private void setupHeaderLayout() {
        mFirstLeftLabelKey = (TextView) mTitleGroup.findViewById(R.id.first_left_label_key);
        mFirstLeftLabelValue = (TextView) mTitleGroup.findViewById(R.id.first_left_label_value);
        mFirstRightLabel = (TextView) mTitleGroup.findViewById(R.id.first_right_label);
        mSecondLeftLabel = (TextView) mTitleGroup.findViewById(R.id.second_left_label);
        mSecondLeftValue = (AutofitTextView) mTitleGroup.findViewById(R.id.second_left_value);
        mSecondRightLabel = (TextView) mTitleGroup.findViewById(R.id.second_right_label);
        mFirstRightLabel.setVisibility(View.GONE);
        mSecondLeftLabel.setText(getString(R.string.label_over_due_amount_label));
        mFirstLeftLabelKey.setText(getString(R.string.label_etc_total_consume));
        mFirstLeftLabelValue.setText(CommonUtils.centsToYuan(0L));
        mSecondLeftValue.setText(CommonUtils.centsToYuan(0L));
        mSecondRightLabel.setText(getString(R.string.label_etc_overdue_total_late_fee_amount, CommonUtils.centsToYuan(0L)));
        mListView = getPullListView();
    }

    /**
     * Both strings are parsed as integers, so a month such as "07" becomes 7. A non-numeric string
     * would throw NumberFormatException.
     */
    private void updateDateRange(String year, String month) {
        mStartTime = CommonUtils.getMonthBoundary(Integer.parseInt(year), Integer.parseInt(month), true);
        mEndTime = CommonUtils.getMonthBoundary(Integer.parseInt(year), Integer.parseInt(month), false);
    }

    /**
     * When the current year is at most MIN_YEAR the shown year becomes MIN_YEAR. Only when it is
     * below MIN_YEAR are the month, quarter and range also forced to that year's first month.
     * Otherwise the labels take the given values and keep the range already set by
     * updateDateRange.
     */
    private void updateHeaderDate(String year, String season, String month) {
        if (Calendar.getInstance().get(Calendar.YEAR) <= MIN_YEAR) {
            year = String.valueOf(MIN_YEAR);
        }
        if (Calendar.getInstance().get(Calendar.YEAR) < MIN_YEAR) {
            year = String.valueOf(MIN_YEAR);
            mYear.setText(getString(R.string.label_year, year));
            mMonth.setText(getString(R.string.label_month, getString(R.string.label_first_month)));
            mQuarter.setText(getString(R.string.label_first_season));
            mStartTime = CommonUtils.getMonthBoundary(MIN_YEAR, FIRST_MONTH, true);
            mEndTime = CommonUtils.getMonthBoundary(MIN_YEAR, FIRST_MONTH, false);
        } else {
            mYear.setText(getString(R.string.label_year, year));
            mMonth.setText(getString(R.string.label_month, month));
            mQuarter.setText(season);
        }
        showLoading();
        // Passing fullPage true means a network failure of this first load replaces the list with
        // the retryable empty view.
        loadRepaymentStat(mStartTime, mEndTime, true);
    }

    public static final int MIN_YEAR = 2015;

    public static final int FIRST_MONTH = 1;

    /**
     * fullPage chooses how a failure appears: true hides the list and shows the empty view with
     * retry actions, while false only shows a server error message.
     */
    private void loadRepaymentStat(long start, long end, final boolean fullPage) {
        mStatLoading = true;
        EtcBillRequestHelper.getPayedBillsStat(mActivity, start, end, 0L, true, new RequestHelper.ResponseCallback<RepaymentStatResponse>() {
            @Override
            public void onSuccess(int statusCode, RepaymentStatResponse response) {
                // The callback can arrive after the fragment is detached. getString there would
                // throw, so the whole response is then ignored.
                if (isAdded()) {
                    mStatLoading = false;
                    finishLoadingIfIdle();
                    // Any successful callback shows the list again, undoing a full-page failure
                    // that hid it.
                    listView.setVisibility(View.VISIBLE);
                    // A null response only clears the loading state and shows no message.
                    if (response != null) {
                        if (response.isSuccess()) {
                            RepaymentStatEntity entity = response.getData();
                            if (entity != null) {
                                mFirstLeftLabelValue.setText(CommonUtils.centsToYuan(entity.getTotalAmount()));
                                mSecondLeftValue.setText(CommonUtils.centsToYuan(entity.getAmount()));
                                mSecondRightLabel.setText(getString(R.string.label_etc_overdue_total_late_fee_amount, CommonUtils.centsToYuan(entity.getLateFee())));
                            } else {
                                CommonUtils.showNoDataError(getActivity());
                            }
                        } else {
                            showErrorToast(response.getMessage(), response.getCode());
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                if (isAdded()) {
                    mStatLoading = false;
                    finishLoadingIfIdle();
                    if (fullPage) {
                        listView.setVisibility(View.GONE);
                        showEmptyMessage(getActivity(), statusCode, ETCStatisticsReportFragment.this);
                    } else {
                        CommonUtils.showServerError(getActivity(), statusCode);
                    }
                }
            }
        });
    }

    /**
     * Retries only for the no-network, server-error and network-error types. It reloads the
     * statistics full-page and the first list page with the stored range.
     */
    @Override
    public void onActionClick(View actionView, int type) {
        if (type == EmptyView.ViewType.TYPE_NET_NOT_AVAILABLE.getValue() || type == EmptyView.ViewType.TYPE_SERVER_ERROR.getValue() || type == EmptyView.ViewType.TYPE_NET_ERROR.getValue()) {
            loadRepaymentStat(mStartTime, mEndTime, true);
            reloadFirstPage();
        }
    }

    /**
     * refresh is passed on to onDataLoaded. On failure, refresh false shows the retryable empty
     * view and true shows only a server error.
     */
    private void loadRepaymentList(long start, long end, final boolean refresh) {
        mListLoading = true;
        EtcBillRequestHelper.getPayedCardStats(mActivity, mPage, start, end, 0L, true, new RequestHelper.ResponseCallback<RepaymentListResponse>() {
            @Override
            public void onSuccess(int statusCode, RepaymentListResponse response) {
                if (isAdded()) {
                    mListLoading = false;
                    finishLoadingIfIdle();
                    if (response != null && response.isSuccess()) {
                        RepaymentDataResponse data = response.getData();
                        if (data != null) {
                            List<EtcRepaymentEntity> list = data.getList();
                            onDataLoaded(refresh, list);
                            updateAdapter(list);
                        } else {
                            CommonUtils.showNoDataError(getActivity());
                        }
                    } else {
                        // A failed page rolls the index back. For example, page 3 failing leaves
                        // mPage at 2 and the base index at 2, so the next load-more asks for page
                        // 3 again. Page 1 is never rolled back.
                        if (mPage > 1) {
                            setPageIndex(--mPage);
                        }
                        if (response != null) {
                            showErrorToast(response.getMessage(), response.getCode());
                        }
                    }
                    // Runs after every successful callback, error responses included, so the empty
                    // text is refreshed even when no items arrived.
                    updateListVisibility();
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                if (isAdded()) {
                    // Only the failure path calls this. On success, onDataLoaded receives the
                    // refresh flag instead.
                    finishRefreshWithSeparator();
                    mListLoading = false;
                    finishLoadingIfIdle();
                    if (!refresh) {
                        showEmptyMessage(getActivity(), statusCode, ETCStatisticsReportFragment.this);
                    } else {
                        CommonUtils.showServerError(getActivity(), statusCode);
                    }
                }
            }
        });

    }

    /**
     * After the base visibility update, an empty adapter gets the ETC-specific no-data text.
     * getAdapter creates the adapter if needed, so the count is never read from null.
     */
    @Override
    protected void updateListVisibility() {
        super.updateListVisibility();
        if (getAdapter().getCount() == 0) {
            TextView textView = (TextView) ViewCache.findViewCached(emptyView, R.id.empty_text);
            textView.setText(getString(R.string.label_etc_report_empty_no_data));
        }
    }

    private int getBackStackCount() {
        return getFragmentManager().getBackStackEntryCount();
    }

    /**
     * Page 1 replaces the items, and an empty list clears them. Later pages append only non-empty
     * lists, so page 2 with ten items follows page 1's items. A null list leaves the adapter
     * unchanged.
     */
    private void updateAdapter(List<EtcRepaymentEntity> list) {
        if (list != null) {
            if (mPage > 1) {
                if (list.size() > 0) {
                    mAdapter.addItems(list);
                }
            } else {
                mAdapter.setItems(list);
            }
        }

    }

    /**
     * If statistics finish while the list is still loading, nothing happens here; the later list
     * callback then calls finishLoading.
     */
    private void finishLoadingIfIdle() {
        if (!mStatLoading && !mListLoading) {
            finishLoading();
        }
    }

    /**
     * Adds the picker to date_fragment on the back stack. Confirm and cancel both pop that entry,
     * and only confirm applies the selection.
     */
    @OnClick(R.id.date_container)
    public void chooseDate(View view) {
        final TimerPickerFragment picker = new TimerPickerFragment();

        picker.setOnConfirmListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                dismissDatePicker();
                applyTimerSelection(picker);
            }
        });
        picker.setOnCancelListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                dismissDatePicker();
            }
        });
        showDatePicker(picker);

        // The first opening gets no arguments. Later openings get back the positions stored by
        // applyTimerSelection.
        if (mLeftPosition != NO_SELECTION && mMiddlePosition != NO_SELECTION && mRightPosition != NO_SELECTION) {
            Bundle arguments = new Bundle();
            arguments.putInt("left_position", mLeftPosition);
            arguments.putInt("middle_position", mMiddlePosition);
            arguments.putInt("right_position", mRightPosition);
            picker.setArguments(arguments);
        }
    }

    /**
     * Stores the positions for the next opening and shows the picker's year, season and item
     * strings as given, without the format resources the header uses. The new range comes from the
     * picker's scope.
     */
    private void applyTimerSelection(TimerPickerFragment picker) {
        TimerPickerFragment.PickerSelection selection = picker.getSelection();
        mLeftPosition = selection.getLeftPosition();
        mMiddlePosition = selection.getMiddlePosition();
        mRightPosition = selection.getRightPosition();

        String year = selection.getYear();
        String quarter = selection.getSeason();
        String month = selection.getSeasonItem();

        mYear.setText(year);
        mMonth.setText(month);
        mQuarter.setText(quarter);
        TimeStampScopeEntity timeStampScopeEntity = picker.getScope();
        mStartTime = timeStampScopeEntity.getMinTimeStamp();
        mEndTime = timeStampScopeEntity.getMaxTimeStamp();

        // Must run before the two loads so that mPage is 1 and updateAdapter replaces the items.
        // The statistics then load with fullPage false and the list with refresh true.
        refreshFromStart();
        loadRepaymentStat(mStartTime, mEndTime, false);
        loadRepaymentList(mStartTime, mEndTime, true);
    }

    /**
     * Resets both mPage and the base class's page index, empties the adapter and shows loading.
     * Mode.BOTH turns pull-down refresh and pull-up paging back on.
     */
    private void refreshFromStart() {
        mPage = 1;
        setPageIndex(1);
        mAdapter.setItems(null);
        showLoading();
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
    }

    /**
     * Pops only when an entry exists, so a second dismiss with an empty back stack does nothing.
     */
    private void dismissDatePicker() {
        if (getBackStackCount() > 0) {
            getFragmentManager().popBackStack();
        }
    }

    private void showDatePicker(Fragment picker) {
        beginTransaction().add(R.id.date_fragment, picker).addToBackStack(null).commit();
    }

    private FragmentTransaction beginTransaction() {
        return getActivity().getSupportFragmentManager().beginTransaction();
    }

    @Override
    protected String getPageName() {
        return getString(R.string.label_etc_summary_report);
    }

    /**
     * Created lazily on first call. The base class and updateListVisibility then share this one
     * instance with updateAdapter.
     */
    @Override
    protected ArrayListAdapter<EtcRepaymentEntity> getAdapter() {
        if (mAdapter == null) {
            mAdapter = new EtcRepaymentAdapter(getActivity());
        }
        return mAdapter;
    }

    @Override
    protected int getListViewId() {
        return R.id.report_list;
    }

    /**
     * Only reloads the statistics for the current range, with fullPage false. The list items are
     * not touched here.
     */
    @Override
    protected void clearData() {
        loadRepaymentStat(mStartTime, mEndTime, false);
    }

    @Override
    protected int getSeparateLineId() {
        return R.id.seprate_line;
    }

    /**
     * The order matters: inject sets mTitleGroup, setupHeaderLayout needs it, and the date steps
     * then fill the injected labels and start the statistics load.
     */
    @Override
    protected View getHeaderView() {
        View headerView = LayoutInflater.from(mActivity).inflate(R.layout.etc_report_header, null);
        ButterKnife.inject(this, headerView);
        setupHeaderLayout();
        // The current time is divided down to seconds before it is formatted and turned into a
        // season name.
        long currentTime = System.currentTimeMillis() / 1000L;
        String year = CommonUtils.formatTimestamp(currentTime, "yyyy");
        String month = CommonUtils.formatTimestamp(currentTime, "MM");
        String season = CommonUtils.getSeasonName(mActivity, currentTime);
        updateDateRange(year, month);
        updateHeaderDate(year, season, month);
        return headerView;
    }

    /**
     * The base page index is stored before the request, so updateAdapter and the failure rollback
     * see the page being loaded.
     */
    @Override
    protected void loadPage(int pageSize, int pageIndex, boolean refresh) {
        mPage = pageIndex;
        loadRepaymentList(mStartTime, mEndTime, refresh);
    }

    @Override
    protected int getEmptyViewId() {
        return R.id.empty;
    }

    /**
     * Items match only when the first has a non-empty car number equal to the second's. For
     * example, two "A1" entries match, but two empty or null numbers never do.
     */
    @Override
    public boolean isSameItem(EtcRepaymentEntity item1, EtcRepaymentEntity item2) {
        if (item1 != null && item2 != null) {
            String id1 = item1.getCarNum();
            if (!TextUtils.isEmpty(id1)) {
                String id2 = item2.getCarNum();
                if (id1.equals(id2)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Builds list rows from the adapter's items. Each row shows a car number, a formatted amount
     * and a card number masked through maskMiddleKeepEnds.
     */
    private class EtcRepaymentAdapter extends ArrayListAdapter<EtcRepaymentEntity> {

        EtcRepaymentAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EtcRepaymentEntity entity = getItems().get(position);
            // A recycled row is reused as it is, and ViewCache finds its children again by id.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.etc_report_item, parent, false);
            }
            TextView carNumber = (TextView) ViewCache.findViewCached(convertView, R.id.car_number);
            TextView debtCount = (TextView) ViewCache.findViewCached(convertView, R.id.debt_count);
            TextView cardNum = (TextView) ViewCache.findViewCached(convertView, R.id.card_num);
            carNumber.setText(mActivity.getString(R.string.label_car_num_mark, entity.getCarNum()));
            debtCount.setText(CommonUtils.centsToYuan(entity.getAmount()));
            cardNum.setText(mActivity.getString(R.string.label_etc_summary_credit_card, CommonUtils.maskMiddleKeepEnds(entity.getCardNo())));
            return convertView;
        }
    }
}
