/*
 * Binds WeBankPayActivity's password field and confirm button from a layout source and clears them
 * again. inject looks up each view by ID with findRequiredView, casts it to the field's type and
 * stores it on the target; reset sets both fields back to null.
 */
package com.bratavik.android.truck.superfleet.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bratavik.android.truck.superfleet.R;
import com.melvitix.powerenter.PEEditText;

public class WeBankPayActivity$$ViewInjector<T extends WeBankPayActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    target.mPassword = finder.<PEEditText>castView(finder.<View>findRequiredView(source, R.id.deal_password, "field 'mPassword'"), R.id.deal_password, "field 'mPassword'");
    View view = finder.findRequiredView(source, R.id.btn_confirm, "field 'mBtnConfirm' and method 'onConfirmClick'");
    target.mBtnConfirm = finder.<TextView>castView(view, R.id.btn_confirm, "field 'mBtnConfirm'");
    // The confirm button's clicks go through a DebouncingOnClickListener, which drops rapid repeat
    // taps, before onConfirmClick receives the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View clicked
      ) {
        target.onConfirmClick(clicked);
      }
    });
  }

  @Override public void reset(T target) {
    target.mPassword = null;
    target.mBtnConfirm = null;
  }
}
