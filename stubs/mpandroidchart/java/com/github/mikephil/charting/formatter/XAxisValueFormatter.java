// Stand-in for MPAndroidChart 2.2.x com.github.mikephil.charting.formatter.XAxisValueFormatter (JitPack only, not
// served by any registry here): turns an x label into the text drawn under the chart.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.utils.ViewPortHandler;

public interface XAxisValueFormatter {

    String getXValue(String original, int index, ViewPortHandler viewPortHandler);
}
