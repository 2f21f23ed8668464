/*
 * Lists the bill entries for one card on one day in a paged pull-to-refresh list below a summary
 * header; each entry shows entry and exit site, exit time and cost. createContentView copies the
 * amount, card, plate and date from the intent extras, and createHeaderView injects the header
 * labels. onCreate then fills the header and wires row clicks to open a map page for the tapped
 * bill. loadData records the page and requests it; page 1 replaces the list, later pages are
 * appended, and a failed page rolls the counter back.
 */
package com.bratavik.android.truck.superfleet.ui.etc;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.adapter.ArrayListAdapter;
import com.bratavik.android.truck.superfleet.events.TextValue;
import com.bratavik.android.truck.superfleet.net.entity.EtcSingleCardSingleDayBillEntity;
import com.bratavik.android.truck.superfleet.net.entity.EtcSingleCardSingleDayBillResponse;
import com.bratavik.android.truck.superfleet.net.request.EtcBillRequestHelper;
import com.bratavik.android.truck.superfleet.net.request.RequestHelper;
import com.bratavik.android.truck.superfleet.ui.BasePullToRefreshActivity;
import com.bratavik.android.truck.superfleet.ui.InnerWebViewActivity;
import com.bratavik.android.truck.superfleet.utils.CommonUtils;
import com.bratavik.android.truck.superfleet.utils.TruckUrlHelper;
import com.bratavik.android.truck.superfleet.utils.ViewCache;
import com.bratavik.android.truck.superfleet.view.EmptyView;
import com.bratavik.android.truck.superfleet.view.TitleBar;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import me.grantland.widget.AutofitTextView;

public class SingleCardSingleDayBillActivity extends BasePullToRefreshActivity<EtcSingleCardSingleDayBillEntity>
        implements EmptyView.OnActionClickListener {

    public static final String AMOUNT_KEY = "amount";
    public static final String CARD_NUM_KEY = "card_num";
    public static final String CAR_NUM_KEY = "car_num";
    public static final String BILL_DATE_KEY = "bill_date";

    private String amountText;
    private String cardNum;
    private String carNum;

    /**
     * Bill date passed to the request as the long read from BILL_DATE_KEY.
     */
    private long billDate;

    @InjectView(R.id.first_left_label_key)
    TextView mFirstLeftLabelKey;

    @InjectView(R.id.first_left_label_value)
    TextView mFirstLeftLabelValue;

    @InjectView(R.id.first_right_label)
    TextView mFirstRightLabel;

    @InjectView(R.id.second_left_label)
    TextView mSecondLeftLabel;

    @InjectView(R.id.second_left_value)
    AutofitTextView mSecondLeftValue;

    @InjectView(R.id.second_right_label)
    TextView mSecondRightLabel;

    /**
     * The base list view, kept here only so the item click listener can be set on it.
     */
    PullToRefreshListView listView2;

    /**
     * Last page requested. It starts at 1 and tells refreshList whether results replace or extend
     * the adapter.
     */
    private int pageIndex = 1;

    private BillAdapter adapter;

    /**
     * Fills one row from a bill: exit and entry sites, exit time formatted as hour:minute
     * month-day, and cost converted from cents.
     */
    private static class BillAdapter extends ArrayListAdapter<EtcSingleCardSingleDayBillEntity> {

        BillAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused and only a missing one is inflated; its children are looked
            // up through ViewCache on every call.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.single_truck_bill_item, parent, false);
            }
            EtcSingleCardSingleDayBillEntity item = (EtcSingleCardSingleDayBillEntity) getItem(position);
            TextView exitAddressView = (TextView) ViewCache.findViewCached(convertView, R.id.exit_address);
            TextView enterAddressView = (TextView) ViewCache.findViewCached(convertView, R.id.enter_address);
            TextView time = (TextView) ViewCache.findViewCached(convertView, R.id.time);
            TextView cost = (TextView) ViewCache.findViewCached(convertView, R.id.cost);

            exitAddressView.setText(item.getExitSite());
            enterAddressView.setText(item.getEnterSite());
            time.setText(CommonUtils.formatTimestamp(item.getExitTime(), "HH:mm MM-dd"));
            cost.setText(CommonUtils.centsToYuan(item.getCostMoney()));

            return convertView;
        }
    }

    /**
     * Creates the adapter on the first call and returns the same one afterwards. refreshList reads
     * the field directly, so it relies on this having run.
     */
    @Override
    protected ArrayListAdapter getAdapter() {
        if (adapter == null) {
            adapter = new BillAdapter(this);
        }

        return adapter;
    }

    @Override
    protected int getListViewId() {
        return R.id.list_view;
    }

    @Override
    protected void onViewsCreated() {
    }

    @Override
    protected View createContentView() {
        // Reads the extras before returning the content, because the header filled later in
        // onCreate uses these fields.
        View content = LayoutInflater.from(this).inflate(R.layout.etc_single_card_single_day_bill_activity, null);
        initPullToRefresh();
        return content;
    }

    @Override
    protected View createHeaderView() {
        View view = LayoutInflater.from(this).inflate(R.layout.etc_base_header, null);
        // Injection targets the header view, so the six header fields are bound from it rather
        // than from the activity content.
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    protected int getSeparateLineId() {
        return R.id.seprate_line;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the header and sets the item listener. It writes to the injected header fields and
        // the extras fields, so both must already be set by the time super.onCreate returns.
        alignEmptyViewToHeader();
    }

    @Override
    public boolean isSameItem(EtcSingleCardSingleDayBillEntity data1, EtcSingleCardSingleDayBillEntity data2) {
        // Two bills match only when both are non-null and share a non-empty id; bills without an
        // id never count as the same.
        if (data1 == null || data2 == null) {
            return false;
        }

        String id = data1.getId();

        return !TextUtils.isEmpty(id) && id.equals(data2.getId());
    }

    private void requestBills(int pageNum, int pageSize, final boolean isFromRefresh) {
        EtcBillRequestHelper.getSingleCardDayBills(this, pageNum, pageSize, this.cardNum, this.carNum, this.billDate,
                new RequestHelper.ResponseCallback<EtcSingleCardSingleDayBillResponse>() {
                    @Override
                    public void onSuccess(int statusCode, EtcSingleCardSingleDayBillResponse responseBody) {
                        if (!isDestroyed()) {
                            dismissProgress();
                            finishLoading();
                            // Shows the list again in case a failed first load hid it.
                            listView.setVisibility(View.VISIBLE);
                            if (responseBody != null && responseBody.isSuccess()) {
                                List<EtcSingleCardSingleDayBillEntity> data = responseBody.getList();
                                // onDataLoaded gets the page before the adapter does.
                                onDataLoaded(isFromRefresh, data);
                                refreshList(data);
                            } else {
                                // A rejected page is undone: with pageIndex 3 the counter drops to
                                // 2 and setCurrentPage is given 2. Page 1 is never decremented.
                                if (pageIndex > 1) {
                                    pageIndex--;
                                    setCurrentPage(pageIndex);
                                }
                                // A null body shows no message, but the empty state is still
                                // updated below.
                                if (responseBody != null) {
                                    showErrorMessage(responseBody.getMessage(), responseBody.getCode());
                                }
                            }
                            updateEmptyState();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error) {
                        if (!isDestroyed()) {
                            dismissProgress();
                            onLoadComplete();
                            // Outside a refresh, the list is hidden and replaced by an empty view
                            // with a retry action. During a refresh the list stays and only a
                            // server error is shown.
                            if (!isFromRefresh) {
                                listView.setVisibility(View.GONE);
                                showEmptyView(SingleCardSingleDayBillActivity.this, statusCode,
                                        SingleCardSingleDayBillActivity.this);
                            } else {
                                CommonUtils.showServerError(SingleCardSingleDayBillActivity.this, statusCode);
                            }
                        }
                    }
                });

    }

    @Override
    public void onActionClick(View v, int viewType) {
        // Only network, no-network and server error views retry; any other view type is ignored.
        if (viewType == EmptyView.ViewType.TYPE_NET_ERROR.getValue()
                || viewType == EmptyView.ViewType.TYPE_NET_NOT_AVAILABLE.getValue()
                || viewType == EmptyView.ViewType.TYPE_SERVER_ERROR.getValue()) {
            refresh();
        }
    }

    private void refreshList(List<EtcSingleCardSingleDayBillEntity> newData) {
        // Null data leaves the adapter unchanged, while an empty list on page 1 clears it through
        // setItems.
        if (newData != null) {
            if (pageIndex > 1) {
                adapter.addItems(newData);
            } else {
                adapter.setItems(newData);
            }
        }
    }

    @Override
    protected void loadData(int pageIndex, int pageSize, boolean isFromRefresh) {
        // Stored before the request so the callbacks and refreshList know whether this page
        // appends or replaces.
        this.pageIndex = pageIndex;
        requestBills(pageIndex, pageSize, isFromRefresh);
    }

    @Override
    protected int getEmptyViewId() {

        return R.id.empty;
    }

    private void alignEmptyViewToHeader() {
        TitleBar titleBar = TitleBar.create(this);
        titleBar.setTitle(getString(R.string.label_title_single_truck_bill), TitleBar.MIDDLE);
        titleBar.setLeftClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                onBackPressed();

            }
        });

        mFirstLeftLabelValue.setText(amountText);
        mSecondLeftValue.setVisibility(View.GONE);
        // The card number is masked in the middle before display; a missing extra gives an empty
        // string.
        String starCardNum = CommonUtils.maskMiddleKeepEnds(cardNum);
        mSecondLeftLabel.setText(getString(R.string.label_card_num_formatter, starCardNum));
        mSecondRightLabel.setText(getString(R.string.label_car_num_formatter, carNum));
        mFirstRightLabel.setVisibility(View.GONE);
        mFirstLeftLabelKey.setText(R.string.label_truck_bill_amount);

        listView2 = getListView();

        listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // The bill is taken from the list view's own adapter at the clicked position; a
                // null item opens nothing.
                EtcSingleCardSingleDayBillEntity bill = (EtcSingleCardSingleDayBillEntity) parent.getAdapter().getItem(
                        position);
                if (bill != null) {
                    InnerWebViewActivity.openPage(SingleCardSingleDayBillActivity.this,
                            TruckUrlHelper.buildEtcMapUrl(SingleCardSingleDayBillActivity.this, bill.getId()), null,
                            null, false);
                }

            }
        });
    }

    private void initPullToRefresh() {
        // Copies the intent extras into fields. The amount is converted from cents to a yuan
        // string, and the card and plate default to empty. With no extras at all, every field
        // keeps its default.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            amountText = String.valueOf(CommonUtils.centsToYuan(extras.getLong(AMOUNT_KEY)));
            cardNum = extras.getString(CARD_NUM_KEY, "");
            carNum = extras.getString(CAR_NUM_KEY, "");
            billDate = extras.getLong(BILL_DATE_KEY);
        }
    }

    @Override
    public void onEventMainThread(TextValue value) {
        handleForceLogout(value);
        finish();
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.label_title_single_truck_bill);
    }
}
