/*
 * Shows a list of banner items as swipeable full-size image pages with a row of dots over their
 * bottom edge, and can turn the pages on a timer. setItems copies the list, and refresh rebuilds
 * both the pages (through the inner adapter) and the dots from that copy. The page-change listener
 * keeps the highlighted dot on the selected page. The timer runnable runs on the main looper and
 * reposts itself after each turn, so startAutoScroll and stopAutoScroll just flip a flag and add
 * or remove the single pending post. With no items the adapter still reports one page, which shows
 * the default image.
 */
package com.bratavik.android.truck.superfleet.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bratavik.android.truck.superfleet.utils.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner: a pager of images that turns to the next page every circle duration, with a row of dots
 * at the bottom. Without items it shows the default image.
 */
public class ViewPagerContainer extends FrameLayout {

    /**
     * Delay between automatic page turns in milliseconds: 4 * 1000 is four seconds.
     */
    private static final long DEFAULT_CIRCLE_DURATION = 4 * 1000;

    /**
     * Side of each dot in dp, also used as the margin around the whole dot row.
     */
    private static final int DOT_SIZE_DP = 6;

    /**
     * The banner's own copy of the items; the adapter and the dot row both read it, so refresh
     * must follow any change.
     */
    private final List<BannerItem> items = new ArrayList<BannerItem>();

    private ViewPager viewPager;

    private LinearLayout indicator;

    private BannerAdapter adapter;

    private OnBannerClickListener clickListener;

    /**
     * Drawable resource id for the placeholder; 0 means none, and the empty banner's page then
     * stays blank.
     */
    private int defaultImage;

    private long circleDuration = DEFAULT_CIRCLE_DURATION;

    /**
     * Horizontal part of the dot row's gravity; setup reads it once when building the row, and
     * later changes go through setIndicatorGravity.
     */
    private int indicatorGravity = Gravity.CENTER_HORIZONTAL;

    /**
     * True between startAutoScroll and stopAutoScroll; the runnable checks it before turning a
     * page and scheduleNext before reposting.
     */
    private boolean autoScroll;

    /**
     * Bound to the main looper, so page turns run on the UI thread whichever thread starts the
     * scrolling.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            // Needs more than one page; the modulo wraps the last page to the first, e.g. with 3
            // pages page 2 goes to 0.
            if (autoScroll && adapter != null && adapter.getCount() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % adapter.getCount(), true);
            }
            // Reposts even when no page was turned, so the timer keeps running and picks up items
            // added later.
            scheduleNext();
        }
    };

    public ViewPagerContainer(Context context) {
        this(context, null);
    }

    public ViewPagerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    /**
     * Builds the pager and the dots; later calls keep what is there.
     */
    public void setup() {
        // Makes setup idempotent; without the guard a second call would add a second pager and dot
        // row.
        if (viewPager != null) {
            return;
        }
        viewPager = new ViewPager(getContext());
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(getContext());
        indicator.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | indicatorGravity);
        int margin = dp(DOT_SIZE_DP);
        params.setMargins(margin, margin, margin, margin);
        addView(indicator, params);
        adapter = new BannerAdapter();
        viewPager.setAdapter(adapter);
        // Keeps the highlighted dot in step with both swipes and timed turns.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }
        });
    }

    public void setPagerDefaultImage(int resId) {
        defaultImage = resId;
        // Rebuilds the pages so the new placeholder shows at once.
        refresh();
    }

    public void setOnPagerItemClickListener(OnBannerClickListener listener) {
        clickListener = listener;
    }

    public void setCircleDuration(long duration) {
        // Takes effect at the next scheduling; a turn already posted keeps the delay it was posted
        // with.
        circleDuration = duration;
    }

    /**
     * @param gravity horizontal gravity of the dots, e.g. Gravity.END
     */
    public void setIndicatorGravity(int gravity) {
        indicatorGravity = gravity;
        ((LayoutParams) indicator.getLayoutParams()).gravity = Gravity.BOTTOM | gravity;
        indicator.requestLayout();
    }

    public void setItems(List<BannerItem> list) {
        items.clear();
        // A null list leaves the banner empty, which then shows the single default page.
        if (list != null) {
            items.addAll(list);
        }
        refresh();
    }

    /**
     * Rebuilds pages and dots from the items.
     */
    public void refresh() {
        // getItemPosition returns POSITION_NONE, so this drops and recreates every page instead of
        // keeping views built for the old list.
        adapter.notifyDataSetChanged();
        indicator.removeAllViews();
        // A single banner gets no dots; otherwise one dot per item, so 4 items give 4 dots.
        if (items.size() > 1) {
            for (int i = 0; i < items.size(); i++) {
                View dot = new View(getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(DOT_SIZE_DP), dp(DOT_SIZE_DP));
                params.setMargins(dp(2), 0, dp(2), 0);
                indicator.addView(dot, params);
            }
        }
        selectDot(viewPager.getCurrentItem());
    }

    public void startAutoScroll() {
        autoScroll = true;
        // scheduleNext removes any pending post first, so repeated starts still leave a single
        // timer.
        scheduleNext();
    }

    public void stopAutoScroll() {
        autoScroll = false;
        handler.removeCallbacks(scrollTask);
    }

    /**
     * Stops scrolling and drops items and listener.
     */
    public void release() {
        stopAutoScroll();
        clickListener = null;
        items.clear();
        // With the list cleared, the refresh leaves one default page and no dots.
        refresh();
    }

    private void scheduleNext() {
        // Removing before posting keeps at most one scrollTask queued.
        handler.removeCallbacks(scrollTask);
        if (autoScroll) {
            handler.postDelayed(scrollTask, circleDuration);
        }
    }

    private void selectDot(int position) {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            // The colours are ARGB: the selected dot gets opaque white, the rest half-transparent
            // white; when there are no dots nothing is highlighted.
            indicator.getChildAt(i).setBackgroundColor(i == position ? 0xFFFFFFFF : 0x80FFFFFF);
        }
    }

    private int dp(int value) {
        // Converts dp to pixels for this display and truncates, so 6 dp at density 1.5 gives 9 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // An empty list still yields one page so the default image has somewhere to show.
            return items.isEmpty() ? 1 : items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so the key and the view are the same
            // object.
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The placeholder page gets no click listener, so a tap on it reaches no callback.
            if (items.isEmpty()) {
                if (defaultImage != 0) {
                    imageView.setImageResource(defaultImage);
                }
            } else {
                final BannerItem item = items.get(position);
                // Passes the item's image url and options built from the default image to the
                // loader helper.
                ImageLoaderHelper.displayUrl(imageView, item.getImageUrl(),
                        ImageLoaderHelper.createExactOptions(defaultImage));
                // position and item are captured when the page is made; every refresh recreates
                // all pages, so they match the current list.
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            // Read at tap time, so a listener set or cleared after the page was
                            // built still applies.
                            clickListener.onBannerClick(position, item);
                        }
                    }
                });
            }
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    public interface OnBannerClickListener {
        void onBannerClick(int position, BannerItem item);
    }

    /**
     * One banner: its image and where a tap leads (home-page link type, see WebViewLauncher
     * source 2).
     */
    public static class BannerItem {

        /** Home-page link type that opens the app's inner web view. */
        private static final int LINK_TYPE_INNER = 3;

        private String image;

        private String redirectUrl;

        private int linkType;

        private int pictureId;

        public String getImageUrl() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getRedirectUrl() {
            return redirectUrl;
        }

        public void setRedirectUrl(String redirectUrl) {
            this.redirectUrl = redirectUrl;
        }

        public int getLinkType() {
            return linkType;
        }

        public void setLinkType(int linkType) {
            this.linkType = linkType;
        }

        public int getPictureId() {
            return pictureId;
        }

        public void setPictureId(int pictureId) {
            this.pictureId = pictureId;
        }

        public boolean isInner() {
            // True only for link type 3; every other value, including the default 0, is not inner.
            return linkType == LINK_TYPE_INNER;
        }
    }
}
