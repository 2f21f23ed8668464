/*
 * Lists overdue ETC bills, lets the user pick some, and pays for the picked ones. Bills come from
 * EtcBillRequestHelper.getOrgBills and go into BillAdapter, which keeps the picked bills in a map
 * keyed by bill id. Each change to that map calls onSelectedCountChanged, which sums the picked
 * bills into the header and turns the pay button on or off. The pay button fetches pay channels
 * for the picked ids and keeps those of type 1, 3 or 4 for a dialog. Choosing a channel either
 * opens a web page or starts payment with the same ids as JSON.
 */
package com.bratavik.android.truck.superfleet.ui.etc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.adapter.ArrayListAdapter;
import com.bratavik.android.truck.superfleet.events.TextValue;
import com.bratavik.android.truck.superfleet.net.request.EtcBillRequestHelper;
import com.bratavik.android.truck.superfleet.net.request.RequestHelper;
import com.bratavik.android.truck.superfleet.net.entity.EtcOverBillDataEntity;
import com.bratavik.android.truck.superfleet.net.entity.EtcOverDueBillEntity;
import com.bratavik.android.truck.superfleet.net.entity.EtcOverDueBillResponse;
import com.bratavik.android.truck.superfleet.net.entity.PaySelectTypeListResponse;
import com.bratavik.android.truck.superfleet.net.entity.PayTypeEntity;
import com.bratavik.android.truck.superfleet.ui.BasePullToRefreshActivity;
import com.bratavik.android.truck.superfleet.ui.InnerWebViewActivity;
import com.bratavik.android.truck.superfleet.utils.CommonUtils;
import com.bratavik.android.truck.superfleet.utils.JsonParser2;
import com.bratavik.android.truck.superfleet.utils.UiUtils;
import com.bratavik.android.truck.superfleet.utils.ViewCache;
import com.bratavik.android.truck.superfleet.view.CheckedTextView;
import com.bratavik.android.truck.superfleet.view.ContactServiceDialog;
import com.bratavik.android.truck.superfleet.view.EmptyView;
import com.bratavik.android.truck.superfleet.view.PayTypeSelectDialog;
import com.bratavik.android.truck.superfleet.view.TitleBar;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.grantland.widget.AutofitTextView;

/**
 * Acts as the listener for three things: row clicks open the bill detail, selection changes from
 * BillAdapter redraw the header, and the empty view's action button retries the load.
 */
public class ETCOverdueBillActivity extends BasePullToRefreshActivity<EtcOverDueBillEntity>
        implements AdapterView.OnItemClickListener, RepaymentFragment.OnSelectedCountChangedListener, EmptyView.OnActionClickListener {

    private TitleBar titleBar;

    public static final String TOTAL_AMOUNT_KEY = "total_amount";

    public static final String AMOUNT_KEY = "amount";

    public static final String LATE_FEE_KEY = "late_fee";

    TextView firstLeftLabelView;
    TextView firstLeftValueView;
    TextView payButton;
    AutofitTextView secondLeftValueView;
    TextView secondLeftLabelView;
    TextView secondRightLabelView;

    /**
     * Created on first call to getAdapter; onResume checks it for null, while the pay button,
     * payment arguments and onSelectedCountChanged use it directly.
     */
    private BillAdapter billAdapter;

    /**
     * Set in createContentView and passed to startPayment from inside the pay-channel dialog's
     * click listener.
     */
    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Row taps go to onItemClick, which opens the detail screen for that bill.
        listView.setOnItemClickListener(this);
        setRefreshMode(1);
    }

    @Override
    public boolean isSameItem(EtcOverDueBillEntity item, EtcOverDueBillEntity other) {
        if (item != null && other != null) {
            String id = item.getId();
            if (!TextUtils.isEmpty(id) && id.equals(other.getId())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only once the adapter already holds bills, so coming back from detail or payment
        // picks up changed bills. With emptyViewNeeded false, a failure shows a server-error
        // message and keeps the current list instead of swapping in the empty view.
        if (billAdapter != null && billAdapter.getCount() > 0) {
            showProgress(this);
            loadBills(false, false);
        }
    }

    @Override
    protected int getListViewId() {
        return R.id.list_view;
    }

    @Override
    protected void onViewsCreated() {
        //do nothing
    }

    @Override
    protected View createContentView() {
        activity = this;
        View root = LayoutInflater.from(this).inflate(R.layout.overdue_bill_activity, null);
        // Despite its name, this call only builds the title bar and its back action.
        initPullToRefresh();
        return root;
    }

    @Override
    protected View createHeaderView() {
        View top = LayoutInflater.from(this).inflate(R.layout.etc_overdue_bill_top_title_layout, null);
        firstLeftLabelView = (TextView) ViewCache.findViewCached(top, R.id.first_left_label_key);
        firstLeftValueView = (TextView) ViewCache.findViewCached(top, R.id.first_left_label_value);
        payButton = (TextView) ViewCache.findViewCached(top, R.id.btn_pay);
        // Stays off until onSelectedCountChanged reports at least one selected bill.
        payButton.setEnabled(false);
        payButton.setVisibility(View.VISIBLE);
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The sum of the selected bills' total amounts becomes the balance that the chosen
                // channel's amount is compared against in showPayTypeDialog.
                requestPayTypes(billAdapter.getSelectedTotalAmount());
            }
        });

        secondLeftValueView = (AutofitTextView) ViewCache.findViewCached(top, R.id.second_left_value);
        secondLeftLabelView = (TextView) ViewCache.findViewCached(top, R.id.second_left_label);

        secondRightLabelView = (TextView) ViewCache.findViewCached(top, R.id.second_right_label);
        // Runs after all header views are assigned, because showTotals writes to each of them; the
        // header shows zeros until bills are loaded or selected.
        showTotals(0L, 0L, 0L);
        return top;
    }

    @Override
    protected int getSeparateLineId() {
        return R.id.seprate_line;
    }


    /**
     * Disables the pay button while the request runs so repeated taps do not send more requests;
     * both callbacks turn it back on. The isDestroyed checks stop the callbacks from touching
     * views after the screen is gone. A null response gives a no-data error; an unsuccessful one
     * shows the server message.
     */
    private void requestPayTypes(final long balance) {
        showProgress(this, true);
        payButton.setEnabled(false);
        EtcBillRequestHelper.getPayChannels(this, billAdapter.getSelectedIdsJson(), new RequestHelper.ResponseCallback<PaySelectTypeListResponse>() {
            @Override
            public void onSuccess(int statusCode, PaySelectTypeListResponse data) {
                if (isDestroyed()) {
                    return;
                }
                dismissProgress();
                payButton.setEnabled(true);
                if (data != null) {
                    if (data.isSuccess()) {
                        handlePayTypes(data, balance);
                    } else {
                        //如果后台返回未绑定银行卡的code，则提示用户联系我们
                        if (data.getCode() == 9000) {
                            alignEmptyViewToHeader();
                        } else {
                            showErrorMessage(data.getMessage(), data.getCode());
                        }

                    }
                } else {
                    CommonUtils.showNoDataError(ETCOverdueBillActivity.this);
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                if (isDestroyed()) {
                    return;
                }
                payButton.setEnabled(true);
                dismissProgress();
                CommonUtils.showServerError(ETCOverdueBillActivity.this, statusCode);
            }
        });
    }

    /**
     * Keeps only channels of type 1, 4 or 3, in their original order. For example, types [1, 2, 5]
     * leave only the type-1 channel. If none remain, the no-pay-type dialog appears; a null or
     * empty list gives a no-data error.
     */
    private void handlePayTypes(PaySelectTypeListResponse data, long balance) {
        List<PayTypeEntity> payTypes = data.getData();
        if (payTypes != null && payTypes.size() > 0) {
            List<PayTypeEntity> preferPayTypeList = new ArrayList<>();
            for (PayTypeEntity payTypeEntity : payTypes) {
                if (1 == payTypeEntity.getType()
                        || 4 == payTypeEntity.getType()
                        || 3 == payTypeEntity.getType()) {
                    preferPayTypeList.add(payTypeEntity);
                }
            }
            if (preferPayTypeList.size() == 0) {
                RepaymentFragment.showNoPayTypeDialog(this, getSupportFragmentManager());
            } else {
                showPayTypeDialog(preferPayTypeList, balance);
            }
        } else {
            CommonUtils.showNoDataError(this);
        }
    }


    /**
     * 显示联系客服对话框
     */
    private void alignEmptyViewToHeader() {
        // Both branches show the same dialog under the same tag; when it is a DialogFragment,
        // showing goes through VdsAgent.showDialogFragment.
        ContactServiceDialog contactServiceDialog = ContactServiceDialog.newInstance(getString(R.string.label_no_bind_bank_card), getString(R.string.label_default_dialog_title));
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (!(contactServiceDialog instanceof DialogFragment)) {
            contactServiceDialog.show(fragmentManager, "ContactServiceDialog");
        } else {
            VdsAgent.showDialogFragment((DialogFragment) contactServiceDialog, fragmentManager, "ContactServiceDialog");
        }
    }

    /**
     * Shows nothing unless isResumed2() is true, so a channel list that arrives while the screen
     * is not resumed is dropped and the user must tap pay again.
     */
    private void showPayTypeDialog(List<PayTypeEntity> payTypes, final long balance) {
        if (isResumed2()) {
            final PayTypeSelectDialog dialog = PayTypeSelectDialog.newInstance(getString(R.string.title_select_pay_type));
            dialog.setPayTypes(payTypes, balance);
            FragmentManager fragmentManager = getSupportFragmentManager();
            if (!(dialog instanceof DialogFragment)) {
                dialog.show(fragmentManager, "");
            } else {
                VdsAgent.showDialogFragment((DialogFragment) dialog, fragmentManager, "");
            }
            dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                @Instrumented
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    VdsAgent.onItemClick(this, parent, view, position, id);
                    // Closes the dialog before acting on the choice, so the channel page or
                    // payment opens with no dialog over this screen.
                    dialog.dismiss();
                    PayTypeEntity payType = (PayTypeEntity) parent.getAdapter().getItem(position);
                    // For a channel that can create an order, a selected total above the channel's
                    // amount opens the transfer explanation page instead of paying. For example, a
                    // balance of 5000 against a channel amount of 3000 opens the page, while 3000
                    // against 3000 starts payment. A channel that cannot create an order opens its
                    // own url, and nothing happens when that url is empty.
                    if (payType.isCanCreateOrder()) {
                        long channelBalance = payType.getAmount();
                        if (balance > channelBalance) {
                            String serviceTip = getString(R.string.title_transfer);
                            InnerWebViewActivity.openPage(ETCOverdueBillActivity.this, "http://payment-help.example/mobile/explain.html", serviceTip, null, false);
                        } else {
                            Bundle data = new Bundle();
                            // Passes the channel's amount, not the selected total, under the
                            // "balance" key.
                            data.putLong("balance", payType.getAmount());
                            startPayment(activity, payType.getType(), data);
                        }
                    } else {
                        final String payUrl = payType.getUrl();
                        if (!TextUtils.isEmpty(payUrl)) {
                            InnerWebViewActivity.openPage(ETCOverdueBillActivity.this, payUrl, null, null, false);
                        }
                    }
                }
            });
        }
    }

    /**
     * 开启支付页面
     *
     * @param context   调用支付页面的activity
     * @param payType   当前选择的支付方式
     * @param extraData 可以自己添加一些自定义的参数
     */
    private void startPayment(Activity context, int payType, Bundle extraData) {
        // The payment screen gets the chosen type plus the extra bundle with the selected bill ids
        // added by buildPayArguments.
        UiUtils.openPaymentTypeSelection(context, payType, buildPayArguments(extraData));
    }

    /**
     * Writes into the bundle it is given and returns that same object, or a new bundle when given
     * null. The ids are read from the adapter at call time, so they match what getPayChannels sent
     * only if the selection has not changed in between.
     */
    private Bundle buildPayArguments(Bundle extraData) {
        if (extraData == null) {
            extraData = new Bundle();
        }
        extraData.putString("bill_json_array", billAdapter.getSelectedIdsJson());
        return extraData;
    }

    /**
     * 初始化标题栏
     */
    private void initPullToRefresh() {
        // The left title-bar action closes the screen.
        titleBar = TitleBar.create(this);
        titleBar.setTitle(getString(R.string.label_overdue_bill_summary), TitleBar.MIDDLE);
        titleBar.setLeftClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });

    }

    @Override
    protected void loadData(final int offset, final int pageSize, final boolean append) {
        loadBills(append, !append);
    }

    private void loadBills(final boolean append, final boolean emptyViewNeeded) {
        EtcBillRequestHelper.getOrgBills(this, 0L, null, 1, -1, new RequestHelper.ResponseCallback<EtcOverDueBillResponse>() {
            @Override
            public void onSuccess(int statusCode, EtcOverDueBillResponse data) {
                if (isDestroyed()) {
                    return;
                }
                // Ends the loading state before the result is handled, so the list is shown again
                // even when the response is unsuccessful or null.
                finishLoading();
                listView.setVisibility(View.VISIBLE);
                if (data != null) {
                    if (data.isSuccess()) {
                        final EtcOverBillDataEntity billsData = data.getData();
                        if (billsData != null) {
                            // These server totals are shown only briefly: setItems below notifies
                            // the selection listener, and onSelectedCountChanged then replaces
                            // them with the sums of the selected bills.
                            showTotals(billsData.getTotalAmount(), billsData.getAmount(),
                                    billsData.getLateFee());
                            ETCOverdueBillActivity.this.onDataLoaded(append, billsData.getDataList());
                            // Besides passing the list to the base class, the bills are set on the
                            // adapter so the selection is matched against the new list and the
                            // listener gets the new count.
                            ETCOverdueBillActivity.this.billAdapter.setItems(billsData.getDataList());
                        } else {
                            CommonUtils.showNoDataError(ETCOverdueBillActivity.this);
                        }

                    } else {
                        showErrorMessage(data.getMessage(), data.getCode());
                    }
                }
                // Also runs for a null response, which shows no error message.
                updateEmptyState();
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                if (isDestroyed()) {
                    return;
                }
                onLoadComplete();
                // The empty view gets this activity as its action listener, so its retry button
                // reaches onActionClick.
                if (emptyViewNeeded) {
                    listView.setVisibility(View.GONE);
                    showEmptyView(ETCOverdueBillActivity.this, statusCode, ETCOverdueBillActivity.this);
                } else {
                    CommonUtils.showServerError(ETCOverdueBillActivity.this, statusCode);
                }
            }

        });
    }

    @Override
    public void onActionClick(View targetView, int viewType) {
        // Only server-error, network-unavailable and network-error views trigger a refresh; any
        // other view type ignores the tap.
        if (viewType == EmptyView.ViewType.TYPE_SERVER_ERROR.getValue()
                || viewType == EmptyView.ViewType.TYPE_NET_NOT_AVAILABLE.getValue()
                || viewType == EmptyView.ViewType.TYPE_NET_ERROR.getValue()) {
            refresh();
        }
    }

    @Override
    protected int getEmptyViewId() {
        return R.id.empty;
    }

    @Override
    protected ArrayListAdapter getAdapter() {
        // The selection listener is wired here, at creation, so each later selection change
        // reaches onSelectedCountChanged.
        if (billAdapter == null) {
            billAdapter = new BillAdapter(this);
            billAdapter.setSelectionListener(this);
        }
        return billAdapter;
    }

    private void showTotals(long totalAmount, long amount, long lateFee) {
        // The three values go through CommonUtils.centsToYuan; the label texts are set again on
        // every call along with the values.
        firstLeftValueView.setText(CommonUtils.centsToYuan(totalAmount));
        secondLeftLabelView.setText(getString(R.string.label_over_due_amount_label));
        secondLeftValueView.setText(CommonUtils.centsToYuan(amount));
        secondRightLabelView.setText(getString(R.string.label_etc_overdue_total_late_fee_amount, CommonUtils.centsToYuan(lateFee)));
        payButton.setVisibility(View.VISIBLE);
        firstLeftLabelView.setText(R.string.label_overdue_amount);
    }

    private void openBillDetail(EtcOverDueBillEntity item) {
        final Intent intent = new Intent(this, ETCOverdueBillDetailActivity.class);
        // The detail screen receives the bill's id and bill number as extras.
        intent.putExtra("bill_id", item.getId());
        intent.putExtra("bill_num", item.getBillNum());
        startActivity(intent);
    }

    @Override
    public void onEventMainThread(TextValue event) {
        handleForceLogout(event);
        finish();
    }

    /**
     * Selection lives in selectedBills, keyed by bill id, and carries over reloads through
     * setItems. Bills that share an id share one map entry, so checking one marks all of them.
     */
    private class BillAdapter extends ArrayListAdapter<EtcOverDueBillEntity> {

        protected RepaymentFragment.OnSelectedCountChangedListener selectionListener;
        private Map<String, EtcOverDueBillEntity> selectedBills = new HashMap<>();

        BillAdapter(Context context) {
            super(context);
        }

        public void setSelectionListener(RepaymentFragment.OnSelectedCountChangedListener selectionListener) {
            this.selectionListener = selectionListener;
        }

        /**
         * Empties the map, redraws the rows so each checkbox is cleared, then reports a count of
         * 0.
         */
        public void clearSelection() {
            selectedBills.clear();
            notifyDataSetChanged();
            if (selectionListener != null) {
                selectionListener.onSelectedCountChanged(selectedBills.size());
            }
        }

        /**
         * Returns the live map, not a copy; onSelectedCountChanged walks it to build the header
         * sums.
         */
        private Map<String, EtcOverDueBillEntity> getSelectedBills() {
            return selectedBills;
        }

        /**
         * Matches the selection against the new list. An incoming bill whose id is not in the
         * current list is selected. One already present keeps its state, and if selected its entry
         * is swapped for the new object so the sums use fresh amounts. Current bills missing from
         * the new list are unselected. For example, current [A selected, B not] and new [B, C]
         * leave B unselected, drop A and select C, giving a count of 1.
         */
        @Override
        public void setItems(List<EtcOverDueBillEntity> items) {
            if (items != null && items.size() > 0) {
                List<EtcOverDueBillEntity> currentItems = getItems();
                for (EtcOverDueBillEntity item : items) {
                    String id = item.getId();
                    boolean required = false;
                    for (EtcOverDueBillEntity current : currentItems) {
                        // A current bill with an empty id never matches, so an incoming bill that
                        // pairs only with such an entry counts as new and is selected.
                        if (!TextUtils.isEmpty(current.getId()) && current.getId().equals(id)) {
                            required = true;
                            break;
                        }
                    }
                    if (!required) {
                        selectedBills.put(id, item);
                    } else {
                        if (selectedBills.containsKey(item.getId())) {
                            selectedBills.put(item.getId(), item);
                        }
                    }
                }
                for (EtcOverDueBillEntity current : currentItems) {
                    String id = current.getId();
                    boolean remove = true;
                    for (EtcOverDueBillEntity item : items) {
                        if (!TextUtils.isEmpty(id)) {
                            if (id.equals(item.getId())) {
                                remove = false;
                                break;
                            }
                        }
                    }
                    if (remove) {
                        selectedBills.remove(id);
                    }
                }
            } else {
                // A null or empty list clears every selection, so the listener then reports 0 and
                // the pay button turns off.
                selectedBills.clear();
            }
            // The new list is stored only after the map is settled, then the listener hears the
            // final count.
            super.setItems(items);
            if (selectionListener != null) {
                selectionListener.onSelectedCountChanged(selectedBills.size());
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused; a row is inflated only when none is passed in.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.etc_overdue_bill_item, parent, false);
            }
            final EtcOverDueBillEntity bill = (EtcOverDueBillEntity) getItem(position);
            final CheckedTextView checkBox = (CheckedTextView) ViewCache.findViewCached(convertView, R.id.bill_check);
            // A new listener is set on each bind so a recycled checkbox acts on this row's bill,
            // not the one it showed before. The tap flips the checkbox itself, then adds or
            // removes the bill by id.
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    checkBox.setChecked(!checkBox.isChecked());
                    if (checkBox.isChecked()) {
                        selectedBills.put(bill.getId(), bill);
                    } else {
                        selectedBills.remove(bill.getId());
                    }
                    if (selectionListener != null) {
                        selectionListener.onSelectedCountChanged(selectedBills.size());
                    }
                }
            });
            // Restores the checked state from the map on every bind, since a recycled view still
            // holds its last state.
            checkBox.setChecked(selectedBills.containsKey(bill.getId()));
            ((TextView) ViewCache.findViewCached(convertView, R.id.bill_num)).setText(bill.getBillNum());
            ((TextView) ViewCache.findViewCached(convertView, R.id.bill_total_amount)).setText(CommonUtils.centsToYuan(bill.getTotalAmount()));
            final TextView billAmountView = (TextView) ViewCache.findViewCached(convertView, R.id.bill_amount);
            final TextView totalLateFeeView = (TextView) ViewCache.findViewCached(convertView, R.id.bill_lateday_and_latefee);

            // The row shows the consumed amount and late fee, with getDateDiff inserted as plain
            // text.
            final String billAmountStr = CommonUtils.centsToYuan(bill.getConsumeAmout());
            final String lateFeeStr = CommonUtils.centsToYuan(bill.getLateFee());
            billAmountView.setText(ETCOverdueBillActivity.this.getString(R.string.label_total_bill_money, billAmountStr));
            totalLateFeeView.setText(ETCOverdueBillActivity.this.getString(R.string.label_bill_lateday_and_latefee_formatter, String.valueOf(bill.getDateDiff()), lateFeeStr));
            return convertView;
        }

        /**
         * Ids follow the HashMap's iteration order, not list order; with nothing selected, the
         * list passed to JsonParser2 is empty.
         */
        public String getSelectedIdsJson() {
            List<String> ids = new ArrayList<>();
            for (EtcOverDueBillEntity bill : selectedBills.values()) {
                ids.add(bill.getId());
            }
            return JsonParser2.toJsonOrNull(ids);
        }

        /**
         * Adds the total amount of each selected bill as a long. For example, bills of 1500 and
         * 2500 give 4000.
         */
        public long getSelectedTotalAmount() {
            long totalAmount = 0;
            for (EtcOverDueBillEntity bill : selectedBills.values()) {
                totalAmount += bill.getTotalAmount();
            }
            return totalAmount;
        }
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.label_overdue_bill_summary);
    }

    @Override
    public void onSelectedCountChanged(int selectedCount) {
        long totalAmount = 0;
        long amount = 0;
        long lateFee = 0;
        for (EtcOverDueBillEntity billEntity : billAdapter.getSelectedBills().values()) {
            totalAmount += billEntity.getTotalAmount();
            amount += billEntity.getConsumeAmout();
            lateFee += billEntity.getLateFee();
        }
        showTotals(totalAmount, amount, lateFee);
        if (selectedCount > 0) {
            payButton.setEnabled(true);
        } else {
            payButton.setEnabled(false);
        }
    }

    @Instrumented
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        // The bill is taken from the adapter the list view reports, and a null item opens nothing.
        final EtcOverDueBillEntity item = (EtcOverDueBillEntity) parent.getAdapter().getItem(position);
        if (item != null) {
            openBillDetail(item);
        }
    }
}
