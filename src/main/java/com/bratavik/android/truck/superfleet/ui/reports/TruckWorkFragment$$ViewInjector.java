/*
 * Binds the four annotated view fields of a TruckWorkFragment to views found by id in a source,
 * and clears them again. inject must run before the fragment touches those fields, and reset nulls
 * them so the fragment keeps no views.
 */
package com.bratavik.android.truck.superfleet.ui.reports;

import android.view.View;

import butterknife.ButterKnife;

import com.bratavik.android.truck.superfleet.R;

public class TruckWorkFragment$$ViewInjector<T extends TruckWorkFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent, naming the quoted field in its message;
    // castView then converts the view to the field's type.
    view = finder.findRequiredView(source, R.id.no_car_layout, "field 'mNoCarLayout'");
    target.mNoCarLayout = finder.castView(view, R.id.no_car_layout, "field 'mNoCarLayout'");
    view = finder.findRequiredView(source, R.id.car_content_layout, "field 'mCarContentLayout'");
    target.mCarContentLayout = finder.castView(view, R.id.car_content_layout, "field 'mCarContentLayout'");
    view = finder.findRequiredView(source, R.id.text_view_date_head, "field 'mTextViewDate'");
    target.mTextViewDate = finder.castView(view, R.id.text_view_date_head, "field 'mTextViewDate'");
    view = finder.findRequiredView(source, R.id.text_view_miles, "field 'mTextViewMiles'");
    target.mTextViewMiles = finder.castView(view, R.id.text_view_miles, "field 'mTextViewMiles'");
  }

  @Override public void reset(T target) {
    target.mNoCarLayout = null;
    target.mCarContentLayout = null;
    target.mTextViewDate = null;
    target.mTextViewMiles = null;
  }
}
