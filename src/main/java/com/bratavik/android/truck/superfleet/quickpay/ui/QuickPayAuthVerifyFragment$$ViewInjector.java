/*
 * ButterKnife injector that binds the five views of QuickPayAuthVerifyFragment to its
 * package-private fields after its layout is inflated, and nulls them again in reset.
 * findRequiredView fails when an id is absent from the view tree. castView fails when the view
 * does not match the field's type. In both cases the quoted field description goes into the error
 * message.
 */
package com.bratavik.android.truck.superfleet.quickpay.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.quickpay.ui.view.NumberTypeEditText;
import com.bratavik.android.truck.superfleet.quickpay.ui.view.SimpleCountTimerView;

/**
 * ButterKnife view injector for QuickPayAuthVerifyFragment
 *
 */
public class QuickPayAuthVerifyFragment$$ViewInjector<T extends QuickPayAuthVerifyFragment> implements ButterKnife.Injector<T> {

	@Override
	public void inject(final ButterKnife.Finder finder, final T target, Object source) {
		// The id and description are passed twice: once for the lookup and once for the cast, so
		// either failure names the same field.
		target.mPattenAlert = finder.castView((View) finder.findRequiredView(source, R.id.patten_alert, "field 'mPattenAlert'"),
				R.id.patten_alert, "field 'mPattenAlert'");

		target.mInputPhone = finder.castView((View) finder.findRequiredView(source, R.id.input_phone, "field 'mInputPhone'"), R.id.input_phone, "field 'mInputPhone'");

		target.mInputAuthCode = finder.castView((View) finder.findRequiredView(source, R.id.input_auth_code, "field 'mInputAuthCode'"), R.id.input_auth_code,
				"field 'mInputAuthCode'");

        target.mGetSmsCodeView = finder.castView((View) finder.findRequiredView(source, R.id.count_timer, "field 'mGetSmsCodeView'"), R.id.count_timer,
                "field 'mGetSmsCodeView'");

        target.mConfirmBtn = finder.castView((View) finder.findRequiredView(source, R.id.confirm_auth, "field 'mConfirmBtn'"), R.id.confirm_auth, "field 'mConfirmBtn'");

	}

	@Override
	public void reset(T target) {

		// Drops every bound reference, so the fragment no longer holds views from a layout that
		// has been released.
		target.mPattenAlert = null;
		target.mInputPhone = null;
		target.mInputAuthCode = null;
        target.mGetSmsCodeView = null;
		target.mConfirmBtn = null;
	}

}
