/*
 * Binds MessageCenterActivity's list view. inject finds the required view with id list_view in the
 * source, casts it and stores it in mPullListView. reset clears that field again.
 */
package com.bratavik.android.truck.superfleet.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.bratavik.android.truck.superfleet.R;
import com.handmark.pulltorefresh.library.LocalPullToRefreshListView;

public class MessageCenterActivity$$ViewInjector<T extends MessageCenterActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_view, "field 'mPullListView'");
    target.mPullListView = finder.castView(view, R.id.list_view, "field 'mPullListView'");
  }

  @Override public void reset(T target) {
    target.mPullListView = null;
  }
}
