/*
 * Binds the eight report entry views of ReportFormCenterActivity and routes their clicks to its
 * onReportFormItemClick. For each id, inject looks the view up in the given source, stores the
 * cast view in the matching package-visible field and attaches a click listener; reset clears
 * those fields again. Every id here must match the @InjectView and @OnClick annotations in the
 * activity and a view in its layout.
 */
package com.bratavik.android.truck.superfleet.ui.reports;

import android.view.View;

import butterknife.ButterKnife;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.view.ReportFormCenterItemView;

public class ReportFormCenterActivity$$ViewInjector<T extends ReportFormCenterActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws when the id is absent from source; the text names the field and
        // method that needed it in that error.
        view = (View) finder.findRequiredView(source, R.id.driver_rank, "field 'mDriverRank' and method 'onReportFormItemClick'");
        target.mDriverRank = finder.castView(view, R.id.driver_rank, "field 'mDriverRank'");
        // DebouncingOnClickListener drops repeat clicks that arrive before the main thread
        // re-enables it, so a fast double tap calls onReportFormItemClick once.
        view.setOnClickListener(
                new butterknife.internal.DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View p0
                    ) {
                        target.onReportFormItemClick(p0);
                    }
                });
        view = (View) finder.findRequiredView(source, R.id.single_driver_statistics, "field 'mSingleDriverStatistics' and method 'onReportFormItemClick'");
        target.mSingleDriverStatistics = finder.castView(view, R.id.single_driver_statistics, "field 'mSingleDriverStatistics'");
        view.setOnClickListener(
                new butterknife.internal.DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View p0
                    ) {
                        target.onReportFormItemClick(p0);
                    }
                });
        view = (View) finder.findRequiredView(source, R.id.driver_punch_the_clock, "field 'mDriverPunchTheClock' and method 'onReportFormItemClick'");
        target.mDriverPunchTheClock = finder.castView(view, R.id.driver_punch_the_clock, "field 'mDriverPunchTheClock'");
        view.setOnClickListener(
                new butterknife.internal.DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View p0
                    ) {
                        target.onReportFormItemClick(p0);
                    }
                });
        view = (View) finder.findRequiredView(source, R.id.car_punch_the_clock, "field 'mCarPunchTheClock' and method 'onReportFormItemClick'");
        target.mCarPunchTheClock = finder.castView(view, R.id.car_punch_the_clock, "field 'mCarPunchTheClock'");
        view.setOnClickListener(
                new butterknife.internal.DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View p0
                    ) {
                        target.onReportFormItemClick(p0);
                    }
                });
        view = (View) finder.findRequiredView(source, R.id.no_punch_the_clock, "field 'mNoPunchTheClock' and method 'onReportFormItemClick'");
        target.mNoPunchTheClock = finder.castView(view, R.id.no_punch_the_clock, "field 'mNoPunchTheClock'");
        view.setOnClickListener(
                new butterknife.internal.DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View p0
                    ) {
                        target.onReportFormItemClick(p0);
                    }
                });
        // The trucks_statistics view is stored in mMotorcadeStatistics; the field and id names
        // differ, so rename both sides together.
        view = (View) finder.findRequiredView(source, R.id.trucks_statistics, "field 'mMotorcadeStatistics' and method 'onReportFormItemClick'");
        target.mMotorcadeStatistics = finder.castView(view, R.id.trucks_statistics, "field 'mMotorcadeStatistics'");
        view.setOnClickListener(
                new butterknife.internal.DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View p0
                    ) {
                        target.onReportFormItemClick(p0);
                    }
                });
        view = (View) finder.findRequiredView(source, R.id.single_car_statistics, "field 'mSingleCarStatistics' and method 'onReportFormItemClick'");
        target.mSingleCarStatistics = finder.castView(view, R.id.single_car_statistics, "field 'mSingleCarStatistics'");
        view.setOnClickListener(
                new butterknife.internal.DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View p0
                    ) {
                        target.onReportFormItemClick(p0);
                    }
                });
        view = (View) finder.findRequiredView(source, R.id.truck_efficiency, "field 'mTruckEfficiency' and method 'onReportFormItemClick'");
        target.mTruckEfficiency = finder.castView(view, R.id.truck_efficiency, "field 'mTruckEfficiency'");
        view.setOnClickListener(
                new butterknife.internal.DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View p0
                    ) {
                        target.onReportFormItemClick(p0);
                    }
                });
    }

    /**
     * Clears only the field references; the listeners set in inject stay on the views, and through
     * them the views still refer to target.
     */
    @Override public void reset(T target) {
        target.mDriverRank = null;
        target.mSingleDriverStatistics = null;
        target.mDriverPunchTheClock = null;
        target.mCarPunchTheClock = null;
        target.mNoPunchTheClock = null;
        target.mMotorcadeStatistics = null;
        target.mSingleCarStatistics = null;
        target.mTruckEfficiency = null;
    }
}
