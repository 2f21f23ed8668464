/*
 * Shows a list of image URLs as pages of the closeable pager, one ImageView per page loaded
 * through ImageLoaderHelper, at a fixed size derived from the screen width. ImagePagerAdapter owns
 * a copy of the list; setImages replaces it and refreshes, while removePage only edits it and
 * relies on a later notifyDataSetChanged, such as the one the base class issues when a delete
 * listener returns true. Each page view is tagged with the list size at its creation, so any
 * change in count makes every existing page be rebuilt.
 */
package com.bratavik.android.truck.superfleet.view.imagepager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bratavik.android.truck.superfleet.utils.ImageLoaderHelper;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class ImagePager extends BasePageCloseablePager {


    private static final float ITEM_WIDTH_RATIO = 0.8f;
    private static final float ITEM_HEIGHT_RATIO = 1.2f;

    /**
     * Created with the field, so it is never null, and the constructor installs it in the pager.
     */
    private ImagePagerAdapter adapter = new ImagePagerAdapter();

    private OnItemClickListener itemClickListener;

    public ImagePager(Context context) {
        this(context, null);

    }

    public ImagePager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(adapter);
    }

    public void setImages(List<String> images) {
        if (null != adapter) {
            adapter.setImages(images);
        }
    }

    public int getPageCount() {
        return adapter != null ? adapter.getCount() : 0;
    }

    public void removePage(int position) {
        if (null != adapter) {
            adapter.removePage(position);
        }
    }

    private class ImagePagerAdapter extends PagerAdapter {

        private List<String> images = new ArrayList<>();

        /**
         * The list is copied, so later changes to the caller's list do not reach the pager; null
         * or empty leaves no pages.
         */
        private void setImages(List<String> images) {
            this.images.clear();
            if (null != images && images.size() > 0) {
                this.images.addAll(images);
            }
            notifyDataSetChanged();
        }

        private void removePage(int position) {
            // Positions at or past the end are ignored, and no refresh is issued here.
            if (position < images.size()) {
                images.remove(position);
            }
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = createImageView(container);
            // Records the list size at creation; getItemPosition compares it with the current size
            // to detect a change.
            imageView.setTag(images.size());
            container.addView(imageView);
            // The handler keeps the position this view was created for.
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position);
                    }
                }
            });
            ImageLoaderHelper.displayUrl(imageView, images.get(position), ImageLoaderHelper.defaultOptions());
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View child = (View) object;
            container.removeView(child);
        }

        @Override
        public int getItemPosition(Object object) {
            // Any change in size, by removal or by a new list of another length, yields
            // POSITION_NONE, so the pager destroys and re-creates the page; with an unchanged
            // count the existing view is kept.
            int tag = (Integer) ((ImageView) object).getTag();
            if (tag != images.size()) {
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        private ImageView createImageView(ViewGroup container) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The minimum size follows the container's measured size so the view spans the page
            // area.
            imageView.setMinimumWidth(container.getMeasuredWidth());
            imageView.setMinimumHeight(container.getMeasuredHeight());
            return imageView;
        }
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's specs and forces an exact size: width is 80% of the screen width,
        // height 1.2 times that, each enlarged by the delete button's size. On a 1080 px wide
        // screen with a 48×48 button: 864 + 48 = 912 wide and 1036 + 48 = 1084 tall.
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        int dw = (int) (dm.widthPixels * ITEM_WIDTH_RATIO);
        int dh = (int) (dw * ITEM_HEIGHT_RATIO);

        dw += getDecorationRect().width();
        dh += getDecorationRect().height();

        widthMeasureSpec = MeasureSpec.makeMeasureSpec(dw, MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(dh, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
