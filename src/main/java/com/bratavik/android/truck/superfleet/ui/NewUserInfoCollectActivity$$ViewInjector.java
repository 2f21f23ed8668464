/*
 * Binds the user-info form's seven views into the activity's fields. It attaches debounced click
 * listeners to four views, all of which call the activity's single onViewClick handler, which then
 * switches on the view id. reset nulls the seven fields and does not touch the listeners.
 */
package com.bratavik.android.truck.superfleet.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bratavik.android.truck.superfleet.R;

public class NewUserInfoCollectActivity$$ViewInjector<T extends com.bratavik.android.truck.superfleet.ui.NewUserInfoCollectActivity> implements ButterKnife.Injector<T> {
  @Override
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each required lookup fails with the quoted description when the id is missing from the
    // layout, and castView converts the view to the field's type.
    target.mName = finder.castView((View) finder.findRequiredView(source, R.id.name, "field 'mName'"), R.id.name, "field 'mName'");
    target.mPhoneNum = finder.castView((View) finder.findRequiredView(source, R.id.phone_num, "field 'mPhoneNum'"), R.id.phone_num, "field 'mPhoneNum'");
    // The city button is both a field and a click target, so one lookup serves the field
    // assignment and the listener.
    view = finder.findRequiredView(source, R.id.btn_city, "field 'mSelectCity' and method 'onViewClick'");
    target.mSelectCity = finder.castView(view, R.id.btn_city, "field 'mSelectCity'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onViewClick(v);
        }
      });
    target.mVerificationCode = finder.castView((View) finder.findRequiredView(source, R.id.verification_code, "field 'mVerificationCode'"), R.id.verification_code, "field 'mVerificationCode'");
    target.mImageVerification = finder.castView((View) finder.findRequiredView(source, R.id.image_verification, "field 'mImageVerification'"), R.id.image_verification, "field 'mImageVerification'");
    target.mErrorTip = finder.castView((View) finder.findRequiredView(source, R.id.error_tip, "field 'mErrorTip'"), R.id.error_tip, "field 'mErrorTip'");
    target.mVerificationTip = finder.castView((View) finder.findRequiredView(source, R.id.verification_tip, "field 'mVerificationTip'"), R.id.verification_tip, "field 'mVerificationTip'");
    // This view and the next two only receive a listener; no field keeps a reference to them.
    view = finder.findRequiredView(source, R.id.btn_input_now, "method 'onViewClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onViewClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_input_later, "method 'onViewClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onViewClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.refresh_verification_code_layout, "method 'onViewClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onViewClick(v);
        }
      });
  }
  /**
   * Only the seven fields are cleared; the listeners stay attached to their views.
   */
  @Override
  public void reset(T target) {
    target.mName = null;
    target.mPhoneNum = null;
    target.mSelectCity = null;
    target.mVerificationCode = null;
    target.mImageVerification = null;
    target.mErrorTip = null;
    target.mVerificationTip = null;
  }
}
