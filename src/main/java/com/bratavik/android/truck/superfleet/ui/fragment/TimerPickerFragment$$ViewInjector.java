/*
 * Binds the three views of TimerPickerFragment's layout by id into its cancel, confirm and picker
 * fields when ButterKnife.inject runs, and clears those fields on reset.
 */
package com.bratavik.android.truck.superfleet.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.view.TimePickerView;

public class TimerPickerFragment$$ViewInjector<T extends com.bratavik.android.truck.superfleet.ui.fragment.TimerPickerFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails for a missing view and castView for a wrong type; each names the
    // quoted field in its error.
    view = finder.findRequiredView(source, R.id.title_cancel, "field 'mCancel'");
    target.mCancel = (TextView) finder.castView(view, R.id.title_cancel, "field 'mCancel'");
    view = finder.findRequiredView(source, R.id.title_confirm, "field 'mConfirm'");
    target.mConfirm = (TextView) finder.castView(view, R.id.title_confirm, "field 'mConfirm'");
    view = finder.findRequiredView(source, R.id.etc_report_calender, "field 'mPicker'");
    target.mPicker = (TimePickerView) finder.castView(view, R.id.etc_report_calender, "field 'mPicker'");
  }

  /**
   * Drops the view references so the fragment no longer holds released views.
   */
  @Override public void reset(T target) {
    target.mCancel = null;
    target.mConfirm = null;
    target.mPicker = null;
  }
}
