/*
 * A screen listing the detail lines of one bill, picked by the bill id passed in the intent, with
 * the bill's total amount in a header. BasePullToRefreshActivity asks for pages through loadData.
 * loadData stores its refresh flag in loadingMore and sends the request to the shared
 * billDetailCallback. On success the callback replaces the adapter rows on page 1 and appends them
 * on later pages, and it updates the total each time. On failure the flag decides between hiding
 * the list behind an empty view and showing a server-error message. Tapping a row opens that
 * card's bill for one day. A retry action on the empty view reloads from the start.
 */
package com.bratavik.android.truck.superfleet.ui.etc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.adapter.ArrayListAdapter;
import com.bratavik.android.truck.superfleet.events.TextValue;
import com.bratavik.android.truck.superfleet.net.entity.BillOrderDetail;
import com.bratavik.android.truck.superfleet.net.entity.BillOrderDetailListEntity;
import com.bratavik.android.truck.superfleet.net.entity.BillOrderDetailResponse;
import com.bratavik.android.truck.superfleet.net.request.EtcBillRequestHelper;
import com.bratavik.android.truck.superfleet.net.request.RequestHelper;
import com.bratavik.android.truck.superfleet.ui.BasePullToRefreshActivity;
import com.bratavik.android.truck.superfleet.utils.CommonUtils;
import com.bratavik.android.truck.superfleet.utils.ViewCache;
import com.bratavik.android.truck.superfleet.view.EmptyView;
import com.bratavik.android.truck.superfleet.view.TitleBar;

import java.util.List;

public class EtcNormalBillDetailActivity extends BasePullToRefreshActivity<BillOrderDetailListEntity> implements
        EmptyView.OnActionClickListener {

    /**
     * The intent extra keys read in initTitle. The id is sent with every page request, and the
     * number is shown in the title bar.
     */
    public static final String EXTRA_BILL_ID = "bill_id";
    public static final String EXTRA_BILL_NUM = "bill_num";
    private BillDetailAdapter adapter;
    /**
     * Assigned in createHeaderView and rewritten after each successful response.
     */
    TextView totalAmountView;
    private String billId;
    private BillOrderDetail bill;
    /**
     * Set from loadData's refresh argument before each request. The callbacks read it to choose
     * how a failure is shown and what to pass to onDataLoaded.
     */
    private boolean loadingMore = false;
    /**
     * One callback object serves every page request.
     */
    RequestHelper.ResponseCallback<BillOrderDetailResponse> billDetailCallback = new RequestHelper.ResponseCallback<BillOrderDetailResponse>() {

        @Override
        public void onSuccess(int requestCode, BillOrderDetailResponse response) {
            if (!isDestroyed()) {
                finishLoading();
                listView.setVisibility(View.VISIBLE);
                if (response != null) {
                    if (response.isSuccess()) {
                        bill = response.getBill();
                        if (bill != null) {
                            List<BillOrderDetailListEntity> pagedList = bill.getList();
                            // onDataLoaded gets the list before the adapter is filled, and it gets
                            // it even when the list is null.
                            onDataLoaded(loadingMore, pagedList);
                            if (pagedList != null) {
                                // The first page replaces the rows and later pages are appended.
                                // For example, page 2 adds its rows after those of page 1.
                                if (getCurrentPage() == 1) {
                                    adapter.setItems(pagedList);
                                } else {
                                    adapter.addItems(pagedList);
                                }
                            }
                            // The header total is taken from the latest response on every
                            // successful page, not summed from the rows.
                            totalAmountView.setText(CommonUtils.centsToYuan(bill.getTotalAmount()));
                        } else {
                            // A successful response with no bill shows a no-data error and leaves
                            // the rows as they were.
                            CommonUtils.showNoDataError(EtcNormalBillDetailActivity.this);
                        }
                    } else {
                        showErrorMessage(response.getMessage(), response.getCode());
                    }
                }
                // Runs after every success callback while the activity is alive, including a null
                // or failed response.
                updateEmptyState();
            }
        }

        @Override
        public void onFailure(int requestCode, Throwable error) {
            if (!isDestroyed()) {
                onLoadComplete();
                // When the flag is false, the list is hidden and an empty view is shown. This
                // activity is registered as its action listener, so onActionClick receives retry
                // taps.
                if (!loadingMore) {
                    listView.setVisibility(View.GONE);
                    showEmptyView(EtcNormalBillDetailActivity.this, requestCode, EtcNormalBillDetailActivity.this);
                } else {
                    CommonUtils.showServerError(EtcNormalBillDetailActivity.this, requestCode);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so billId and the adapter are already set before any
        // base-class setup happens.
        initTitle();
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, because it needs the list view from getListView.
        initPullToRefresh();
    }

    private void initTitle() {
        billId = getIntent().getStringExtra(EXTRA_BILL_ID);
        TitleBar titleBar = TitleBar.create(this);
        titleBar.setLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        String billNum = getIntent().getStringExtra(EXTRA_BILL_NUM);
        titleBar.setTitle(getString(R.string.label_etc_bill_title), billNum);
        adapter = new BillDetailAdapter(this);
    }

    private void initPullToRefresh() {
        listView = getListView();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read through the parent's adapter at the tapped position.
                // openBillDetail ignores a null item, so such a tap opens nothing.
                BillOrderDetailListEntity listEntity = (BillOrderDetailListEntity) parent.getAdapter().getItem(
                        position);
                openBillDetail(listEntity);
            }
        });
    }

    /**
     * Sends the amount and date as longs and the card and car numbers as strings.
     */
    private void openBillDetail(BillOrderDetailListEntity listEntity) {
        if (listEntity != null) {
            Intent intent = new Intent(this, SingleCardSingleDayBillActivity.class);
            Bundle bundle = new Bundle();
            bundle.putLong("amount", listEntity.getBillAmount());
            bundle.putString("card_num", listEntity.getETCCardNumber());
            bundle.putString("car_num", listEntity.getCarNumber());
            bundle.putLong("bill_date", listEntity.getDate());
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    public boolean isSameItem(BillOrderDetailListEntity item1, BillOrderDetailListEntity item2) {
        if (item1 != null && item2 != null) {
            String carNumber1 = item1.getCarNumber();
            String carNumber2 = item2.getCarNumber();
            if (!TextUtils.isEmpty(carNumber1) && carNumber1.equals(carNumber2)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected ArrayListAdapter getAdapter() {
        return adapter;
    }

    @Override
    protected void onViewsCreated() {
        // do nothing
    }

    @Override
    protected int getListViewId() {
        return R.id.detail_list;
    }

    @Override
    protected View createContentView() {
        return LayoutInflater.from(this).inflate(R.layout.etc_normal_bill_detail, null);
    }

    @Override
    protected View createHeaderView() {
        View header = LayoutInflater.from(this).inflate(R.layout.etc_normal_header, null);
        totalAmountView = (TextView) ViewCache.findViewCached(header, R.id.debt_count);
        // The header shows a zero amount until the first successful response.
        totalAmountView.setText(CommonUtils.centsToYuan(0L));
        return header;
    }

    @Override
    protected int getSeparateLineId() {
        return R.id.seprate_line;
    }

    @Override
    protected void loadData(int pageNum, int pageSize, boolean refresh) {
        // The flag is stored before the request is sent, so the shared callback can read it when
        // the response arrives.
        loadingMore = refresh;
        // The helper takes pageSize before pageNum, the opposite order to loadData's parameters.
        EtcBillRequestHelper.getOrgStatisticDetail(this, billId, pageSize, pageNum, billDetailCallback);
    }

    @Override
    protected int getEmptyViewId() {
        return R.id.empty;
    }

    @Override
    public void onEventMainThread(TextValue event) {
        finish();
        handleForceLogout(event);
    }

    private class BillDetailAdapter extends ArrayListAdapter<BillOrderDetailListEntity> {

        BillDetailAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The row's data is read before convertView is reused; each text below is set on every
            // bind.
            BillOrderDetailListEntity detailList = (BillOrderDetailListEntity) this.getItem(position);
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.overdue_etc_bill_detail_item, parent,
                        false);
            }
            TextView carNumberView = (TextView) ViewCache.findViewCached(convertView, R.id.car_number);
            TextView billAmountView = (TextView) ViewCache.findViewCached(convertView, R.id.bill_amount);
            TextView bankCardNumView = (TextView) ViewCache.findViewCached(convertView, R.id.bank_card_num);
            carNumberView.setText(getString(R.string.label_summary_car_num_format, detailList.getCarNumber()));
            billAmountView.setText(CommonUtils.centsToYuan(detailList.getBillAmount()));
            bankCardNumView.setText(getString(R.string.label_card_num_formatter,
                    CommonUtils.maskMiddleKeepEnds(detailList.getETCCardNumber())));
            return convertView;
        }

    }

    @Override
    protected String getTitleText() {
        return getString(R.string.label_etc_normal_bill_detail_tag);
    }

    @Override
    public void onActionClick(View view, int status) {
        // Only the network-unavailable, server-error and network-error states reload the list.
        // Taps on any other state do nothing.
        if (status == EmptyView.ViewType.TYPE_NET_NOT_AVAILABLE.getValue() ||
                status == EmptyView.ViewType.TYPE_SERVER_ERROR.getValue() ||
                status == EmptyView.ViewType.TYPE_NET_ERROR.getValue()) {
            refresh();
        }
    }
}
