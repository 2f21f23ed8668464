/*
 * Binds HelperActivity's two setting rows by resource id: each required view is stored in its
 * field and gets a click listener that calls onSettingClick(). reset() clears both fields again.
 */
package com.bratavik.android.truck.superfleet.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

// Generated code from Butter Knife. Do not modify!
public class HelperActivity$$ViewInjector<T extends com.bratavik.android.truck.superfleet.ui.HelperActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description when the layout lacks this view, so the
    // layout must contain both ids.
    view = finder.findRequiredView(source, 2131558472, "field 'mFaqSettings' and method 'onSettingClick'");
    target.mFaqSettings = finder.castView(view, 2131558472, "field 'mFaqSettings'");
    // The debouncing listener filters rapid repeat clicks before calling doClick.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view) {
          target.onSettingClick(view);
        }
      });
    view = finder.findRequiredView(source, 2131558473, "field 'mInstructSettings' and method 'onSettingClick'");
    target.mInstructSettings = finder.castView(view, 2131558473, "field 'mInstructSettings'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view) {
          target.onSettingClick(view);
        }
      });
  }

  @Override public void reset(T target) {
    // Drops the references to the views so the activity no longer holds them after unbinding.
    target.mFaqSettings = null;
    target.mInstructSettings = null;
  }
}
