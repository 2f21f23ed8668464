/*
 * Binds the four views that SingleEtcCardCostSummaryByMonthActivity reads by layout id. inject
 * looks up each required view in the given source, casts it and stores it in the target's matching
 * field, and reset sets the same four fields back to null. inject has to run before the activity
 * touches these fields, which its onCreate does right after setContentView.
 */
package com.bratavik.android.truck.superfleet.ui.etc;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bratavik.android.truck.superfleet.R;
import com.handmark.pulltorefresh.library.CustomPullToRefreshExpandableListView;

// Generated code from Butter Knife. Do not modify!
public class SingleEtcCardCostSummaryByMonthActivity$$ViewInjector<T extends com.bratavik.android.truck.superfleet.ui.etc.SingleEtcCardCostSummaryByMonthActivity> implements ButterKnife.Injector<T> {
  /**
   * findRequiredView fails with the quoted field name in its message when an id is absent, so a
   * layout missing any of these ids stops injection instead of leaving a null field.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    target.mCarNumTextView = finder.castView((View) finder.findRequiredView(source, R.id.car_num, "field 'mCarNumTextView'"), R.id.car_num, "field 'mCarNumTextView'");
    target.mEtcCardNumTextView = finder.castView((View) finder.findRequiredView(source, R.id.card_num, "field 'mEtcCardNumTextView'"), R.id.card_num, "field 'mEtcCardNumTextView'");
    target.mYearTextView = finder.castView((View) finder.findRequiredView(source, R.id.section_year, "field 'mYearTextView'"), R.id.section_year, "field 'mYearTextView'");
    target.mCustomPullView = finder.castView((View) finder.findRequiredView(source, R.id.etc_bill_listview, "field 'mCustomPullView'"), R.id.etc_bill_listview, "field 'mCustomPullView'");
  }

  /**
   * Clears exactly the fields inject set.
   */
  @Override public void reset(T target) {
    target.mCarNumTextView = null;
    target.mEtcCardNumTextView = null;
    target.mYearTextView = null;
    target.mCustomPullView = null;
  }
}
