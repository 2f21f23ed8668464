/*
 * Binds the activity's voltage TextView and sends clicks on the voltage-change row to
 * onSettingClick through a DebouncingOnClickListener, which drops rapid repeat clicks.
 * findRequiredView fails with the quoted field or method description when an ID is missing from
 * the layout. reset clears only mVoltage and leaves the click listener attached.
 */
package com.bratavik.android.truck.superfleet.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bratavik.android.truck.superfleet.R;

public class BatteryVoltageActivity$$ViewInjector<T extends BatteryVoltageActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.txt_voltage, "field 'mVoltage'");
        target.mVoltage = finder.castView(view, R.id.txt_voltage, "field 'mVoltage'");
        view = finder.findRequiredView(source, R.id.layout_voltage_change, "method 'onSettingClick'");
        view.setOnClickListener(
          new DebouncingOnClickListener() {
            @Override public void doClick(
              android.view.View v
            ) {
              target.onSettingClick(v);
            }
          });
    }

    @Override public void reset(T target) {
      target.mVoltage = null;
    }
}
