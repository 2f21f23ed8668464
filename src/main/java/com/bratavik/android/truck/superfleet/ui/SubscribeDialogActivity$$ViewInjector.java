/*
 * Binds the four dialog views of SubscribeDialogActivity to its title, content, negative and
 * positive fields by resource id, and clears them again in reset.
 */
package com.bratavik.android.truck.superfleet.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.bratavik.android.truck.superfleet.R;

public class SubscribeDialogActivity$$ViewInjector<T extends com.bratavik.android.truck.superfleet.ui.SubscribeDialogActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is missing; the quoted text names the field in that error.
    view = finder.findRequiredView(source, R.id.title_dialog, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.title_dialog, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.content_dialog, "field 'mContent'");
    target.mContent = finder.castView(view, R.id.content_dialog, "field 'mContent'");
    view = finder.findRequiredView(source, R.id.btn_negative, "field 'mNegative'");
    target.mNegative = finder.castView(view, R.id.btn_negative, "field 'mNegative'");
    view = finder.findRequiredView(source, R.id.btn_positive, "field 'mPositive'");
    target.mPositive = finder.castView(view, R.id.btn_positive, "field 'mPositive'");
  }

  /**
   * Nulls every bound field so the views are no longer referenced.
   */
  @Override public void reset(T target) {
    target.mTitle = null;
    target.mContent = null;
    target.mNegative = null;
    target.mPositive = null;
  }
}
