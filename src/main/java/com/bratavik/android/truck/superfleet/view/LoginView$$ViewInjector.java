/*
 * Binds the views of an inflated LoginView layout to the fields of a LoginView, and later removes
 * those references. inject looks up each view by its resource id through the supplied finder,
 * casts it to the field's type and stores it on the target. The two login-mode tab buttons also
 * get click listeners that forward to the target's onItemClick. reset clears the same thirteen
 * fields, so inject runs once per bind and reset once per unbind.
 */
package com.bratavik.android.truck.superfleet.view;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.quickpay.ui.view.SimpleCountTimerView;

/**
 * Generic over LoginView subclasses, so one injector serves any view that extends it. The fields
 * it writes must stay visible to this package, because it assigns them directly.
 */
public class LoginView$$ViewInjector<T extends LoginView> implements ButterKnife.Injector<T> {
  /**
   * The single view local is reused for every lookup. target is final because the anonymous click
   * listeners capture it. The quoted descriptions only label the field, and the method where one
   * is bound, in the finder's report when a required view is absent.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_close, "field 'mBtnClose'");
    target.mBtnClose = finder.castView(view, R.id.btn_close, "field 'mBtnClose'");
    view = finder.findRequiredView(source, R.id.btn_account_login, "field 'mBtnAccountLogin' and method 'onItemClick'");
    target.mBtnAccountLogin = finder.castView(view, R.id.btn_account_login, "field 'mBtnAccountLogin'");
    // Clicks go through a debouncing listener, which ignores rapid repeat clicks, and then to
    // onItemClick, which picks the tab by the clicked view's id. The mobile-phone tab below is
    // wired the same way.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View clickedView
        ) {
          target.onItemClick(clickedView);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_mobil_phone_login, "field 'mBtnMobilPhoneLogin' and method 'onItemClick'");
    target.mBtnMobilPhoneLogin = finder.castView(view, R.id.btn_mobil_phone_login, "field 'mBtnMobilPhoneLogin'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View clickedView
        ) {
          target.onItemClick(clickedView);
        }
      });
    // The remaining views are bound as plain fields with no listener; LoginView configures their
    // behaviour itself after injection.
    view = finder.findRequiredView(source, R.id.account_item, "field 'mAccountItem'");
    target.mAccountItem = finder.castView(view, R.id.account_item, "field 'mAccountItem'");
    view = finder.findRequiredView(source, R.id.password_item, "field 'mPasswordItem'");
    target.mPasswordItem = finder.castView(view, R.id.password_item, "field 'mPasswordItem'");
    view = finder.findRequiredView(source, R.id.layout_account_login, "field 'mLayoutAccountLogin'");
    target.mLayoutAccountLogin = finder.castView(view, R.id.layout_account_login, "field 'mLayoutAccountLogin'");
    view = finder.findRequiredView(source, R.id.mobil_phone_item, "field 'mMobilPhoneItem'");
    target.mMobilPhoneItem = finder.castView(view, R.id.mobil_phone_item, "field 'mMobilPhoneItem'");
    view = finder.findRequiredView(source, R.id.check_code_item, "field 'mCheckCodeItem'");
    target.mCheckCodeItem = finder.castView(view, R.id.check_code_item, "field 'mCheckCodeItem'");
    view = finder.findRequiredView(source, R.id.btn_get_check_code, "field 'mBtnGetCheckCode'");
    target.mBtnGetCheckCode = finder.castView(view, R.id.btn_get_check_code, "field 'mBtnGetCheckCode'");
    view = finder.findRequiredView(source, R.id.layout_mobil_phone_login, "field 'mLayoutMobilPhoneLogin'");
    target.mLayoutMobilPhoneLogin = finder.castView(view, R.id.layout_mobil_phone_login, "field 'mLayoutMobilPhoneLogin'");
    view = finder.findRequiredView(source, R.id.checkbox_remember_password, "field 'mCheckboxRememberPassword'");
    target.mCheckboxRememberPassword = finder.castView(view, R.id.checkbox_remember_password, "field 'mCheckboxRememberPassword'");
    view = finder.findRequiredView(source, R.id.btn_login, "field 'mBtnLogin'");
    target.mBtnLogin = finder.castView(view, R.id.btn_login, "field 'mBtnLogin'");
    view = finder.findRequiredView(source, R.id.label_contact_custom_service, "field 'mContactCustomService'");
    target.mContactCustomService = finder.castView(view, R.id.label_contact_custom_service, "field 'mContactCustomService'");
  }

  /**
   * Only drops the field references; the click listeners set during inject stay attached to their
   * views.
   */
  @Override public void reset(T target) {
    target.mBtnClose = null;
    target.mBtnAccountLogin = null;
    target.mBtnMobilPhoneLogin = null;
    target.mAccountItem = null;
    target.mPasswordItem = null;
    target.mLayoutAccountLogin = null;
    target.mMobilPhoneItem = null;
    target.mCheckCodeItem = null;
    target.mBtnGetCheckCode = null;
    target.mLayoutMobilPhoneLogin = null;
    target.mCheckboxRememberPassword = null;
    target.mBtnLogin = null;
    target.mContactCustomService = null;
  }
}
