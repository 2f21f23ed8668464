/*
 * Binds the views of a TrafficTruckEditActivity layout to the activity's fields, sends their
 * clicks to its onItemClick, and clears those fields again on reset. inject looks up each view by
 * id through the finder and casts it to the field's declared type. For the ten clickable views it
 * also installs a debouncing listener that passes the clicked view to onItemClick. reset nulls the
 * same seventeen fields that inject assigns and does not touch the click listeners.
 */
package com.bratavik.android.truck.superfleet.ui.traffic;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.view.EmptyView;

/**
 * The type bound lets one injector serve the activity or any subclass of it. The injector writes
 * the activity's package-private fields directly, so it has to live in the activity's package.
 */
public class TrafficTruckEditActivity$$ViewInjector<T extends com.bratavik.android.truck.superfleet.ui.traffic.TrafficTruckEditActivity> implements ButterKnife.Injector<T> {

  /**
   * source is the object the views are looked up in, which is the activity when
   * ButterKnife.inject(this) is used. The quoted description strings only feed the failure message
   * when a required view is missing or has the wrong type.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, so each castView or setOnClickListener has to follow
    // its own findRequiredView before the next lookup overwrites it.
    View view;
    view = finder.findRequiredView(source, R.id.label_truck_num, "field 'mTruckNum'");
    target.mTruckNum = finder.castView(view, R.id.label_truck_num, "field 'mTruckNum'");
    view = finder.findRequiredView(source, R.id.label_alias, "field 'mAlias'");
    target.mAlias = finder.castView(view, R.id.label_alias, "field 'mAlias'");
    view = finder.findRequiredView(source, R.id.city_support_alert, "field 'mCitySupport'");
    target.mCitySupport = finder.castView(view, R.id.city_support_alert, "field 'mCitySupport'");
    view = finder.findRequiredView(source, R.id.item_city_choose, "field 'mCityChoose' and method 'onItemClick'");
    target.mCityChoose = finder.castView(view, R.id.item_city_choose, "field 'mCityChoose'");
    // DebouncingOnClickListener ignores clicks that arrive before the previous click's re-enable
    // has been posted back to the main thread, so a fast double tap reaches onItemClick once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onItemClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.item_brand_choose, "field 'mBrandChoose' and method 'onItemClick'");
    target.mBrandChoose = finder.castView(view, R.id.item_brand_choose, "field 'mBrandChoose'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onItemClick(p0);
        }
      });
    // The frame number input is bound both as a field and as a click source. Its click still goes
    // through onItemClick, which dispatches by view id.
    view = finder.findRequiredView(source, R.id.item_vehicle_edit, "field 'mVehicleEdit' and method 'onItemClick'");
    target.mVehicleEdit = finder.castView(view, R.id.item_vehicle_edit, "field 'mVehicleEdit'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onItemClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.item_engine_edit, "field 'mEngineEdit'");
    target.mEngineEdit = finder.castView(view, R.id.item_engine_edit, "field 'mEngineEdit'");
    view = finder.findRequiredView(source, R.id.vehicle_num_wrong, "field 'mVehicleNumWrong'");
    target.mVehicleNumWrong = finder.castView(view, R.id.vehicle_num_wrong, "field 'mVehicleNumWrong'");
    view = finder.findRequiredView(source, R.id.engine_num_wrong, "field 'mEngineNumWrong'");
    target.mEngineNumWrong = finder.castView(view, R.id.engine_num_wrong, "field 'mEngineNumWrong'");
    view = finder.findRequiredView(source, R.id.item_truck_type, "field 'mTruckTypeChoose' and method 'onItemClick'");
    target.mTruckTypeChoose = finder.castView(view, R.id.item_truck_type, "field 'mTruckTypeChoose'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onItemClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.item_truck_length, "field 'mTruckLengthChoose' and method 'onItemClick'");
    target.mTruckLengthChoose = finder.castView(view, R.id.item_truck_length, "field 'mTruckLengthChoose'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onItemClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.choose_city_layout, "field 'mChooseCityLayout'");
    target.mChooseCityLayout = finder.castView(view, R.id.choose_city_layout, "field 'mChooseCityLayout'");
    view = finder.findRequiredView(source, R.id.type_and_length_layout, "field 'mTypeAndLengthLayout'");
    target.mTypeAndLengthLayout = finder.castView(view, R.id.type_and_length_layout, "field 'mTypeAndLengthLayout'");
    view = finder.findRequiredView(source, R.id.truck_info_save, "field 'mSaveTextView' and method 'onItemClick'");
    target.mSaveTextView = finder.castView(view, R.id.truck_info_save, "field 'mSaveTextView'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onItemClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.empty_view, "field 'mEmptyView'");
    target.mEmptyView = finder.castView(view, R.id.empty_view, "field 'mEmptyView'");
    view = finder.findRequiredView(source, R.id.content_view, "field 'mScrollView'");
    target.mScrollView = finder.castView(view, R.id.content_view, "field 'mScrollView'");
    view = finder.findRequiredView(source, R.id.item_license_plate_type_choose, "field 'mLicensePlateType' and method 'onItemClick'");
    target.mLicensePlateType = finder.castView(view, R.id.item_license_plate_type_choose, "field 'mLicensePlateType'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onItemClick(p0);
        }
      });
    // The last three views are bound for clicks only. They have no field, so reset has nothing to
    // clear for them.
    view = finder.findRequiredView(source, R.id.item_frame_guide, "method 'onItemClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onItemClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.item_engine_guide, "method 'onItemClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onItemClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.alert_truck_num, "method 'onItemClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onItemClick(p0);
        }
      });
  }

  /**
   * Drops every injected view reference, so the activity stops holding the old layout. Any field
   * read after this is null until inject runs again.
   */
  @Override public void reset(T target) {
    target.mTruckNum = null;
    target.mAlias = null;
    target.mCitySupport = null;
    target.mCityChoose = null;
    target.mBrandChoose = null;
    target.mVehicleEdit = null;
    target.mEngineEdit = null;
    target.mVehicleNumWrong = null;
    target.mEngineNumWrong = null;
    target.mTruckTypeChoose = null;
    target.mTruckLengthChoose = null;
    target.mChooseCityLayout = null;
    target.mTypeAndLengthLayout = null;
    target.mSaveTextView = null;
    target.mEmptyView = null;
    target.mScrollView = null;
    target.mLicensePlateType = null;
  }
}
