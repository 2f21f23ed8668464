/*
 * Binds every annotated view field of an EventItem to the view with the matching id in the item
 * layout, and clears those fields in reset. ButterKnife.inject(this) in EventItem.initView reaches
 * inject with the item itself as the source, so the layout must already be inflated into the item
 * or every lookup fails. Each field is filled by a required lookup followed by a cast to the
 * field's declared type. Fields declared as plain View skip the cast. reset sets the same
 * twenty-two fields back to null.
 */
package com.bratavik.android.truck.superfleet.ui.notification;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bratavik.android.truck.superfleet.R;

/**
 * The bound on T lets this injector fill EventItem or any subclass of it, because every field it
 * writes is declared on EventItem with package access.
 */
public class NotificationDetailListByTruckAdapter$EventItem$$ViewInjector<T extends NotificationDetailListByTruckAdapter.EventItem>
        implements ButterKnife.Injector<T> {

    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup. findRequiredView throws when the id is absent from
        // source and puts the quoted field description in its message. A layout missing any of
        // these ids therefore fails here instead of leaving a null field to fail later.
        View view;
        view = finder.findRequiredView(source, R.id.section_title, "field \'mSectionTitle\'");
        // castView checks the found view against the field type. If a widget's class changes in
        // the layout, for example a TextView that becomes an ImageView, the error names this id
        // and field.
        target.mSectionTitle = (TextView) finder.castView(view, R.id.section_title, "field \'mSectionTitle\'");

        view = finder.findRequiredView(source, R.id.notification_icon, "field \'mIcon\'");
        target.mIcon = (ImageView) finder.castView(view, R.id.notification_icon, "field \'mIcon\'");

        view = finder.findRequiredView(source, R.id.select_icon, "field \'mSelectIcon\'");
        target.mSelectIcon = (ImageView) finder.castView(view, R.id.select_icon, "field \'mSelectIcon\'");

        view = finder.findRequiredView(source, R.id.notification_date, "field \'mEventDate\'");
        target.mEventDate = (TextView) finder.castView(view, R.id.notification_date, "field \'mEventDate\'");

        view = finder.findRequiredView(source, R.id.time_shaft_line, "field \'mTimeShaftLine\'");
        // mTimeShaftLine is declared as plain View, so the found view is stored without a cast.
        // The same holds for mBottomLine, mCheckView, mTitleLeftView and mTitleRightView.
        target.mTimeShaftLine = view;

        view = finder.findRequiredView(source, R.id.notification_event, "field \'mEvent\'");
        target.mEvent = (TextView) finder.castView(view, R.id.notification_event, "field \'mEvent\'");

        view = finder.findRequiredView(source, R.id.notification_status, "field \'mEventStatus\'");
        target.mEventStatus = (TextView) finder.castView(view, R.id.notification_status, "field \'mEventStatus\'");

        view = finder.findRequiredView(source, R.id.notification_desc, "field \'mEventDesc\'");
        target.mEventDesc = (TextView) finder.castView(view, R.id.notification_desc, "field \'mEventDesc\'");

        view = finder.findRequiredView(source, R.id.separate_line_bottom, "field \'mBottomLine\'");
        target.mBottomLine = view;

        view = finder.findRequiredView(source, R.id.notification_check, "field \'mCheckView\'");
        target.mCheckView = view;

        view = finder.findRequiredView(source, R.id.section_title_layout, "field \'mSectionTitleLayout\'");
        target.mSectionTitleLayout = (LinearLayout) finder.castView(view, R.id.section_title_layout, "field \'mSectionTitleLayout\'");

        view = finder.findRequiredView(source, R.id.title_left_view, "field \'mTitleLeftView\'");
        target.mTitleLeftView = view;

        view = finder.findRequiredView(source, R.id.title_right_view, "field \'mTitleRightView\'");
        target.mTitleRightView = view;

        view = finder.findRequiredView(source, R.id.notification_time, "field \'mEventTime\'");
        target.mEventTime = (TextView) finder.castView(view, R.id.notification_time, "field \'mEventTime\'");

        view = finder.findRequiredView(source, R.id.photo_icon, "field \'mPhotoIcon\'");
        target.mPhotoIcon = (ImageView) finder.castView(view, R.id.photo_icon, "field \'mPhotoIcon\'");

        view = finder.findRequiredView(source, R.id.fold_layout, "field \'mFoldLayout\'");
        target.mFoldLayout = (ViewGroup) finder.castView(view, R.id.fold_layout, "field \'mFoldLayout\'");

        view = finder.findRequiredView(source, R.id.fold_event_count, "field \'mFoldEventCount\'");
        target.mFoldEventCount = (TextView) finder.castView(view, R.id.fold_event_count, "field \'mFoldEventCount\'");

        view = finder.findRequiredView(source, R.id.fold_time, "field \'mFoldTime\'");
        target.mFoldTime = (TextView) finder.castView(view, R.id.fold_time, "field \'mFoldTime\'");

        view = finder.findRequiredView(source, R.id.opened_fold_layout, "field \'mOpenedFoldLayout\'");
        target.mOpenedFoldLayout = (LinearLayout) finder.castView(view, R.id.opened_fold_layout, "field \'mOpenedFoldLayout\'");

        view = finder.findRequiredView(source, R.id.closed_fold_layout, "field \'mClosedFoldLayout\'");
        target.mClosedFoldLayout = (ViewGroup) finder.castView(view, R.id.closed_fold_layout, "field \'mClosedFoldLayout\'");

        view = finder.findRequiredView(source, R.id.fold_text_close, "field \'mTextCloseFold\'");
        target.mTextCloseFold = (TextView) finder.castView(view, R.id.fold_text_close, "field \'mTextCloseFold\'");

        view = finder.findRequiredView(source, R.id.fold_text_open, "field \'mTextOpenFold\'");
        target.mTextOpenFold = (TextView) finder.castView(view, R.id.fold_text_open, "field \'mTextOpenFold\'");
    }

    /**
     * Drops every reference to the item's child views. A field added to EventItem has to be added
     * both here and in inject, or it keeps its view after reset.
     */
    @Override
    public void reset(T target) {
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
        target.mPhotoIcon = null;
        target.mFoldLayout = null;
        target.mFoldEventCount = null;
        target.mFoldTime = null;
        target.mOpenedFoldLayout = null;
        target.mClosedFoldLayout = null;
        target.mTextCloseFold = null;
        target.mTextOpenFold = null;
    }
}
