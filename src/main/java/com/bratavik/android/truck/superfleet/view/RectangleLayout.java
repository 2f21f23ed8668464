/*
 * A RelativeLayout whose height is always three quarters of its width. onMeasure takes the width
 * the parent offers, then measures itself and its children with that exact width and an exact
 * height of width times RATIO.
 */
package com.bratavik.android.truck.superfleet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RectangleLayout extends RelativeLayout {

    private static final float RATIO = 0.75f;

    public RectangleLayout(Context context) {
        super(context);
    }

    public RectangleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RectangleLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize with 0 takes the parent's size under AT_MOST and EXACTLY, but gives 0
        // under UNSPECIFIED, which makes both sides 0.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int childWidthSize = getMeasuredWidth();
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
        // Truncated to int: a width of 1080 gives a height of 810, and 1001 gives 750.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (childWidthSize * RATIO), MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
