// Stand-in for MPAndroidChart 2.2.x com.github.mikephil.charting.components.LimitLine (JitPack only, not served by
// any registry here): a horizontal line at a value, with a label.
package com.github.mikephil.charting.components;

import android.graphics.DashPathEffect;

/**
 * Holds a fixed value and label plus line colour, width, optional dash effect and label position;
 * unlike MPAndroidChart, this stub has no width setter, so width stays 2.
 */
public class LimitLine extends ComponentBase {

    public enum LimitLabelPosition {
        LEFT_TOP, LEFT_BOTTOM, RIGHT_TOP, RIGHT_BOTTOM
    }

    private final float mLimit;
    private final String mLabel;
    private int mLineColor = 0xffed5b5b;
    private float mLineWidth = 2f;
    private DashPathEffect mDashPathEffect;
    private LimitLabelPosition mLabelPosition = LimitLabelPosition.RIGHT_TOP;

    public LimitLine(float limit, String label) {
        mLimit = limit;
        mLabel = label;
    }

    public float getLimit() {
        return mLimit;
    }

    public String getLabel() {
        return mLabel;
    }

    public void setLineColor(int color) {
        mLineColor = color;
    }

    public int getLineColor() {
        return mLineColor;
    }

    public float getLineWidth() {
        return mLineWidth;
    }

    /**
     * Dash and gap lengths in pixels.
     */
    public void enableDashedLine(float lineLength, float spaceLength, float phase) {
        mDashPathEffect = new DashPathEffect(new float[] {lineLength, spaceLength}, phase);
    }

    public DashPathEffect getDashPathEffect() {
        return mDashPathEffect;
    }

    public void setLabelPosition(LimitLabelPosition position) {
        mLabelPosition = position;
    }

    public LimitLabelPosition getLabelPosition() {
        return mLabelPosition;
    }
}
