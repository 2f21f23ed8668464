/*
 * Binds the input icon, text field and account check box of MobileLoginEditView by id for
 * ButterKnife.inject, and clears them in reset. The source is the view inflated from
 * mobil_login_edit_text, so all three ids must exist there with the declared types, or the lookup
 * or cast fails and names the field.
 */
package com.bratavik.android.truck.superfleet.view;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.bratavik.android.truck.superfleet.R;

public class MobileLoginEditView$$ViewInjector<T extends com.bratavik.android.truck.superfleet.view.MobileLoginEditView>
        implements ButterKnife.Injector<T> {

    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.input_icon, "field 'mInputIcon'");
        target.mInputIcon = finder.castView(view, R.id.input_icon, "field 'mInputIcon'");
        view = finder.findRequiredView(source, R.id.input_content, "field 'mInputContent'");
        target.mInputContent = finder.castView(view, R.id.input_content, "field 'mInputContent'");
        view = finder.findRequiredView(source, R.id.check_account, "field 'mCheckAccount'");
        target.mCheckAccount = finder.castView(view, R.id.check_account, "field 'mCheckAccount'");
    }

    /**
     * Nulls the same three fields that inject set, so the target no longer holds its child views.
     */
    @Override
    public void reset(T target) {
        target.mInputIcon = null;
        target.mInputContent = null;
        target.mCheckAccount = null;
    }
}
