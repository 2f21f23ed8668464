/*
 * A report filter bar with a time-range selector and a condition toggle. The owner sets a range
 * with setTimeRange, which widens week, month and year ranges to the whole period around the
 * start. The previous and next arrows then move startTime and endTime by one period within
 * minStartTime and maxEndTime, refresh the arrows' enabled state and report the new range to the
 * TimeRangeSelectedListener. The date button and the condition area each toggle their own open
 * state after closing the other one, then notify the ConditionButtonListener. Callers supply all
 * visible labels through the text setters.
 */
package com.bratavik.android.truck.superfleet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.ui.reports.BaseSummaryFragment;
import com.bratavik.android.truck.superfleet.utils.ReportsCenterUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.Calendar;

public class ReportsConditionBar extends FrameLayout implements View.OnClickListener{

    /**
     * Range kinds stored in rangeType; they decide how setTimeRange derives bounds and how the
     * arrows shift them.
     */
    public static final int RANGE_DAY = 0;
    public static final int RANGE_WEEK = 1;
    public static final int RANGE_MONTH = 2;
    public static final int RANGE_YEAR = 3;
    public static final int RANGE_CUSTOM = 4;

    /**
     * Means no single calendar field applies, so the shared add step after each shift switch is
     * skipped.
     */
    public static final int NO_FIELD = -1;
    /**
     * 15年5月1日
     */
    public static final long DEFAULT_MIN_TIME = 1430409600000L;

    /**
     * 16年6月1日
     */
    public static final long DEFAULT_MAX_TIME = 1464710400000L;

    /**
     * DEFAULT clips a custom shift at the limits and remembers the unclipped range; TRUCK_WORK
     * instead jumps to a fixed range when a custom shift would cross a limit.
     */
    public enum TimeRangeStyle {
        DEFAULT,
        TRUCK_WORK
    }

    @InjectView(R.id.layout_date)
    LinearLayout mDateLayout;
    @InjectView(R.id.layout_date_2)
    LinearLayout mDateLayout2;
    @InjectView(R.id.layout_condition)
    LinearLayout mConditionLayout;
    @InjectView(R.id.btn_date_reduce)
    ImageView mReduceDateBtn;
    @InjectView(R.id.btn_date)
    TextView mDateBtn;
    @InjectView(R.id.btn_date_2)
    TextView mDateBtn2;
    @InjectView(R.id.btn_date_add)
    ImageView mAddDateBtn;
    @InjectView(R.id.text_condition)
    TextView mConditionText;

    private Calendar calendar;
    private int rangeType;
    private long startTime;
    private long endTime;
    /**
     * Set when a DEFAULT-style custom shift was clipped; savedStartTime and savedEndTime then hold
     * the range shown before the clip, and the next shift in either direction restores it.
     */
    private boolean isRangeSaved;
    private long savedStartTime;
    private long savedEndTime;

    /**
     * Lower bound for backward shifts and the reduce arrow; it stays 0 until setMinStartTime is
     * called.
     */
    private long minStartTime;
    /**
     * Upper bound for range ends; initView seeds it, and setTimeRange clamps a passed end to it.
     */
    private long maxEndTime;

    private TimeRangeStyle timeRangeStyle;

    private TimeRangeSelectedListener timeRangeSelectedListener;
    private OptionOpenListener optionOpenListener;
    private ConditionButtonListener conditionButtonListener;

    /**
     * onClick closes one of these panels before toggling the other.
     */
    private boolean timeRangeBtnOpened;
    private boolean optionBtnOpened;

    /**
     * Only the layout_date variant carries the shift arrows; setTimeRangeBtnText writes to both
     * date texts, so either variant shows the same label.
     */
    public void setTimeRangeModifyAble(boolean modifyAble) {
        if (modifyAble) {
            mDateLayout.setVisibility(View.VISIBLE);
            mDateLayout2.setVisibility(View.GONE);
        } else {
            mDateLayout.setVisibility(View.GONE);
            mDateLayout2.setVisibility(View.VISIBLE);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Called on every click, before the dispatch by view id.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.btn_date_reduce:
                shiftTimeRangeBackward();
                break;
            case R.id.btn_date:
                // Closing the condition panel first keeps both panels from being open together.
                setOptionBtnOpen(false);
                setTimeRangeBtnOpened(!timeRangeBtnOpened);
                if (conditionButtonListener != null) {
                    conditionButtonListener.onTimeRangeBtnClicked();
                }
                break;
            case R.id.btn_date_add:
                shiftTimeRangeForward();
                break;
            case R.id.layout_condition:
                setTimeRangeBtnOpened(false);
                setOptionBtnOpen(!optionBtnOpened);
                if (conditionButtonListener != null) {
                    conditionButtonListener.onConditionBtnClicked();
                }
                break;
            default:
                break;
        }
    }

    public void setConditionButtonListener(ConditionButtonListener conditionButtonListener) {
        this.conditionButtonListener = conditionButtonListener;
    }

    /**
     * Disabling also removes the right-hand arrow icon, so the text shows no open or closed state
     * while it cannot be clicked.
     */
    public void setConditionCheckable(boolean checkable) {
        mConditionLayout.setEnabled(checkable);
        if (checkable) {
            mConditionText.setCompoundDrawablesWithIntrinsicBounds(null,
                    null,
                    getResources().getDrawable(R.drawable.ic_condition_closed),
                    null);
        } else {
            mConditionText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    /**
     * The arrows in this bar always pass false for fromEdit.
     */
    public interface TimeRangeSelectedListener {
        void onTimeRangeSelected(int rangeType, long startTime, long endTime, boolean fromEdit);
    }

    public interface OptionOpenListener {
        void onOptionOpened();
    }

    public interface ConditionSelectListener {
        void onConditionSelected(String conditionName, int conditionIndex);
    }

    /**
     * Bundles the popup, condition and time-range callbacks with extra hooks; this bar itself
     * calls only the time-range, option-open and condition-button listeners.
     */
    public interface ConditionBarListener extends BaseSummaryFragment.PopupCallback, ConditionSelectListener, TimeRangeSelectedListener {
        void onTimeRangeBtnToggled(boolean toggled);

        void onOptionBtnToggled(boolean toggled);

        void onTimeRangeModifiableChanged(boolean modifiable);

        void onTimeRangeStyleChanged(TimeRangeStyle timeRangeStyle);

        void onMinStartTimeChanged(long minStartTime);

        void setFilterVisible(boolean visible);
    }

    public interface ConditionButtonListener {
        void onTimeRangeBtnClicked();

        void onConditionBtnClicked();
    }

    /**
     * Each constructor must create calendar before setTimeRange can run, and the click listeners
     * exist only after initView.
     */
    public ReportsConditionBar(Context context) {
        super(context);
        calendar = Calendar.getInstance();
        timeRangeStyle = TimeRangeStyle.DEFAULT;
        timeRangeBtnOpened = false;
        optionBtnOpened = false;
        initView();
    }

    public ReportsConditionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        calendar = Calendar.getInstance();
        timeRangeStyle = TimeRangeStyle.DEFAULT;
        timeRangeBtnOpened = false;
        optionBtnOpened = false;
        initView();
    }

    public ReportsConditionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        calendar = Calendar.getInstance();
        timeRangeStyle = TimeRangeStyle.DEFAULT;
        timeRangeBtnOpened = false;
        optionBtnOpened = false;
        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // With this bar as root the layout is attached and inflate returns the root, so
        // inject(view) fills this bar's own fields.
        View view = inflater.inflate(R.layout.reports_query_condition_bar_layout, this);
        ButterKnife.inject(view);
        // Puts the closed icon on the condition text; no option listener is set yet, so nothing is
        // notified.
        setOptionBtnOpen(false);
        mReduceDateBtn.setOnClickListener(this);
        mDateBtn.setOnClickListener(this);
        mAddDateBtn.setOnClickListener(this);
        mConditionLayout.setOnClickListener(this);
        // A later setMaxEndTime replaces this default, but the arrows' enabled state is recomputed
        // only on the next setTimeRange or shift.
        maxEndTime = ReportsCenterUtils.getYesterdayEndOfDay();
    }

    public void setTimeRangeBtnOpened(boolean opened) {
        mDateLayout.setSelected(opened);
        timeRangeBtnOpened = opened;
    }

    public void setTimeRangeStyle(TimeRangeStyle style) {
        timeRangeStyle = style;
    }

    public void setMinStartTime(long minStartTime) {
        this.minStartTime = minStartTime;
    }

    public long getMinStartTime() {
        return this.minStartTime;
    }

    public void setMaxEndTime(long maxEndTime) {
        this.maxEndTime = maxEndTime;
    }

    public long getMaxEndTime() {
        return this.maxEndTime;
    }

    /**
     * Moves the range one period later. Day, week and year ranges add one unit of moveField to
     * both ends after the switch, while month and custom ranges are moved inside it. Then the
     * arrows and date button are refreshed, and the listener gets the new range.
     */
    private void shiftTimeRangeForward() {
        int moveField = NO_FIELD;
        Calendar tmpCal = Calendar.getInstance();
        switch (rangeType) {
            case RANGE_DAY:
                moveField = Calendar.DAY_OF_YEAR;
                break;
            case RANGE_WEEK:
                moveField = Calendar.WEEK_OF_YEAR;
                break;
            case RANGE_MONTH:
                tmpCal.setTimeInMillis(startTime);
                // endTime is snapped to its new month's last day because adding a month clamps the
                // day. An end on the 31st lands on the 28th of a 28-day month, and without the
                // snap the next step would leave it on the 28th of a 31-day month. The time of day
                // is kept.
                tmpCal.add(Calendar.MONTH, 1);
                startTime = tmpCal.getTimeInMillis();
                tmpCal.setTimeInMillis(endTime);
                tmpCal.add(Calendar.MONTH, 1);
                tmpCal.set(Calendar.DAY_OF_MONTH, tmpCal.getActualMaximum(Calendar.DAY_OF_MONTH));
                endTime = tmpCal.getTimeInMillis();
                break;
            case RANGE_YEAR:
                moveField = Calendar.YEAR;
                break;
            case RANGE_CUSTOM:
                // Ends sit one second before the next period begins, so adding 1000 ms gives the
                // full length: Monday 00:00:00 to Sunday 23:59:59 yields exactly seven days.
                long duration = endTime - startTime + 1000L;
                if (timeRangeStyle == TimeRangeStyle.TRUCK_WORK) {
                    // A step past maxEndTime instead jumps to the range from
                    // ReportsCenterUtils.getLastWeekStart to getYesterdayEnd.
                    if (endTime + duration > maxEndTime) {
                        startTime = ReportsCenterUtils.getLastWeekStart();
                        endTime = ReportsCenterUtils.getYesterdayEnd();
                    } else {
                        startTime += duration;
                        endTime += duration;
                    }
                } else {
                    // Restores a clipped range instead of shifting. A forward clip pins endTime at
                    // maxEndTime and disables this arrow, so this branch is normally reached after
                    // a backward clip.
                    if (isRangeSaved) {
                        startTime = savedStartTime;
                        endTime = savedEndTime;
                        isRangeSaved = false;
                    } else {
                        // Crossing the limit keeps startTime moving by duration but pins endTime
                        // at maxEndTime, so the range shrinks; the previous range is saved for the
                        // backward arrow to return to exactly.
                        if (endTime + duration > maxEndTime) {
                            savedStartTime = startTime;
                            savedEndTime = endTime;
                            isRangeSaved = true;
                            startTime += duration;
                            endTime = maxEndTime;
                        } else {
                            startTime += duration;
                            endTime += duration;
                        }
                    }
                }
                break;
            default:
                break;
        }
        if (moveField != NO_FIELD) {
            tmpCal.setTimeInMillis(startTime);
            tmpCal.add(moveField, 1);
            startTime = tmpCal.getTimeInMillis();
            tmpCal.setTimeInMillis(endTime);
            tmpCal.add(moveField, 1);
            endTime = tmpCal.getTimeInMillis();
        }
        refreshDateButtons();
        if (timeRangeSelectedListener != null) {
            timeRangeSelectedListener.onTimeRangeSelected(rangeType, startTime, endTime, false);
        }
    }

    /**
     * Mirror of shiftTimeRangeForward, moving one period earlier and clipping against minStartTime
     * instead of maxEndTime.
     */
    private void shiftTimeRangeBackward() {
        int moveField = NO_FIELD;
        Calendar tmpCal = Calendar.getInstance();
        switch (rangeType) {
            case RANGE_DAY:
                moveField = Calendar.DAY_OF_YEAR;
                break;
            case RANGE_WEEK:
                moveField = Calendar.WEEK_OF_YEAR;
                break;
            case RANGE_MONTH:
                tmpCal.setTimeInMillis(startTime);
                tmpCal.add(Calendar.MONTH, -1);
                startTime = tmpCal.getTimeInMillis();
                tmpCal.setTimeInMillis(endTime);
                tmpCal.add(Calendar.MONTH, -1);
                // The snap lets an end on the 31st, moved into a 30-day month, land on the 30th
                // and regain the 31st when it later reaches a 31-day month.
                tmpCal.set(Calendar.DAY_OF_MONTH, tmpCal.getActualMaximum(Calendar.DAY_OF_MONTH));
                endTime = tmpCal.getTimeInMillis();
                break;
            case RANGE_YEAR:
                moveField = Calendar.YEAR;
                break;
            case RANGE_CUSTOM:
                long duration = endTime - startTime + 1000L;
                if (timeRangeStyle == TimeRangeStyle.TRUCK_WORK) {
                    // In TRUCK_WORK style, a step below minStartTime starts the range at
                    // minStartTime and ends it at ReportsCenterUtils.getEndOfWeekOf that start.
                    if (startTime - duration < minStartTime) {
                        startTime = minStartTime;
                        endTime = ReportsCenterUtils.getEndOfWeekOf(startTime);
                    } else {
                        startTime -= duration;
                        endTime -= duration;
                    }
                } else {
                    if (isRangeSaved) {
                        startTime = savedStartTime;
                        endTime = savedEndTime;
                        isRangeSaved = false;
                    } else {
                        // Only the start is clipped here; endTime still moves back by the full
                        // duration, so the range shrinks and the previous range is saved for the
                        // forward arrow.
                        if (startTime - duration < minStartTime) {
                            savedStartTime = startTime;
                            savedEndTime = endTime;
                            isRangeSaved = true;
                            startTime = minStartTime;
                        } else {
                            startTime -= duration;
                        }
                        endTime -= duration;
                    }
                }
                break;
            default:
                break;
        }
        if (moveField != NO_FIELD) {
            tmpCal.setTimeInMillis(startTime);
            tmpCal.add(moveField, -1);
            startTime = tmpCal.getTimeInMillis();
            tmpCal.setTimeInMillis(endTime);
            tmpCal.add(moveField, -1);
            endTime = tmpCal.getTimeInMillis();
        }
        refreshDateButtons();
        if (timeRangeSelectedListener != null) {
            timeRangeSelectedListener.onTimeRangeSelected(rangeType, startTime, endTime, false);
        }
    }

    /**
     * Each arrow is disabled once its limit is reached, with an equal value counting as reached.
     * Every range change ends with the date button closed.
     */
    private void refreshDateButtons() {
        mReduceDateBtn.setEnabled(true);
        mAddDateBtn.setEnabled(true);
        if (startTime <= minStartTime) {
            mReduceDateBtn.setEnabled(false);
        }
        if (endTime >= maxEndTime) {
            mAddDateBtn.setEnabled(false);
        }
        setTimeRangeBtnOpened(false);
    }

    public void setOptionBtnOpen(boolean opened) {
        optionBtnOpened = opened;
        mConditionLayout.setSelected(opened);
        if (opened) {
            mConditionText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_condition_open, 0);
        } else {
            mConditionText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_condition_closed, 0);
        }
        if (optionOpenListener != null && opened) {
            optionOpenListener.onOptionOpened();
        }
    }

    /**
     * Day and custom ranges keep the given start and the clamped end. Week, month and year ranges
     * ignore endTime and cover the whole period containing startTime, ending one second before the
     * next period begins and keeping startTime's time of day. isDefaultValue clears the saved clip
     * state only for day and custom ranges.
     */
    public void setTimeRange(int rangeType, long startTime, long endTime, boolean isDefaultValue) {
        this.rangeType = rangeType;
        calendar.setTimeInMillis(startTime);
        if (endTime > maxEndTime) {
            endTime = maxEndTime;
        }
        switch (rangeType) {
            case RANGE_DAY:
            case RANGE_CUSTOM:
                if (isDefaultValue) {
                    isRangeSaved = false;
                    savedStartTime = 0;
                    savedEndTime = 0;
                }
                this.startTime = startTime;
                this.endTime = endTime;
                break;
            case RANGE_WEEK:
                // Sunday is treated as the last day of a Monday-based week. Where the calendar's
                // week does not start on Monday, stepping back first keeps MONDAY from landing on
                // the following day.
                if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY
                        && calendar.getFirstDayOfWeek() != Calendar.MONDAY) {
                    calendar.add(Calendar.WEEK_OF_YEAR, -1);
                }
                calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                this.startTime = calendar.getTimeInMillis();
                calendar.add(Calendar.WEEK_OF_YEAR, 1);
                this.endTime = calendar.getTimeInMillis() - 1000L;
                break;
            case RANGE_MONTH:
                // Example: a start on the 15th at 10:00 gives a start on the 1st at 10:00 and an
                // end at 09:59:59 on the next month's 1st.
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                this.startTime = calendar.getTimeInMillis();
                calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) + 1);
                this.endTime = calendar.getTimeInMillis() - 1000L;
                break;
            case RANGE_YEAR:
                calendar.set(Calendar.DAY_OF_YEAR, 1);
                this.startTime = calendar.getTimeInMillis();
                calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) + 1);
                this.endTime = calendar.getTimeInMillis() - 1000L;
                break;
            default:
                break;
        }
        refreshDateButtons();
    }

    public void setTimeRangeSelectedListener(TimeRangeSelectedListener listener) {
        this.timeRangeSelectedListener = listener;
    }

    public void setOptionOpenListener(OptionOpenListener listener) {
        this.optionOpenListener = listener;
    }

    public void setTimeRangeBtnText(String text) {
        mDateBtn.setText(text);
        mDateBtn2.setText(text);
    }

    public void setFilterVisible(boolean visible) {
        mConditionLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setOptionBtnText(String text) {
        mConditionText.setText(text);
    }

}
