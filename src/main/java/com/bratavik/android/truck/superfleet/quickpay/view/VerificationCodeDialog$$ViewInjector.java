/*
 * Binds the verification dialog's view fields and click handlers to views looked up by id in a
 * source, and clears those fields again on reset. inject fetches each required view through the
 * finder, casts it into the matching field on the target, and wraps the two click handlers in
 * debouncing listeners that forward to the target's methods. reset nulls the four view fields so
 * the target no longer refers to the views.
 */
package com.bratavik.android.truck.superfleet.quickpay.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.view.VerificationCodeLayout;

public class VerificationCodeDialog$$ViewInjector<T extends com.bratavik.android.truck.superfleet.quickpay.view.VerificationCodeDialog> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView insists the view exists; the description names the field and method that
    // need it, so a missing id is reported against them.
    view = finder.findRequiredView(source, R.id.verification_layout, "field 'mVerificationLayout'");
    target.mVerificationLayout = finder.castView(view, R.id.verification_layout, "field 'mVerificationLayout'");
    // One view fills the error-message field and also carries a click handler, so tapping the
    // message text calls onMessageClick.
    view = finder.findRequiredView(source, R.id.message, "field 'mErrorMessage' and method 'onMessageClick'");
    target.mErrorMessage = finder.castView(view, R.id.message, "field 'mErrorMessage'");
    // The debouncing listener collapses rapid repeated taps, so a double tap does not fire the
    // handler twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onMessageClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.verification_tip, "field 'mVerificationTip'");
    target.mVerificationTip = finder.castView(view, R.id.verification_tip, "field 'mVerificationTip'");
    view = finder.findRequiredView(source, R.id.image_verification, "field 'mImageVerification'");
    target.mImageVerification = finder.castView(view, R.id.image_verification, "field 'mImageVerification'");
    // The close button gets only a click handler and no field, so reset has nothing to clear for
    // it.
    view = finder.findRequiredView(source, R.id.close_dialog, "method 'onCloseDialogBtnClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onCloseDialogBtnClick(v);
        }
      });
  }

  /**
   * Only the field references are nulled; the click listeners stay on the views.
   */
  @Override public void reset(T target) {
    target.mVerificationLayout = null;
    target.mErrorMessage = null;
    target.mVerificationTip = null;
    target.mImageVerification = null;
  }
}
