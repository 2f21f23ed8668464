/*
 * Looks up the condition bar's eight child views by id in the given source and stores each one in
 * the bar's matching field, cast to that field's declared type; reset sets all eight back to null.
 * Every lookup is required, so the bar's layout must contain each of these ids or injection fails.
 */
package com.bratavik.android.truck.superfleet.view;

import android.view.View;

import butterknife.ButterKnife;

import com.bratavik.android.truck.superfleet.R;

public class ReportsConditionBar$$ViewInjector<T extends com.bratavik.android.truck.superfleet.view.ReportsConditionBar> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Both date layouts are bound even though the bar shows only one at a time, switching between
    // them by visibility.
    view = finder.findRequiredView(source, R.id.layout_date, "field 'mDateLayout'");
    target.mDateLayout = finder.castView(view, R.id.layout_date, "field 'mDateLayout'");
    view = finder.findRequiredView(source, R.id.layout_date_2, "field 'mDateLayout2'");
    target.mDateLayout2 = finder.castView(view, R.id.layout_date_2, "field 'mDateLayout2'");
    view = finder.findRequiredView(source, R.id.layout_condition, "field 'mConditionLayout'");
    target.mConditionLayout = finder.castView(view, R.id.layout_condition, "field 'mConditionLayout'");
    // The two arrow images are bound like the rest, and the bar attaches its own click listener to
    // them after injection.
    view = finder.findRequiredView(source, R.id.btn_date_reduce, "field 'mReduceDateBtn'");
    target.mReduceDateBtn = finder.castView(view, R.id.btn_date_reduce, "field 'mReduceDateBtn'");
    view = finder.findRequiredView(source, R.id.btn_date, "field 'mDateBtn'");
    target.mDateBtn = finder.castView(view, R.id.btn_date, "field 'mDateBtn'");
    view = finder.findRequiredView(source, R.id.btn_date_2, "field 'mDateBtn2'");
    target.mDateBtn2 = finder.castView(view, R.id.btn_date_2, "field 'mDateBtn2'");
    view = finder.findRequiredView(source, R.id.btn_date_add, "field 'mAddDateBtn'");
    target.mAddDateBtn = finder.castView(view, R.id.btn_date_add, "field 'mAddDateBtn'");
    view = finder.findRequiredView(source, R.id.text_condition, "field 'mConditionText'");
    target.mConditionText = finder.castView(view, R.id.text_condition, "field 'mConditionText'");
  }

  /**
   * After reset, any bar method that touches these views meets a null field until inject runs
   * again.
   */
  @Override public void reset(T target) {
    target.mDateLayout = null;
    target.mDateLayout2 = null;
    target.mConditionLayout = null;
    target.mReduceDateBtn = null;
    target.mDateBtn = null;
    target.mDateBtn2 = null;
    target.mAddDateBtn = null;
    target.mConditionText = null;
  }
}
