/*
 * Shows a city picker and returns the user's choice to the caller. The caller may pass a starting
 * area code under AREA_CODE_EXTRA, and onCreate reads it before showAreaPicker runs so the picker
 * can use it. Confirming sends back RESULT_OK with the city name and the code under the same two
 * extra keys. Cancelling finishes without setting a result. The window is then sized to full width
 * and to its content's height.
 */
package com.bratavik.android.truck.superfleet.ui.traffic;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.events.TextValue;
import com.bratavik.android.truck.superfleet.ui.StatisticsBaseActivity;
import com.bratavik.android.truck.superfleet.ui.fragment.AreaPickerFragment;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 选择城市界面
 */
public class TrafficAreaPickerActivity extends StatisticsBaseActivity {

    /**
     * Result extra that holds the chosen city's display name.
     */
    public static final String CHOSEN_CITY_EXTRA = "chosen_city";

    /**
     * Read from the launching intent as the starting area, and written back as the chosen city's
     * code in string form.
     */
    public static final String AREA_CODE_EXTRA = "area_code";

    private String chosenCityName;

    private String areaCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_traffic_area_picker);
        // This is null when the caller passes no code, and the value goes straight to initArea
        // either way.
        areaCode = getIntent().getStringExtra(AREA_CODE_EXTRA);
        showAreaPicker();
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);
    }

    /**
     * Builds the picker, wires its two buttons to this activity's result, and places it in
     * content_view. Because replace is used, only one picker sits in that container.
     */
    private void showAreaPicker() {
        final AreaPickerFragment areaPicker = new AreaPickerFragment();
        areaPicker.setWheelViewType(2);
        areaPicker.initArea(this, areaCode);
        areaPicker.setCancelListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // setResult is never called here, so the caller sees the default canceled result.
                finish();
            }
        });
        areaPicker.setConfirmListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                chosenCityName = areaPicker.getSelectedCity().getName();
                // The numeric code becomes a string, so the launch intent and the result both
                // carry a string under AREA_CODE_EXTRA.
                areaCode = String.valueOf(areaPicker.getSelectedCity().getCode());
                Intent intentExtra = new Intent();
                intentExtra.putExtra(CHOSEN_CITY_EXTRA, chosenCityName);
                intentExtra.putExtra(AREA_CODE_EXTRA, areaCode);
                setResult(RESULT_OK, intentExtra);
                finish();
            }
        });
        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        beginTransaction.replace(R.id.content_view, areaPicker);
        beginTransaction.commit();
    }

    @Override
    public void onEventMainThread(TextValue event) {
        // Any TextValue event closes this screen after the logout handling, with no result set.
        handleForceLogout(event);
        finish();
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.choose_city);
    }
}
