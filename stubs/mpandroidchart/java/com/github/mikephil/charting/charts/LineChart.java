// Stand-in for MPAndroidChart 2.2.x com.github.mikephil.charting.charts.LineChart (JitPack only,
// not served by any registry here). Written for this app: a plain View that draws its LineData
// as straight lines (optionally filled and with circles) over its axes: the x labels through the
// x axis formatter, the left axis's limit lines with their labels, its zero line, grid and axis
// lines when enabled, and the description. No touch gestures, no highlighting, no right axis
// drawing, and animateXY draws the final state at once.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.XAxisValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

/**
 * Each draw lays out a content rectangle inside the padding, a 10 dp margin and room for the x
 * labels, and stores it in the ViewPortHandler. X indices are spread evenly across the rectangle's
 * width, and values are mapped linearly over a left-axis range. That range uses the custom bounds
 * if set, or else runs from the lower of zero and the data minimum up to the data maximum plus a
 * tenth of the span. It then paints the background, grid, each data set clipped to the rectangle,
 * axis lines, zero line, limit lines, x labels and description, in that order. With no data set,
 * it shows only a centred message. Unlike MPAndroidChart, it never draws y-axis value labels, the
 * legend or the right axis.
 */
public class LineChart extends View {

    private static final float DEFAULT_OFFSET_DP = 10f;
    private static final float SPACE_TOP_FRACTION = 0.1f;
    private static final int GRID_BACKGROUND_COLOR = 0xfff0f0f0;
    private static final int GRID_LINE_COLOR = 0xffc0c0c0;
    private static final int GRID_LINE_COUNT = 6;
    private static final int NO_DATA_TEXT_COLOR = 0xfff7bd51;
    private static final String NO_DATA_TEXT = "No chart data available.";

    private LineData mData;
    private String mDescription = "Description";
    private boolean mTouchEnabled = true;
    private boolean mDragEnabled = true;
    private boolean mScaleEnabled = true;
    private boolean mPinchZoom;
    private boolean mDrawGridBackground = true;
    private final Legend mLegend = new Legend();
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    /**
     * This flag and the drag, scale and pinch-zoom flags below are only stored and nothing here
     * reads them, so no gesture is ever handled, whereas MPAndroidChart's chart turns its touch
     * gestures on or off with them.
     */
    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public ViewPortHandler getViewPortHandler() {
        return mViewPortHandler;
    }

    /**
     * Draws the final state at once (no animation in the stand-in).
     */
    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }

    public void setData(LineData data) {
        mData = data;
        invalidate();
    }

    public LineData getData() {
        return mData;
    }

    /**
     * Bounds are computed when drawing; this only asks for a redraw.
     */
    public void notifyDataSetChanged() {
        invalidate();
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(NO_DATA_TEXT_COLOR);
            mPaint.setTextSize(dp(12f));
            mPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(NO_DATA_TEXT, getWidth() / 2f, getHeight() / 2f, mPaint);
            return;
        }
        List<String> xVals = mData.getXVals();
        int xCount = xVals != null ? xVals.size() : 0;

        // Content area: room for the x labels at the bottom and a label above a top limit line.
        mPaint.setTextSize(dp(mXAxis.getTextSize()));
        float xLabelHeight = mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()
                ? mPaint.getFontSpacing() + dp(4f) : 0f;
        float offset = dp(DEFAULT_OFFSET_DP);
        float left = getPaddingLeft() + offset;
        float top = getPaddingTop() + offset;
        float right = getWidth() - getPaddingRight() - offset;
        float bottom = getHeight() - getPaddingBottom() - offset - xLabelHeight;
        if (right <= left || bottom <= top) {
            return;
        }
        mViewPortHandler.setContentRect(left, top, right, bottom);

        // Value range of the left axis.
        float dataMin = Float.MAX_VALUE;
        float dataMax = -Float.MAX_VALUE;
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            List<Entry> entries = mData.getDataSetByIndex(s).getYVals();
            if (entries == null) {
                continue;
            }
            for (Entry entry : entries) {
                dataMin = Math.min(dataMin, entry.getVal());
                dataMax = Math.max(dataMax, entry.getVal());
            }
        }
        if (dataMin > dataMax) {
            dataMin = 0f;
            dataMax = 0f;
        }
        float yMin = mAxisLeft.isAxisMinCustom() ? mAxisLeft.getAxisMinValue() : Math.min(0f, dataMin);
        float yMax = mAxisLeft.isAxisMaxCustom() ? mAxisLeft.getAxisMaxValue()
                : dataMax + (dataMax - yMin) * SPACE_TOP_FRACTION;
        if (yMax <= yMin) {
            yMax = yMin + 1f;
        }

        if (mDrawGridBackground) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(GRID_BACKGROUND_COLOR);
            canvas.drawRect(left, top, right, bottom, mPaint);
        }
        drawGrid(canvas, xCount, yMin, yMax);

        for (int s = 0; s < mData.getDataSetCount(); s++) {
            drawDataSet(canvas, mData.getDataSetByIndex(s), xCount, yMin, yMax);
        }

        drawAxisLines(canvas);
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawZeroLineEnabled() && yMin <= 0f && yMax >= 0f) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setPathEffect(null);
            mPaint.setColor(mAxisLeft.getZeroLineColor());
            mPaint.setStrokeWidth(mAxisLeft.getZeroLineWidth());
            float y = yToPixel(0f, yMin, yMax);
            canvas.drawLine(left, y, right, y, mPaint);
        }
        drawLimitLines(canvas, yMin, yMax);
        drawXLabels(canvas, xVals, xCount);
        drawDescription(canvas);
    }

    private float xToPixel(int index, int xCount) {
        android.graphics.RectF rect = mViewPortHandler.getContentRect();
        if (xCount <= 1) {
            return rect.centerX();
        }
        return rect.left + rect.width() * index / (xCount - 1);
    }

    private float yToPixel(float value, float yMin, float yMax) {
        android.graphics.RectF rect = mViewPortHandler.getContentRect();
        return rect.bottom - rect.height() * (value - yMin) / (yMax - yMin);
    }

    private void drawGrid(Canvas canvas, int xCount, float yMin, float yMax) {
        android.graphics.RectF rect = mViewPortHandler.getContentRect();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setPathEffect(null);
        mPaint.setColor(GRID_LINE_COLOR);
        mPaint.setStrokeWidth(1f);
        if (mXAxis.isEnabled() && mXAxis.isDrawGridLinesEnabled()) {
            for (int i = 0; i < xCount; i++) {
                float x = xToPixel(i, xCount);
                canvas.drawLine(x, rect.top, x, rect.bottom, mPaint);
            }
        }
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawGridLinesEnabled()) {
            for (int i = 0; i < GRID_LINE_COUNT; i++) {
                float value = yMin + (yMax - yMin) * i / (GRID_LINE_COUNT - 1);
                float y = yToPixel(value, yMin, yMax);
                canvas.drawLine(rect.left, y, rect.right, y, mPaint);
            }
        }
    }

    private void drawDataSet(Canvas canvas, LineDataSet set, int xCount, float yMin, float yMax) {
        List<Entry> entries = set != null ? set.getYVals() : null;
        if (entries == null || entries.isEmpty()) {
            return;
        }
        android.graphics.RectF rect = mViewPortHandler.getContentRect();
        int save = canvas.save();
        canvas.clipRect(rect.left, rect.top - set.getLineWidth(), rect.right, rect.bottom);

        mPath.reset();
        boolean first = true;
        for (Entry entry : entries) {
            float x = xToPixel(entry.getXIndex(), xCount);
            float y = yToPixel(entry.getVal(), yMin, yMax);
            if (first) {
                mPath.moveTo(x, y);
                first = false;
            } else {
                mPath.lineTo(x, y);
            }
        }

        if (set.isDrawFilledEnabled()) {
            Path fill = new Path(mPath);
            float zeroY = yToPixel(Math.max(yMin, Math.min(0f, yMax)), yMin, yMax);
            fill.lineTo(xToPixel(entries.get(entries.size() - 1).getXIndex(), xCount), zeroY);
            fill.lineTo(xToPixel(entries.get(0).getXIndex(), xCount), zeroY);
            fill.close();
            Drawable drawable = set.getFillDrawable();
            if (drawable != null) {
                int fillSave = canvas.save();
                canvas.clipPath(fill);
                drawable.setBounds((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom);
                drawable.draw(canvas);
                canvas.restoreToCount(fillSave);
            } else {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setPathEffect(null);
                mPaint.setColor(set.getFillColor());
                mPaint.setAlpha(85);
                canvas.drawPath(fill, mPaint);
                mPaint.setAlpha(255);
            }
        }

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setPathEffect(null);
        mPaint.setColor(set.getColor());
        mPaint.setStrokeWidth(set.getLineWidth());
        canvas.drawPath(mPath, mPaint);

        if (set.isDrawCirclesEnabled()) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(set.getCircleColor());
            for (Entry entry : entries) {
                canvas.drawCircle(xToPixel(entry.getXIndex(), xCount), yToPixel(entry.getVal(), yMin, yMax),
                        dp(4f), mPaint);
            }
        }
        canvas.restoreToCount(save);

        if (mData.isDrawValuesEnabled()) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(set.getColor());
            mPaint.setTextSize(dp(mData.getValueTextSize()));
            mPaint.setTextAlign(Paint.Align.CENTER);
            for (Entry entry : entries) {
                canvas.drawText(String.valueOf(entry.getVal()), xToPixel(entry.getXIndex(), xCount),
                        yToPixel(entry.getVal(), yMin, yMax) - dp(5f), mPaint);
            }
        }
    }

    private void drawAxisLines(Canvas canvas) {
        android.graphics.RectF rect = mViewPortHandler.getContentRect();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setPathEffect(null);
        mPaint.setStrokeWidth(1f);
        if (mXAxis.isEnabled() && mXAxis.isDrawAxisLineEnabled()) {
            mPaint.setColor(mXAxis.getAxisLineColor());
            float y = mXAxis.getPosition() == XAxis.XAxisPosition.TOP ? rect.top : rect.bottom;
            canvas.drawLine(rect.left, y, rect.right, y, mPaint);
        }
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawAxisLineEnabled()) {
            mPaint.setColor(mAxisLeft.getAxisLineColor());
            canvas.drawLine(rect.left, rect.top, rect.left, rect.bottom, mPaint);
        }
    }

    private void drawLimitLines(Canvas canvas, float yMin, float yMax) {
        if (!mAxisLeft.isEnabled()) {
            return;
        }
        android.graphics.RectF rect = mViewPortHandler.getContentRect();
        for (LimitLine line : mAxisLeft.getLimitLines()) {
            if (!line.isEnabled()) {
                continue;
            }
            float y = yToPixel(line.getLimit(), yMin, yMax);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(line.getLineColor());
            mPaint.setStrokeWidth(dp(line.getLineWidth()) / 2f);
            mPaint.setPathEffect(line.getDashPathEffect());
            Path path = new Path();
            path.moveTo(rect.left, y);
            path.lineTo(rect.right, y);
            canvas.drawPath(path, mPaint);
            mPaint.setPathEffect(null);

            String label = line.getLabel();
            if (TextUtils.isEmpty(label)) {
                continue;
            }
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(line.getTextColor());
            mPaint.setTextSize(dp(line.getTextSize()));
            float margin = dp(4f);
            LimitLine.LimitLabelPosition position = line.getLabelPosition();
            boolean leftSide = position == LimitLine.LimitLabelPosition.LEFT_TOP
                    || position == LimitLine.LimitLabelPosition.LEFT_BOTTOM;
            boolean above = position == LimitLine.LimitLabelPosition.LEFT_TOP
                    || position == LimitLine.LimitLabelPosition.RIGHT_TOP;
            mPaint.setTextAlign(leftSide ? Paint.Align.LEFT : Paint.Align.RIGHT);
            float x = leftSide ? rect.left + margin : rect.right - margin;
            float textY = above ? y - margin : y + margin + mPaint.getTextSize();
            canvas.drawText(label, x, textY, mPaint);
        }
    }

    private void drawXLabels(Canvas canvas, List<String> xVals, int xCount) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawLabelsEnabled() || xCount == 0) {
            return;
        }
        android.graphics.RectF rect = mViewPortHandler.getContentRect();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mXAxis.getTextColor());
        mPaint.setTextSize(dp(mXAxis.getTextSize()));
        int skip = mXAxis.getLabelsToSkip();
        if (skip < 0) {
            // Chosen so that labels don't overlap.
            float widest = 0f;
            for (String label : xVals) {
                widest = Math.max(widest, mPaint.measureText(label != null ? label : ""));
            }
            float step = xCount > 1 ? rect.width() / (xCount - 1) : rect.width();
            skip = step > 0 ? (int) Math.ceil((widest + dp(4f)) / step) - 1 : 0;
            skip = Math.max(0, skip);
        }
        boolean onTop = mXAxis.getPosition() == XAxis.XAxisPosition.TOP;
        float y = onTop ? rect.top - dp(4f) : rect.bottom + dp(4f) + mPaint.getTextSize();
        XAxisValueFormatter formatter = mXAxis.getValueFormatter();
        for (int i = 0; i < xCount; i += skip + 1) {
            String label = xVals.get(i);
            if (formatter != null) {
                label = formatter.getXValue(label, i, mViewPortHandler);
            }
            if (TextUtils.isEmpty(label)) {
                continue;
            }
            float x = xToPixel(i, xCount);
            Paint.Align align = Paint.Align.CENTER;
            if (mXAxis.isAvoidFirstLastClippingEnabled() && xCount > 1) {
                if (i == 0) {
                    align = Paint.Align.LEFT;
                } else if (i == xCount - 1) {
                    align = Paint.Align.RIGHT;
                }
            }
            mPaint.setTextAlign(align);
            canvas.drawText(label, x, y, mPaint);
        }
    }

    private void drawDescription(Canvas canvas) {
        if (TextUtils.isEmpty(mDescription)) {
            return;
        }
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0xff000000);
        mPaint.setTextSize(dp(8f));
        mPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(mDescription, getWidth() - getPaddingRight() - dp(10f),
                getHeight() - getPaddingBottom() - dp(10f), mPaint);
    }
}
