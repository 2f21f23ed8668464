/*
 * Binds the activity's year label and pull-to-refresh expandable list to the views with ids
 * record_year and record_list, and sets both fields back to null on reset.
 */
package com.bratavik.android.truck.superfleet.ui.etc;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bratavik.android.truck.superfleet.R;
import com.handmark.pulltorefresh.library.CustomPullToRefreshExpandableListView;

public class EtcPaymentRecordActivity$$ViewInjector<T extends EtcPaymentRecordActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView looks the id up in the source, and the quoted field description is what
        // ButterKnife reports if the view is absent.
        view = finder.findRequiredView(source, R.id.record_year, "field 'mLabelYear'");
        // castView converts the found view to the field's type and reuses the same description in
        // any error.
        target.mLabelYear = (TextView) finder.castView(view, R.id.record_year, "field 'mLabelYear'");
        view = finder.findRequiredView(source, R.id.record_list, "field 'mCustomPullView'");
        target.mCustomPullView = (CustomPullToRefreshExpandableListView) finder.castView(view, R.id.record_list, "field 'mCustomPullView'");
    }

    @Override
    public void reset(T target) {
        target.mLabelYear = null;
        target.mCustomPullView = null;
    }
}
