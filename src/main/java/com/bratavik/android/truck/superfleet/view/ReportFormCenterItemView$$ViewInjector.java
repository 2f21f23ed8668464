/*
 * Binds the report item row's image and text child views into the row's fields when inject is
 * called, and nulls both fields again in reset.
 */
package com.bratavik.android.truck.superfleet.view;

import android.view.View;

import butterknife.ButterKnife;

import com.bratavik.android.truck.superfleet.R;

public class ReportFormCenterItemView$$ViewInjector<T extends com.bratavik.android.truck.superfleet.view.ReportFormCenterItemView> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent, and the quoted field name is used in that
    // failure's message.
    view = finder.findRequiredView(source, R.id.report_form_item_image, "field 'mImageView'");
    target.mImageView = finder.castView(view, R.id.report_form_item_image, "field 'mImageView'");
    view = finder.findRequiredView(source, R.id.report_form_item_text, "field 'mTextView'");
    target.mTextView = finder.castView(view, R.id.report_form_item_text, "field 'mTextView'");
  }

  @Override public void reset(T target) {
    target.mImageView = null;
    target.mTextView = null;
  }
}
