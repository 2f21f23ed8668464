/*
 * Lets the user pick a start time and an end time, both in epoch seconds, and reports the pair
 * when the user confirms. Values set through the setters are also copied into the fragment
 * arguments, and createContentView reads back any value that is still unset, so the screen can be
 * rebuilt. Tapping either time, or a showType of 1 or 2 when the activity is created, pushes a
 * DatePickerDialogFragment onto the back stack through showPicker. Its confirm handler stores the
 * chosen time, rewrites the argument and recomputes the duration label, which also enables or
 * disables the confirm button. Confirm pops this fragment and passes the range to the listener.
 */
package com.bratavik.android.truck.superfleet.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.ui.InnerWebViewActivity;
import com.bratavik.android.truck.superfleet.utils.CommonUtils;
import com.bratavik.android.truck.superfleet.utils.ViewCache;
import com.bratavik.android.truck.superfleet.view.TitleBar;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.sql.Date;
import java.text.SimpleDateFormat;

@Instrumented
public class TimeSelectionFragment extends Fragment implements View.OnClickListener, InnerWebViewActivity.BackStackListener {
    /**
     * Host activity, captured in onActivityCreated. The picker handlers and showPicker use it, so
     * pickers can only be shown after that callback.
     */
    private android.support.v4.app.FragmentActivity activity;

    private static final String START_TIME_KEY = "start_time";
    private static final String END_TIME_KEY = "end_time";
    private static final String MAX_TIME_KEY = "max_time";
    private static final String MIN_TIME_KEY = "min_time";
    private static final String DURATION_KEY = "duration";
    private static final String SHOW_TYPE_KEY = "show_type";
    private static final String PICKER_TYPE_KEY = "picker_type";
    private static final long ONE_HOUR_SECONDS = 3600;
    private static final int DEFAULT_MAX_DAYS = 7;
    /**
     * 86400 seconds. updateDuration and formatDuration split spans by this.
     */
    private static final long ONE_DAY_SECONDS = ONE_HOUR_SECONDS * 24;
    private static final int BASE_YEAR = 2014;

    private static final int SHOW_TYPE_ALL = 0;
    private static final int SHOW_TYPE_START = 1;
    private static final int SHOW_TYPE_END = 2;

    private static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm";
    private static final String DATE_PATTERN = "yyyy-MM-dd";
    private static final String TIME_PATTERN = "HH:mm";

    /**
     * Sentinel equal to the initial minTime and maxTime values, meaning no bound was set before
     * the view was built.
     */
    private static final long NO_TIME_VALUE = Long.MIN_VALUE;

    /**
     * 0 shows only the range screen; 1 opens the start picker and 2 the end picker once the
     * activity is created. createContentView reloads it from the arguments, with 0 when the key is
     * absent.
     */
    private int showType;

    /**
     * Chooses the display format in formatTime (2 date only, 3 time only, anything else date and
     * time) and is handed to the picker dialog.
     */
    private int pickerType = 1;

    TextView startTimeView;
    TextView endTimeView;
    TextView confirmButton;
    TextView durationView;

    private long minTime = Long.MIN_VALUE;
    private long maxTime = Long.MIN_VALUE;

    /**
     * Maximum allowed span in seconds; 0 means the seven-day default in updateDuration.
     */
    private long duration;

    private OnTimeRangeSelectedListener listener;

    /**
     * Epoch seconds; 0 counts as unset and is reloaded from the arguments in createContentView.
     */
    long startTime;
    long endTime;

    /**
     * Restores the host's title bar when the user navigates back to this fragment. Hosts are
     * ThirdPartyWebPageActivity and the activities showing InnerWebViewFragment.
     */
    @Override
    public void onBack() {
        TitleBar titleBar = TitleBar.create(getActivity());
        titleBar.setVisibility(View.GONE, TitleBar.RIGHT);
        titleBar.setTitle(getString(R.string.label_title_select_time_section), TitleBar.MIDDLE);
    }

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createContentView();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();

        // Runs after createContentView, so showType and the time views are already set. Any other
        // value opens no picker.
        switch (showType) {
            case 1:
                showStartPicker();
                break;
            case 2:
                showEndPicker();
                break;
        }

    }

    /**
     * Creates the arguments bundle on first use, so the setters can run before the fragment is
     * shown and all values land in one bundle.
     */
    protected Bundle ensureArguments() {
        if (getArguments() == null) {
            setArguments(new Bundle());
        }
        return getArguments();
    }

    /**
     * 设置显示的初始时间范围。
     *
     * @param startTime 开始时间 秒数
     * @param endTime   结束时间 秒数
     */
    public void setTimeRange(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;

        // Copied into the arguments so createContentView can restore the range when the fields
        // start out unset.
        ensureArguments().putLong(START_TIME_KEY, startTime);
        ensureArguments().putLong(END_TIME_KEY, endTime);
    }

    /**
     * 设置时间选择框的配置
     *
     * @param startTime  开始时间 秒数
     * @param endTime    结束时间 秒数
     * @param duration   最大时长，秒数
     * @param pickerType 选择器类型
     * @param showType   显示类型 0 全部 1 开始时间选择 2 结束时间选择
     */
    public void setTimeRangeWithConfig(long startTime, long endTime, long duration, int pickerType, int showType) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.duration = duration;
        this.pickerType = pickerType;
        this.showType = showType;

        ensureArguments().putLong(START_TIME_KEY, startTime);
        ensureArguments().putLong(END_TIME_KEY, endTime);
        ensureArguments().putLong(DURATION_KEY, duration);
        ensureArguments().putInt(PICKER_TYPE_KEY, pickerType);
        ensureArguments().putInt(SHOW_TYPE_KEY, showType);
    }

    /**
     * 假如需要设置的时间范围值，默认值为当前时间。
     *
     * @param maxTime 最大值 秒数
     */
    public void setMaxTime(long maxTime) {
        this.maxTime = maxTime;
        // Long.MIN_VALUE asks for the current time, converted from milliseconds to seconds. The
        // resolved value, not the sentinel, is what gets stored.
        if (this.maxTime == Long.MIN_VALUE) {
            this.maxTime = System.currentTimeMillis() / 1000;
        }

        ensureArguments().putLong(MAX_TIME_KEY, this.maxTime);
    }

    /**
     * 假如需要设置的时间范围最小值。
     *
     * @param minTime 最小值 秒数
     */
    public void setMinTime(long minTime) {
        this.minTime = minTime;
        // Long.MIN_VALUE falls back to a boundary of BASE_YEAR computed by
        // CommonUtils.getYearBoundary.
        if (this.minTime == Long.MIN_VALUE) {
            this.minTime = CommonUtils.getYearBoundary(BASE_YEAR, true);
        }

        ensureArguments().putLong(MIN_TIME_KEY, this.minTime);
    }

    /**
     * Fields set through the setters win; only those still at their unset value (0 or
     * NO_TIME_VALUE) are read from the arguments. showType is always taken from the arguments, and
     * pickerType keeps its field value when its key is missing.
     */
    protected View createContentView() {
        if (startTime == 0) {
            startTime = ensureArguments().getLong(START_TIME_KEY);
        }

        if (endTime == 0) {
            endTime = ensureArguments().getLong(END_TIME_KEY);
        }

        if (maxTime == NO_TIME_VALUE) {
            maxTime = ensureArguments().getLong(MAX_TIME_KEY, Long.MIN_VALUE);
        }

        if (minTime == NO_TIME_VALUE) {
            minTime = ensureArguments().getLong(MIN_TIME_KEY, Long.MIN_VALUE);
        }

        if (duration == 0) {
            duration = ensureArguments().getLong(DURATION_KEY);
        }

        pickerType = ensureArguments().getInt(PICKER_TYPE_KEY, pickerType);

        showType = ensureArguments().getInt(SHOW_TYPE_KEY);

        Context context = getActivity();

        View view = LayoutInflater.from(context).inflate(R.layout.fragment_select_start_and_end_time, null);

        durationView = (TextView) ViewCache.findViewCached(view, R.id.during_hours);

        startTimeView = (TextView) ViewCache.findViewCached(view, R.id.start_time);
        startTimeView.setText(formatTime(startTime));
        startTimeView.setOnClickListener(this);

        endTimeView = (TextView) ViewCache.findViewCached(view, R.id.end_time);
        endTimeView.setText(formatTime(endTime));
        endTimeView.setOnClickListener(this);

        confirmButton = (TextView) ViewCache.findViewCached(view, R.id.btn_confirm);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Closes this screen before handing the range to the listener, which is optional.
                getActivity().getSupportFragmentManager().popBackStack();

                if (listener != null) {
                    listener.onTimeRangeSelected(startTime, endTime);
                }
            }
        });

        // Sets the duration label and the confirm button's enabled state for the starting range.
        updateDuration();
        return view;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    /**
     * A null listener is ignored, so a listener once set cannot be cleared here.
     */
    public void setOnTimeRangeListener(OnTimeRangeSelectedListener l) {
        if (l != null) {
            listener = l;
        }
    }

    public interface OnTimeRangeSelectedListener {
        void onTimeRangeSelected(long startTime, long endTime);
    }

    private void showStartPicker() {
        // Highlights the start field while its picker is open; both confirm and cancel restore the
        // normal color.
        startTimeView.setTextColor(getResources().getColor(R.color.C1));

        final DatePickerDialogFragment dialog = new DatePickerDialogFragment();
        dialog.setMaxTime(maxTime);
        dialog.setMinTime(minTime);
        dialog.setTitle(getString(R.string.label_select_start_time));
        dialog.setTimeAndStyle(startTime, pickerType);
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                startTimeView.setTextColor(getResources().getColor(R.color.C0));
                // Takes the picked time, copies it into the arguments for later restores, and
                // rechecks the range before closing the picker.
                startTime = dialog.getSelectedTime();
                startTimeView.setText(formatTime(startTime));
                ensureArguments().putLong(START_TIME_KEY, startTime);
                updateDuration();
                // Pops the picker's back stack entry added by showPicker, which returns to this
                // screen.
                activity.getSupportFragmentManager().popBackStack();
            }
        });

        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                startTimeView.setTextColor(getResources().getColor(R.color.C0));
                activity.getSupportFragmentManager().popBackStack();
            }
        });

        showPicker(dialog);
    }

    /**
     * Same flow as showStartPicker for the end time, with the same bounds and picker type.
     */
    private void showEndPicker() {
        endTimeView.setTextColor(getResources().getColor(R.color.C1));

        final DatePickerDialogFragment dialog = new DatePickerDialogFragment();
        dialog.setMaxTime(maxTime);
        dialog.setMinTime(minTime);
        dialog.setTitle(getString(R.string.label_select_end_time));
        dialog.setTimeAndStyle(endTime, pickerType);
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                endTimeView.setTextColor(getResources().getColor(R.color.C0));
                endTime = dialog.getSelectedTime();
                endTimeView.setText(formatTime(endTime));
                ensureArguments().putLong(END_TIME_KEY, endTime);
                updateDuration();
                activity.getSupportFragmentManager().popBackStack();
            }
        });

        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                endTimeView.setTextColor(getResources().getColor(R.color.C0));
                activity.getSupportFragmentManager().popBackStack();
            }
        });
        showPicker(dialog);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.start_time:
                showStartPicker();
                break;
            case R.id.end_time:
                showEndPicker();
                break;
        }
    }

    /**
     * Checks endTime minus startTime against the allowed span. With duration 259200, maxDays is 3,
     * so a span of 3 days plus 1 second shows the overflow message and disables confirm, and a
     * span of 0 or less shows the invalid message. A duration under one day gives maxDays 0, which
     * rejects every positive span.
     */
    private void updateDuration() {
        long passed = endTime - startTime;

        int maxDays = 0;

        if (duration == 0) {
            maxDays = DEFAULT_MAX_DAYS;
        } else {
            maxDays = (int) (duration / ONE_DAY_SECONDS);
        }

        if (passed <= 0) {
            durationView.setText(R.string.label_invalidate_time);
            durationView.setBackgroundColor(getResources().getColor(R.color.C2));
            confirmButton.setEnabled(false);
        } else if (passed > maxDays * ONE_DAY_SECONDS) {
            durationView.setText(getString(R.string.label_overflow_max_time, maxDays));
            durationView.setBackgroundColor(getResources().getColor(R.color.C2));
            confirmButton.setEnabled(false);
        } else {
            durationView.setText(formatDuration(passed));
            durationView.setBackgroundColor(getResources().getColor(R.color.C1));
            confirmButton.setEnabled(true);
        }
    }

    /**
     * Splits seconds into whole days and hours, dropping minutes. For 90000: 1 day with remainder
     * 3600, so 1 day 1 hour. For 172799: the remainder is 86399 (23:59:59), which counts as one
     * more day, giving 2 days and 0 hours.
     */
    private String formatDuration(long passed) {
        long day = passed / ONE_DAY_SECONDS;
        long hour = 0;
        long remain = passed - ONE_DAY_SECONDS * day;

        if (remain == 23 * 3600 + 59 * 60 + 59) {
            day = day + 1;
            hour = 0;
        } else {
            hour = remain / 3600;
        }

        // Days with no hours use the days-only string. Under a day only hours are shown, so 1800
        // seconds prints 0 hours.
        if (day > 0) {
            if (hour == 0) {
                return getResources().getString(R.string.label_during_days, String.valueOf(day));
            }

            return getResources().getString(R.string.label_during_days_hours, String.valueOf(day), String.valueOf(hour));
        }

        return getResources().getString(R.string.label_during_hours, String.valueOf(hour));
    }

    private String formatTime(long time) {

        // Seconds are scaled to milliseconds; formatting uses the device's default time zone and
        // locale.
        Date date = new Date(time * 1000);
        SimpleDateFormat dateFormat = null;

        switch (pickerType) {
            case 2:
                dateFormat = new SimpleDateFormat(DATE_PATTERN);
                break;
            case 3:
                dateFormat = new SimpleDateFormat(TIME_PATTERN);
                break;
            default:
                dateFormat = new SimpleDateFormat(DATE_TIME_PATTERN);
                break;
        }

        return dateFormat.format(date);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        VdsAgent.onFragmentPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        VdsAgent.onFragmentResume(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }

    /**
     * Shows a picker above this fragment in the host's fragment_layout, as both web hosts
     * (ThirdPartyWebPageActivity and InnerWebViewFragment) show theirs.
     */
    private void showPicker(Fragment fragment) {
        // The fragment's toString is both the back stack name and the tag. add keeps this fragment
        // underneath, so popping the entry shows it again.
        String tag = fragment.toString();
        activity.getSupportFragmentManager().beginTransaction().addToBackStack(tag)
                .add(R.id.fragment_layout, fragment, tag).commit();
    }
}
