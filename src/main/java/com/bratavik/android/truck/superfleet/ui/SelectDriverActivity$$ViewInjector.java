/*
 * Binds the views of SelectDriverActivity to its fields by id. inject looks up each required view
 * in source, casts it to the field's type and stores it on target. For the search box and the
 * clear icon it also sets a debounced click listener that calls target.onViewClick. reset sets the
 * same eight fields back to null. inject has to run before the activity reads any of these fields,
 * as ButterKnife.inject does from onCreate.
 */
package com.bratavik.android.truck.superfleet.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bratavik.android.truck.superfleet.R;

public class SelectDriverActivity$$ViewInjector<T extends SelectDriverActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent from the layout, and the quoted text names the
    // field and method in that error so the broken binding can be identified.
    view = (View) finder.findRequiredView(source, R.id.edit_search_driver, "field 'mSearch' and method 'onViewClick'");
    target.mSearch = finder.castView(view, R.id.edit_search_driver, "field 'mSearch'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.image_clear, "field 'mImageViewClear' and method 'onViewClick'");
    target.mImageViewClear = finder.castView(view, R.id.image_clear, "field 'mImageViewClear'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.llEmpty, "field 'mllEmpty'");
    target.mllEmpty = finder.castView(view, R.id.llEmpty, "field 'mllEmpty'");
    view = (View) finder.findRequiredView(source, R.id.list_view_all_added_drivers, "field 'mListViewAllDriverList'");
    target.mListViewAllDriverList = finder.castView(view, R.id.list_view_all_added_drivers, "field 'mListViewAllDriverList'");
    view = (View) finder.findRequiredView(source, R.id.search_shadow, "field 'mSearchShadow'");
    target.mSearchShadow = finder.castView(view, R.id.search_shadow, "field 'mSearchShadow'");
    view = (View) finder.findRequiredView(source, R.id.search_result_list, "field 'mListViewSearchResult'");
    target.mListViewSearchResult = finder.castView(view, R.id.search_result_list, "field 'mListViewSearchResult'");
    view = (View) finder.findRequiredView(source, R.id.letter_bar, "field 'mLetterBar'");
    target.mLetterBar = finder.castView(view, R.id.letter_bar, "field 'mLetterBar'");
    view = (View) finder.findRequiredView(source, R.id.search_result_header, "field 'mSearchHeader'");
    target.mSearchHeader = finder.castView(view, R.id.search_result_header, "field 'mSearchHeader'");
  }

  /**
   * Only the fields are cleared; the click listeners stay set on the views themselves.
   */
  @Override public void reset(T target) {
    target.mSearch = null;
    target.mImageViewClear = null;
    target.mllEmpty = null;
    target.mListViewAllDriverList = null;
    target.mSearchShadow = null;
    target.mListViewSearchResult = null;
    target.mLetterBar = null;
    target.mSearchHeader = null;
  }
}
