/*
 * Binds the summary fragment's view fields to views found by id in a given source, and wires
 * twelve of them to the fragment's one click handler. inject looks up each required view through
 * the ButterKnife finder, casts it to the field's type and stores it on the target. For each
 * clickable view it also installs a listener that passes the clicked view to onCarItemViewClick,
 * which tells the views apart by id. reset nulls every field that inject filled, so the fragment
 * keeps no view references between one inject and the next.
 */
package com.bratavik.android.truck.superfleet.ui.reports;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bratavik.android.truck.superfleet.R;

/**
 * Typed on T so one binder serves SingleTruckSummaryFragment and any subclass; it writes the
 * fragment's package-visible fields directly, so those fields cannot be made private.
 */
public class SingleTruckSummaryFragment$$ViewInjector<T extends SingleTruckSummaryFragment> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        // Views that are only shown, hidden or filled in are bound without listeners; castView
        // returns the type of the field being assigned, so the layout's view class must match it.
        target.mNoCarLayout = finder.castView((View) finder.findRequiredView(source, R.id.no_car_layout, "field 'mNoCarLayout'"), R.id.no_car_layout, "field 'mNoCarLayout'");
        target.mCarContentLayout = finder.castView((View) finder.findRequiredView(source, R.id.car_content_layout, "field 'mCarContentLayout'"), R.id.car_content_layout, "field 'mCarContentLayout'");
        // One local is reused for each clickable view, so the same found instance both fills the
        // field and receives the listener.
        View view;
        // The description names both the field and the method, so a failed required lookup can say
        // which binding needed the missing id.
        view = finder.findRequiredView(source, R.id.mileage, "field 'mCarMileage' and method 'onCarItemViewClick'");
        target.mCarMileage = finder.castView(view, R.id.mileage, "field 'mCarMileage'");
        // DebouncingOnClickListener ignores rapid repeat clicks, so a quick double tap opens a
        // report or web page only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Every clickable view goes to this same handler, which picks the report by the
                // view's getId().
                target.onCarItemViewClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.total_oil_consumption, "field 'mTotalOilConsumption' and method 'onCarItemViewClick'");
        target.mTotalOilConsumption = finder.castView(view, R.id.total_oil_consumption, "field 'mTotalOilConsumption'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCarItemViewClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.parking_during_time, "field 'mParkingDuringTime' and method 'onCarItemViewClick'");
        target.mParkingDuringTime = finder.castView(view, R.id.parking_during_time, "field 'mParkingDuringTime'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCarItemViewClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.refuel_volume, "field 'mRefuelVolume' and method 'onCarItemViewClick'");
        target.mRefuelVolume = finder.castView(view, R.id.refuel_volume, "field 'mRefuelVolume'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCarItemViewClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.average_oil_consumption, "field 'mAverageOilConsumption' and method 'onCarItemViewClick'");
        target.mAverageOilConsumption = finder.castView(view, R.id.average_oil_consumption, "field 'mAverageOilConsumption'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCarItemViewClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.parking_lost_oil_volume, "field 'mParkingLostOilVolume' and method 'onCarItemViewClick'");
        target.mParkingLostOilVolume = finder.castView(view, R.id.parking_lost_oil_volume, "field 'mParkingLostOilVolume'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCarItemViewClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.rapid_deceleration_event_count, "field 'mRapidDecelerationEventCount' and method 'onCarItemViewClick'");
        target.mRapidDecelerationEventCount = finder.castView(view, R.id.rapid_deceleration_event_count, "field 'mRapidDecelerationEventCount'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCarItemViewClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.rapid_acceleration_event_count, "field 'mRapidAccelerationEventCount' and method 'onCarItemViewClick'");
        target.mRapidAccelerationEventCount = finder.castView(view, R.id.rapid_acceleration_event_count, "field 'mRapidAccelerationEventCount'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCarItemViewClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.speeding_event_count, "field 'mSpeedingEventCount' and method 'onCarItemViewClick'");
        target.mSpeedingEventCount = finder.castView(view, R.id.speeding_event_count, "field 'mSpeedingEventCount'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCarItemViewClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.parking_not_flame_out_during_time, "field 'mParkingNotFlameOut' and method 'onCarItemViewClick'");
        target.mParkingNotFlameOut = finder.castView(view, R.id.parking_not_flame_out_during_time, "field 'mParkingNotFlameOut'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCarItemViewClick(p0);
            }
        });
        // The two upsell layouts share the handler as well; onCarItemViewClick sends both of them
        // to showUpgradeHint.
        view = finder.findRequiredView(source, R.id.upgrade_product_layout, "field 'mUpdateProductLayout' and method 'onCarItemViewClick'");
        target.mUpdateProductLayout = finder.castView(view, R.id.upgrade_product_layout, "field 'mUpdateProductLayout'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCarItemViewClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.install_hard_ware_layout, "field 'mInstallHardWareLayout' and method 'onCarItemViewClick'");
        target.mInstallHardWareLayout = finder.castView(view, R.id.install_hard_ware_layout, "field 'mInstallHardWareLayout'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCarItemViewClick(p0);
            }
        });
        // The image and text inside the hardware prompt are display-only and get no listener;
        // refreshCarContent sets their content.
        target.mImageViewHardwareType = finder.castView((View) finder.findRequiredView(source, R.id.hard_ware_type, "field 'mImageViewHardwareType'"), R.id.hard_ware_type, "field 'mImageViewHardwareType'");
        target.mTextViewHardwareDesc = finder.castView((View) finder.findRequiredView(source, R.id.hard_ware_desc, "field 'mTextViewHardwareDesc'"), R.id.hard_ware_desc, "field 'mTextViewHardwareDesc'");
    }

    @Override
    public void reset(T target) {
        target.mNoCarLayout = null;
        target.mCarContentLayout = null;
        target.mCarMileage = null;
        target.mTotalOilConsumption = null;
        target.mParkingDuringTime = null;
        target.mRefuelVolume = null;
        target.mAverageOilConsumption = null;
        target.mParkingLostOilVolume = null;
        target.mRapidDecelerationEventCount = null;
        target.mRapidAccelerationEventCount = null;
        target.mSpeedingEventCount = null;
        target.mParkingNotFlameOut = null;
        target.mUpdateProductLayout = null;
        target.mInstallHardWareLayout = null;
        target.mImageViewHardwareType = null;
        target.mTextViewHardwareDesc = null;
    }
}
