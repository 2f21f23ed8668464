package com.bratavik.android.truck.superfleet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.bratavik.android.truck.superfleet.view.adapter.WheelArrayAdapter;

import java.util.Calendar;

/**
 * Date picker with year, month and day wheels, bounded by a minimum and a maximum time. Times go
 * in as seconds (setTimeAndStyle) and come out as seconds or milliseconds of the selected day's
 * start; the bounds accept milliseconds or seconds.
 */
public class DatePickerView extends CustomPickerView implements WheelView.OnWheelChangedListener {

    /** Style that shows only year and month. */
    public static final int STYLE_YEAR_MONTH = 1;

    private static final int DEFAULT_YEARS_BACK = 10;

    /** Below this a bound is taken as seconds (1973 in milliseconds). */
    private static final long MILLIS_THRESHOLD = 100000000000L;

    private long minTime = Long.MIN_VALUE;

    private long maxTime = Long.MIN_VALUE;

    /** The time last set, in milliseconds, which reset returns to. */
    private long initialTime = System.currentTimeMillis();

    private int firstYear;

    public DatePickerView(Context context) {
        this(context, null);
    }

    public DatePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        firstWheel.addChangingListener(this);
        secondWheel.addChangingListener(this);
        String[] months = new String[12];
        for (int i = 0; i < months.length; i++) {
            months[i] = String.valueOf(i + 1);
        }
        secondWheel.setViewAdapter(new WheelArrayAdapter<String>(getContext(), months, getDefaultTextColor(),
                getDefaultTextSize()));
        rebuildYears();
        showTime(initialTime);
    }

    public void setMinTime(long time) {
        minTime = toMillis(time);
        long selected = getTimeInMillis();
        rebuildYears();
        showTime(selected);
    }

    public void setMaxTime(long time) {
        maxTime = toMillis(time);
        long selected = getTimeInMillis();
        rebuildYears();
        showTime(selected);
    }

    /**
     * @param seconds selected time in seconds; 0 or less selects now
     * @param style   STYLE_YEAR_MONTH hides the day wheel; any other value shows all three
     */
    public void setTimeAndStyle(long seconds, int style) {
        thirdWheel.setVisibility(style == STYLE_YEAR_MONTH ? View.GONE : View.VISIBLE);
        initialTime = seconds > 0 ? seconds * 1000 : System.currentTimeMillis();
        showTime(initialTime);
    }

    /**
     * Back to the time last set.
     */
    public void reset() {
        showTime(initialTime);
    }

    /**
     * Start of the selected day, kept within the bounds.
     */
    public long getTimeInMillis() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(firstYear + firstWheel.getCurrentItem(), secondWheel.getCurrentItem(),
                thirdWheel.getVisibility() == View.VISIBLE ? thirdWheel.getCurrentItem() + 1 : 1);
        return clamp(calendar.getTimeInMillis());
    }

    public long getTimeInSecond() {
        return getTimeInMillis() / 1000;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        rebuildDays();
    }

    private long toMillis(long time) {
        if (time == Long.MIN_VALUE || time <= 0) {
            return Long.MIN_VALUE;
        }
        return time < MILLIS_THRESHOLD ? time * 1000 : time;
    }

    private long clamp(long millis) {
        if (minTime != Long.MIN_VALUE && millis < minTime) {
            return minTime;
        }
        if (maxTime != Long.MIN_VALUE && millis > maxTime) {
            return maxTime;
        }
        return millis;
    }

    private void rebuildYears() {
        Calendar calendar = Calendar.getInstance();
        int lastYear = calendar.get(Calendar.YEAR);
        if (maxTime != Long.MIN_VALUE) {
            calendar.setTimeInMillis(maxTime);
            lastYear = calendar.get(Calendar.YEAR);
        }
        firstYear = lastYear - DEFAULT_YEARS_BACK;
        if (minTime != Long.MIN_VALUE) {
            calendar.setTimeInMillis(minTime);
            firstYear = Math.min(calendar.get(Calendar.YEAR), lastYear);
        }
        String[] years = new String[lastYear - firstYear + 1];
        for (int i = 0; i < years.length; i++) {
            years[i] = String.valueOf(firstYear + i);
        }
        firstWheel.setViewAdapter(new WheelArrayAdapter<String>(getContext(), years, getDefaultTextColor(),
                getDefaultTextSize()));
    }

    private void rebuildDays() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(firstYear + firstWheel.getCurrentItem(), secondWheel.getCurrentItem(), 1);
        String[] days = new String[calendar.getActualMaximum(Calendar.DAY_OF_MONTH)];
        for (int i = 0; i < days.length; i++) {
            days[i] = String.valueOf(i + 1);
        }
        int day = thirdWheel.getCurrentItem();
        thirdWheel.setViewAdapter(new WheelArrayAdapter<String>(getContext(), days, getDefaultTextColor(),
                getDefaultTextSize()));
        thirdWheel.setCurrentItem(Math.min(day, days.length - 1));
    }

    private void showTime(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(clamp(millis));
        firstWheel.setCurrentItem(Math.max(0, calendar.get(Calendar.YEAR) - firstYear));
        secondWheel.setCurrentItem(calendar.get(Calendar.MONTH));
        rebuildDays();
        thirdWheel.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);
    }
}
