/*
 * Binds the eight header views of BaseSingleDaySignDetailActivity to its fields by id, and clears
 * them again. inject looks up each view as required and casts it to the field's type, so a layout
 * without one of these ids makes injection fail. Injection has to run before any code reads those
 * fields. reset sets all eight fields back to null.
 */
package com.bratavik.android.truck.superfleet.ui.reports;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bratavik.android.truck.superfleet.R;

public class BaseSingleDaySignDetailActivity$$ViewInjector<T extends BaseSingleDaySignDetailActivity> implements ButterKnife.Injector<T> {

    /**
     * {@inheritDoc}
     */
    @Override
    public void inject(final ButterKnife.Finder finder, T target, Object source) {
        // The quoted field description names the target field in the error raised when a view is
        // missing or has the wrong type.
        target.mTextViewDate = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.text_view_date, "field 'mTextViewDate'"), R.id.text_view_date, "field 'mTextViewDate'");
        target.mTextViewName = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.text_view_name, "field 'mTextViewName'"), R.id.text_view_name, "field 'mTextViewName'");
        target.mTextViewType = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.text_view_type, "field 'mTextViewType'"), R.id.text_view_type, "field 'mTextViewType'");
        target.mTextViewValue = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.text_view_value, "field 'mTextViewValue'"), R.id.text_view_value, "field 'mTextViewValue'");
        target.mTextViewUnit = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.text_view_unit, "field 'mTextViewUnit'"), R.id.text_view_unit, "field 'mTextViewUnit'");
        target.mTextViewSecondaryValue = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.text_view_secondary_value, "field 'mTextViewSecondaryValue'"), R.id.text_view_secondary_value, "field 'mTextViewSecondaryValue'");
        target.mTextViewSecondaryUnit = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.text_view_secondary_unit, "field 'mTextViewSecondaryUnit'"), R.id.text_view_secondary_unit, "field 'mTextViewSecondaryUnit'");
        target.mHeader = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.day_report_header, "field 'mHeader'"), R.id.day_report_header, "field 'mHeader'");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void reset(T target) {
        // After reset the fields stay null until inject runs again.
        target.mTextViewDate = null;
        target.mTextViewName = null;
        target.mTextViewType = null;
        target.mTextViewValue = null;
        target.mTextViewUnit = null;
        target.mTextViewSecondaryValue = null;
        target.mTextViewSecondaryUnit = null;
        target.mHeader = null;
    }
}
