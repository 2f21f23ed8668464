/*
 * Looks up each view the driver list fragment needs from the given source by id and assigns it to
 * the matching field on the target fragment. It also attaches click handlers to the search box and
 * the clear icon, and both handlers forward to onViewClick. inject is meant to run once the
 * fragment's layout exists. reset clears the same fields afterwards.
 */
package com.bratavik.android.truck.superfleet.ui.fragment;

import android.view.View;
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

public class DriverInfoListFragment$$ViewInjector<T extends DriverInfoListFragment> implements ButterKnife.Injector<T> {
  /**
   * Each field is filled by two steps. findRequiredView looks the id up and uses the quoted
   * description in its error if the id is absent. castView then converts the view to the field's
   * type. The same local variable is reused for every lookup.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.search_zone, "field 'mSearchZone'");
    target.mSearchZone = finder.castView(view, R.id.search_zone, "field 'mSearchZone'");
    // The search box is both stored and made clickable. DebouncingOnClickListener drops repeated
    // clicks that arrive too close together, and doClick hands the tapped view on to the fragment.
    view = finder.findRequiredView(source, R.id.edit_search_driver, "field 'mSearch' and method 'onViewClick'");
    target.mSearch = finder.castView(view, R.id.edit_search_driver, "field 'mSearch'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onViewClick(p0);
        }
      });
    // The clear icon shares onViewClick with the search box, so that method has to tell the two
    // apart by view id.
    view = finder.findRequiredView(source, R.id.image_clear, "field 'mImageViewClear' and method 'onViewClick'");
    target.mImageViewClear = finder.castView(view, R.id.image_clear, "field 'mImageViewClear'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onViewClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.llEmpty, "field 'mllEmpty'");
    target.mllEmpty = finder.castView(view, R.id.llEmpty, "field 'mllEmpty'");
    view = finder.findRequiredView(source, R.id.list_view_all_added_drivers, "field 'mListViewAllDriverList'");
    target.mListViewAllDriverList = finder.castView(view, R.id.list_view_all_added_drivers, "field 'mListViewAllDriverList'");
    view = finder.findRequiredView(source, R.id.search_shadow, "field 'mSearchShadow'");
    target.mSearchShadow = finder.castView(view, R.id.search_shadow, "field 'mSearchShadow'");
    view = finder.findRequiredView(source, R.id.search_view, "field 'mSearchViewParent'");
    target.mSearchViewParent = finder.castView(view, R.id.search_view, "field 'mSearchViewParent'");
    view = finder.findRequiredView(source, R.id.search_result_list, "field 'mListViewSearchResult'");
    target.mListViewSearchResult = finder.castView(view, R.id.search_result_list, "field 'mListViewSearchResult'");
    view = finder.findRequiredView(source, R.id.letter_bar, "field 'mLetterBar'");
    target.mLetterBar = finder.castView(view, R.id.letter_bar, "field 'mLetterBar'");
    view = finder.findRequiredView(source, R.id.search_result_header, "field 'mSearchHeader'");
    target.mSearchHeader = finder.castView(view, R.id.search_result_header, "field 'mSearchHeader'");
  }

  /**
   * Nulls each field set by inject so the fragment holds no views after its layout goes away. The
   * click listeners stay on the views themselves.
   */
  @Override public void reset(T target) {
    target.mSearchZone = null;
    target.mSearch = null;
    target.mImageViewClear = null;
    target.mllEmpty = null;
    target.mListViewAllDriverList = null;
    target.mSearchShadow = null;
    target.mSearchViewParent = null;
    target.mListViewSearchResult = null;
    target.mLetterBar = null;
    target.mSearchHeader = null;
  }
}
