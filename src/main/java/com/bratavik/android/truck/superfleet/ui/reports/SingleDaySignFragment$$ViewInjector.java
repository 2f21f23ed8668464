/*
 * Fills the two TextView fields of a SingleDaySignFragment from the view tree by id and clears
 * them again on reset.
 */
package com.bratavik.android.truck.superfleet.ui.reports;

import android.widget.TextView;

import butterknife.ButterKnife;

import com.bratavik.android.truck.superfleet.R;

/**
 * Inject injector class for {@link SingleDaySignFragment}.
 * 
 */
public class SingleDaySignFragment$$ViewInjector<T extends SingleDaySignFragment> implements ButterKnife.Injector<T> {

    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        // findRequiredView fails if the id is absent. The message names the field being bound.
        target.mTextViewDate = (TextView) finder.castView(finder.findRequiredView(source,
                R.id.text_view_date, "field 'mTextViewDate'"), R.id.text_view_date, "field 'mTextViewDate'");
        target.mTextViewName = (TextView) finder.castView(finder.findRequiredView(source,
                R.id.text_view_name, "field 'mTextViewName'"), R.id.text_view_name, "field 'mTextViewName'");
    }

    @Override
    public void reset(T target) {
        // Nulling the fields drops the old view references.
        target.mTextViewDate = null;
        target.mTextViewName = null;
    }
}
