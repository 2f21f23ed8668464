/*
 * A fixed, touch-disabled white line chart for report values. setChartData stores the value format
 * type, the x-label mode and the label interval, then populateChart refills the label and entry
 * lists from ChartItem objects and tracks the largest value. It also redraws a dashed limit line
 * at that value and hands the lists to the existing data set or builds a new one. The x-axis
 * formatter blanks every label that shouldShowXLabel rejects, and formatAxisValue renders the
 * limit-line label by format type.
 */
package com.bratavik.android.truck.superfleet.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.utils.ReportsCenterUtils;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.XAxisValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

public class ReportsLineChart extends LineChart {

    private static final int DURATION_ANIMATION = 1000;

    private static final int COLOR_WHITE = 0xffffffff;

    private static final int DASH_LENGTH = 5;
    private static final int DASH_GAP = 5;

    private static final float LABEL_TEXT_SIZE = 9f;

    // max axis value factor
    private static final float AXIS_MAX_FACTOR = 1.3f;

    private static final String NUMBER_FORMAT_PATTERN = "########";
    private static final String DECIMAL_SUFFIX = ".0";

    private static final int GRADIENT_START_COLOR = 0x99ffffff;
    private static final int GRADIENT_END_COLOR = 0x00ffffff;

    private float maxValue;
    private int lineWidth;

    /**
     * Step between shown x labels; setChartData replaces this default with
     * ReportsCenterUtils.getPeriodDays of the range type.
     */
    private int labelInterval = 7;

    /**
     * When 1, every x label is shown; any other value thins them by labelInterval.
     */
    private int xLabelMode;

    private int valueFormatType = 0;

    /**
     * Label and entry lists reused across updates: populateChart clears them, refills them and
     * passes them back to the chart data.
     */
    private ArrayList<String> xLabels = new ArrayList<>();

    private ArrayList<Entry> entries = new ArrayList<>();

    public ReportsLineChart(Context context) {
        super(context);
        initChart();
    }

    public ReportsLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        initChart();
    }

    public ReportsLineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initChart();
    }

    /**
     * Rebuilds the single dashed limit line at maxValue and sets the axis top to 1.3 times that
     * value, so the line and its label stay below the top edge: a maximum of 200 gives a top of
     * 260. A zero maximum would give a top of 0, so the fixed 1.3 is used and no minimum is set.
     */
    private void updateLimitLine() {
        LimitLine maxLine = new LimitLine(maxValue, formatAxisValue(maxValue));
        maxLine.enableDashedLine(DASH_LENGTH, DASH_GAP, 0);
        maxLine.setLineColor(getResources().getColor(R.color.line_chart_divider));
        maxLine.setTextSize(LABEL_TEXT_SIZE);
        maxLine.setTextColor(COLOR_WHITE);
        maxLine.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP);
        getAxisLeft().removeAllLimitLines();
        getAxisLeft().addLimitLine(maxLine);
        if (maxValue == 0.0f) {
            getAxisLeft().setAxisMaxValue(AXIS_MAX_FACTOR);
        } else {
            getAxisLeft().setAxisMaxValue(maxValue * AXIS_MAX_FACTOR);
            getAxisLeft().setAxisMinValue(0.0f);
        }
    }

    private void initChart() {
        lineWidth = getResources().getDimensionPixelOffset(R.dimen.seprate_line_width);
        setDescription("");
        setTouchEnabled(false);
        setDragEnabled(false);
        setScaleEnabled(false);
        setPinchZoom(false);
        setDrawGridBackground(false);
        getLegend().setEnabled(false);// hide legend
        // hide the right axis
        getAxisRight().setEnabled(false);
        animateXY(DURATION_ANIMATION, DURATION_ANIMATION);
        initXAxis();
        initLeftAxis();
        initDataSet();
    }

    private void initXAxis() {
        XAxis xAxis = getXAxis();
        xAxis.setTextColor(COLOR_WHITE);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        xAxis.setAvoidFirstLastClipping(false);
        xAxis.setAxisLineColor(COLOR_WHITE);
        // With skipping off, the formatter sees every index and alone decides which labels are
        // blank.
        getXAxis().setLabelsToSkip(0);
        xAxis.setValueFormatter(new XAxisValueFormatter() {
            @Override
            public String getXValue(String original, int index, ViewPortHandler viewPortHandler) {
                return shouldShowXLabel(index) ? original : "";
            }
        });
    }

    /**
     * according to current x axis range type, decide whether need show
     * the indexed value
     */
    private boolean shouldShowXLabel(int index) {
        // Example with 30 labels and an interval of 7: indices 0, 7, 14 and 21 pass (21 + 7 = 28
        // <= 30), 28 fails (35 > 30), and the last index 29 always shows, so five labels appear.
        int count = xLabels.size();
        return xLabelMode == 1 || index == count - 1
                || (index % labelInterval == 0 && index + labelInterval <= count);//只在特定位置添加显示
    }

    /**
     * Types 0, 2 and 10 trim the value's decimal text and format it by type. Type 1 truncates the
     * value to a long and formats it as a duration, and any other type uses the plain float text.
     */
    private String formatAxisValue(float value) {
        String formatted;
        switch (valueFormatType) {
            case 0:
            case 2:
            case 10:
                String text = ReportsCenterUtils.formatDecimalTrimmed(String.valueOf(value));
                formatted = ReportsCenterUtils.formatReportItem(getContext(), text, valueFormatType);
                break;
            case 1:
                formatted = ReportsCenterUtils.formatDuration(getContext(), (long) value);
                break;
            default:
                formatted = String.valueOf(value);
                break;
        }
        return formatted;
    }

    private void initLeftAxis() {
        getAxisRight().setEnabled(false);
        getAxisLeft().setEnabled(true);
        getAxisLeft().setDrawLabels(false);
        getAxisLeft().setDrawAxisLine(false);
        getAxisLeft().setDrawGridLines(false);
        getAxisLeft().setZeroLineWidth(lineWidth);
        getAxisLeft().setZeroLineColor(getResources().getColor(R.color.white_translucent));
        getAxisLeft().setDrawZeroLine(true);
    }

    private void initDataSet() {
        LineDataSet dataSet = new LineDataSet(entries, "");
        // The gradient fill is turned on only from API 18 up; below that, just the line is drawn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            dataSet.setDrawFilled(true);
        } else {
            dataSet.setDrawFilled(false);
        }
        dataSet.setMode(LineDataSet.Mode.LINEAR);
        dataSet.setDrawCircles(false);
        dataSet.setCircleColor(COLOR_WHITE);
        dataSet.setColor(COLOR_WHITE);
        dataSet.setLineWidth(lineWidth);
        dataSet.setFillColor(COLOR_WHITE);
        // Fades from semi-transparent white at the top to fully transparent at the bottom.
        final int[] colors = new int[]{
                GRADIENT_START_COLOR, GRADIENT_END_COLOR
        };
        GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        dataSet.setFillDrawable(gradient);
        dataSet.setDrawHorizontalHighlightIndicator(false);
        LineData data = new LineData(xLabels, dataSet);
        data.setValueTextSize(LABEL_TEXT_SIZE);
        data.setDrawValues(false);
        setData(data);
    }

    private void clearChartData() {
        xLabels.clear();
        entries.clear();
        maxValue = 0.0f;
    }

    /**
     * Entry x indexes are list positions, matching the label at the same index. maxValue starts at
     * 0, so an empty or all-negative list leaves it at 0 and the axis top at 1.3.
     */
    private void populateChart(List<ChartItem> chartItems) {
        clearChartData();
        int size = chartItems.size();
        for (ChartItem item : chartItems) {
            xLabels.add(item.getLabel());
        }
        float value;
        for (int i = 0; i < size; i++) {
            value = chartItems.get(i).getValue();
            Entry entry = new Entry(value, i);
            entries.add(entry);
            if (value > maxValue) {
                maxValue = value;
            }
        }
        updateLimitLine();
        // Without a data set a new one is built from the refilled lists; otherwise the existing
        // set takes them and both data and chart recompute.
        if (getData() == null || getData().getDataSetCount() <= 0) {
            initDataSet();
        } else {
            getData().getDataSetByIndex(0).setYVals(entries);
            getData().setXVals(xLabels);
            getData().notifyDataChanged();
            notifyDataSetChanged();
        }
    }

    /**
     * Sets the chart's data and redraws the chart.
     */
    public void setChartData(List<ChartItem> chartItems, int valueType, int rangeType) {
        valueFormatType = valueType;
        xLabelMode = rangeType;
        labelInterval = ReportsCenterUtils.getPeriodDays(rangeType);
        populateChart(chartItems);
        invalidate();
    }

    /**
     * One chart point: a value plus an x label that is either set directly or built on first
     * request from labelType and the month or day.
     */
    public static class ChartItem {

        private Context context;

        float value;

        private int labelType;
        private int month;
        private int day;

        String label;

        public ChartItem(Context context) {
            this.context = context;
        }

        /**
         * The built label is cached, so later changes to month, day or labelType have no effect
         * unless setLabel(null) clears it. labelType 1 formats the month, and any other value
         * formats only the day.
         */
        public String getLabel() {
            if (label == null) {
                if (labelType == 1) {
                    label = context.getString(R.string.label_reports_month_formatter, String.valueOf(month));
                } else {
                    label = context.getString(R.string.label_reports_month_day_formatter_2, String.valueOf(day));
                }
            }
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public float getValue() {
            return value;
        }

        public void setValue(float value) {
            this.value = value;
        }

        public int getMonth() {
            return month;
        }

        public void setMonth(int month) {
            this.month = month;
        }

        public int getDay() {
            return day;
        }

        public void setDay(int day) {
            this.day = day;
        }

        public int getLabelType() {
            return labelType;
        }

        public void setLabelType(int labelType) {
            this.labelType = labelType;
        }

    }

}
