package com.bratavik.android.truck.superfleet.ui.etc;

import com.bratavik.android.truck.superfleet.R;

/**
 * Per-card detail of one overdue bill. Same extras (bill_id, bill_num) and data
 * (EtcBillRequestHelper.getOrgStatisticDetail) as the normal bill detail.
 */
public class ETCOverdueBillDetailActivity extends EtcNormalBillDetailActivity {

    @Override
    protected String getTitleText() {
        return getString(R.string.label_overdue_bill_summary);
    }
}
