/*
 * Binds SettingActivity's three setting rows to their fields by id. It gives each row a debounced
 * click listener that calls target.onSettingClick and ignores repeat clicks until the main thread
 * has run the re-enable it posts. findRequiredView throws when an id is missing from the layout,
 * and the error names the field and method from its text. reset nulls the same three fields but
 * leaves the listeners on the views.
 */
package com.bratavik.android.truck.superfleet.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bratavik.android.truck.superfleet.R;

public class SettingActivity$$ViewInjector<T extends SettingActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // onSettingClick later picks its branch from the clicked view's id, not from which field holds
    // it.
    view = (View) finder.findRequiredView(source, R.id.notification_settings, "field 'mNotification' and method 'onSettingClick'");
    target.mNotification = finder.castView(view, R.id.notification_settings, "field 'mNotification'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSettingClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.display_settings, "field 'mAliasSetting' and method 'onSettingClick'");
    target.mAliasSetting = finder.castView(view, R.id.display_settings, "field 'mAliasSetting'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSettingClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.notification_rules_settings, "field 'mNotificationRules' and method 'onSettingClick'");
    target.mNotificationRules = finder.castView(view, R.id.notification_rules_settings, "field 'mNotificationRules'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSettingClick(p0);
      }
    });
  }

  @Override public void reset(T target) {
    target.mNotification = null;
    target.mAliasSetting = null;
    target.mNotificationRules = null;
  }
}
