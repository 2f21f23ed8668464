// Stand-in for MPAndroidChart 2.2.x com.github.mikephil.charting.data.LineData (JitPack only, not served by any
// registry here): the x labels and the line data sets of a LineChart.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class LineData {

    private List<String> mXVals;
    private final List<LineDataSet> mDataSets = new ArrayList<LineDataSet>();
    private boolean mDrawValues = true;
    private float mValueTextSize = 10f;

    public LineData(List<String> xVals, LineDataSet dataSet) {
        mXVals = xVals;
        if (dataSet != null) {
            mDataSets.add(dataSet);
        }
    }

    public List<String> getXVals() {
        return mXVals;
    }

    public void setXVals(List<String> xVals) {
        mXVals = xVals;
    }

    public int getDataSetCount() {
        return mDataSets.size();
    }

    public LineDataSet getDataSetByIndex(int index) {
        return index >= 0 && index < mDataSets.size() ? mDataSets.get(index) : null;
    }

    public void setDrawValues(boolean enabled) {
        mDrawValues = enabled;
    }

    public boolean isDrawValuesEnabled() {
        return mDrawValues;
    }

    /**
     * Text size in dp.
     */
    public void setValueTextSize(float size) {
        mValueTextSize = size;
    }

    public float getValueTextSize() {
        return mValueTextSize;
    }

    /**
     * The stand-in computes bounds when it draws, so there is nothing to recompute here.
     */
    public void notifyDataChanged() {
    }
}
