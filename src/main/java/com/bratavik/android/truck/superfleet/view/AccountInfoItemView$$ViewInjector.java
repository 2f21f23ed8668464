/*
 * Binds the five child views of an AccountInfoItemView. inject looks up each id in source through
 * the Finder, casts the view to its field's type and assigns it. reset clears the same fields to
 * null.
 */
package com.bratavik.android.truck.superfleet.view;

import android.view.View;

import butterknife.ButterKnife;

import com.bratavik.android.truck.superfleet.R;

public class AccountInfoItemView$$ViewInjector<T extends AccountInfoItemView> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required; the quoted field name is what the Finder reports when the id is
    // absent or the view cannot be cast.
    view = finder.findRequiredView(source, R.id.icn_item_settings, "field 'mIcnItem'");
    target.mIcnItem = finder.castView(view, R.id.icn_item_settings, "field 'mIcnItem'");
    view = finder.findRequiredView(source, R.id.label_item_settings, "field 'mLabelItem'");
    target.mLabelItem = finder.castView(view, R.id.label_item_settings, "field 'mLabelItem'");
    view = finder.findRequiredView(source, R.id.value_item_settings, "field 'mItemValue'");
    target.mItemValue = finder.castView(view, R.id.value_item_settings, "field 'mItemValue'");
    view = finder.findRequiredView(source, R.id.separate_line_top, "field 'mTopLine'");
    target.mTopLine = finder.castView(view, R.id.separate_line_top, "field 'mTopLine'");
    view = finder.findRequiredView(source, R.id.separate_line_bottom, "field 'mBottomLine'");
    target.mBottomLine = finder.castView(view, R.id.separate_line_bottom, "field 'mBottomLine'");
  }

  /**
   * Nulling the fields drops the references to the inflated views; a setter called on the target
   * afterwards throws NullPointerException.
   */
  @Override public void reset(T target) {
    target.mIcnItem = null;
    target.mLabelItem = null;
    target.mItemValue = null;
    target.mTopLine = null;
    target.mBottomLine = null;
  }
}
