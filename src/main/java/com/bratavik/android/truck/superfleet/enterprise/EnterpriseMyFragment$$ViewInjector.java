/*
 * Binds the views of EnterpriseMyFragment's layout to its fields and click handler through
 * ButterKnife, on top of what the parent fragment's injector binds. inject calls super.inject
 * first, then looks up each view by id. It stores three of the views in the fragment's fields and
 * gives all seven ids a click listener that calls onSettingItemClick. reset clears the bindings in
 * the same order, parent first and then this class.
 */
package com.bratavik.android.truck.superfleet.enterprise;

import android.view.View;

import butterknife.ButterKnife;

import com.bratavik.android.truck.superfleet.R;

public class EnterpriseMyFragment$$ViewInjector<T extends com.bratavik.android.truck.superfleet.enterprise.EnterpriseMyFragment> extends com.bratavik.android.truck.superfleet.ui.MyTruckManagerFragment$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // Parent bindings come first. A listener set below replaces any listener the same view already
    // had, since a View keeps only one OnClickListener.
    super.inject(finder, target, source);

    View view;
    // If the id is missing from source, findRequiredView throws an exception that quotes the
    // description string, so the layout must contain every id bound here. castView likewise
    // reports a view of the wrong type.
    view = finder.findRequiredView(source, R.id.custom_actionbar, "field 'mCustomActionBar'");
    target.mCustomActionBar = finder.castView(view, R.id.custom_actionbar, "field 'mCustomActionBar'");
    // One lookup serves both the field and the click binding, which is why the description names
    // both.
    view = finder.findRequiredView(source, R.id.notify_setting, "field 'mNotifySetting' and method 'onSettingItemClick'");
    target.mNotifySetting = finder.castView(view, R.id.notify_setting, "field 'mNotifySetting'");
    // After each accepted click, DebouncingOnClickListener ignores further clicks on this or any
    // other debounced view until the main thread runs the re-enable it posts. A double tap
    // therefore calls onSettingItemClick once.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View clickedView
        ) {
          target.onSettingItemClick(clickedView);
        }
      });
    view = finder.findRequiredView(source, R.id.enterprise_upgrade_settings, "field 'mEnterpriseUpgrade' and method 'onSettingItemClick'");
    target.mEnterpriseUpgrade = finder.castView(view, R.id.enterprise_upgrade_settings, "field 'mEnterpriseUpgrade'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View clickedView
        ) {
          target.onSettingItemClick(clickedView);
        }
      });
    // These four ids get only a click listener; no field of this class holds them.
    view = finder.findRequiredView(source, R.id.account_settings, "method 'onSettingItemClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View clickedView
        ) {
          target.onSettingItemClick(clickedView);
        }
      });
    view = finder.findRequiredView(source, R.id.clear_cache, "method 'onSettingItemClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View clickedView
        ) {
          target.onSettingItemClick(clickedView);
        }
      });
    view = finder.findRequiredView(source, R.id.reset_h5_resource, "method 'onSettingItemClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View clickedView
        ) {
          target.onSettingItemClick(clickedView);
        }
      });
    view = finder.findRequiredView(source, R.id.about_settings, "method 'onSettingItemClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View clickedView
        ) {
          target.onSettingItemClick(clickedView);
        }
      });
    view = finder.findRequiredView(source, R.id.upgrade_settings, "method 'onSettingItemClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View clickedView
        ) {
          target.onSettingItemClick(clickedView);
        }
      });
  }

  /**
   * Clears the parent's fields first, then the three fields set in inject. Views bound only for
   * clicks keep their listeners.
   */
  @Override public void reset(T target) {
    super.reset(target);

    target.mCustomActionBar = null;
    target.mNotifySetting = null;
    target.mEnterpriseUpgrade = null;
  }
}
