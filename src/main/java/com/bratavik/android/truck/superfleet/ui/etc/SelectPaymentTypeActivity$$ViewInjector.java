/*
 * Binds the payment screen's views into the activity's fields and wires its confirm button, then
 * clears those fields on reset. inject looks up each id in the source, casts the view to the
 * field's type and assigns it; reset nulls the same six fields.
 */
package com.bratavik.android.truck.superfleet.ui.etc;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bratavik.android.truck.superfleet.R;

public class SelectPaymentTypeActivity$$ViewInjector<T extends SelectPaymentTypeActivity> implements ButterKnife.Injector<T> {
  /**
   * Every lookup is required, so a layout missing any of these ids makes injection fail at that
   * view; the string argument names the field or method in the failure message.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.payment_num, "field 'mPaymentNum'");
    target.mPaymentNum = finder.castView(view, R.id.payment_num, "field 'mPaymentNum'");
    view = finder.findRequiredView(source, R.id.total_payment_num, "field 'mTotalOrderAmount'");
    target.mTotalOrderAmount = finder.castView(view, R.id.total_payment_num, "field 'mTotalOrderAmount'");
    view = finder.findRequiredView(source, R.id.pay_style_relative, "field 'mPayStyleLayout'");
    target.mPayStyleLayout = finder.castView(view, R.id.pay_style_relative, "field 'mPayStyleLayout'");
    view = finder.findRequiredView(source, R.id.pay_style_icon, "field 'mPayStyleIcon'");
    target.mPayStyleIcon = finder.castView(view, R.id.pay_style_icon, "field 'mPayStyleIcon'");
    view = finder.findRequiredView(source, R.id.label_title_pay_style, "field 'mPayStyleTitle'");
    target.mPayStyleTitle = finder.castView(view, R.id.label_title_pay_style, "field 'mPayStyleTitle'");
    view = finder.findRequiredView(source, R.id.label_desc_pay_style, "field 'mPayStyleDesc'");
    target.mPayStyleDesc = finder.castView(view, R.id.label_desc_pay_style, "field 'mPayStyleDesc'");
    view = finder.findRequiredView(source, R.id.btn_confirm, "method 'onConfirmClick'");
    // The debouncing listener drops taps that arrive in quick succession, so a double tap on
    // confirm reaches onConfirmClick once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onConfirmClick(p0);
        }
      });
  }

  /**
   * Only the six fields are cleared; the confirm button keeps its click listener.
   */
  @Override public void reset(T target) {
    target.mPaymentNum = null;
    target.mTotalOrderAmount = null;
    target.mPayStyleLayout = null;
    target.mPayStyleIcon = null;
    target.mPayStyleTitle = null;
    target.mPayStyleDesc = null;
  }
}
