/*
 * Presents a pop-up for choosing a report time range, either a preset week or a custom range, and
 * hands the result to the inherited listener. inflateView finds every view, reads the arguments
 * and applies the current dateType through selectType. Clicks then move the state between type 1
 * and type 4. In custom mode the two time rows open one shared date picker whose confirm handler
 * moves the other bound into the same week. confirmSelection turns dateType into a start and end
 * in milliseconds, and shows a dialog instead when the start is not before the end.
 */
package com.bratavik.android.truck.superfleet.ui.reports;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.ui.BaseActivity;
import com.bratavik.android.truck.superfleet.utils.ReportsCenterUtils;
import com.bratavik.android.truck.superfleet.utils.ViewCache;
import com.bratavik.android.truck.superfleet.view.DatePickerView;
import com.bratavik.android.truck.superfleet.view.SimpleMessageDialog;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.Calendar;

/**
 * One click handler serves the week row, both time rows and the confirm button; the switch button
 * and the picker's own buttons use separate anonymous listeners.
 */
public class TruckWorkDateTypeFragment extends DefaultDateTypeFragment implements View.OnClickListener {

    /**
     * Each view field is set once in inflateView and read by the other methods, so none of them
     * may run before onCreateView.
     */
    View rootView;
    View customTimeDivider;
    TextView weekText;
    ImageView checkBoxButton;
    TextView titleText;
    View customTimeBottomDivider;
    TextView endTimeText;
    TextView startTimeText;
    LinearLayout startTimeLayout;
    LinearLayout endTimeLayout;
    TextView confirmButton;
    LinearLayout customTimeLayout;
    DatePickerView datePicker;
    LinearLayout datePickerLayout;
    TextView cancelTimeButton;
    TextView confirmTimeButton;

    /**
     * 6 * 24 * 3600 is 518,400 and fits in an int; multiplying by 1000L makes the result a long,
     * 518,400,000.
     */
    private static final long SIX_DAYS_MILLIS = 6 * 24 * 3600 * 1000L;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflateView(inflater);
    }

    private View inflateView(LayoutInflater inflater) {
        // Starting bound for the picker; showDatePicker replaces it each time the picker opens,
        // with a different value for the start row and the end row.
        maxTime = ReportsCenterUtils.getYesterdayEnd();
        rootView = inflater.inflate(R.layout.truck_work_date_type_pop_layout, null);
        customTimeDivider = ViewCache.findViewCached(rootView, R.id.custom_time_divider_line);
        weekText = (TextView) ViewCache.findViewCached(rootView, R.id.text_week);
        weekText.setOnClickListener(this);
        checkBoxButton = (ImageView) ViewCache.findViewCached(rootView, R.id.check_box_btn);
        checkBoxButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // toggles between the week type (1) and the custom type (4)
                if(dateType == 4) {
                    selectType(1);
                } else {
                    selectType(4);
                }
            }
        });
        startTimeText = (TextView) ViewCache.findViewCached(rootView, R.id.text_start_time);
        startTimeLayout = (LinearLayout) ViewCache.findViewCached(rootView, R.id.layout_start_time);
        startTimeLayout.setOnClickListener(this);
        endTimeText = (TextView) ViewCache.findViewCached(rootView, R.id.text_end_time);
        endTimeLayout = (LinearLayout) ViewCache.findViewCached(rootView, R.id.layout_end_time);
        endTimeLayout.setOnClickListener(this);
        customTimeLayout = (LinearLayout) ViewCache.findViewCached(rootView, R.id.layout_custom_time);
        customTimeBottomDivider = ViewCache.findViewCached(rootView, R.id.custom_time_layout_bottom_divider);
        confirmButton = (TextView) ViewCache.findViewCached(rootView, R.id.btn_confirm);
        confirmButton.setOnClickListener(this);
        datePickerLayout = (LinearLayout) ViewCache.findViewCached(rootView, R.id.date_picker_layout);
        datePickerLayout.setVisibility(View.GONE);
        cancelTimeButton = (TextView) ViewCache.findViewCached(rootView, R.id.btn_time_cancel);
        confirmTimeButton = (TextView) ViewCache.findViewCached(rootView, R.id.btn_time_confirm);
        titleText = (TextView) ViewCache.findViewCached(rootView, R.id.title);
        datePicker = (DatePickerView) ViewCache.findViewCached(rootView, R.id.date_picker);

        // readArguments has to come before selectType, because selectType reads dateType to decide
        // which layout to show and whether to reset the selected range.
        readArguments();

        // Runs after every view lookup above, since selectType writes to the labels, dividers and
        // buttons.
        selectType(dateType);
        return rootView;
    }

    /**
     * Overwrites the current range with the preset one, from getLastWeekStart to getYesterdayEnd,
     * and shows both bounds, so any custom dates picked earlier are lost.
     */
    private void refreshTimeTexts() {
        selectedStart = ReportsCenterUtils.getLastWeekStart();
        selectedEnd = ReportsCenterUtils.getYesterdayEnd();

        startTimeText.setText(formatTime(selectedStart));
        endTimeText.setText(formatTime(selectedEnd));
    }

    @Override
    @Instrumented
    public void onClick(final View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.text_week:
                // Choosing the week applies it and confirms at once, because the confirm button is
                // only visible in custom mode.
                selectType(1);
                confirmSelection();
                break;

            case R.id.layout_start_time:
                showDatePicker(true);
                break;

            case R.id.layout_end_time:
                showDatePicker(false);
                break;

            case R.id.btn_confirm:
                confirmSelection();
                break;

            case R.id.scrollView:
                // Returns to the last non-custom type that selectType saved.
                selectType(lastPresetType);
                break;

            default:
                break;
        }
    }

    /**
     * Puts the time rows back to their unselected backgrounds and clears the picker; runs after a
     * confirm, a cancel, a second tap on a time row and every selectType.
     */
    private void hideDatePicker() {
        startTimeLayout.setBackgroundResource(R.drawable.reports_custom_time_start_normal);
        customTimeLayout.setBackgroundResource(R.drawable.C9);
        datePickerLayout.setVisibility(View.GONE);
        datePicker.reset();
    }

    private void showDatePicker(final boolean isStartTime) {
        // A tap while the picker is open only closes it, whichever row was tapped; a further tap
        // opens it for that row.
        if (datePickerLayout.getVisibility() == View.VISIBLE) {
            hideDatePicker();
        } else {
            if (isStartTime) {
                titleText.setText(R.string.label_select_start_time);
                startTimeLayout.setBackgroundResource(R.drawable.reports_custom_time_start_selected);
                customTimeLayout.setBackgroundResource(R.drawable.C9);
            } else {
                titleText.setText(R.string.label_select_end_time);
                startTimeLayout.setBackgroundResource(R.drawable.reports_custom_time_start_normal);
                customTimeLayout.setBackgroundResource(R.drawable.reports_custom_time_selected);
            }
            datePickerLayout.setVisibility(View.VISIBLE);
            // Listeners are set anew on each opening so the handler sees the isStartTime of this
            // opening.
            confirmTimeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (isStartTime) {
                        // Picking one bound moves the other into the same week through
                        // getEndOfWeekOf or getStartOfWeekOf, so a custom range follows the week
                        // of the picked day rather than two free choices.
                        selectedStart = datePicker.getTimeInMillis();
                        selectedEnd = ReportsCenterUtils.getEndOfWeekOf(selectedStart);
                    } else {
                        selectedEnd = datePicker.getTimeInMillis();
                        selectedStart = ReportsCenterUtils.getStartOfWeekOf(selectedEnd);
                    }
                    startTimeText.setText(formatTime(selectedStart));
                    endTimeText.setText(formatTime(selectedEnd));

                    hideDatePicker();
                }
            });

            cancelTimeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    hideDatePicker();
                }
            });

            // currentTime is replaced in both branches; it is the day the picker first shows,
            // clamped so it never lies past maxTime.
            long currentTime = selectedEnd;
            if (isStartTime) {
                maxTime = ReportsCenterUtils.getLastWeekStart();
                // If selectedStart is later than the value from getLastWeekStart, the picker opens
                // at that maximum instead.
                currentTime = Math.min(selectedStart, maxTime);
                datePicker.setMinTime(minStartTime);
            } else {
                maxTime = ReportsCenterUtils.getYesterdayEnd();
                currentTime = Math.min(selectedEnd, maxTime);
                // The earliest end is six days after the earliest start, so a span counted
                // inclusive holds seven days; a minimum start of M gives M + 518,400,000 ms.
                long minEndTime = minStartTime + SIX_DAYS_MILLIS;
                datePicker.setMinTime(minEndTime);
            }
            datePicker.setMaxTime(maxTime);
            // setTimeAndStyle takes seconds, so 1,600,000,000,000 ms is passed as 1,600,000,000.
            datePicker.setTimeAndStyle(currentTime / 1000, 2);
        }
    }


    @Override
    protected void selectType(int index) {
        // The test reads dateType before it is replaced below, so it looks at the type being left:
        // going from 4 to 1 keeps the custom dates, while going from 1 to 4 first resets them to
        // the preset week.
        if (dateType != 4) {
            lastPresetType = dateType;// 每次拿到非定制参数的参数进行长存
            refreshTimeTexts();// 本地化数据，每次走到这一步时都需要进行本地化
        }
        dateType = index;
        startTimeText.setText(formatTime(selectedStart));
        endTimeText.setText(formatTime(selectedEnd));
        // Only types 1 and 4 change the layout; any other index still becomes dateType but leaves
        // the views as they were.
        switch (index) {
            case 1:
                customTimeDivider.setVisibility(View.GONE);
                customTimeBottomDivider.setVisibility(View.GONE);
                customTimeLayout.setVisibility(View.GONE);
                confirmButton.setVisibility(View.GONE);
                weekText.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_selected,0);
                checkBoxButton.setImageResource(R.drawable.reports_switch_off);
                break;
            case 4:
                customTimeDivider.setVisibility(View.VISIBLE);
                customTimeBottomDivider.setVisibility(View.VISIBLE);
                customTimeLayout.setVisibility(View.VISIBLE);
                confirmButton.setVisibility(View.VISIBLE);
                weekText.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                checkBoxButton.setImageResource(R.drawable.reports_switch_on);
                break;
        }
        // Any change of type closes a picker left open.
        hideDatePicker();
    }

    private void confirmSelection() {
        // For a preset type the range is rebuilt before use, so custom values left in
        // selectedStart and selectedEnd are not carried into it.
        if (dateType != 4) {
            refreshTimeTexts();// 每次走到这个点都需要本地化参数
        }
        // Without a listener nothing is computed or shown.
        if (listener != null) {
            // Both calendars start from the value of getYesterdayStart; endCalendar also has its
            // hour, minute and second set to zero before the per-type arithmetic.
            long dayStart = ReportsCenterUtils.getYesterdayStart();
            Calendar startCalendar = Calendar.getInstance();
            startCalendar.setTimeInMillis(dayStart);
            Calendar endCalendar = Calendar.getInstance();
            endCalendar.setTimeInMillis(dayStart);
            endCalendar.set(Calendar.HOUR_OF_DAY, 0);
            endCalendar.set(Calendar.MINUTE, 0);
            endCalendar.set(Calendar.SECOND, 0);

            switch (dateType) {
                case 0:
                    startTime = startCalendar.getTimeInMillis();
                    endCalendar.add(Calendar.DAY_OF_YEAR, 1);
                    // One day after the end calendar's start of day, minus one second; with
                    // dayStart at 00:00:00 the range ends at 23:59:59 of that day.
                    endTime = endCalendar.getTimeInMillis() - 1000;
                    break;
                case 1:
                    // In locales where the week does not start on Monday, set(MONDAY) on a Sunday
                    // moves forward a day. Stepping back one week first keeps a Sunday inside the
                    // week that began the Monday before it.
                    if (startCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY
                            && startCalendar.getFirstDayOfWeek() != Calendar.MONDAY) {
                        startCalendar.add(Calendar.WEEK_OF_YEAR, -1);
                    }
                    // The start moves to the Monday of its week, and the end is one week later
                    // minus one second, so a Monday at 00:00:00 gives a Sunday at 23:59:59.
                    startCalendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                    startTime = startCalendar.getTimeInMillis();
                    startCalendar.add(Calendar.WEEK_OF_YEAR, 1);
                    endTime = startCalendar.getTimeInMillis() - 1000;
                    break;
                case 2:
                    // Month range: the first of the month through one second before the first of
                    // the next month.
                    startCalendar.set(Calendar.DAY_OF_MONTH, 1);
                    startTime = startCalendar.getTimeInMillis();
                    // Setting the day to 1 before adding a month keeps the step exact, so 31
                    // January becomes 1 January and then 1 February.
                    endCalendar.set(Calendar.DAY_OF_MONTH, 1);
                    endCalendar.add(Calendar.MONTH, 1);
                    endTime = endCalendar.getTimeInMillis() - 1000;
                    break;
                case 3:
                    // Year range: 1 January through one second before 1 January of the next year.
                    startCalendar.set(Calendar.MONTH, Calendar.JANUARY);
                    startCalendar.set(Calendar.DAY_OF_MONTH, 1);
                    startTime = startCalendar.getTimeInMillis();
                    endCalendar.set(Calendar.MONTH, Calendar.JANUARY);
                    endCalendar.set(Calendar.DAY_OF_MONTH, 1);
                    endCalendar.add(Calendar.YEAR, 1);
                    endTime = endCalendar.getTimeInMillis() - 1000;
                    break;
                case 4:
                    // The custom range is sent unchanged, as last set by refreshTimeTexts or the
                    // picker.
                    startTime = selectedStart;
                    endTime = selectedEnd;
                    break;
            }

            // An empty or reversed range shows a dialog and the listener is not told; the dialog
            // needs a BaseActivity host, and with any other host the range goes to the listener as
            // it is.
            if (startTime >= endTime && getActivity() instanceof BaseActivity) {
                BaseActivity activity = (BaseActivity) getActivity();
                SimpleMessageDialog dialog = new SimpleMessageDialog();
                dialog.setTitle(activity.getString(R.string.label_default_dialog_title));
                dialog.setMessage(activity.getString(R.string.msg_start_time_bigger_end_time));
                dialog.setPositiveText(activity.getString(R.string.label_i_known));
                FragmentManager manager = activity.getSupportFragmentManager();
                VdsAgent.showDialogFragment(dialog, manager, "");
            } else {
                // Passes the type with the computed bounds; the last argument is always true here.
                listener.onTimeRangeSelected(dateType, startTime, endTime, true);
            }
        }
    }
}
