/*
 * Binds the row views of an EventItem by id through ButterKnife. inject finds each required view
 * in the source, casts it to the field's type where the field is more specific than View, and
 * assigns it straight to the target's package-visible field. reset clears the same fourteen
 * fields. EventItem triggers inject from its init method, after inflating its layout, so that
 * every id can be found.
 */
package com.bratavik.android.truck.superfleet.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bratavik.android.truck.superfleet.R;

public class NotificationDetailListAdapter$EventItem$$ViewInjector<T extends NotificationDetailListAdapter.EventItem> implements ButterKnife.Injector<T> {
  /**
   * Each findRequiredView call fails if the id is missing from the source. The quoted field name
   * is used only to describe that failure.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.section_title, "field 'mSectionTitle'");
    target.mSectionTitle = finder.castView(view, R.id.section_title, "field 'mSectionTitle'");
    view = finder.findRequiredView(source, R.id.notification_icon, "field 'mIcon'");
    target.mIcon = finder.castView(view, R.id.notification_icon, "field 'mIcon'");
    view = finder.findRequiredView(source, R.id.select_icon, "field 'mSelectIcon'");
    target.mSelectIcon = finder.castView(view, R.id.select_icon, "field 'mSelectIcon'");
    view = finder.findRequiredView(source, R.id.notification_date, "field 'mEventDate'");
    target.mEventDate = finder.castView(view, R.id.notification_date, "field 'mEventDate'");
    view = finder.findRequiredView(source, R.id.time_shaft_line, "field 'mTimeShaftLine'");
    // mTimeShaftLine is declared as a plain View, so it is assigned without a cast. The same holds
    // for mBottomLine, mCheckView, mTitleLeftView and mTitleRightView.
    target.mTimeShaftLine = view;
    view = finder.findRequiredView(source, R.id.notification_event, "field 'mEvent'");
    target.mEvent = finder.castView(view, R.id.notification_event, "field 'mEvent'");
    view = finder.findRequiredView(source, R.id.notification_status, "field 'mEventStatus'");
    target.mEventStatus = finder.castView(view, R.id.notification_status, "field 'mEventStatus'");
    view = finder.findRequiredView(source, R.id.notification_desc, "field 'mEventDesc'");
    target.mEventDesc = finder.castView(view, R.id.notification_desc, "field 'mEventDesc'");
    view = finder.findRequiredView(source, R.id.separate_line_bottom, "field 'mBottomLine'");
    target.mBottomLine = view;
    view = finder.findRequiredView(source, R.id.notification_check, "field 'mCheckView'");
    target.mCheckView = view;
    view = finder.findRequiredView(source, R.id.section_title_layout, "field 'mSectionTitleLayout'");
    // The cast matches the LinearLayout type of the field.
    target.mSectionTitleLayout = finder.castView(view, R.id.section_title_layout, "field 'mSectionTitleLayout'");
    view = finder.findRequiredView(source, R.id.title_left_view, "field 'mTitleLeftView'");
    target.mTitleLeftView = view;
    view = finder.findRequiredView(source, R.id.title_right_view, "field 'mTitleRightView'");
    target.mTitleRightView = view;
    view = finder.findRequiredView(source, R.id.notification_time, "field 'mEventTime'");
    target.mEventTime = finder.castView(view, R.id.notification_time, "field 'mEventTime'");
  }

  /**
   * Sets every view field that inject fills back to null, so the target no longer holds its views.
   */
  @Override public void reset(T target) {
    target.mSectionTitle = null;
    target.mIcon = null;
    target.mSelectIcon = null;
    target.mEventDate = null;
    target.mTimeShaftLine = null;
    target.mEvent = null;
    target.mEventStatus = null;
    target.mEventDesc = null;
    target.mBottomLine = null;
    target.mCheckView = null;
    target.mSectionTitleLayout = null;
    target.mTitleLeftView = null;
    target.mTitleRightView = null;
    target.mEventTime = null;
  }
}
