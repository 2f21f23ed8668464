package com.bratavik.android.truck.superfleet.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping between pages can be switched off; setCurrentItem still works.
 */
public class CustomViewPager extends ViewPager {

    /**
     * True by default, so the pager swipes like a plain ViewPager until setEnableSwitch(false).
     */
    private boolean enableSwitch = true;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When switching is off it never intercepts, so the pages still receive their touches.
        return enableSwitch && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return enableSwitch && super.onTouchEvent(ev);
    }

    /**
     * 设置是否可以滑动切换页面
     */
    public void setEnableSwitch(boolean enable) {
        this.enableSwitch = enable;
    }
}
