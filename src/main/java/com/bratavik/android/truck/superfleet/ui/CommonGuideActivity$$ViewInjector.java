/*
 * Binds the guide pager and its page indicator in a layout to a CommonGuideActivity's two fields,
 * and nulls them in reset. Both views are required, so a missing id makes findRequiredView fail,
 * naming the quoted field.
 */
package com.bratavik.android.truck.superfleet.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.bratavik.android.truck.superfleet.R;

public class CommonGuideActivity$$ViewInjector<T extends com.bratavik.android.truck.superfleet.ui.CommonGuideActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.guide_pager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.guide_pager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.guide_indicator, "field 'mIndicator'");
    target.mIndicator = finder.castView(view, R.id.guide_indicator, "field 'mIndicator'");
  }

  @Override public void reset(T target) {
    target.mViewPager = null;
    target.mIndicator = null;
  }
}
