/*
 * Web view screen that retries after failures: whenever a ContractLoadStatusHolder reports an
 * unsuccessful status, it sends an empty message with what 1 to the inherited reloadHandler one
 * second later.
 */
package com.bratavik.android.truck.superfleet.ui;

import android.os.Bundle;

import com.bratavik.android.truck.superfleet.events.ContractLoadStatusHolder;

public class ShowLoanContractActivity extends InnerWebViewActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(ContractLoadStatusHolder holder) {
        if (!holder.getStatus().isSuccessful()) {
            reloadHandler.sendEmptyMessageDelayed(1, 1000);
        }
    }
}
