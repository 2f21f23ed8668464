/*
 * Binds the five change-password views in a layout to the matching fields of a
 * ChangePasswordActivity, and unbinds them again. inject looks up each view by id, casts it to the
 * field's declared type and stores it on the target. reset sets every one of those fields back to
 * null.
 */
package com.bratavik.android.truck.superfleet.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.bratavik.android.truck.superfleet.R;

public class ChangePasswordActivity$$ViewInjector<T extends com.bratavik.android.truck.superfleet.ui.ChangePasswordActivity> implements ButterKnife.Injector<T> {
  /**
   * Every view is required: ButterKnife's findRequiredView fails, naming the quoted field, when an
   * id is absent. After a normal return all five fields are therefore set.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.old_password, "field 'mOldPasswordEdit'");
    target.mOldPasswordEdit = finder.castView(view, R.id.old_password, "field 'mOldPasswordEdit'");
    view = finder.findRequiredView(source, R.id.new_password, "field 'mNewPasswordEdit'");
    target.mNewPasswordEdit = finder.castView(view, R.id.new_password, "field 'mNewPasswordEdit'");
    view = finder.findRequiredView(source, R.id.confirm_password, "field 'mConfirmNewPasswordEdit'");
    target.mConfirmNewPasswordEdit = finder.castView(view, R.id.confirm_password, "field 'mConfirmNewPasswordEdit'");
    view = finder.findRequiredView(source, R.id.label_alert, "field 'mLabelAlert'");
    target.mLabelAlert = finder.castView(view, R.id.label_alert, "field 'mLabelAlert'");
    view = finder.findRequiredView(source, R.id.submit_passwrod, "field 'mSubmit'");
    target.mSubmit = finder.castView(view, R.id.submit_passwrod, "field 'mSubmit'");
  }

  /**
   * Drops the view references so the target no longer holds on to the layout's views.
   */
  @Override public void reset(T target) {
    target.mOldPasswordEdit = null;
    target.mNewPasswordEdit = null;
    target.mConfirmNewPasswordEdit = null;
    target.mLabelAlert = null;
    target.mSubmit = null;
  }
}
