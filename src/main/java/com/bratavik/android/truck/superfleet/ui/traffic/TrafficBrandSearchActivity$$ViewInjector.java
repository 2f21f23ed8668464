/*
 * Binds the brand search screen's views by ID: the input, error text, search button, help and
 * result layouts, result list and empty view. It also sends taps on search_btn to search() and
 * taps on manual_search_text to manualEdit(). reset nulls each bound field, so the activity no
 * longer holds the views.
 */
package com.bratavik.android.truck.superfleet.ui.traffic;

import android.view.View;

import com.bratavik.android.truck.superfleet.R;

public class TrafficBrandSearchActivity$$ViewInjector<T extends com.bratavik.android.truck.superfleet.ui.traffic.TrafficBrandSearchActivity>
    implements butterknife.ButterKnife.Injector<T> {
    @Override
    public void inject(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails with the quoted description if the layout lacks the ID. castView
        // converts the view to the field's declared type.
        target.mSearchEdit = finder.castView((View)finder.findRequiredView(source, R.id.search_edit, "field 'mSearchEdit'"), R.id.search_edit, "field 'mSearchEdit'");
        target.mContentError = finder.castView((View)finder.findRequiredView(source, R.id.content_error, "field 'mContentError'"), R.id.content_error, "field 'mContentError'");
        View view;
        // The same lookup supplies both the mSearchBtn field and the click target for search().
        view = (View)finder.findRequiredView(source, R.id.search_btn, "field 'mSearchBtn' and method 'search'");
        target.mSearchBtn = finder.castView(view, R.id.search_btn, "field 'mSearchBtn'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override public void doClick(
                android.view.View p0
            ) {
                target.search();
            }
        });
        target.mHelpLayout = finder.castView((View)finder.findRequiredView(source, R.id.help_layout, "field 'mHelpLayout'"), R.id.help_layout, "field 'mHelpLayout'");
        target.mSearchResultLayout = finder.castView((View)finder.findRequiredView(source, R.id.search_result_layout, "field 'mSearchResultLayout'"), R.id.search_result_layout, "field 'mSearchResultLayout'");
        target.mResultListView = finder.castView((View)finder.findRequiredView(source, R.id.result_list, "field 'mResultListView'"), R.id.result_list, "field 'mResultListView'");
        // The field is declared as a plain View, so no cast is needed here.
        target.mEmptyView = (View)finder.findRequiredView(source, R.id.llEmpty, "field 'mEmptyView'");
        // This view gets a click handler but no field, which is why reset has nothing to clear for
        // it.
        view = (View)finder.findRequiredView(source, R.id.manual_search_text, "method 'manualEdit'");
        // The debouncing listener ignores rapid repeat taps, so one burst of taps starts
        // manualEdit once.
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override public void doClick(
                android.view.View p0
            ) {
                target.manualEdit();
            }
        });
    }

    @Override
    public void reset(T target) {
        target.mSearchEdit = null;
        target.mContentError = null;
        target.mSearchBtn = null;
        target.mHelpLayout = null;
        target.mSearchResultLayout = null;
        target.mResultListView = null;
        target.mEmptyView = null;
    }
}
