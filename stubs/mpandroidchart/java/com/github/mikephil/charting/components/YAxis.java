// Stand-in for MPAndroidChart 2.2.x com.github.mikephil.charting.components.YAxis (JitPack only, not served by any
// registry here): a value axis with optional fixed bounds and zero line.
package com.github.mikephil.charting.components;

/**
 * Keeps optional fixed axis bounds, each marked custom once its setter runs, and the zero line's
 * switch, colour and width.
 */
public class YAxis extends AxisBase {

    private boolean mCustomMax;
    private boolean mCustomMin;
    private float mAxisMaxValue;
    private float mAxisMinValue;
    private boolean mDrawZeroLine;
    private int mZeroLineColor = 0xff888888;
    private float mZeroLineWidth = 1f;

    public void setAxisMaxValue(float max) {
        mCustomMax = true;
        mAxisMaxValue = max;
    }

    public void setAxisMinValue(float min) {
        mCustomMin = true;
        mAxisMinValue = min;
    }

    public boolean isAxisMaxCustom() {
        return mCustomMax;
    }

    public boolean isAxisMinCustom() {
        return mCustomMin;
    }

    public float getAxisMaxValue() {
        return mAxisMaxValue;
    }

    public float getAxisMinValue() {
        return mAxisMinValue;
    }

    public void setDrawZeroLine(boolean enabled) {
        mDrawZeroLine = enabled;
    }

    public boolean isDrawZeroLineEnabled() {
        return mDrawZeroLine;
    }

    public void setZeroLineColor(int color) {
        mZeroLineColor = color;
    }

    public int getZeroLineColor() {
        return mZeroLineColor;
    }

    /**
     * Width in pixels.
     */
    public void setZeroLineWidth(float width) {
        mZeroLineWidth = width;
    }

    public float getZeroLineWidth() {
        return mZeroLineWidth;
    }
}
