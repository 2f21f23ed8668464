/*
 * Binds the views of the driver list fragment onto its fields and wires its clicks. inject looks
 * up each of eleven view ids in the source, casts each view to its field's type and stores it on
 * the target. The search box, clear icon, search shadow and save button also get click listeners,
 * and all four call the single target.onViewClick. reset sets the same eleven fields back to null
 * so the target no longer holds the views.
 */
package com.bratavik.android.truck.superfleet.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.view.DriverQuickSearchBar;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class WaitArrangeDriverListFragment$$ViewInjector<T extends WaitArrangeDriverListFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the layout. The description string names
    // the field, and the click method where there is one, so that failure says which binding
    // broke.
    view = (View) finder.findRequiredView(source, R.id.search_zone, "field 'mSearchZone'");
    target.mSearchZone = (RelativeLayout) finder.castView(view, R.id.search_zone, "field 'mSearchZone'");
    // The same view serves both the mSearch field and the click binding, so it is looked up once
    // and reused for the listener.
    view = (View) finder.findRequiredView(source, R.id.edit_search_driver, "field 'mSearch' and method 'onViewClick'");
    target.mSearch = (EditText) finder.castView(view, R.id.edit_search_driver, "field 'mSearch'");
    // The DebouncingOnClickListener from ButterKnife filters rapid repeat clicks before doClick
    // runs. Each of the four listeners passes the clicked view on, so onViewClick can tell the
    // sources apart by id.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clicked
        ) {
          target.onViewClick(clicked);
        }
      });
    view = (View) finder.findRequiredView(source, R.id.image_clear, "field 'mImageViewClear' and method 'onViewClick'");
    target.mImageViewClear = (ImageView) finder.castView(view, R.id.image_clear, "field 'mImageViewClear'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clicked
        ) {
          target.onViewClick(clicked);
        }
      });
    view = (View) finder.findRequiredView(source, R.id.llEmpty, "field 'mllEmpty'");
    target.mllEmpty = (LinearLayout) finder.castView(view, R.id.llEmpty, "field 'mllEmpty'");
    view = (View) finder.findRequiredView(source, R.id.list_view_all_added_drivers, "field 'mListViewAllDriverList'");
    target.mListViewAllDriverList = (StickyListHeadersListView) finder.castView(view, R.id.list_view_all_added_drivers, "field 'mListViewAllDriverList'");
    view = (View) finder.findRequiredView(source, R.id.search_shadow, "field 'mSearchShadow' and method 'onViewClick'");
    target.mSearchShadow = (TextView) finder.castView(view, R.id.search_shadow, "field 'mSearchShadow'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clicked
        ) {
          target.onViewClick(clicked);
        }
      });
    view = (View) finder.findRequiredView(source, R.id.search_result_header, "field 'mSearchHeader'");
    target.mSearchHeader = (TextView) finder.castView(view, R.id.search_result_header, "field 'mSearchHeader'");
    view = (View) finder.findRequiredView(source, R.id.search_result_list, "field 'mListViewSearchResult'");
    target.mListViewSearchResult = (ListView) finder.castView(view, R.id.search_result_list, "field 'mListViewSearchResult'");
    view = (View) finder.findRequiredView(source, R.id.letter_bar, "field 'mLetterBar'");
    target.mLetterBar = (DriverQuickSearchBar) finder.castView(view, R.id.letter_bar, "field 'mLetterBar'");
    // save_layout is bound only as a field. Its child btn_save, bound next, is the one that
    // carries the click.
    view = (View) finder.findRequiredView(source, R.id.save_layout, "field 'mSaveLayout'");
    target.mSaveLayout = (LinearLayout) finder.castView(view, R.id.save_layout, "field 'mSaveLayout'");
    view = (View) finder.findRequiredView(source, R.id.btn_save, "field 'mSaveBtn' and method 'onViewClick'");
    target.mSaveBtn = (Button) finder.castView(view, R.id.btn_save, "field 'mSaveBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clicked
        ) {
          target.onViewClick(clicked);
        }
      });
  }

  /**
   * Each field set in inject is cleared here. A field added to inject must also be nulled here, or
   * the target keeps a stale view after reset.
   */
  @Override public void reset(T target) {
    target.mSearchZone = null;
    target.mSearch = null;
    target.mImageViewClear = null;
    target.mllEmpty = null;
    target.mListViewAllDriverList = null;
    target.mSearchShadow = null;
    target.mSearchHeader = null;
    target.mListViewSearchResult = null;
    target.mLetterBar = null;
    target.mSaveLayout = null;
    target.mSaveBtn = null;
  }
}
