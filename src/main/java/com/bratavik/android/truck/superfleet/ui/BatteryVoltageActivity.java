/*
 * Shows and edits the battery voltage setting. onCreate loads the stored value, falls back to the
 * msg_voltage_22 string when it is empty, and displays it. Tapping the change row opens
 * SelectVoltageDialog, whose two option listeners write the chosen string to mSelectedVoltage and
 * to the TextView. Nothing is saved until onBackPressed, which stores the selection only when it
 * is non-empty and differs from the loaded value. A TextValue event runs the forced-logout
 * handling and closes the screen.
 */
package com.bratavik.android.truck.superfleet.ui;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.events.TextValue;
import com.bratavik.android.truck.superfleet.utils.PreferenceUtils;
import com.bratavik.android.truck.superfleet.utils.ToastManager;
import com.bratavik.android.truck.superfleet.utils.TruckLogger;
import com.bratavik.android.truck.superfleet.view.SelectVoltageDialog;
import com.bratavik.android.truck.superfleet.view.TitleBar;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class BatteryVoltageActivity extends StatisticsBaseActivity {

    private static final String TAG = "BatteryVoltageActivity";
    @InjectView(R.id.txt_voltage)
    TextView mVoltage;

    /**
     * Read from preferences in onCreate, or set to the default string, so it is non-null
     * afterwards and onBackPressed can call equals on it.
     */
    private String mSavedVoltage;

    /**
     * Null until a dialog option is tapped; onBackPressed treats null or empty as no change.
     */
    private String mSelectedVoltage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery_voltage);
        ButterKnife.inject(this);
        mSavedVoltage = PreferenceUtils.getUserVoltage(this);
        if (TextUtils.isEmpty(mSavedVoltage)) {
            mSavedVoltage = getString(R.string.msg_voltage_22);
        }
        mVoltage.setText(mSavedVoltage);
        TitleBar titleBar = TitleBar.create(this);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                onBackPressed();
            }
        });
        titleBar.setTitle(getString(R.string.label_battery_voltage_notification), TitleBar.MIDDLE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed has started finishing the activity. Example: the
        // msg_voltage_22 default was loaded and the user taps the first option (msg_voltage_11).
        // The strings differ, so the value is saved and a toast shown. If the user taps the second
        // option instead, msg_voltage_22 equals the loaded value, so only the debug log runs.
        if (!TextUtils.isEmpty(mSelectedVoltage) && !mSavedVoltage.equals(mSelectedVoltage)) {
            PreferenceUtils.putUserVoltage(this, mSelectedVoltage);
            ToastManager.show(this, R.string.save_successful);
        } else {
            TruckLogger.logDebug(TAG, "Exit without modifying...");
        }
    }

    @OnClick(R.id.layout_voltage_change)
    public void onSettingClick(View v) {
        switch (v.getId()) {
            case R.id.layout_voltage_change:
                SelectVoltageDialog dialog = SelectVoltageDialog.newInstance();

                FragmentManager fragmentManager = getFragmentManager();
                // A DialogFragment is shown through VdsAgent.showDialogFragment; any other dialog
                // uses the plain show call.
                if (!(dialog instanceof DialogFragment)) {
                    dialog.show(fragmentManager, "SelectVoltageDialog");
                } else {
                    VdsAgent.showDialogFragment((DialogFragment) dialog, fragmentManager, "SelectVoltageDialog");
                }
                // The listeners are attached after show. They change only the screen and
                // mSelectedVoltage, never the preferences.
                dialog.setOnVoltage11ClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        mSelectedVoltage = getString(R.string.msg_voltage_11);
                        mVoltage.setText(mSelectedVoltage);
                    }
                });
                dialog.setOnVoltage12ClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        mSelectedVoltage = getString(R.string.msg_voltage_22);
                        mVoltage.setText(mSelectedVoltage);
                    }
                });
                break;
        }
    }

    @Override
    public void onEventMainThread(TextValue event) {
        handleForceLogout(event);
        finish();
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.label_battery_voltage_notification);
    }
}
