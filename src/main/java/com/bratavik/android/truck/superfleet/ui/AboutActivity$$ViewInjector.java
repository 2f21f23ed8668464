/*
 * Binds the version_code view of an AboutActivity to its mVersionCode field when ButterKnife
 * injects it, failing if the view is missing, and clears the field again on reset.
 */
package com.bratavik.android.truck.superfleet.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.bratavik.android.truck.superfleet.R;

public class AboutActivity$$ViewInjector<T extends AboutActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.version_code, "field 'mVersionCode'");
    target.mVersionCode = finder.castView(view, R.id.version_code, "field 'mVersionCode'");
  }

  @Override public void reset(T target) {
    target.mVersionCode = null;
  }
}
