/*
 * Shows the monthly ETC bill totals for one card and car as an expandable list, with one group per
 * month of the selected year. onCreate injects the views, reads the card and car numbers from the
 * intent extras, wires up the list and requests every month bill. On success the adapter receives
 * the bills, and refreshYear builds that year's month groups and sets which pull directions are
 * allowed. Pulling down moves to the next year and pulling up to the previous one, without any new
 * request. Expanding a month whose details are not yet loaded fetches them in at most two
 * requests, and clicking a detail opens a web page built from its record id.
 */
package com.bratavik.android.truck.superfleet.ui.etc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.adapter.GroupedExpandableAdapter;
import com.bratavik.android.truck.superfleet.events.TextValue;
import com.bratavik.android.truck.superfleet.net.entity.ETCConsumeDetailItemEntity;
import com.bratavik.android.truck.superfleet.net.entity.ETCConsumeDetailResponse;
import com.bratavik.android.truck.superfleet.net.entity.EtcSingleCardSingleMonthBillEntity;
import com.bratavik.android.truck.superfleet.net.entity.EtcSingleCardSingleMonthBillResponse;
import com.bratavik.android.truck.superfleet.net.request.EtcBillRequestHelper;
import com.bratavik.android.truck.superfleet.net.request.RequestHelper;
import com.bratavik.android.truck.superfleet.ui.InnerWebViewActivity;
import com.bratavik.android.truck.superfleet.ui.StatisticsBaseActivity;
import com.bratavik.android.truck.superfleet.utils.CommonUtils;
import com.bratavik.android.truck.superfleet.utils.TruckUrlHelper;
import com.bratavik.android.truck.superfleet.utils.ToastManager;
import com.bratavik.android.truck.superfleet.utils.ViewCache;
import com.bratavik.android.truck.superfleet.view.EmptyView;
import com.bratavik.android.truck.superfleet.view.ExpandableListViewWithPinnedHead;
import com.bratavik.android.truck.superfleet.view.GroupIndicatorView;
import com.bratavik.android.truck.superfleet.view.TitleBar;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.CustomPullToRefreshExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SingleEtcCardCostSummaryByMonthActivity extends StatisticsBaseActivity implements
        EmptyView.OnActionClickListener, PullToRefreshBase.OnRefreshListener2<ExpandableListView> {

    /**
     * Pull-to-refresh wrapper around the list. Its mode, set in refreshYear, decides which year
     * changes a pull can reach.
     */
    @InjectView(R.id.etc_bill_listview)
    CustomPullToRefreshExpandableListView mCustomPullView;
    @InjectView(R.id.section_year)
    TextView mYearTextView;
    @InjectView(R.id.card_num)
    TextView mEtcCardNumTextView;
    @InjectView(R.id.car_num)
    TextView mCarNumTextView;

    /**
     * The refreshable view inside mCustomPullView, cast to the pinned-head list. All expanding,
     * collapsing and checking of groups goes through it.
     */
    private ExpandableListViewWithPinnedHead listView;

    private BillAdapter adapter;

    private EmptyView emptyView;

    /**
     * Same object as this. The adapter uses it to create and inflate its views.
     */
    private Activity activity = this;

    /**
     * Earliest year the pull navigation offers. At this year refreshYear allows only
     * pull-from-start, so no pull leads to an earlier year.
     */
    private static final int START_YEAR = 2015;

    /**
     * Collects detail items across the one or two requests of loadConsumeDetails. This same list
     * object is what gets handed to adapter.setChildren.
     */
    private List<ETCConsumeDetailItemEntity> consumeItems = new ArrayList<ETCConsumeDetailItemEntity>();

    /**
     * Read once when the activity is created.
     */
    private final int currentYear = Calendar.getInstance().get(Calendar.YEAR);

    /**
     * Calendar.MONTH is zero-based (January is 0), so refreshYear adds 1 to get a month count.
     */
    private final int currentMonth = Calendar.getInstance().get(Calendar.MONTH);

    /**
     * Starts at the current year and is changed only by refreshYear.
     */
    private int selectedYear = currentYear;

    private String cardNum;
    private String carNum;

    /**
     * Extra keys read in initViews. A missing extra becomes an empty string.
     */
    public static final String CARD_NUM_KEY = "card_num";
    public static final String CAR_NUM_KEY = "car_num";

    /**
     * Created on the thread that builds the activity, so the posted scroll runs on the UI thread.
     */
    private Handler handler = new Handler();
    
    /**
     * How long scrollToGroup waits before moving the selection.
     */
    private static final long SCROLL_DELAY_MILLIS = 300;
    
    private TitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.etc_payment_monthly_detail);
        // Must follow setContentView so the ids resolve, and precede initViews, which uses the
        // injected fields.
        ButterKnife.inject(this);
        // Pull gestures are routed to onPullDownToRefresh and onPullUpToRefresh below.
        mCustomPullView.setOnRefreshListener(this);
        // Created before initViews, which attaches it to the list and whose load callbacks reset
        // it or switch it to an error type.
        emptyView = new EmptyView(this);
        this.initViews();
        initTitleBar();
    }

    private void initTitleBar() {
        titleBar = TitleBar.create(this);
        titleBar.setTitle(getString(R.string.label_etc_cost_record_summary), TitleBar.MIDDLE);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // Reports the click to the VdsAgent instrumentation before closing the screen.
                VdsAgent.onClick(this, v);
                finish();

            }
        });
    }

    @Override
    public void onEventMainThread(TextValue eventValue) {
        // Every TextValue event is treated as a forced logout: it goes to handleForceLogout, and
        // this screen closes whatever the event holds.
        handleForceLogout(eventValue);
        finish();
    }

    private void initViews() {
        Bundle bundle = getIntent().getExtras();
        // Both numbers default to an empty string, so the later requests never receive null for
        // them.
        cardNum = bundle.getString(CARD_NUM_KEY, "");
        carNum = bundle.getString(CAR_NUM_KEY, "");
        mCarNumTextView.setText(carNum);
        // The card number is displayed only through maskMiddleKeepEnds, while the raw value is
        // kept for requests.
        mEtcCardNumTextView.setText(CommonUtils.maskMiddleKeepEnds(cardNum));
        listView = (ExpandableListViewWithPinnedHead)mCustomPullView.getRefreshableView();
        adapter = new BillAdapter(SingleEtcCardCostSummaryByMonthActivity.this);
        // The default arrow is removed because bindGroupView shows the expanded state with
        // GroupIndicatorView.setChecked.
        listView.setGroupIndicator(null);
        // Single choice, so each setItemChecked call leaves at most one month highlighted.
        listView.setChoiceMode(ExpandableListView.CHOICE_MODE_SINGLE);
        // Pulling stays off until bills arrive and refreshYear picks the allowed directions.
        mCustomPullView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setAdapter(adapter);
        // Accordion behaviour: expanding one month collapses every other month, then makes sure
        // the expanded month has children.
        listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                int groupCount = adapter.getGroupCount();
                for (int i = 0; i < groupCount; i++) {
                    if (i != groupPosition) {
                        listView.collapseGroup(i);
                    }
                }
                // Null children mean this month's details were never loaded, or an earlier load
                // failed. This makes collapsing and re-expanding a month retry the load.
                if (adapter.getChildren(groupPosition) == null) {
                    EtcSingleCardSingleMonthBillEntity group = adapter.getGroup(
                            groupPosition);
                    if (group != null) {
                        // A month with a zero total gets an empty child list without any request
                        // and is checked at once.
                        if (group.getTotalAmount() == 0) {
                            adapter.setChildren(groupPosition,
                                    new ArrayList<ETCConsumeDetailItemEntity>());
                            listView.setItemChecked(groupPosition, true);
                        } else {
                            // Requests page 1. The group is checked only in the callback, once all
                            // its items have arrived.
                            loadConsumeDetails(groupPosition, group.getYear(), group.getMonth(), 1);
                        }
                    }
                } else {
                    listView.setItemChecked(groupPosition, true);
                }
                // Every other group was just collapsed, so no child rows sit above this group and
                // its index is passed straight on as the list position.
                scrollToGroup(groupPosition);
            }
        });

        mCustomPullView.setEmptyView(emptyView);
        listView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

            @Override
            public void onGroupCollapse(int paramInt) {
                // Collapsing removes the highlight that expanding set.
                listView.setItemChecked(paramInt, false);
            }
        });
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            @Instrumented
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                    int childPosition, long id) {
                VdsAgent.onChildClick(this, parent, v, groupPosition, childPosition, id);
                // The item is read back through the list's adapter, so it matches the group and
                // row that were tapped.
                ETCConsumeDetailItemEntity child = (ETCConsumeDetailItemEntity)parent
                        .getExpandableListAdapter().getChild(groupPosition, childPosition);
                if (child != null) {
                    Intent intent = new Intent(SingleEtcCardCostSummaryByMonthActivity.this,
                            InnerWebViewActivity.class);
                    // The web page receives the map URL for this consumption record under the
                    // PAGE_URL extra.
                    intent.putExtra("PAGE_URL",
                            TruckUrlHelper.buildEtcMapUrl(SingleEtcCardCostSummaryByMonthActivity.this,
                                    child.getConsumeRecordId()));
                    startActivity(intent);
                }
                VdsAgent.handleClickResult(new Boolean(false));
                // Returns false, so the click is reported as not consumed, matching the value
                // given to VdsAgent.
                return false;
            }
        });
        // Runs last, so every listener is in place before the groups are filled.
        loadMonthBills();
    }

    private void scrollToGroup(final int position) {
        handler.postDelayed(new Runnable() {
            
            @Override
            public void run() {
                // Runs after SCROLL_DELAY_MILLIS, when the posted expansion has already been
                // handled.
                listView.setSelection(position);
                
            }
        }, SCROLL_DELAY_MILLIS);
    }

    

    private void loadMonthBills() {
        // Shows progress for every call, including retries from the error view.
        showProgress(this);
        EtcBillRequestHelper.getSingleCardMonthBills(this, cardNum, carNum,
                new RequestHelper.ResponseCallback<EtcSingleCardSingleMonthBillResponse>() {

                    @Override
                    public void onSuccess(int statusCode,
                            EtcSingleCardSingleMonthBillResponse response) {
                        // The response can arrive after the screen is closed, so views are touched
                        // only while the activity is alive.
                        if (!isDestroyed()) {
                            dismissProgress();
                            // Clears any error state left by an earlier failed attempt before
                            // showing data.
                            emptyView.resetToNormal();
                            // A null response only dismisses progress and clears the error view.
                            // The list stays as it was.
                            if (response != null) {
                                if (response.isSuccess()) {
                                    // Order matters: the adapter needs the bills before
                                    // refreshYear builds the month groups, and the groups must
                                    // exist before the first one can be expanded.
                                    adapter.setGroups(response.getData());
                                    refreshYear(selectedYear);
                                    expandFirstGroup();
                                } else {
                                    showErrorMessage(response.getMessage(), response.getCode());
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error) {
                        if (!isDestroyed()) {
                            dismissProgress();
                            // Disables pulling, because with no bills loaded there is no year to
                            // move to.
                            mCustomPullView.setMode(PullToRefreshBase.Mode.DISABLED);
                            // Passes this activity as the retry listener, so the error view's
                            // action comes back to onActionClick.
                            showError(statusCode, SingleEtcCardCostSummaryByMonthActivity.this);
                        }
                    }
                });
    }

    /**
     * Picks the error view type from the status code: no network first, then an HTTP client error,
     * and every other code falls to the generic network error. Each branch also shows its own
     * message.
     */
    protected void showError(int errorCode, EmptyView.OnActionClickListener actionListener) {
        if (CommonUtils.isNoNetworkCode(errorCode)) {
            emptyView.setType(EmptyView.ViewType.TYPE_NET_NOT_AVAILABLE.getValue(),
                    actionListener);
            ToastManager.show(this, R.string.label_net_work_not_available);
        } else if (CommonUtils.isHttpClientError(errorCode)) {
            emptyView.setType(EmptyView.ViewType.TYPE_SERVER_ERROR.getValue(),
                    actionListener);
            CommonUtils.showNoDataError(this);
        } else {
            emptyView.setType(EmptyView.ViewType.TYPE_NET_ERROR.getValue(),
                    actionListener);
            ToastManager.show(this, R.string.message_net_error_and_try_again);
        }
    }

    @Override
    public void onActionClick(View actionAnchor, int actionType) {
        // Only the three error types set by showError trigger a retry, and a retry reloads every
        // month bill. Any other action type is ignored.
        if (actionType == EmptyView.ViewType.TYPE_NET_ERROR.getValue()
                || actionType == EmptyView.ViewType.TYPE_SERVER_ERROR.getValue()
                || actionType == EmptyView.ViewType.TYPE_NET_NOT_AVAILABLE.getValue()
                ) {
            loadMonthBills();
        }

    }

    private void finishRefresh() {
        // refreshYear also runs after the first load, when no pull is in progress, so completion
        // is signalled only while refreshing.
        if (mCustomPullView.isRefreshing()) {
            mCustomPullView.onRefreshComplete();
        }
    }

    /**
     * Closes all months before a year change, so no expansion or highlight carries over into the
     * new year's groups, then scrolls back to the top.
     */
    private void collapseAllGroups() {
        int groupCount = adapter.getGroupCount();
        for (int i = 0; i < groupCount; i++) {
            listView.collapseGroup(i);
        }
        listView.smoothScrollToPosition(0);
    }

    private void expandFirstGroup() {
        if (adapter.getGroupCount() > 0) {
            // Expanding group 0 fires the expand listener, which may start loading that month's
            // details. Groups are ordered newest month first, so this is the latest month.
            listView.expandGroup(0);
        }
    }

    private void refreshYear(int year) {
        // If START_YEAR is not before the current year, only one year is available: selectedYear
        // becomes START_YEAR and pulling is turned off.
        if (START_YEAR >= currentYear) {
            selectedYear = START_YEAR;
            mCustomPullView.setMode(PullToRefreshBase.Mode.DISABLED);
        } else {
            // Otherwise the mode depends on where the year sits. For example, with the current
            // year at START_YEAR + 2, the current year allows only pull-up, START_YEAR + 1 allows
            // both directions, and START_YEAR allows only pull-down.
            if (year == START_YEAR) {
                selectedYear = START_YEAR;
                mCustomPullView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else if (year == currentYear) {
                selectedYear = currentYear;
                mCustomPullView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            } else {
                selectedYear = year;
                mCustomPullView.setMode(PullToRefreshBase.Mode.BOTH);
            }
        }
        // The number of month groups: 12 for a past year, and for the current year the months so
        // far. For example, March gives currentMonth 2, so month 3 and three groups.
        int month = 12;
        if (year < START_YEAR) {
            month = 1;
        } else if (year == currentYear) {
            month = currentMonth + 1;
        }
        // Hands the year and its last month to the adapter. Its loadGroups takes these as year and
        // lastMonth and builds groups from lastMonth down to 1.
        adapter.setMode(selectedYear, month);
        mYearTextView.setText(getString(R.string.label_year_formatter, selectedYear));
        // Ends the pull animation once the new year's groups are in place.
        finishRefresh();
    }

    // Page 1 that comes back full triggers one more request for page 2
    private void loadConsumeDetails(final int groupIndex, final int year, final int month,
                                    final int targetMode) {
        // The start and end boundaries of the month, passed as the request's date range.
        long fromDate = CommonUtils.getMonthBoundary(year, month, true);
        long toDate = CommonUtils.getMonthBoundary(year, month, false);
        // targetMode is the page number sent with the request. Page 1 starts an empty list, and
        // page 2 appends to page 1's items.
        if (targetMode == 1) {
            consumeItems.clear();
        }
        showProgress(this);
        EtcBillRequestHelper.getCardConsumeDetails(this, cardNum,carNum, fromDate,
                toDate, targetMode,
                new RequestHelper.ResponseCallback<ETCConsumeDetailResponse>() {
                    @Override
                    public void onSuccess(int statusCode, ETCConsumeDetailResponse response) {
                        // If the activity is gone, the callback returns before dismissing
                        // progress.
                        if (isDestroyed()) {
                            return;
                        }
                        dismissProgress();
                        if (response != null) {
                            if (response.isSuccess()) {
                                List<ETCConsumeDetailItemEntity> items = response.getList();
                                consumeItems.addAll(items);

                                // Only a full page 1 of 100 or more items triggers page 2, so
                                // there are never more than two requests. For example, 100 items
                                // then 100 items stops after page 2, with 200 items shown.
                                if (items.size() >= 100
                                        && targetMode <= 1) {
                                    loadConsumeDetails(
                                            groupIndex,
                                            year,
                                            month,
                                            2);
                                } else {
                                    // Children are set only after the last request, so the month
                                    // shows its full list at once.
                                    adapter.setChildren(groupIndex, consumeItems);
                                    listView.setItemChecked(groupIndex, true);
                                }

                            } else {
                                showErrorMessage(response.getMessage(), response.getCode());
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error) {
                        if (!isDestroyed()) {
                            // No children are set on failure, so the month keeps null children and
                            // the next expansion retries.
                            CommonUtils.showServerError(SingleEtcCardCostSummaryByMonthActivity.this, statusCode);
                            dismissProgress();
                        }
                    }
                });
    }

    @Override
    protected String getTitleText() {
        // Returns the same string the title bar shows, for use by the base class.
        return getString(R.string.label_etc_cost_record_summary);
    }

    /**
     * Groups are month bill entities and children are their consumption items. groups holds the
     * bills of every year, and loadGroups selects one year from them.
     */
    private class BillAdapter extends GroupedExpandableAdapter<EtcSingleCardSingleMonthBillEntity, ETCConsumeDetailItemEntity> {

        BillAdapter(Context context) {
            super(context);
        }

        // Months from lastMonth down to 1; months without a bill get an empty entity
        @Override
        protected List<EtcSingleCardSingleMonthBillEntity> loadGroups(int year, int lastMonth) {
            // Keeps only the bills of the requested year.
            List<EtcSingleCardSingleMonthBillEntity> validMonthBills = new ArrayList<EtcSingleCardSingleMonthBillEntity>();
            for (EtcSingleCardSingleMonthBillEntity d : groups) {
                if (d.getYear() == year) {
                    validMonthBills.add(d);
                }
            }
            List<EtcSingleCardSingleMonthBillEntity> result = new ArrayList<EtcSingleCardSingleMonthBillEntity>();
            // Walks months from lastMonth down to 1 and appends the first bill found for each
            // month.
            for (int i = lastMonth; i > 0; i--) {
                for (EtcSingleCardSingleMonthBillEntity m : validMonthBills) {
                    if (m.getMonth() == i) {
                        result.add(m);
                        break;
                    }
                }

                // Before this pass, result holds one entry per earlier month, which is lastMonth -
                // i entries. The size still equals that only if no bill matched. For example, with
                // lastMonth 3 and no bill for month 2, the size is 1 when i is 2, so a blank
                // entity for month 2 is added.
                if (lastMonth - i == result.size()) {
                    EtcSingleCardSingleMonthBillEntity defaultEntity = new EtcSingleCardSingleMonthBillEntity();
                    defaultEntity.setYear(year);
                    defaultEntity.setMonth(i);
                    result.add(defaultEntity);
                }
            }
            return result;
        }

        @Override
        protected View bindGroupView(View convertView, int groupPosition, boolean isExpanded,
                EtcSingleCardSingleMonthBillEntity item) {
            GroupIndicatorView groupIndicatorView;
            if (convertView == null) {
                groupIndicatorView = new GroupIndicatorView(SingleEtcCardCostSummaryByMonthActivity.this.activity);
            } else {
                // A recycled view is assumed to be a GroupIndicatorView made by this method.
                groupIndicatorView = (GroupIndicatorView)convertView;
            }
            // The checked state mirrors whether the group is expanded.
            groupIndicatorView.setChecked(isExpanded);
            groupIndicatorView.setLeftText(CommonUtils.formatMonth(context, item.getMonth()));
            groupIndicatorView
                    .setRightText(CommonUtils.centsToYuan(item.getTotalAmount()));
            return groupIndicatorView;
        }

        @Override
        protected View bindChildView(View convertView, int groupPosition, int childPosition,
                ETCConsumeDetailItemEntity item) {
            if (convertView == null) {
                convertView = LayoutInflater.from(SingleEtcCardCostSummaryByMonthActivity.this.activity).inflate(
                        R.layout.etc_bill_monthly_consume_detail_item, null);
            }
            // The entity is looked up again by group and child position, not taken from the item
            // parameter.
            ETCConsumeDetailItemEntity entity = getChild(groupPosition,
                    childPosition);

            // ViewCache.findViewCached looks up each field of the recycled row.
            TextView labelEnterSite = (TextView)ViewCache.findViewCached(convertView,
                    R.id.label_enter_site);
            TextView billAmount = (TextView)ViewCache.findViewCached(convertView,
                    R.id.bill_amount);
            TextView labelExitSite = (TextView)ViewCache.findViewCached(convertView,
                    R.id.label_exit_site);
            TextView itemDate = (TextView)ViewCache.findViewCached(convertView, R.id.item_date);
            TextView billStatusTextView = (TextView)ViewCache.findViewCached(
                    convertView, R.id.bill_status);
            billStatusTextView.setText(getStatusText(entity.getStatus()));
            // Status 0 gets colour C2 and every other status gets C5.
            if (entity.getStatus() == 0) {
                billStatusTextView.setTextColor(getResources().getColor(R.color.C2));
            } else {
                billStatusTextView.setTextColor(getResources().getColor(R.color.C5));
            }
            labelEnterSite.setText(entity.getEntranceAddr());
            labelExitSite.setText(entity.getExitAddr());
            billAmount.setText(CommonUtils.centsToYuan(entity.getConsume()));
            itemDate.setText(CommonUtils.formatTimestamp(entity.getExitTime(), "HH:mm MM-dd"));
            return convertView;
        }

        private String getStatusText(int status) {
            String statusText = "";
            // Statuses 0, 1 and 2 map to their labels. Any other value gives an empty string, so
            // the status field is blank.
            switch (status) {
                case 0:
                    statusText = getString(R.string.etc_bill_no_repayment);
                    break;
                case 1:
                    statusText = getString(R.string.etc_bill_handling);
                    break;
                case 2:
                    statusText = getString(R.string.etc_bill_already_repayment);
                    break;
                default:
                    break;
            }
            return statusText;
        }

        @Override
        protected View createPlaceholderView(View convertView) {
            TextView textView;
            if (convertView == null) {
                convertView = LayoutInflater.from(SingleEtcCardCostSummaryByMonthActivity.this.activity).inflate(
                        R.layout.list_item_empty, null);
            }
            // The root of list_item_empty is cast directly to TextView, so that layout's root has
            // to be a TextView.
            textView = (TextView)convertView;
            textView.setText(activity.getString(R.string.label_no_record_current_month));
            return convertView;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
        // Goes to the next year. The mode set by refreshYear allows this only below the current
        // year.
        collapseAllGroups();
        refreshYear(selectedYear + 1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
        collapseAllGroups();
        // Goes to the previous year. It is allowed only above START_YEAR, and only when START_YEAR
        // is before the current year.
        refreshYear(selectedYear - 1);
    }
}
