/*
 * Wires the account screen's views into AccountInfoActivity when ButterKnife injects it. Five info
 * items and two setting items become fields, and the password, logout and contact-service views
 * all route clicks to onAccountInfoItemClick. reset nulls each field set here but leaves the click
 * listeners in place.
 */
package com.bratavik.android.truck.superfleet.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bratavik.android.truck.superfleet.R;

public class AccountInfoActivity$$ViewInjector<T extends AccountInfoActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.account_login_name, "field 'mLoginName'");
    target.mLoginName = finder.castView(view, R.id.account_login_name, "field 'mLoginName'");
    view = finder.findRequiredView(source, R.id.account_org, "field 'mOrg'");
    target.mOrg = finder.castView(view, R.id.account_org, "field 'mOrg'");
    view = finder.findRequiredView(source, R.id.account_name, "field 'mName'");
    target.mName = finder.castView(view, R.id.account_name, "field 'mName'");
    view = finder.findRequiredView(source, R.id.account_mobile, "field 'mMobile'");
    target.mMobile = finder.castView(view, R.id.account_mobile, "field 'mMobile'");
    view = finder.findRequiredView(source, R.id.account_email, "field 'mEmail'");
    target.mEmail = finder.castView(view, R.id.account_email, "field 'mEmail'");
    // The description names both the field and the method, so an error for a missing view reports
    // what needed it.
    view = finder.findRequiredView(source, R.id.fix_password, "field 'mPassword' and method 'onAccountInfoItemClick'");
    target.mPassword = finder.castView(view, R.id.fix_password, "field 'mPassword'");
    // DebouncingOnClickListener ignores a second click that arrives before the first one is
    // handled, so one tap opens one dialog or screen.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clicked
        ) {
          target.onAccountInfoItemClick(clicked);
        }
      });
    view = finder.findRequiredView(source, R.id.logout_settings, "field 'mLogOut' and method 'onAccountInfoItemClick'");
    target.mLogOut = finder.castView(view, R.id.logout_settings, "field 'mLogOut'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clicked
        ) {
          target.onAccountInfoItemClick(clicked);
        }
      });
    // The contact-service view has no field and is looked up only to attach the click handler. It
    // is still required, so injection fails if it is absent.
    view = finder.findRequiredView(source, R.id.account_info_contact_custom_service, "method 'onAccountInfoItemClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clicked
        ) {
          target.onAccountInfoItemClick(clicked);
        }
      });
  }

  /**
   * The contact-service view is not cleared here because no field holds it.
   */
  @Override public void reset(T target) {
    target.mLoginName = null;
    target.mOrg = null;
    target.mName = null;
    target.mMobile = null;
    target.mEmail = null;
    target.mPassword = null;
    target.mLogOut = null;
  }
}
