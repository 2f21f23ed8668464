/*
 * Binds the three child views of a LoginEditView (icon image, text input and checkbox) to its
 * fields by id through ButterKnife's finder, which looks each one up in the given source and casts
 * it to the field's type, naming the field in any failure message.
 */
package com.bratavik.android.truck.superfleet.view;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.bratavik.android.truck.superfleet.R;

public class LoginEditView$$ViewInjector<T extends LoginEditView> implements butterknife.ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.input_icon, "field 'mInputIcon'");
    target.mInputIcon = (ImageView) finder.castView(view, R.id.input_icon, "field 'mInputIcon'");
    view = finder.findRequiredView(source, R.id.input_content, "field 'mInputContent'");
    target.mInputContent = (EditText) finder.castView(view, R.id.input_content, "field 'mInputContent'");
    view = finder.findRequiredView(source, R.id.check_account, "field 'mCheckAccount'");
    target.mCheckAccount = (CheckBox) finder.castView(view, R.id.check_account, "field 'mCheckAccount'");
  }

  /**
   * Nulls every bound field, so a reset view no longer holds its children until inject runs again.
   */
  @Override public void reset(T target) {
    target.mInputIcon = null;
    target.mInputContent = null;
    target.mCheckAccount = null;
  }
}
