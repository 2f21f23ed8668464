/*
 * A ScrollView whose scrolling stays off until setCanScrollAble(true) is called, since canScroll
 * starts false. While scrolling is off, it never intercepts touches, so child views still receive
 * them. Any touch that reaches the ScrollView itself is consumed without scrolling.
 */
package com.bratavik.android.truck.superfleet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 自定义ScrollView,用于拦截触摸事件
 */
public class CustomScrollView extends ScrollView {

	private boolean canScroll;

	public CustomScrollView(Context context) {
		super(context);
	}

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Not intercepting leaves the whole gesture to the child views.
		if(!canScroll){
			return false;
		}
		
		return super.onInterceptTouchEvent(ev);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if(!canScroll){
			// 不让scrollView消费事件
			return true;
		}
		
		return super.onTouchEvent(ev);
	}
	
	/**
	 * 设置是否可以响应滑动
	 * @param isScrollAble
	 */
	public void setCanScrollAble(boolean isScrollAble) {
		this.canScroll = isScrollAble;
	}
}
