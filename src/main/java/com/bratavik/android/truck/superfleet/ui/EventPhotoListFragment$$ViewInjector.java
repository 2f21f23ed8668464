/*
 * Binds the fragment's views from the inflated layout by id. Each required lookup is cast into its
 * matching field, and the buy-product layout also gets a click listener that forwards to
 * onViewClick. reset nulls those fields again.
 */
package com.bratavik.android.truck.superfleet.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bratavik.android.truck.superfleet.R;

public class EventPhotoListFragment$$ViewInjector<T extends com.bratavik.android.truck.superfleet.ui.EventPhotoListFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.error_page, "field 'mErrorPage'");
    target.mErrorPage = finder.castView(view, R.id.error_page, "field 'mErrorPage'");
    view = finder.findRequiredView(source, R.id.rlMainContent, "field 'mMainContent'");
    target.mMainContent = finder.castView(view, R.id.rlMainContent, "field 'mMainContent'");
    view = finder.findRequiredView(source, R.id.buy_product_layout, "field 'mBuyProduct' and method 'onViewClick'");
    target.mBuyProduct = finder.castView(view, R.id.buy_product_layout, "field 'mBuyProduct'");
    // The listener goes on the raw view found above. ButterKnife's DebouncingOnClickListener drops
    // rapid repeat clicks before doClick runs.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clickedView
        ) {
          target.onViewClick(clickedView);
        }
      });
    view = finder.findRequiredView(source, R.id.empty_view, "field 'mEmptyView'");
    target.mEmptyView = finder.castView(view, R.id.empty_view, "field 'mEmptyView'");
    view = finder.findRequiredView(source, R.id.photo_list_view, "field 'mPullToRefreshListView'");
    target.mPullToRefreshListView = finder.castView(view, R.id.photo_list_view, "field 'mPullToRefreshListView'");
  }

  /**
   * Drops every injected reference so the target stops holding views. The click listener set in
   * inject stays on the view itself.
   */
  @Override public void reset(T target) {
    target.mErrorPage = null;
    target.mMainContent = null;
    target.mBuyProduct = null;
    target.mEmptyView = null;
    target.mPullToRefreshListView = null;
  }
}
