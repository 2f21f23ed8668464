/*
 * Wraps a ViewPager in a container inset by half the delete drawable's size and places a delete
 * button at the top-right corner, so the button overlaps the pager's corner. PageChangeForwarder
 * keeps currentPage in step with the pager's selection and passes each event on to an optional
 * client listener. A click on the button asks the OnPageDeleteListener to delete currentPage, and
 * only a true result tells the adapter its data changed, so the listener must already have removed
 * the item. The forwarder is registered at construction, registered again on each attach and
 * removed on detach.
 */
package com.bratavik.android.truck.superfleet.view.imagepager;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bratavik.android.truck.superfleet.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public abstract class BasePageCloseablePager extends RelativeLayout {

    /**
     * Index handed to the delete listener: set by PageChangeForwarder on selection, reset to 0 by
     * setAdapter and read again from the pager on attach.
     */
    private int currentPage = 0;
    private ViewPager viewPager;
    private PagerAdapter adapter;

    private ImageView deleteButton;
    private int deleteButtonWidth = 0;
    private int deleteButtonHeight = 0;
    private PageChangeForwarder pageChangeForwarder;

    private OnPageDeleteListener deleteListener;
    private ViewPager.OnPageChangeListener pageChangeListener;

    private FrameLayout pagerContainer;

    public BasePageCloseablePager(Context context) {
        this(context, null);
    }

    public BasePageCloseablePager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot is true, so the layout's views become children of this view and base is
        // this view itself.
        View base = LayoutInflater.from(context).inflate(R.layout.base_delete_pager_layout, this, true);
        initViews(context, base);
    }

    /* (non-Javadoc)
     * @see android.view.View#onDetachedFromWindow()
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        viewPager.removeOnPageChangeListener(pageChangeForwarder);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers the forwarder again after a detach, without adding it twice.
        viewPager.removeOnPageChangeListener(pageChangeForwarder);
        viewPager.addOnPageChangeListener(pageChangeForwarder);
        // Selections made while detached were not seen by the forwarder, so the index is read
        // again from the pager.
        currentPage = viewPager.getCurrentItem();
    }

    private void initViews(Context context, View base) {

        viewPager = (ViewPager) base.findViewById(R.id.view_pager);
        pagerContainer = (FrameLayout) base.findViewById(R.id.pager_container);

        // The button is added after the inflated views, so it is drawn above the pager container.
        deleteButton = new ImageView(context);
        LayoutParams rlp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rlp.addRule(ALIGN_PARENT_TOP);
        rlp.addRule(ALIGN_PARENT_RIGHT);
        Drawable deleteDrawable = context.getResources().getDrawable(R.drawable.ic_delete_page_selector);
        deleteButtonWidth = deleteDrawable.getIntrinsicWidth();
        deleteButtonHeight = deleteDrawable.getIntrinsicHeight();
        deleteButton.setImageDrawable(deleteDrawable);

        LayoutParams pagerContainerLayoutParams = (LayoutParams) pagerContainer.getLayoutParams();
        // Half-size margins on every side put the button's centre on the container's corner; a
        // 48×48 drawable gives 24 px margins.
        pagerContainerLayoutParams.rightMargin = deleteDrawable.getIntrinsicWidth() / 2;
        pagerContainerLayoutParams.topMargin = deleteDrawable.getIntrinsicHeight() / 2;
        pagerContainerLayoutParams.leftMargin = deleteDrawable.getIntrinsicWidth() / 2;
        pagerContainerLayoutParams.bottomMargin = deleteDrawable.getIntrinsicHeight() / 2;

        pagerContainer.setLayoutParams(pagerContainerLayoutParams);
        addView(deleteButton, rlp);

        pageChangeForwarder = new PageChangeForwarder();
        viewPager.addOnPageChangeListener(pageChangeForwarder);
        deleteButton.setOnClickListener(new OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // With no listener the click does nothing. Only a true result calls
                // notifyDataSetChanged, which makes the pager ask the adapter again for its count
                // and item positions.
                if (null != deleteListener) {
                    if (deleteListener.onPageDelete(currentPage)) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * Size of the delete drawable at the origin, for subclasses to reserve room for the button
     * when measuring.
     */
    protected Rect getDecorationRect() {
        return new Rect(0, 0, deleteButtonWidth, deleteButtonHeight);
    }

    /**
     * 设置页面适配器
     *
     * @param adapter 非空的适配器
     */
    public void setAdapter(PagerAdapter adapter) {
        // A null adapter is ignored and the previous one kept. The index is reset only for a
        // non-empty adapter; with an empty one it keeps its old value.
        if (null != adapter) {
            this.adapter = adapter;
            viewPager.setAdapter(this.adapter);
            if (this.adapter.getCount() > 0) {
                currentPage = 0;
            }
        }
    }

    /**
     * 设置页面删除监听，在删除按钮被点击时调用
     *
     * @param listener 非空的监听回调，回调参数为当前页码。
     */
    public void setOnPageDeleteListener(OnPageDeleteListener listener) {
        // Null is ignored, so a listener once set cannot be cleared through this method.
        if (null != listener) {
            this.deleteListener = listener;
        }
    }

    /**
     * 设置页面切换监听，代理OnPageChangeListener的方法
     *
     * @param pageChangeListener
     */
    public void setPageChangeListener(ViewPager.OnPageChangeListener pageChangeListener) {
        // As with the delete listener, null is ignored and the previous listener stays.
        if (null != pageChangeListener) {
            this.pageChangeListener = pageChangeListener;
        }
    }

    /**
     * Stores the selected position in currentPage before handing the event to the client listener,
     * so a delete click targets the page last selected.
     */
    private class PageChangeForwarder implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (null != pageChangeListener) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            BasePageCloseablePager.this.currentPage = position;
            if (null != pageChangeListener) {
                pageChangeListener.onPageSelected(BasePageCloseablePager.this.currentPage);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (null != pageChangeListener) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }

    }

    /**
     * 删除监听回调
     */
    public static interface OnPageDeleteListener {
        /**
         * 页面删除回调。
         *
         * @param position
         * @return true if the page is removed.
         */
        boolean onPageDelete(int position);
    }


    /**
     * Click callback with a page index; ImagePager reports taps on an image through it.
     */
    public static interface OnItemClickListener {
        void onItemClick(int position);
    }
}
