package com.bratavik.android.truck.superfleet.ui.etc;

/**
 * One repayment order of overdue bills (extra order_id); rows show days overdue and late fee.
 */
public class ETCOverdueOrderDetailActivity extends ETCNormalOrderDetailActivity {

    public static final String EXTRA_ORDER_ID = "order_id";

    @Override
    protected String getOrderIdKey() {
        return EXTRA_ORDER_ID;
    }
}
