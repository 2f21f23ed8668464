/*
 * Binds three views from the fragment layout to NotificationContainerFragment's fields, and clears
 * them again on reset.
 */
package com.bratavik.android.truck.superfleet.ui;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TabHost;

import butterknife.ButterKnife;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.view.CustomViewPager;

public class NotificationContainerFragment$$ViewInjector<T extends com.bratavik.android.truck.superfleet.ui.NotificationContainerFragment> implements ButterKnife.Injector<T> {
  /**
   * findRequiredView fails with an error naming the field if its id is missing from the layout.
   * castView then converts the found view to the field's type, for example CustomViewPager for
   * mViewPager.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    target.mViewPager = finder.castView(finder.<View>findRequiredView(source, R.id.viewPager, "field 'mViewPager'"), R.id.viewPager, "field 'mViewPager'");
    target.mTabHost = finder.castView(finder.<View>findRequiredView(source, android.R.id.tabhost, "field 'mTabHost'"), android.R.id.tabhost, "field 'mTabHost'");
    target.mTabContainer = finder.castView(finder.<View>findRequiredView(source, R.id.tab_container, "field 'mTabContainer'"), R.id.tab_container, "field 'mTabContainer'");
  }

  /**
   * Nulls the same three fields that inject sets, so the target keeps no view references.
   */
  @Override public void reset(T target) {
    target.mViewPager = null;
    target.mTabHost = null;
    target.mTabContainer = null;
  }
}
