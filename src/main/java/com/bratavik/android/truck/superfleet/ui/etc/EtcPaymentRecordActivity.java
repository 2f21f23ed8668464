/*
 * Shows ETC repayment records for one year at a time, grouped by month. On creation it fetches a
 * monthly summary, hands it to an inner adapter, shows the current year and expands the first
 * group. Expanding a group collapses the others, resets the shared page counter and order list,
 * then loads that month's orders page by page until a short page arrives, when they become the
 * group's children. Pulling the list moves to a later or earlier year within the range starting at
 * 2015. Tapping an order looks it up and opens either an overdue or a normal detail screen.
 */
package com.bratavik.android.truck.superfleet.ui.etc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.adapter.GroupedExpandableAdapter;
import com.bratavik.android.truck.superfleet.events.TextValue;
import com.bratavik.android.truck.superfleet.net.entity.AllOrderListResponse;
import com.bratavik.android.truck.superfleet.net.entity.EtcOrderMonthlyEntity;
import com.bratavik.android.truck.superfleet.net.entity.EtcOrderMonthlySummaryResponse;
import com.bratavik.android.truck.superfleet.net.entity.OrderListEntity;
import com.bratavik.android.truck.superfleet.net.entity.OrderListResponse;
import com.bratavik.android.truck.superfleet.net.entity.RePayOrderEntity;
import com.bratavik.android.truck.superfleet.net.entity.RePayOrderListItemEntity;
import com.bratavik.android.truck.superfleet.net.entity.RepayOrderResponse;
import com.bratavik.android.truck.superfleet.net.request.EtcBillRequestHelper;
import com.bratavik.android.truck.superfleet.net.request.RequestHelper;
import com.bratavik.android.truck.superfleet.ui.StatisticsBaseActivity;
import com.bratavik.android.truck.superfleet.utils.CommonUtils;
import com.bratavik.android.truck.superfleet.utils.ToastManager;
import com.bratavik.android.truck.superfleet.utils.TruckUrlHelper;
import com.bratavik.android.truck.superfleet.utils.ViewCache;
import com.bratavik.android.truck.superfleet.view.EmptyView;
import com.bratavik.android.truck.superfleet.view.ExpandableListViewWithPinnedHead;
import com.bratavik.android.truck.superfleet.view.GroupIndicatorView;
import com.bratavik.android.truck.superfleet.view.TitleBar;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.CustomPullToRefreshExpandableListView;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Acts as the empty view's retry listener: showError passes this, and onActionClick reloads the
 * summary.
 */
public class EtcPaymentRecordActivity extends StatisticsBaseActivity implements EmptyView.OnActionClickListener {

    /** 每页请求的订单数量 */
    private static final int PAGE_SIZE = 100;

    /** 从2015开始设置账单日期显示 */
    private static final int FIRST_YEAR = 2015;

    /** 展开分组后，延时滚动到该分组 */
    private static final long SCROLL_DELAY_MS = 300;

    /**
     * Hidden by showError and shown again when the summary loads.
     */
    @InjectView(R.id.record_year)
    TextView             mLabelYear;

    @InjectView(R.id.record_list)
    CustomPullToRefreshExpandableListView mCustomPullView;

    /**
     * The refreshable view inside mCustomPullView, assigned in initViews; every expand, collapse
     * and check call goes through it.
     */
    ExpandableListViewWithPinnedHead     listView;

    private FragmentActivity              activity        = this;

    private EmptyView                              emptyView;

    private PaymentRecordAdapter                     adapter;

    /**
     * Set on each expand; loadOrders and orderCallback read it to know which group the incoming
     * pages belong to.
     */
    private int selectedGroup;

    /**
     * 1-based page index sent with each order request; reset to 1 on expand and incremented before
     * asking for the next page.
     */
    private int page = 1;

    /**
     * Accumulates every page for the selected group and is handed whole to adapter.setChildren
     * once the last page arrives.
     */
    private List<OrderListEntity> orders = new ArrayList<>();
    /**
     * Created while the activity is constructed on the main thread, so the delayed scrolls it
     * posts run on the UI thread.
     */
    private Handler handler = new Handler();

    /**
     * Read from the device clock when the activity is built; year starts here, so the first
     * display is the current year.
     */
    private final int  currentYear  = Calendar.getInstance().get(Calendar.YEAR);
    private int year = currentYear;
    /**
     * Calendar.MONTH counts from 0, so showYear adds 1: in March this is 2, and the current year
     * is shown with 3 months.
     */
    private final int currentMonth = Calendar.getInstance().get(Calendar.MONTH);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be injected before initViews uses them, and the list must exist before
        // the summary callback fills it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.etc_bill_payment_record);
        ButterKnife.inject(this);
        initViews();
        // The only request made at startup; orders are fetched later, when expandFirstGroup opens
        // group 0 and its expand listener runs.
        loadMonthlySummary();
    }

    /**
     * 初始化标题栏、下拉刷新和分组列表
     */
    private void initViews() {
        TitleBar titleBar = TitleBar.create(activity);
        titleBar.setTitle(getString(R.string.label_etc_summary_repayment_record), TitleBar.MIDDLE);
        // The title bar's left button closes this screen.
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // Reports the click to the GrowingIO SDK before acting on it.
                VdsAgent.onClick(this, v);
                finish();
            }
        });
        // Must exist before setEmptyView below and before any showError call, which changes its
        // type.
        emptyView = new EmptyView(this);

        mCustomPullView.setOnRefreshListener(refreshListener);
        // The cast fails with a ClassCastException unless the layout's refreshable view is an
        // ExpandableListViewWithPinnedHead.
        listView = (ExpandableListViewWithPinnedHead)mCustomPullView.getRefreshableView();
        // Single choice mode lets setItemChecked mark one group at a time as selected.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Removes the default arrow; GroupIndicatorView draws the checked state instead.
        listView.setGroupIndicator(null);
        adapter = new PaymentRecordAdapter(this);
        listView.setAdapter(adapter);
        mCustomPullView.setEmptyView(emptyView);

        // The (true, false) proxy holds the labels for pulling down from the top, which shows the
        // next year; the (false, true) proxy below holds those for pulling up, which shows the
        // previous year.
        ILoadingLayout loadingLayoutProxy = mCustomPullView.getLoadingLayoutProxy(true, false);
        loadingLayoutProxy.setPullLabel(getString(R.string.refresh_pull_label));
        loadingLayoutProxy.setReleaseLabel(getString(R.string.refresh_release_label));
        loadingLayoutProxy.setRefreshingLabel(getString(R.string.refresh_refreshing_label));

        loadingLayoutProxy = mCustomPullView.getLoadingLayoutProxy(false, true);
        loadingLayoutProxy.setPullLabel(getString(R.string.refresh_down_label));
        loadingLayoutProxy.setReleaseLabel(getString(R.string.refresh_release_load_more_label));
        loadingLayoutProxy.setRefreshingLabel(getString(R.string.refresh_refreshing_label));
        // Pulling stays off until the summary arrives; showYear then turns on whichever directions
        // have another year to show.
        mCustomPullView.setMode(PullToRefreshBase.Mode.DISABLED);

        listView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int i) {
                // Clears the checked state set when the group finished loading or was reselected.
                listView.setItemChecked(i, false);
            }
        });

        listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int i) {
                // 手风琴效果，只展开当前分组
                int count = adapter.getGroupCount();
                // Collapsing the others also runs the collapse listener, which unchecks them, so
                // only the newly expanded group can be checked.
                for (int j = 0; j < count; j++) {
                    if (j != i) {
                        listView.collapseGroup(j);
                    }
                }
                selectedGroup = i;
                page = 1; // 重新展开分组时清空列表
                // Cleared so that pages from the previously expanded month are not mixed into this
                // one.
                orders.clear();
                selectGroup(i);
                // Scrolls to the group's position whether its orders are loading or already
                // cached.
                scrollToPosition(i);
            }
        });

        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            @Instrumented
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                VdsAgent.onChildClick(this, parent, v, groupPosition, childPosition, id);
                // A group that is not loaded yet or came back empty gives no list entries, so the
                // click is consumed without a lookup.
                final List<OrderListEntity> data = adapter.getChildren(groupPosition);
                if (data != null && data.size() > 0) {
                    final OrderListEntity entity = data.get(childPosition);
                    queryRepayOrder(entity.getOrder());
                }
                VdsAgent.handleClickResult(new Boolean(true));
                // Returning true marks the child click as handled.
                return true;
            }
        });
    }

    /**
     * 展开分组后延时滚动到该分组的位置
     * @param position 指定item的位置
     */
    private void scrollToPosition(final int position) {
        // Deferred by SCROLL_DELAY_MS so setSelection runs after the expand and the collapses of
        // other groups.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.setSelection(position);
            }
        }, SCROLL_DELAY_MS);
    }

    /**
     * Pulling down shows year + 1 and pulling up shows year - 1; showYear disables whichever
     * direction would pass an end of the range.
     */
    private PullToRefreshBase.OnRefreshListener2 refreshListener = new PullToRefreshBase.OnRefreshListener2() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            collapseAllGroups();
            showYear(EtcPaymentRecordActivity.this.year + 1);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            collapseAllGroups();
            showYear(EtcPaymentRecordActivity.this.year - 1);
        }
    };

    /**
     * Runs before each year change so no group from the old year stays expanded.
     */
    private void collapseAllGroups() {
        // 切换年份时收起所有已经展开的分组
        int count = adapter.getGroupCount();
        for (int i = 0; i < count; i++) {
            listView.collapseGroup(i);
        }

        // Returns to the top, where the new year's groups start.
        listView.smoothScrollToPosition(0);
    }

    /** 设置账单时间选择 */
    private void showYear(int year) {
        int mMonth;

        // When the current year is 2015 or earlier, only 2015 is shown and pulling is turned off
        // entirely.
        if (FIRST_YEAR >= currentYear) {
            // 如果当前年小于等于起始年，则直接显示起始年的相关信息
            this.year = FIRST_YEAR;
            mCustomPullView.setMode(PullToRefreshBase.Mode.DISABLED);
        } else if (year == FIRST_YEAR) {
            this.year = FIRST_YEAR;
            mCustomPullView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else if (year == currentYear) {
            this.year = currentYear;
            mCustomPullView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        } else {
            this.year = year;
            mCustomPullView.setMode(PullToRefreshBase.Mode.BOTH);
        }

        // Chooses how many months to show: the months so far in the current year (3 in March) and
        // 12 for any earlier year from 2015 on.
        if (year < FIRST_YEAR) {
            mMonth = 1;
        } else if (year == currentYear) {
            mMonth = currentMonth + 1;
        } else {
            mMonth = 12;
        }
        // Passes the shown year and its last month to the adapter.
        adapter.setMode(this.year, mMonth);

        // Updates the header to the year actually shown, which may differ from the argument after
        // clamping.
        mLabelYear.setText(getString(R.string.label_year_formatter, this.year));

        // Stops the refresh animation a pull started.
        expandFinished();
    }

    /**
     * Called at startup and again from onActionClick when the user retries after an error.
     */
    private void loadMonthlySummary() {
        showProgress(this);

        EtcBillRequestHelper.getOrderMonthlySummary(this, new RequestHelper.ResponseCallback<EtcOrderMonthlySummaryResponse>() {
            @Override
            public void onSuccess(int i, EtcOrderMonthlySummaryResponse response) {
                // Callbacks that arrive after the activity is destroyed skip all UI work.
                if (!isDestroyed()) {
                    dismissProgress();
                    emptyView.resetToNormal();
                    mLabelYear.setVisibility(View.VISIBLE);
                    if (response != null) {
                        if (response.isSuccess()) {
                            // The order matters: the groups must be set before showYear chooses
                            // the months, and before expandFirstGroup starts loading orders.
                            adapter.setGroups(response.getData());
                            showYear(year);
                            expandFirstGroup();
                        } else {
                            showErrorMessage(response.getMessage(), response.getCode());
                        }
                    } else {
                        // A null response is reported as missing data and leaves the list empty.
                        CommonUtils.showNoDataError(EtcPaymentRecordActivity.this);
                    }
                }
            }

            @Override
            public void onFailure(int i, Throwable throwable) {
                if (!isDestroyed()) {
                    dismissProgress();
                    showError(i, EtcPaymentRecordActivity.this);
                    // Without a summary there are no years to switch between, so pulling is turned
                    // off.
                    mCustomPullView.setMode(PullToRefreshBase.Mode.DISABLED);
                }
            }
        });
    }

    /**
     * Picks the empty view type from the status code, checking for no network first, then client
     * errors; anything else counts as a general network error. The listener receives the retry
     * click.
     */
    protected void showError(int statusCode, EmptyView.OnActionClickListener listener) {
        mLabelYear.setVisibility(View.GONE);
        if (CommonUtils.isNoNetworkCode(statusCode)) {
            emptyView.setType(EmptyView.ViewType.TYPE_NET_NOT_AVAILABLE.getValue(), listener);
            ToastManager.show(this, R.string.label_net_work_not_available);
        } else if (CommonUtils.isHttpClientError(statusCode)) {
            emptyView.setType(EmptyView.ViewType.TYPE_SERVER_ERROR.getValue(), listener);
            CommonUtils.showNoDataError(this);
        } else {
            emptyView.setType(EmptyView.ViewType.TYPE_NET_ERROR.getValue(), listener);
            ToastManager.show(this, R.string.message_net_error_and_try_again);
        }
    }

    @Override
    public void onActionClick(View parent, int type) {
        // Any of the three error types set by showError retries by reloading the summary.
        if (type == EmptyView.ViewType.TYPE_NET_ERROR.getValue() || type == EmptyView.ViewType.TYPE_NET_NOT_AVAILABLE.getValue() || type == EmptyView.ViewType.TYPE_SERVER_ERROR.getValue()) {
            loadMonthlySummary();
        }
    }

    /**
     * 展开第一个分组
     */
    private void expandFirstGroup() {
        // Expanding group 0 fires onGroupExpand, which starts that month's order loading.
        if (adapter.getGroupCount() > 0) {
            listView.expandGroup(0);
        }
    }

    /**
     * Shared by every page request. With PAGE_SIZE 100, a first page of 100 requests page 2; if
     * that returns 40, orders holds 140 and becomes the group's children. A full last page is
     * followed by an empty one, whose size 0 ends the loop.
     */
    private RequestHelper.ResponseCallback<AllOrderListResponse> orderCallback = new RequestHelper.ResponseCallback<AllOrderListResponse>() {
        @Override
        public void onSuccess(int statusCode, AllOrderListResponse response) {
            if (!isDestroyed() && response != null) {
                if (response.isSuccess()) {
                    OrderListResponse data = response.getData();
                    if (data != null) {
                        List<OrderListEntity> list = data.getList();
                        // A null list is treated as empty, which ends paging.
                        if (list == null) {
                            list = new ArrayList<>();
                        }
                        if (list != null) {
                            orders.addAll(list);
                            // A page shorter than PAGE_SIZE is the last one.
                            if (list.size() < PAGE_SIZE) {
                                dismissProgress();
                                adapter.setChildren(selectedGroup, orders);
                                // 全部加载完成后再设置分组的选中状态
                                if (adapter.getChildrenCount(selectedGroup) > 0) {
                                    listView.setItemChecked(selectedGroup, true);
                                }
                            } else {
                                page ++;
                                // Progress stays up across pages and is dismissed only on the last
                                // page or an error.
                                loadOrders(selectedGroup);
                            }
                        }
                    } else {
                        // A success without data ends paging without setting children.
                        dismissProgress();
                        CommonUtils.showNoDataError(EtcPaymentRecordActivity.this);
                    }
                } else {
                    page --;
                    showErrorMessage(response.getMessage(), response.getCode());
                    dismissProgress();
                }
            }
        }

        @Override
        public void onFailure(int statusCode, Throwable error) {
            // setChildren is not called, so expanding this group again finds no children and
            // reloads it from page 1.
            if (!isDestroyed()) {
                dismissProgress();
                CommonUtils.showServerError(EtcPaymentRecordActivity.this, statusCode);
            }
        }
    };

    /**
     * Requests the current page for the group's year and month, with bounds from getMonthBoundary
     * called with true and then with false.
     */
    private void loadOrders(int groupPosition) {
        showProgress(this);

        final EtcOrderMonthlyEntity entity = adapter.getGroup(groupPosition);
        EtcBillRequestHelper.getOrderList(this, CommonUtils.getMonthBoundary(entity.getYear(), entity.getMonth(), true),
                CommonUtils.getMonthBoundary(entity.getYear(), entity.getMonth(), false),
                page, PAGE_SIZE, orderCallback);
    }

    /**
     * Holds month summaries as groups and that month's orders as children.
     */
    private class PaymentRecordAdapter extends GroupedExpandableAdapter<EtcOrderMonthlyEntity, OrderListEntity> {

        PaymentRecordAdapter(Context context) {
            super(context);
        }

        /**
         * Scans all summary groups, skipping null entries, and stops at the first one in the given
         * year.
         */
        public boolean hasYear(int year) {
            boolean result = false;
            for (EtcOrderMonthlyEntity o : groups) {
                if (o != null && o.getYear() == year) {
                    result = true;
                    break;
                }
            }
            return result;
        }

        @Override
        protected List<EtcOrderMonthlyEntity> loadGroups(int year, int month) {
            List<EtcOrderMonthlyEntity> data = new ArrayList<>();
            for (EtcOrderMonthlyEntity o : groups) {
                if (o.getYear() == year) {
                    data.add(o);
                }
            }

            List<EtcOrderMonthlyEntity> results = new ArrayList<>();
            // After each month the list should hold month - i + 1 entries; if no summary was
            // found, an empty entry is added. With month 3 and summaries for months 3 and 1, the
            // result is 3, an empty 2, then 1.
            for (int i = month; i > 0; i --) {
                for (EtcOrderMonthlyEntity o : data) {
                    if (o.getMonth() == i) {
                        results.add(o);
                        break;
                    }
                }
                // 该月没有数据时补一个空的分组
                if (month - i == results.size()) {
                    EtcOrderMonthlyEntity o = new EtcOrderMonthlyEntity();
                    o.setYear(year);
                    o.setMonth(i);
                    results.add(o);
                }
            }

            return results;
        }

        @Override
        protected View bindGroupView(View convertView, int groupPosition, boolean isSelected, EtcOrderMonthlyEntity data) {
            GroupIndicatorView view;
            // Reuses the recycled GroupIndicatorView when one is passed in.
            if (convertView == null) {
                view = new GroupIndicatorView(activity);
            } else {
                view = (GroupIndicatorView)convertView;
            }
            view.setChecked(isSelected);
            // The amount is shown through centsToYuan and the month through formatMonth.
            view.setRightText(CommonUtils.centsToYuan(data.getAmount()));
            view.setLeftText(CommonUtils.formatMonth(context, data.getMonth()));
            return view;
        }

        @Override
        protected View bindChildView(View convertView, int groupPosition, int childPosition, OrderListEntity data) {
            if (convertView == null) {
                // Inflated without a parent; the layout is used only as the row view.
                convertView = LayoutInflater.from(EtcPaymentRecordActivity.this.activity).inflate(R.layout.etc_payment_record_expand_children_item, null);
            }

            TextView billDate = (TextView) ViewCache.findViewCached(convertView, R.id.bill_date);
            TextView billAmount = (TextView) ViewCache.findViewCached(convertView, R.id.bill_amount);
            TextView billOrder = (TextView) ViewCache.findViewCached(convertView, R.id.bill_order);
            TextView billOrderState = (TextView) ViewCache.findViewCached(convertView, R.id.bill_order_state);

            // Formats the creation time as hour:minute month/day, for example 14:05 03/21.
            billDate.setText(CommonUtils.formatTimestamp(data.getCreateTime(), "HH:mm MM/dd"));
            billAmount.setText(CommonUtils.centsToYuan(data.getTotalAmount()));
            billOrder.setText(activity.getString(R.string.label_order_id, data.getOrder()));
            // The status text and its colour both come from the order's pay status.
            billOrderState.setText(TruckUrlHelper.getPayStatusText(activity, data.getPayStatus()));
            billOrderState.setTextColor(TruckUrlHelper.getPayStatusColor(activity, data.getPayStatus()));

            return convertView;
        }

        @Override
        protected View createPlaceholderView(View convertView) {
            // Casting a null convertView gives null, so the inflate branch covers the first use.
            TextView reminder = (TextView) convertView;
            if (convertView == null) {
                reminder = (TextView)LayoutInflater.from(EtcPaymentRecordActivity.this.activity).inflate(R.layout.list_item_empty, null);
            }
            reminder.setText(activity.getString(R.string.label_no_order_current_month));
            return reminder;
        }
    }

    /**
     * 查询订单状态，逾期订单和普通订单打开不同的订单详情页面
     * @param orderSn 订单编号
     */
    private void queryRepayOrder(final String orderSn) {
        showProgress(this);

        EtcBillRequestHelper.getOrderByOrderSn(this, orderSn, new RequestHelper.ResponseCallback<RepayOrderResponse>() {
            @Override
            public void onSuccess(int statusCode, RepayOrderResponse response) {
                if (!isDestroyed()) {
                    dismissProgress();
                    // A null response only dismisses the progress and opens nothing.
                    if (response != null) {
                        if (response.isSuccess()) {
                            RePayOrderEntity data = response.getData();
                            if (data != null) {
                                List<RePayOrderListItemEntity> list = data.getList();
                                if (list != null && list.size() > 0) {
                                    if (list.get(0).isOverdue()) {
                                        openOverdueOrderDetail(orderSn);
                                    } else {
                                        openNormalOrderDetail(orderSn);
                                    }
                                } else {
                                    openNormalOrderDetail(orderSn);
                                }
                            } else {
                                CommonUtils.showNoDataError(EtcPaymentRecordActivity.this);
                            }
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
                    CommonUtils.showServerError(EtcPaymentRecordActivity.this, statusCode);
                }
            }
        });
    }

    /**
     * 查看普通的订单详情
     * @param orderId 订单编号
     */
    private void openNormalOrderDetail(String orderId) {
        Intent intent = new Intent(this, ETCNormalOrderDetailActivity.class);
        // The normal detail screen gets the order number under etc_order_id; the overdue screen
        // uses order_id.
        intent.putExtra("etc_order_id", orderId);
        startActivity(intent);
    }

    /**
     * 查询逾期的订单详情
     * @param orderId 订单编号
     */
    private void openOverdueOrderDetail(String orderId) {
        Intent intent = new Intent(this, ETCOverdueOrderDetailActivity.class);
        intent.putExtra("order_id", orderId);
        startActivity(intent);
    }

    /**
     * 选中分组时检测是否已经加载数据，未加载则请求，已经加载则直接显示
     * @param groupPosition 分组信息
     */
    private void selectGroup(int groupPosition) {
        // Null means the group was never loaded. An empty list counts as loaded, so months without
        // orders are not fetched again.
        if (adapter.getChildren(groupPosition) == null) { // 是否已请求过
            loadOrders(groupPosition);
        } else {
            // Groups that are already loaded are checked right away, without a request.
            listView.setItemChecked(groupPosition, true);
        }
    }

    private void expandFinished() {
        // showYear also runs after the summary load, when no pull is in progress, so the refresh
        // is ended only while one is running.
        if (mCustomPullView.isRefreshing()) {
            mCustomPullView.onRefreshComplete();
        }
    }

    @Override
    public void onEventMainThread(TextValue value) {
        handleForceLogout(value);
        finish();
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.label_etc_summary_repayment_record);
    }
}
