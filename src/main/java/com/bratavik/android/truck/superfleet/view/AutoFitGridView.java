/*
 * A GridView that measures itself a second time so that it reports the full height of all its rows
 * to its parent.
 */
package com.bratavik.android.truck.superfleet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class AutoFitGridView extends GridView {
    public AutoFitGridView(Context context) {
        this(context, null);
    }

    public AutoFitGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoFitGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Measure again with an unbounded AT_MOST height so every row is shown
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, Integer.MIN_VALUE);
        // Integer.MAX_VALUE >> 2 is the largest size that fits the 30 size bits of a MeasureSpec,
        // and Integer.MIN_VALUE is the AT_MOST mode bit. GridView therefore sizes to its content
        // instead of to the parent's limit.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
