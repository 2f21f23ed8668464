/*
 * Binds the six child views of NotificationMorePopWindow from its inflated content view and clears
 * them again. inject finds each view by resource id, casts it to the field's declared type and
 * assigns it. reset sets the same six fields back to null, after which the window's setters would
 * dereference null.
 */
package com.bratavik.android.truck.superfleet.view;

import butterknife.ButterKnife;

import com.bratavik.android.truck.superfleet.R;

public class NotificationMorePopWindow$$ViewInjector<T extends NotificationMorePopWindow> implements ButterKnife.Injector<T> {

  @Override
  public void inject(ButterKnife.Finder finder, T target, Object source) {
    // mEmptyView is declared as a plain View, so it is assigned without a cast.
    target.mEmptyView = finder.findRequiredView(source, R.id.empty_view, "field 'mEmptyView'");
    target.mMileage = finder.castView(finder.findRequiredView(source, R.id.mileage_statistics, "field 'mMileage'"), R.id.mileage_statistics, "field 'mMileage'");
    target.mCallDriver = finder.castView(finder.findRequiredView(source, R.id.call_driver, "field 'mCallDriver'"), R.id.call_driver, "field 'mCallDriver'");
    target.mFollow = finder.castView(finder.findRequiredView(source, R.id.follow_switch, "field 'mFollow'"), R.id.follow_switch, "field 'mFollow'");
    target.mMessage = finder.castView(finder.findRequiredView(source, R.id.message_switch, "field 'mMessage'"), R.id.message_switch, "field 'mMessage'");
    target.mNotice = finder.castView(finder.findRequiredView(source, R.id.notification_specifications, "field 'mNotice'"), R.id.notification_specifications, "field 'mNotice'");
  }

  @Override
  public void reset(T target) {
    target.mEmptyView = null;
    target.mMileage = null;
    target.mCallDriver = null;
    target.mFollow = null;
    target.mMessage = null;
    target.mNotice = null;
  }
}
