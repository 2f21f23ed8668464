/*
 * Binds the wallet item view found by its id into the activity's field and sends debounced clicks
 * on it to the activity's click handler; reset clears the field again.
 */
package com.bratavik.android.truck.superfleet.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bratavik.android.truck.superfleet.R;

public class MyWalletActivity$$ViewInjector<T extends com.bratavik.android.truck.superfleet.ui.MyWalletActivity> implements ButterKnife.Injector<T> {
  @Override
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pingan_yibao, "field 'mPinganYibao' and method 'onSettingClick'");
    target.mPinganYibao = finder.castView(view, R.id.pingan_yibao, "field 'mPinganYibao'");
    // The debouncing listener drops repeat taps that arrive before the first has been handled, so
    // a quick double tap calls onSettingClick once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onSettingClick(v);
        }
      });
  }
  @Override
  public void reset(T target) {
    target.mPinganYibao = null;
  }
}
