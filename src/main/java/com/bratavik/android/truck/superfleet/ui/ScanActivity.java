/*
 * Runs the zxing-based barcode capture screen and puts a custom view in its action bar, whose back
 * control closes the scanner.
 */
package com.bratavik.android.truck.superfleet.ui;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.bratavik.android.truck.superfleet.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * 二维码扫描：重写zxing的CaptureActivity
 */
public class ScanActivity extends CaptureActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated without a parent, because the action bar takes it as its custom view.
        View mLeftBackView = LayoutInflater.from(this).inflate(R.layout.scan_action_bar, null);
        ActionBar actionBar = getActionBar();
        // Custom display must be enabled, or the view set next is not shown.
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(mLeftBackView);
        View view = mLeftBackView.findViewById(R.id.scan_back);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // The click is reported to the GrowingIO agent before the screen finishes.
                VdsAgent.onClick(this, v);
                finish();
            }
        });
    }

}
