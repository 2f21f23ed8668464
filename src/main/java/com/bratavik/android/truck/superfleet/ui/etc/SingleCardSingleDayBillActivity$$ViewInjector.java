/*
 * Binds the six header labels of the single-card day bill screen into the activity's fields and
 * nulls them on reset; no click handlers are attached.
 */
package com.bratavik.android.truck.superfleet.ui.etc;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bratavik.android.truck.superfleet.R;

import me.grantland.widget.AutofitTextView;

public class SingleCardSingleDayBillActivity$$ViewInjector<T extends SingleCardSingleDayBillActivity> implements ButterKnife.Injector<T> {
  /**
   * Every view is required, so a header layout missing any of these ids makes injection fail
   * there. The source is the inflated header view that the activity passes in.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.first_left_label_key, "field 'mFirstLeftLabelKey'");
    target.mFirstLeftLabelKey = finder.castView(view, R.id.first_left_label_key, "field 'mFirstLeftLabelKey'");
    view = finder.findRequiredView(source, R.id.first_left_label_value, "field 'mFirstLeftLabelValue'");
    target.mFirstLeftLabelValue = finder.castView(view, R.id.first_left_label_value, "field 'mFirstLeftLabelValue'");
    view = finder.findRequiredView(source, R.id.first_right_label, "field 'mFirstRightLabel'");
    target.mFirstRightLabel = finder.castView(view, R.id.first_right_label, "field 'mFirstRightLabel'");
    view = finder.findRequiredView(source, R.id.second_left_label, "field 'mSecondLeftLabel'");
    target.mSecondLeftLabel = finder.castView(view, R.id.second_left_label, "field 'mSecondLeftLabel'");
    // The generic castView returns the field's own type, so this view is assigned as an
    // AutofitTextView.
    view = finder.findRequiredView(source, R.id.second_left_value, "field 'mSecondLeftValue'");
    target.mSecondLeftValue = finder.castView(view, R.id.second_left_value, "field 'mSecondLeftValue'");
    view = finder.findRequiredView(source, R.id.second_right_label, "field 'mSecondRightLabel'");
    target.mSecondRightLabel = finder.castView(view, R.id.second_right_label, "field 'mSecondRightLabel'");
  }

  @Override public void reset(T target) {
    // Only the references are cleared; the views keep whatever text was set on them.
    target.mFirstLeftLabelKey = null;
    target.mFirstLeftLabelValue = null;
    target.mFirstRightLabel = null;
    target.mSecondLeftLabel = null;
    target.mSecondLeftValue = null;
    target.mSecondRightLabel = null;
  }
}
