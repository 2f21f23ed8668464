/*
 * Binds the quick-login screen's views to the activity's fields and attaches its two button
 * handlers. inject looks up each required view by id, casts it into the matching field, and sets
 * debounced click listeners that call login or cancel. reset clears the three fields again.
 */
package com.bratavik.android.truck.superfleet.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.bratavik.android.truck.superfleet.R;

public class QuickLoginActivity$$ViewInjector<T extends com.bratavik.android.truck.superfleet.ui.QuickLoginActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description if the id is absent from the source
    // layout.
    view = finder.findRequiredView(source, R.id.edt_user_name, "field 'mUserName'");
    target.mUserName = finder.castView(view, R.id.edt_user_name, "field 'mUserName'");
    view = finder.findRequiredView(source, R.id.edt_user_password, "field 'mUserPassword'");
    target.mUserPassword = finder.castView(view, R.id.edt_user_password, "field 'mUserPassword'");
    view = finder.findRequiredView(source, R.id.btn_positive, "field 'mSubmit' and method 'login'");
    target.mSubmit = finder.castView(view, R.id.btn_positive, "field 'mSubmit'");
    // The view found for mSubmit also gets the login listener. Debouncing drops rapid repeat
    // clicks before they reach login.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.login(
            p0
          );
        }
      });
    view = finder.findRequiredView(source, R.id.btn_negative, "method 'cancel'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.cancel(
            p0
          );
        }
      });
  }

  /**
   * Only the fields are nulled; the click listeners stay on the views.
   */
  @Override public void reset(T target) {
    target.mUserName = null;
    target.mUserPassword = null;
    target.mSubmit = null;
  }
}
