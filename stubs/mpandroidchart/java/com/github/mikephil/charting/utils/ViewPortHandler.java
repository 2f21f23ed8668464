// Stand-in for MPAndroidChart 2.2.x com.github.mikephil.charting.utils.ViewPortHandler (JitPack only, not served by
// any registry here): the chart's content area, in pixels.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {

    private final RectF mContentRect = new RectF();

    public RectF getContentRect() {
        return mContentRect;
    }

    public void setContentRect(float left, float top, float right, float bottom) {
        mContentRect.set(left, top, right, bottom);
    }
}
