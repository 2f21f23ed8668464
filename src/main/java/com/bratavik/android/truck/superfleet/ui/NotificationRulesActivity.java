package com.bratavik.android.truck.superfleet.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.utils.TruckUrlHelper;
import com.bratavik.android.truck.superfleet.view.MyTruckManagerItemView;

/**
 * The alert rules page (settings): the notice explanation web page in the inner web view.
 */
public class NotificationRulesActivity extends InnerWebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The page is fixed, so the extras the web view reads are filled in before it starts.
        Intent intent = getIntent();
        intent.putExtra("PAGE_URL", TruckUrlHelper.getNoticeExplainUrl(this));
        intent.putExtra("TITLE_VALUE", getString(R.string.label_settings_notification_rules));
        intent.putExtra("need_token", true);
        super.onCreate(savedInstanceState);
        // The low-battery rule is set natively (the pages read it through getWarnSetting).
        MyTruckManagerItemView batteryRow = new MyTruckManagerItemView(this);
        batteryRow.setItemLabel(R.string.label_battery_voltage_notification);
        batteryRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(NotificationRulesActivity.this, BatteryVoltageActivity.class));
            }
        });
        ((ViewGroup) webView.getParent()).addView(batteryRow, 0);
    }
}
