/*
 * Binds the activity's view fields to views found by id in its layout, and sends clicks on four of
 * those views to the activity's single onClick handler. inject must run after the activity's
 * content view is set, because every lookup is a required one. reset sets the same fields back to
 * null.
 */
package com.bratavik.android.truck.superfleet.ui;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bratavik.android.truck.superfleet.R;

public class SmartEyeActivity$$ViewInjector<T extends SmartEyeActivity> implements ButterKnife.Injector<T> {
  /**
   * Each findRequiredView call gets a description naming the field, and the method where one
   * applies, for the lookup's failure message. When a view also takes a click, it is kept in the
   * local variable so the listener can be attached after the cast.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_take_picture, "field 'mTakePictureBtn' and method 'onClick'");
    target.mTakePictureBtn = finder.castView(view, R.id.btn_take_picture, "field 'mTakePictureBtn'");
    // DebouncingOnClickListener drops rapid repeat clicks and passes the clicked view to doClick.
    // The activity's onClick then switches on that view's id, so all four clickable views share
    // one handler.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    // Views that only need a field reference are looked up and cast in one expression, and get no
    // listener.
    target.mSimpleTip = finder.castView((View) finder.findRequiredView(source, R.id.simple_text_tip, "field 'mSimpleTip'"), R.id.simple_text_tip, "field 'mSimpleTip'");
    view = finder.findRequiredView(source, R.id.goto_buy_text_tip, "field 'mGotoBuyTip' and method 'onClick'");
    target.mGotoBuyTip = finder.castView(view, R.id.goto_buy_text_tip, "field 'mGotoBuyTip'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    target.mRoadIconStatus = finder.castView((View) finder.findRequiredView(source, R.id.road_status_icon, "field 'mRoadIconStatus'"), R.id.road_status_icon, "field 'mRoadIconStatus'");
    target.mCabIconStatus = finder.castView((View) finder.findRequiredView(source, R.id.cab_status_icon, "field 'mCabIconStatus'"), R.id.cab_status_icon, "field 'mCabIconStatus'");
    target.mTakingLayout = finder.castView((View) finder.findRequiredView(source, R.id.taking_picture_layout, "field 'mTakingLayout'"), R.id.taking_picture_layout, "field 'mTakingLayout'");
    target.mRoadAnimationLayout = finder.castView((View) finder.findRequiredView(source, R.id.road_animation_tip_layout, "field 'mRoadAnimationLayout'"), R.id.road_animation_tip_layout, "field 'mRoadAnimationLayout'");
    target.mCabAnimationLayout = finder.castView((View) finder.findRequiredView(source, R.id.cab_animation_tip_layout, "field 'mCabAnimationLayout'"), R.id.cab_animation_tip_layout, "field 'mCabAnimationLayout'");
    target.mNoThumbnailLayout = finder.castView((View) finder.findRequiredView(source, R.id.no_thumbnail_layout, "field 'mNoThumbnailLayout'"), R.id.no_thumbnail_layout, "field 'mNoThumbnailLayout'");
    target.mEventNoThumbnailLayout = finder.castView((View) finder.findRequiredView(source, R.id.event_no_thumbnail_layout, "field 'mEventNoThumbnailLayout'"), R.id.event_no_thumbnail_layout, "field 'mEventNoThumbnailLayout'");
    // The two grid fields bind to the show_thumbnail_layout and show_event_thumbnail_layout ids,
    // which are GridViews despite the "layout" in their names.
    target.mThumbnailGridView = finder.castView((View) finder.findRequiredView(source, R.id.show_thumbnail_layout, "field 'mThumbnailGridView'"), R.id.show_thumbnail_layout, "field 'mThumbnailGridView'");
    target.mEventThumbnailGridView = finder.castView((View) finder.findRequiredView(source, R.id.show_event_thumbnail_layout, "field 'mEventThumbnailGridView'"), R.id.show_event_thumbnail_layout, "field 'mEventThumbnailGridView'");
    // The two "view all" buttons are wired like the take-picture button. Their different ids are
    // how onClick tells them apart.
    view = finder.findRequiredView(source, R.id.btn_view_pictures, "field 'mViewPictureBtn' and method 'onClick'");
    target.mViewPictureBtn = finder.castView(view, R.id.btn_view_pictures, "field 'mViewPictureBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.event_btn_view_pictures, "field 'mEventViewPictureBtn' and method 'onClick'");
    target.mEventViewPictureBtn = finder.castView(view, R.id.event_btn_view_pictures, "field 'mEventViewPictureBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    target.mRoadStatusTip = finder.castView((View) finder.findRequiredView(source, R.id.road_status_tip, "field 'mRoadStatusTip'"), R.id.road_status_tip, "field 'mRoadStatusTip'");
    target.mCabStatusTip = finder.castView((View) finder.findRequiredView(source, R.id.cab_status_tip, "field 'mCabStatusTip'"), R.id.cab_status_tip, "field 'mCabStatusTip'");
    target.mTakingPhotoTip = finder.castView((View) finder.findRequiredView(source, R.id.taking_tip, "field 'mTakingPhotoTip'"), R.id.taking_tip, "field 'mTakingPhotoTip'");
  }

  /**
   * Clears each of the 17 fields assigned in inject, so the activity no longer holds those views.
   * The click listeners set in inject stay on the views.
   */
  @Override public void reset(T target) {
    target.mTakePictureBtn = null;
    target.mSimpleTip = null;
    target.mGotoBuyTip = null;
    target.mRoadIconStatus = null;
    target.mCabIconStatus = null;
    target.mTakingLayout = null;
    target.mRoadAnimationLayout = null;
    target.mCabAnimationLayout = null;
    target.mNoThumbnailLayout = null;
    target.mEventNoThumbnailLayout = null;
    target.mThumbnailGridView = null;
    target.mEventThumbnailGridView = null;
    target.mViewPictureBtn = null;
    target.mEventViewPictureBtn = null;
    target.mRoadStatusTip = null;
    target.mCabStatusTip = null;
    target.mTakingPhotoTip = null;
  }
}
