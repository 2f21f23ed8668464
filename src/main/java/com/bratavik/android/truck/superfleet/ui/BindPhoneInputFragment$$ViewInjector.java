/*
 * Binds the five widget fields of BindPhoneInputFragment to views found by id in the given source,
 * and clears them again in reset. Each lookup is required, so a layout without one of the ids
 * fails in the finder instead of leaving a field null.
 */
package com.bratavik.android.truck.superfleet.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bratavik.android.truck.superfleet.R;

public class BindPhoneInputFragment$$ViewInjector<T extends BindPhoneInputFragment> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView reports the field description when the id is absent. castView then
        // checks the view against the field's widget type. Every line below follows the same
        // pattern.
        target.mInputPhone = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.input_phone, "field 'mInputPhone'"), R.id.input_phone, "field 'mInputPhone'");
        target.mAuthCode = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.auth_code, "field 'mAuthCode'"), R.id.auth_code, "field 'mAuthCode'");
        target.mPattenAlert = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.patten_alert, "field 'mPattenAlert'"), R.id.patten_alert, "field 'mPattenAlert'");
        target.mChangeAccount = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.change_account, "field 'mChangeAccount'"), R.id.change_account, "field 'mChangeAccount'");
        target.mAbandon = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.label_abandon, "field 'mAbandon'"), R.id.label_abandon, "field 'mAbandon'");
    }

    @Override
    public void reset(T target) {
        // Setting each bound field to null means the fragment holds no views once reset is called.
        target.mInputPhone = null;
        target.mAuthCode = null;
        target.mPattenAlert = null;
        target.mChangeAccount = null;
        target.mAbandon = null;
    }
}
