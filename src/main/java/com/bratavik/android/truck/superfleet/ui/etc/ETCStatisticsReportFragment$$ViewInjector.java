/*
 * Binds ETCStatisticsReportFragment's year, quarter and month labels and its header group from a
 * source view, and routes clicks on date_container to chooseDate. inject must run before the
 * fragment reads these fields, and reset sets them back to null.
 */
package com.bratavik.android.truck.superfleet.ui.etc;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bratavik.android.truck.superfleet.R;

public class ETCStatisticsReportFragment$$ViewInjector<T extends ETCStatisticsReportFragment> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails with the quoted description when the id is absent, and castView
        // checks that the found view fits the field's type.
        target.mYear = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.report_year, "field 'mYear'"), R.id.report_year, "field 'mYear'");
        target.mQuarter = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.report_quater, "field 'mQuarter'"), R.id.report_quater, "field 'mQuarter'");
        target.mMonth = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.report_month, "field 'mMonth'"), R.id.report_month, "field 'mMonth'");
        target.mTitleGroup = (ViewGroup) finder.castView((View) finder.findRequiredView(source, R.id.top_layout, "field 'mTitleGroup'"), R.id.top_layout, "field 'mTitleGroup'");
        View view;
        // The container only gets a listener and is stored in no field, so reset has nothing to
        // clear for it.
        view = (View) finder.findRequiredView(source, R.id.date_container, "method 'chooseDate'");
        // ButterKnife's debouncing listener drops clicks that arrive right after an accepted one,
        // then passes the clicked view to chooseDate.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View clickedView) {
                target.chooseDate(clickedView);
            }
        });
    }

    @Override public void reset(T target) {
        target.mYear = null;
        target.mQuarter = null;
        target.mMonth = null;
        target.mTitleGroup = null;
    }
}
