/*
 * Binds and unbinds the four child views of MyTruckManagerItemView. inject looks up each view by
 * resource id in the given source, casts it to the field's declared type and assigns it to the
 * target; reset sets the same fields back to null. ButterKnife finds this class by the target's
 * class name plus the $$ViewInjector suffix.
 */
package com.bratavik.android.truck.superfleet.view;

import butterknife.ButterKnife;

import com.bratavik.android.truck.superfleet.R;

public class MyTruckManagerItemView$$ViewInjector<T extends MyTruckManagerItemView> implements ButterKnife.Injector<T> {

  @Override
  public void inject(ButterKnife.Finder finder, T target, Object source) {
    // findRequiredView fails when the id is absent from the inflated layout, and the quoted field
    // name is the text used in that failure message; castView reports a wrong view type the same
    // way.
    target.mIcnItem = finder.castView(finder.findRequiredView(source, R.id.icn_item_settings, "field 'mIcnItem'"), R.id.icn_item_settings, "field 'mIcnItem'");
    target.mLabelItem = finder.castView(finder.findRequiredView(source, R.id.label_item_settings, "field 'mLabelItem'"), R.id.label_item_settings, "field 'mLabelItem'");
    target.mTopLine = finder.castView(finder.findRequiredView(source, R.id.separate_line_top, "field 'mTopLine'"), R.id.separate_line_top, "field 'mTopLine'");
    target.mBottomLine = finder.castView(finder.findRequiredView(source, R.id.separate_line_bottom, "field 'mBottomLine'"), R.id.separate_line_bottom, "field 'mBottomLine'");
  }

  @Override
  public void reset(T target) {
    // After reset every setter of the item view would dereference null, so the view must not be
    // used until inject runs again.
    target.mIcnItem = null;
    target.mLabelItem = null;
    target.mTopLine = null;
    target.mBottomLine = null;
  }
}
