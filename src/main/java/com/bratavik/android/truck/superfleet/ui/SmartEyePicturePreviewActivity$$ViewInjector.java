/*
 * Binds SmartEyePicturePreviewActivity's view fields to their layout ids and wires the three
 * bottom buttons to its download, share and locate handlers. For each id, findRequiredView looks
 * the view up in the source and fails if it is absent, naming the quoted field or method in the
 * error. castView then casts the view to the field's type. The listeners are
 * DebouncingOnClickListener instances, which ignore a repeat click that arrives before the first
 * one is handled. reset sets all eight fields back to null.
 */
package com.bratavik.android.truck.superfleet.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.view.CustomViewPager;

public class SmartEyePicturePreviewActivity$$ViewInjector<T extends com.bratavik.android.truck.superfleet.ui.SmartEyePicturePreviewActivity> implements ButterKnife.Injector<T>{
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text_download, "field 'mDownload' and method 'downloadPic'");
    target.mDownload = finder.castView(view, R.id.text_download, "field 'mDownload'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.downloadPic(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.text_share, "field 'mShare' and method 'sharePic'");
    target.mShare = finder.castView(view, R.id.text_share, "field 'mShare'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.sharePic(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.text_locate, "field 'mLocate' and method 'locatePic'");
    target.mLocate = finder.castView(view, R.id.text_locate, "field 'mLocate'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          // locatePic takes no parameter, so the clicked view is not passed on.
          target.locatePic();
        }
      });
    view = finder.findRequiredView(source, R.id.layout_bottom, "field 'mButtonContainer'");
    target.mButtonContainer = finder.castView(view, R.id.layout_bottom, "field 'mButtonContainer'");
    // The TabHost is looked up by the platform id android.R.id.tabhost, not by an app id.
    view = finder.findRequiredView(source, android.R.id.tabhost, "field 'mTabHost'");
    target.mTabHost = finder.castView(view, android.R.id.tabhost, "field 'mTabHost'");
    view = finder.findRequiredView(source, R.id.image_pager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.image_pager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.tab_container, "field 'mTabContainer'");
    target.mTabContainer = finder.castView(view, R.id.tab_container, "field 'mTabContainer'");
    view = finder.findRequiredView(source, R.id.action_bar, "field 'mActionBar'");
    target.mActionBar = finder.castView(view, R.id.action_bar, "field 'mActionBar'");
  }

  /**
   * Only the injected fields are cleared; the click listeners set in inject are left on their
   * views.
   */
  @Override public void reset(T target) {
    target.mDownload = null;
    target.mShare = null;
    target.mLocate = null;
    target.mButtonContainer = null;
    target.mTabHost = null;
    target.mViewPager = null;
    target.mTabContainer = null;
    target.mActionBar = null;
  }
}
