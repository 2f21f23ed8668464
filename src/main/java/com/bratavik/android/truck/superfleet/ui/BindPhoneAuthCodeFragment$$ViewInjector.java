/*
 * Binds the auth-code fragment's four views by ID: the code input, the alert message, the resend
 * timer and the confirm button. Each findRequiredView call fails with the quoted field description
 * if its ID is absent, and castView converts the view to the field's type. reset nulls all four,
 * so the fragment holds no views afterwards.
 */
package com.bratavik.android.truck.superfleet.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.bratavik.android.truck.superfleet.R;

public class BindPhoneAuthCodeFragment$$ViewInjector<T extends BindPhoneAuthCodeFragment> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.edit_code, "field 'mInputPhone'");
        target.mInputPhone = finder.castView(view, R.id.edit_code, "field 'mInputPhone'");
        view = finder.findRequiredView(source, R.id.text_alert_msg, "field 'mAlertLabel'");
        target.mAlertLabel = finder.castView(view, R.id.text_alert_msg, "field 'mAlertLabel'");
        view = finder.findRequiredView(source, R.id.btn_resend, "field 'mSendCode'");
        target.mSendCode = finder.castView(view, R.id.btn_resend, "field 'mSendCode'");
        view = finder.findRequiredView(source, R.id.btn_ensure, "field 'mConfirm'");
        target.mConfirm = finder.castView(view, R.id.btn_ensure, "field 'mConfirm'");
    }

    @Override public void reset(T target) {
      target.mInputPhone = null;
      target.mAlertLabel = null;
      target.mSendCode = null;
      target.mConfirm = null;
    }
}
