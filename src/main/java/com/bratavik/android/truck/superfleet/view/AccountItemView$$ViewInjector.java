/*
 * Binds the two divider lines and the label and value texts of an AccountItemView by id. inject
 * finds each required view in source and casts it to its field. reset sets all four fields back to
 * null.
 */
package com.bratavik.android.truck.superfleet.view;

import android.view.View;

import butterknife.ButterKnife;

import com.bratavik.android.truck.superfleet.R;

public class AccountItemView$$ViewInjector<T extends AccountItemView> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted name identifies the field in the Finder's message when the id cannot be found.
    view = finder.findRequiredView(source, R.id.separate_line_top, "field 'mTopLine'");
    target.mTopLine = finder.castView(view, R.id.separate_line_top, "field 'mTopLine'");
    view = finder.findRequiredView(source, R.id.separate_line_bottom, "field 'mBottomLine'");
    target.mBottomLine = finder.castView(view, R.id.separate_line_bottom, "field 'mBottomLine'");
    view = finder.findRequiredView(source, R.id.account_item_label, "field 'mLabel'");
    target.mLabel = finder.castView(view, R.id.account_item_label, "field 'mLabel'");
    view = finder.findRequiredView(source, R.id.account_item_value, "field 'mValue'");
    target.mValue = finder.castView(view, R.id.account_item_value, "field 'mValue'");
  }

  @Override public void reset(T target) {
    target.mTopLine = null;
    target.mBottomLine = null;
    target.mLabel = null;
    target.mValue = null;
  }
}
