// Stand-in for MPAndroidChart 2.2.x com.github.mikephil.charting.data.LineDataSet (JitPack only, not served by any
// registry here): the entries of one line and how it is drawn.
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * Holds one line's entry list, label, drawing mode, colours, width and fill settings as plain
 * fields. setFillColor also clears any fill drawable set before it, so calling it after
 * setFillDrawable drops that drawable.
 */
public class LineDataSet {

    public enum Mode {
        LINEAR, STEPPED, CUBIC_BEZIER, HORIZONTAL_BEZIER
    }

    private List<Entry> mYVals;
    private final String mLabel;
    private Mode mMode = Mode.LINEAR;
    private int mColor = 0xff8ceaff;
    private int mCircleColor = 0xff8ceaff;
    private float mLineWidth = 1f;
    private boolean mDrawCircles = true;
    private boolean mDrawFilled;
    private int mFillColor = 0xff8ceaff;
    private Drawable mFillDrawable;
    private boolean mDrawHorizontalHighlightIndicator = true;

    public LineDataSet(List<Entry> yVals, String label) {
        mYVals = yVals;
        mLabel = label;
    }

    public List<Entry> getYVals() {
        return mYVals;
    }

    public void setYVals(List<Entry> yVals) {
        mYVals = yVals;
    }

    public String getLabel() {
        return mLabel;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public Mode getMode() {
        return mMode;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public int getColor() {
        return mColor;
    }

    public void setCircleColor(int color) {
        mCircleColor = color;
    }

    public int getCircleColor() {
        return mCircleColor;
    }

    /**
     * Line width in pixels.
     */
    public void setLineWidth(float width) {
        mLineWidth = width;
    }

    public float getLineWidth() {
        return mLineWidth;
    }

    public void setDrawCircles(boolean enabled) {
        mDrawCircles = enabled;
    }

    public boolean isDrawCirclesEnabled() {
        return mDrawCircles;
    }

    public void setDrawFilled(boolean filled) {
        mDrawFilled = filled;
    }

    public boolean isDrawFilledEnabled() {
        return mDrawFilled;
    }

    public void setFillColor(int color) {
        mFillColor = color;
        mFillDrawable = null;
    }

    public int getFillColor() {
        return mFillColor;
    }

    public void setFillDrawable(Drawable drawable) {
        mFillDrawable = drawable;
    }

    public Drawable getFillDrawable() {
        return mFillDrawable;
    }

    public void setDrawHorizontalHighlightIndicator(boolean enabled) {
        mDrawHorizontalHighlightIndicator = enabled;
    }
}
