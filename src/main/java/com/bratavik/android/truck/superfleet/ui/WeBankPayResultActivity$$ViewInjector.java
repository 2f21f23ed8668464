/*
 * Binds WeBankPayResultActivity's result icon, amount, transaction ID and result text views from a
 * layout source, and clears them in reset. inject finds each required view by ID, casts it to
 * ImageView or TextView and stores it on the target, failing with the given field description if a
 * view is absent.
 */
package com.bratavik.android.truck.superfleet.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bratavik.android.truck.superfleet.R;

public class WeBankPayResultActivity$$ViewInjector<T extends WeBankPayResultActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    target.mIconResult = finder.<ImageView>castView(finder.<View>findRequiredView(source, R.id.pay_icon_result, "field 'mIconResult'"), R.id.pay_icon_result, "field 'mIconResult'");
    target.mPayAmount = finder.<TextView>castView(finder.<View>findRequiredView(source, R.id.pay_amount, "field 'mPayAmount'"), R.id.pay_amount, "field 'mPayAmount'");
    target.mPayTransId = finder.<TextView>castView(finder.<View>findRequiredView(source, R.id.pay_trans_id, "field 'mPayTransId'"), R.id.pay_trans_id, "field 'mPayTransId'");
    target.mPayResult = finder.<TextView>castView(finder.<View>findRequiredView(source, R.id.pay_result, "field 'mPayResult'"), R.id.pay_result, "field 'mPayResult'");
    // The go-back button is looked up only to attach its click handler, so no field holds it and
    // reset has nothing to clear for it. The DebouncingOnClickListener forwards each accepted tap
    // to goBackToETCSummary.
    View view = finder.findRequiredView(source, R.id.btn_goback, "method 'goBackToETCSummary'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View clicked
      ) {
        target.goBackToETCSummary(clicked);
      }
    });
  }

  /**
   * Nulls exactly the four fields that inject set.
   */
  @Override public void reset(T target) {
    target.mIconResult = null;
    target.mPayAmount = null;
    target.mPayTransId = null;
    target.mPayResult = null;
  }
}
