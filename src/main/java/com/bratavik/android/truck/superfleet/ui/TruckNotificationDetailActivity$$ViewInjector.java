/*
 * Binds the two statistics views of the truck notification detail screen after the parent binder
 * has bound its own views, and clears both fields again on reset.
 */
package com.bratavik.android.truck.superfleet.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.view.MileageStatisticsView;

public class TruckNotificationDetailActivity$$ViewInjector<T extends TruckNotificationDetailActivity> extends BaseNotificationDetailActivity$$ViewInjector<T> {
  @Override
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // Parent views are bound first, so the inherited fields are ready before these two.
    super.inject(finder, target, source);

    target.mMileageStatistics = (MileageStatisticsView) finder.castView(finder.findRequiredView(source, R.id.mileage_statistics, "field 'mMileageStatistics'"), R.id.mileage_statistics, "field 'mMileageStatistics'");
    target.mMileageStatisticsShade = (View) finder.findRequiredView(source, R.id.mileage_statistics_shade, "field 'mMileageStatisticsShade'");
  }

  @Override
  public void reset(T target) {
    super.reset(target);

    // These fields are nulled after the parent reset, in the same order as inject.
    target.mMileageStatistics = null;
    target.mMileageStatisticsShade = null;
  }
}
