/*
 * Binds the single-driver summary fragment's view fields from a layout and wires up click
 * handling. inject looks up each view id in the source through the Finder, casts it to the field's
 * declared type and stores it on the target. The nine item views, from mileage through the upgrade
 * layout, also get a debouncing click listener that forwards to the target's
 * onDriverItemViewClick. reset clears the same eleven fields, so the target holds no views after
 * unbinding.
 */
package com.bratavik.android.truck.superfleet.ui.reports;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.view.EmptyView;
import com.bratavik.android.truck.superfleet.view.ReportsSummaryItemView;

/**
 * The class is generic over the fragment type, so subclasses of SingleDriverSummaryFragment can be
 * bound with the same injector. It writes the fields directly, so they must not be private in the
 * fragment.
 */
public class SingleDriverSummaryFragment$$ViewInjector<T extends com.bratavik.android.truck.superfleet.ui.reports.SingleDriverSummaryFragment> implements ButterKnife.Injector<T> {
  /**
   * One local view variable is reused for every lookup. Each required lookup fails with an error
   * naming the field when its id is absent from source, so the layout must contain all eleven ids.
   * Each listener is attached to the view found just before it.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.no_driver_view, "field 'mNoDriverView'");
    // castView checks the found view against the field's type and names the field in the error if
    // the two don't match.
    target.mNoDriverView = (EmptyView) finder.castView(view, R.id.no_driver_view, "field 'mNoDriverView'");
    view = finder.findRequiredView(source, R.id.driver_content_layout, "field 'mDriverContentLayout'");
    target.mDriverContentLayout = (LinearLayout) finder.castView(view, R.id.driver_content_layout, "field 'mDriverContentLayout'");
    // The description names both the field and the click method because this view is bound for
    // both. The text only appears in the error raised when the id is missing.
    view = finder.findRequiredView(source, R.id.driver_mileage, "field 'mDriverMileage' and method 'onDriverItemViewClick'");
    target.mDriverMileage = (ReportsSummaryItemView) finder.castView(view, R.id.driver_mileage, "field 'mDriverMileage'");
    // DebouncingOnClickListener drops further clicks that arrive before the main thread has
    // handled the first one, so a quick double tap reaches onDriverItemViewClick once. The clicked
    // view is passed through so the fragment can switch on its id.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View clickedView
        ) {
          target.onDriverItemViewClick(clickedView);
        }
      });
    view = finder.findRequiredView(source, R.id.single_driver_work_time, "field 'mDriverWorkTime' and method 'onDriverItemViewClick'");
    target.mDriverWorkTime = (ReportsSummaryItemView) finder.castView(view, R.id.single_driver_work_time, "field 'mDriverWorkTime'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View clickedView
        ) {
          target.onDriverItemViewClick(clickedView);
        }
      });
    view = finder.findRequiredView(source, R.id.oil_consumption, "field 'mOilConsumption' and method 'onDriverItemViewClick'");
    target.mOilConsumption = (ReportsSummaryItemView) finder.castView(view, R.id.oil_consumption, "field 'mOilConsumption'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View clickedView
        ) {
          target.onDriverItemViewClick(clickedView);
        }
      });
    view = finder.findRequiredView(source, R.id.parking_lost_oil_volume, "field 'mParkingLostOilVolume' and method 'onDriverItemViewClick'");
    target.mParkingLostOilVolume = (ReportsSummaryItemView) finder.castView(view, R.id.parking_lost_oil_volume, "field 'mParkingLostOilVolume'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View clickedView
        ) {
          target.onDriverItemViewClick(clickedView);
        }
      });
    view = finder.findRequiredView(source, R.id.rapid_deceleration_event_count, "field 'mRapidDecelerationEventCount' and method 'onDriverItemViewClick'");
    target.mRapidDecelerationEventCount = (ReportsSummaryItemView) finder.castView(view, R.id.rapid_deceleration_event_count, "field 'mRapidDecelerationEventCount'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View clickedView
        ) {
          target.onDriverItemViewClick(clickedView);
        }
      });
    view = finder.findRequiredView(source, R.id.rapid_acceleration_event_count, "field 'mRapidAccelerationEventCount' and method 'onDriverItemViewClick'");
    target.mRapidAccelerationEventCount = (ReportsSummaryItemView) finder.castView(view, R.id.rapid_acceleration_event_count, "field 'mRapidAccelerationEventCount'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View clickedView
        ) {
          target.onDriverItemViewClick(clickedView);
        }
      });
    view = finder.findRequiredView(source, R.id.speeding_event_count, "field 'mSpeedingEventCount' and method 'onDriverItemViewClick'");
    target.mSpeedingEventCount = (ReportsSummaryItemView) finder.castView(view, R.id.speeding_event_count, "field 'mSpeedingEventCount'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View clickedView
        ) {
          target.onDriverItemViewClick(clickedView);
        }
      });
    view = finder.findRequiredView(source, R.id.parking_not_flame_out_during_time, "field 'mParkingNotFlameOut' and method 'onDriverItemViewClick'");
    target.mParkingNotFlameOut = (ReportsSummaryItemView) finder.castView(view, R.id.parking_not_flame_out_during_time, "field 'mParkingNotFlameOut'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View clickedView
        ) {
          target.onDriverItemViewClick(clickedView);
        }
      });
    // The upgrade layout is a LinearLayout rather than a summary item, but it shares the same
    // click method; the fragment tells it apart by its id.
    view = finder.findRequiredView(source, R.id.upgrade_product_layout, "field 'mUpdateProductLayout' and method 'onDriverItemViewClick'");
    target.mUpdateProductLayout = (LinearLayout) finder.castView(view, R.id.upgrade_product_layout, "field 'mUpdateProductLayout'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View clickedView
        ) {
          target.onDriverItemViewClick(clickedView);
        }
      });
  }

  /**
   * reset only nulls the fields. The listeners set in inject stay on their views, and each holds a
   * reference to target through its anonymous class.
   */
  @Override public void reset(T target) {
    target.mNoDriverView = null;
    target.mDriverContentLayout = null;
    target.mDriverMileage = null;
    target.mDriverWorkTime = null;
    target.mOilConsumption = null;
    target.mParkingLostOilVolume = null;
    target.mRapidDecelerationEventCount = null;
    target.mRapidAccelerationEventCount = null;
    target.mSpeedingEventCount = null;
    target.mParkingNotFlameOut = null;
    target.mUpdateProductLayout = null;
  }
}
