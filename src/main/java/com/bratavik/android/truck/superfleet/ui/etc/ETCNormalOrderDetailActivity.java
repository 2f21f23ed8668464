/*
 * Shows one repayment order as a list: a header with the order details and one row per bill the
 * order paid. onCreate builds the title bar, the header and an ArrayAdapter whose getView draws
 * each bill as a single TextView through formatItem. Then loadOrder fetches the order by the id in
 * the extra named by getOrderIdKey. The reply rewrites the header and refills the adapter.
 * Subclasses can change the extra key and the row text by overriding those two methods.
 */
package com.bratavik.android.truck.superfleet.ui.etc;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.events.TextValue;
import com.bratavik.android.truck.superfleet.net.entity.RePayOrderEntity;
import com.bratavik.android.truck.superfleet.net.entity.RePayOrderListItemEntity;
import com.bratavik.android.truck.superfleet.net.entity.RepayOrderResponse;
import com.bratavik.android.truck.superfleet.net.request.EtcBillRequestHelper;
import com.bratavik.android.truck.superfleet.net.request.RequestHelper;
import com.bratavik.android.truck.superfleet.ui.StatisticsBaseActivity;
import com.bratavik.android.truck.superfleet.utils.CommonUtils;
import com.bratavik.android.truck.superfleet.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * One repayment order (extra etc_order_id): its number, time and total, and the bills it paid.
 */
public class ETCNormalOrderDetailActivity extends StatisticsBaseActivity {

    /**
     * Default extra key for the order number; getOrderIdKey returns it unless a subclass overrides
     * it.
     */
    public static final String EXTRA_ORDER_ID = "etc_order_id";

    private static final String TIME_PATTERN = "yyyy-MM-dd HH:mm";

    /**
     * Non-selectable list header; it shows only the order number until a successful reply adds the
     * time and total.
     */
    private TextView headerView;

    /**
     * Holds the bills of the loaded order; it is cleared and refilled on each successful reply.
     */
    private ArrayAdapter<RePayOrderListItemEntity> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TitleBar titleBar = TitleBar.create(this);
        titleBar.setTitle(getTitleText(), TitleBar.MIDDLE);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // 12dp in pixels for the header padding, e.g. 36 px at density 3.0.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        headerView = new TextView(this);
        headerView.setPadding(padding, padding, padding, padding);
        ListView listView = new ListView(this);
        // isSelectable false keeps the header from acting as a tappable list item.
        listView.addHeaderView(headerView, null, false);
        // Resource id 0 is never used for inflating, because getView builds or reuses its own
        // TextView.
        adapter = new ArrayAdapter<RePayOrderListItemEntity>(this, 0, new ArrayList<RePayOrderListItemEntity>()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row is reused only when it is a TextView, which is the only kind of
                // row this adapter creates.
                TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
                int padding = (int) (12 * getResources().getDisplayMetrics().density);
                text.setPadding(padding, padding, padding, padding);
                text.setGravity(Gravity.CENTER_VERTICAL);
                text.setText(formatItem(getItem(position)));
                return text;
            }
        };
        listView.setAdapter(adapter);
        setContentView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The order number is read with the key from getOrderIdKey, so a subclass that reads
        // another extra only has to override that method.
        loadOrder(getIntent().getStringExtra(getOrderIdKey()));
    }

    /**
     * The extra that carries the order number.
     */
    protected String getOrderIdKey() {
        return EXTRA_ORDER_ID;
    }

    /**
     * A row: bill number, amount and, for an overdue bill, the days overdue and the late fee.
     */
    protected String formatItem(RePayOrderListItemEntity item) {
        StringBuilder text = new StringBuilder();
        text.append(item.getBillNum()).append("  ¥").append(CommonUtils.centsToYuan(item.getTotalAmount()));
        // An overdue bill gets a second line with its days overdue and late fee, so its row is two
        // lines tall while the others are one.
        if (item.isOverdue()) {
            text.append('\n').append(getString(R.string.label_bill_lateday_and_latefee_formatter,
                    String.valueOf(item.getDateDiff()), CommonUtils.centsToYuan(item.getLateFee())));
        }
        return text.toString();
    }

    private void loadOrder(final String orderId) {
        // The header shows the number at once, or an empty string when the extra was missing,
        // before the request runs.
        headerView.setText(getString(R.string.label_order_id, orderId == null ? "" : orderId));
        showProgress(this);
        EtcBillRequestHelper.getOrderByOrderSn(this, orderId, new RequestHelper.ResponseCallback<RepayOrderResponse>() {
            @Override
            public void onSuccess(int statusCode, RepayOrderResponse response) {
                // A reply that arrives after the activity is destroyed is dropped without touching
                // the views or the progress dialog.
                if (isDestroyed()) {
                    return;
                }
                dismissProgress();
                // Only a successful reply with data rewrites the header, as three lines: the order
                // number, the formatted creation time and the ¥ total.
                if (response != null && response.isSuccess() && response.getData() != null) {
                    RePayOrderEntity order = response.getData();
                    headerView.setText(getString(R.string.label_order_id, orderId) + "\n"
                            + CommonUtils.formatTimestamp(order.getCreateTime(), TIME_PATTERN) + "\n¥"
                            + CommonUtils.centsToYuan(order.getTotalAmount()));
                    List<RePayOrderListItemEntity> items = order.getList();
                    // Clearing first makes each reply replace the rows rather than add to them; a
                    // null list leaves the list empty.
                    adapter.clear();
                    if (items != null) {
                        adapter.addAll(items);
                    }
                } else if (response != null) {
                    // A reply that reports failure shows its own message and code; a null reply
                    // shows the generic no-data error instead.
                    showErrorMessage(response.getMessage(), response.getCode());
                } else {
                    CommonUtils.showNoDataError(ETCNormalOrderDetailActivity.this);
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                if (isDestroyed()) {
                    return;
                }
                dismissProgress();
                // A failed request shows the server error for its statusCode.
                CommonUtils.showServerError(ETCNormalOrderDetailActivity.this, statusCode);
            }
        });
    }

    @Override
    public void onEventMainThread(TextValue event) {
        handleForceLogout(event);
        finish();
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.label_etc_summary_repayment_record);
    }
}
