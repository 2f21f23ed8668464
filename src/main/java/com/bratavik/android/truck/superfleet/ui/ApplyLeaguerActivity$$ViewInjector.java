/*
 * Binds the ApplyLeaguerActivity views. inject looks up btn_apply, stores it in mApplyBtn, and
 * routes its clicks and those of btn_get_score to onViewClick through debouncing listeners. reset
 * clears the stored button. findRequiredView fails when a view is absent, and its message names
 * the field or method that needed it.
 */
package com.bratavik.android.truck.superfleet.ui;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bratavik.android.truck.superfleet.R;

public class ApplyLeaguerActivity$$ViewInjector<T extends ApplyLeaguerActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // One lookup of btn_apply feeds both the field and the click binding.
    view = finder.findRequiredView(source, R.id.btn_apply, "field 'mApplyBtn' and method 'onViewClick'");
    target.mApplyBtn = (Button) finder.castView(view, R.id.btn_apply, "field 'mApplyBtn'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onViewClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_get_score, "method 'onViewClick'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onViewClick(p0);
        }
      });
  }

  @Override public void reset(T target) {
    target.mApplyBtn = null;
  }
}
