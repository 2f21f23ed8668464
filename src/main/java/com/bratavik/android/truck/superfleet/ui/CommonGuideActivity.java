/*
 * Base screen for swipeable guide pages, where subclasses supply the page views and one icon id
 * per page. onCreate builds the adapter with the icons, sets it on the ViewPager and binds the
 * IconPageIndicator to that pager. Only then does it pass in the pages, so the indicator refresh
 * inside setPages runs against a bound pager.
 */
package com.bratavik.android.truck.superfleet.ui;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.events.TextValue;
import com.viewpagerindicator.IconPageIndicator;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class CommonGuideActivity extends BaseActivity {

    @InjectView(R.id.guide_pager)
    ViewPager mViewPager;

    @InjectView(R.id.guide_indicator)
    IconPageIndicator mIndicator;

    private GuidePagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_guide_page);
        ButterKnife.inject(this);
        pagerAdapter = new GuidePagerAdapter(getPageIconIds());
        mViewPager.setAdapter(pagerAdapter);
        mIndicator.setViewPager(mViewPager);
        pagerAdapter.setPages(getPages());
    }

    /**
     * Refreshes the indicator's icons after the page list changes; this is skipped while the
     * indicator is null.
     */
    private void updateIndicator() {
        if (mIndicator != null) {
            mIndicator.notifyDataSetChanged();
        }
    }

    protected abstract List<View> getPages();

    /**
     * Needs at least one entry per page, because getIconResId indexes this array by page position.
     */
    protected abstract int[] getPageIconIds();

    private class GuidePagerAdapter extends PagerAdapter implements IconPagerAdapter {

        List<View> pages = new ArrayList<View>();

        private int[] pageIconIds;

        GuidePagerAdapter(int[] pageIconIds) {
            this.pageIconIds = pageIconIds;
        }

        /**
         * Copies the given views into the adapter's own list, so later changes to the caller's
         * list have no effect. Null or empty leaves zero pages. Both the pager and the indicator
         * are then told to refresh.
         */
        private void setPages(List<View> pages) {
            this.pages.clear();
            if (pages != null && pages.size() > 0) {
                this.pages.addAll(pages);
            }
            notifyDataSetChanged();
            updateIndicator();
        }

        @Override
        public int getIconResId(int position) {
            return pageIconIds[position];
        }

        @Override
        public int getCount() {
            return pages == null ? 0 : pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * The page view itself serves as the key object, which is why isViewFromObject compares by
         * identity.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pages.get(position));
            return pages.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view held at that position in pages, the same view instantiateItem
            // added.
            container.removeView(pages.get(position));
        }
    }

    @Override
    public void onEventMainThread(TextValue event) {
        handleForceLogout(event);
        finish();
    }

    /**
     * Guide screens have no title text.
     */
    @Override
    protected String getTitleText() {
        return null;
    }
}
