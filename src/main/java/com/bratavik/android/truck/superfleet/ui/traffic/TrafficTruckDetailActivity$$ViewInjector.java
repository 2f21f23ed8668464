/*
 * Connects the five annotated view fields of TrafficTruckDetailActivity to its layout: inject
 * finds each view by resource id in the given source and casts it to the field's type, and reset
 * sets the same fields back to null.
 */
package com.bratavik.android.truck.superfleet.ui.traffic;

import android.view.View;

import butterknife.ButterKnife;

import com.bratavik.android.truck.superfleet.R;

// Generated code from Butter Knife. Do not modify!
public class TrafficTruckDetailActivity$$ViewInjector<T extends TrafficTruckDetailActivity> implements ButterKnife.Injector<T> {
  /**
   * findRequiredView fails when an id is absent from the source, and the quoted field name is the
   * description used for that failure; each lookup is followed by a cast to the field's declared
   * type.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.label_truck_num, "field 'mTruckNum'");
    target.mTruckNum = finder.castView(view, R.id.label_truck_num, "field 'mTruckNum'");
    view = finder.findRequiredView(source, R.id.label_alias, "field 'mTruckAlias'");
    target.mTruckAlias = finder.castView(view, R.id.label_alias, "field 'mTruckAlias'");
    view = finder.findRequiredView(source, R.id.empty, "field 'mEmptyView'");
    target.mEmptyView = finder.castView(view, R.id.empty, "field 'mEmptyView'");
    view = finder.findRequiredView(source, R.id.traffic_violation_detail_list, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.traffic_violation_detail_list, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.layout_detail, "field 'mDetailLayout'");
    target.mDetailLayout = finder.castView(view, R.id.layout_detail, "field 'mDetailLayout'");
  }

  /**
   * Clears exactly the fields that inject set, so the activity keeps no references to the unbound
   * views.
   */
  @Override public void reset(T target) {
    target.mTruckNum = null;
    target.mTruckAlias = null;
    target.mEmptyView = null;
    target.mListView = null;
    target.mDetailLayout = null;
  }
}
