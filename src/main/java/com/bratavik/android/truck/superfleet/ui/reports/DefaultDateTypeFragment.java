/*
 * Popup for picking a report date range, either a preset (day, week, month, year) or a custom
 * start and end chosen on an inline date picker. Arguments from createArguments carry the type,
 * the range and the earliest allowed start. readArguments loads them and caps the end at the end
 * of yesterday. selectType redraws the checkmarks and the custom panel for a type.
 * confirmSelection turns the current type into concrete millisecond bounds anchored at yesterday
 * and passes them to the TimeRangeSelectedListener, or shows an error dialog when the start is not
 * before the end. Preset rows confirm at once, while custom mode waits for the confirm button.
 */
package com.bratavik.android.truck.superfleet.ui.reports;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.ui.BaseActivity;
import com.bratavik.android.truck.superfleet.utils.CommonUtils;
import com.bratavik.android.truck.superfleet.utils.ReportsCenterUtils;
import com.bratavik.android.truck.superfleet.utils.ViewCache;
import com.bratavik.android.truck.superfleet.view.CustomScrollView;
import com.bratavik.android.truck.superfleet.view.DatePickerView;
import com.bratavik.android.truck.superfleet.view.ReportsConditionBar;
import com.bratavik.android.truck.superfleet.view.SimpleMessageDialog;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.Calendar;

@Instrumented
public class DefaultDateTypeFragment extends Fragment implements View.OnClickListener {

    /**
     * Sentinel meaning no value yet, for dateType and the selected start and end.
     */
    protected static final int UNSET_VALUE = -1;

    /**
     * Argument keys; start, end and date type are also read by BaseSummaryFragment.readArguments.
     */
    protected static final String KEY_MIN_START_TIME = "minStartTime";
    protected static final String KEY_START_TIME = "startTime";
    protected static final String KEY_END_TIME = "endTime";
    protected static final String KEY_DATE_TYPE = "dateType";
    // 0 day, 1 week, 2 month, 3 year, 4 custom range
    protected int dateType = UNSET_VALUE;
    protected long startTime;
    protected long endTime;
    protected long minStartTime;
    private DatePickerView datePicker;
    private TextView cancelButton;
    private TextView pickerConfirmButton;
    private TextView titleView;
    private LinearLayout datePickerLayout;
    private CustomScrollView scrollView;
    /**
     * Custom-range edits shown in the start and end rows. They are kept apart from startTime and
     * endTime, which hold the confirmed or passed-in range.
     */
    protected long selectedStart = UNSET_VALUE;
    protected long selectedEnd = UNSET_VALUE;
    /**
     * Upper bound for the picker and for endTime: the end of yesterday, recomputed on every
     * readArguments.
     */
    protected long maxTime;
    /**
     * Last non-custom type, restored when custom mode is switched off or the background is tapped.
     */
    protected int lastPresetType;
    /**
     * Scrolls are posted through this so fullScroll runs after the picker's visibility change has
     * been laid out.
     */
    protected Handler handler = new Handler();
    private LinearLayout customTimeLayout;
    private View customTimeDivider;
    private ImageView checkBox;
    private TextView dayText;
    private TextView weekText;
    private TextView monthText;
    private TextView yearText;
    private TextView confirmButton;
    private TextView startTimeText;
    private LinearLayout startTimeLayout;
    private TextView endTimeText;
    private LinearLayout endTimeLayout;
    protected ReportsConditionBar.TimeRangeSelectedListener listener;

    @Override
    @Nullable
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container,
            @Nullable final Bundle savedInstanceState) {
        return inflateView(inflater);
    }

    private View inflateView(final LayoutInflater inflater) {
        // Views are looked up once and kept in fields. selectType and the picker methods use them,
        // so they must run only after this inflation.
        final View view = inflater.inflate(R.layout.reports_date_type_pop_layout, null);
        scrollView = (CustomScrollView) ViewCache.findViewCached(view, R.id.scrollView);
        scrollView.setOnClickListener(this);
        dayText = (TextView) ViewCache.findViewCached(view, R.id.text_day);
        dayText.setOnClickListener(this);
        weekText = (TextView) ViewCache.findViewCached(view, R.id.text_week);
        weekText.setOnClickListener(this);
        monthText = (TextView) ViewCache.findViewCached(view, R.id.text_month);
        monthText.setOnClickListener(this);
        yearText = (TextView) ViewCache.findViewCached(view, R.id.text_year);
        yearText.setOnClickListener(this);
        checkBox = (ImageView) ViewCache.findViewCached(view, R.id.check_box_btn);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(final View v) {
                VdsAgent.onClick(this, v);
                // The switch turns custom mode on from any preset and, when custom is already on,
                // reverts to the last preset.
                if (dateType != 4) {
                    selectType(4);
                } else {
                    selectType(lastPresetType);
                }
            }
        });
        startTimeText = (TextView) ViewCache.findViewCached(view, R.id.text_start_time);
        startTimeLayout = (LinearLayout) ViewCache.findViewCached(view, R.id.layout_start_time);
        startTimeLayout.setOnClickListener(this);
        endTimeText = (TextView) ViewCache.findViewCached(view, R.id.text_end_time);
        endTimeLayout = (LinearLayout) ViewCache.findViewCached(view, R.id.layout_end_time);
        endTimeLayout.setOnClickListener(this);
        customTimeLayout = (LinearLayout) ViewCache.findViewCached(view, R.id.layout_custom_time);
        customTimeDivider = ViewCache.findViewCached(view, R.id.custom_time_layout_bottom_divider);
        confirmButton = (TextView) ViewCache.findViewCached(view, R.id.btn_confirm);
        confirmButton.setOnClickListener(this);
        datePickerLayout = (LinearLayout) ViewCache.findViewCached(view, R.id.date_picker_layout);
        datePickerLayout.setVisibility(View.GONE);
        cancelButton = (TextView) ViewCache.findViewCached(view, R.id.btn_time_cancel);
        pickerConfirmButton = (TextView) ViewCache.findViewCached(view, R.id.btn_time_confirm);
        titleView = (TextView) ViewCache.findViewCached(view, R.id.title);
        datePicker = (DatePickerView) ViewCache.findViewCached(view, R.id.date_picker);
        // Arguments are loaded before selectType so the checkmark matches the passed-in type.
        readArguments();
        selectType(dateType);
        return view;
    }

    /**
     * Resets the custom rows to yesterday's start and end, so switching to custom after a preset
     * starts from yesterday.
     */
    private void refreshTimeTexts() {
        selectedStart = ReportsCenterUtils.getYesterdayStart();
        selectedEnd = ReportsCenterUtils.getYesterdayEndOfDay();
        startTimeText.setText(formatTime(selectedStart));
        endTimeText.setText(formatTime(selectedEnd));
    }

    /**
     * minStartTime later becomes the picker's lower limit.
     */
    public static Bundle createArguments(long minStartTime, int dateType, long startTime, long endTime) {
        final Bundle bundle = new Bundle();
        bundle.putInt(KEY_DATE_TYPE, dateType);
        bundle.putLong(KEY_MIN_START_TIME, minStartTime);
        bundle.putLong(KEY_START_TIME, startTime);
        bundle.putLong(KEY_END_TIME, endTime);
        return bundle;
    }

    @Override
    @Instrumented
    public void onClick(final View v) {
        VdsAgent.onClick(this, v);
        // Preset rows select and confirm in one tap, while the custom range waits for btn_confirm.
        // Tapping the scroll view background reverts to the last preset without confirming.
        switch (v.getId()) {
            case R.id.btn_confirm:
                confirmSelection();
                break;
            case R.id.scrollView:
                selectType(lastPresetType);
                break;
            case R.id.text_day:
                selectType(0);
                confirmSelection();
                break;
            case R.id.text_week:
                selectType(1);
                confirmSelection();
                break;
            case R.id.text_month:
                selectType(2);
                confirmSelection();
                break;
            case R.id.text_year:
                selectType(3);
                confirmSelection();
                break;
            case R.id.layout_start_time:
                showDatePicker(true);
                break;
            case R.id.layout_end_time:
                showDatePicker(false);
                break;
        }
    }

    public void setListener(final ReportsConditionBar.TimeRangeSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Restores scrolling and the normal row backgrounds, collapses and resets the picker, then
     * scrolls back to the top after layout.
     */
    private void hideDatePicker() {
        scrollView.setCanScrollAble(true);
        startTimeLayout.setBackgroundResource(R.drawable.reports_custom_time_start_normal);
        customTimeLayout.setBackgroundResource(R.drawable.C9);
        datePickerLayout.setVisibility(View.GONE);
        datePicker.reset();
        handler.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_UP);
            }
        });
    }

    private void showDatePicker(final boolean isStart) {
        // Tapping either row while the picker is open only closes it, whichever row was tapped.
        if (datePickerLayout.getVisibility() == View.VISIBLE) {
            hideDatePicker();
        } else {
            if (isStart) {
                titleView.setText(R.string.label_select_start_time);
                startTimeLayout.setBackgroundResource(R.drawable.reports_custom_time_start_selected);
                customTimeLayout.setBackgroundResource(R.drawable.C9);
            } else {
                titleView.setText(R.string.label_select_end_time);
                startTimeLayout.setBackgroundResource(R.drawable.reports_custom_time_start_normal);
                customTimeLayout.setBackgroundResource(R.drawable.reports_custom_time_selected);
            }
            datePickerLayout.setVisibility(View.VISIBLE);
            // The listeners are replaced on each open, so the picker's confirm writes to the row
            // that opened it through the captured isStart.
            pickerConfirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(final View v) {
                    VdsAgent.onClick(this, v);
                    if (isStart) {
                        selectedStart = datePicker.getTimeInMillis();
                        startTimeText.setText(formatTime(selectedStart));
                    } else {
                        selectedEnd = datePicker.getTimeInMillis();
                        endTimeText.setText(formatTime(selectedEnd));
                    }
                    hideDatePicker();
                }
            });
            // Scrolling stays locked while the picker is open; hideDatePicker unlocks it.
            scrollView.setCanScrollAble(false);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(final View v) {
                    VdsAgent.onClick(this, v);
                    hideDatePicker();
                }
            });
            // The picker is bounded by the earliest allowed start and the end of yesterday.
            datePicker.setMinTime(minStartTime);
            datePicker.setMaxTime(maxTime);
            // Opens on the edited row's current value; for example, 1,500,000,000,000 ms is passed
            // as 1,500,000,000 s.
            final long selectedTime = isStart ? selectedStart : selectedEnd;
            // picker takes seconds
            datePicker.setTimeAndStyle(selectedTime / 1000, 2);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(View.FOCUS_DOWN);
                }
            });
        }
    }

    protected String formatTime(final long time) {
        // Formats with the year-month-day pattern taken from string resources.
        return CommonUtils.formatTimestampUs(time, getString(R.string.label_reports_time_format_year_month_day));
    }

    /**
     * Expects arguments to be present; missing keys read as 0. For the custom type the passed
     * range seeds the editable rows. Otherwise only unset rows get last month's range, so existing
     * edits survive an update.
     */
    protected void readArguments() {
        maxTime = ReportsCenterUtils.getYesterdayEndOfDay();
        dateType = getArguments().getInt(KEY_DATE_TYPE);
        minStartTime = getArguments().getLong(KEY_MIN_START_TIME);
        startTime = getArguments().getLong(KEY_START_TIME);
        endTime = getArguments().getLong(KEY_END_TIME);
        // A passed end later than yesterday's end is clamped; for example, an end of today
        // 23:59:59 becomes maxTime.
        if (endTime > maxTime) {
            endTime = maxTime;
        }
        if (dateType == 4) {
            selectedStart = startTime;
            selectedEnd = endTime;
        } else {
            if (selectedStart == UNSET_VALUE) {
                selectedStart = ReportsCenterUtils.getLastMonthStart();
            }
            if (selectedEnd == UNSET_VALUE) {
                selectedEnd = ReportsCenterUtils.getLastMonthEnd();
            }
        }
    }

    /**
     * Writes the committed range into the existing bundle and reloads it, leaving minStartTime
     * unchanged, then reselects the resulting type. Does nothing when no arguments were set.
     */
    public void updateArguments(final int dateType, final long startTime, final long endTime) {
        final Bundle bundle = getArguments();
        if (bundle != null) {
            bundle.putInt(KEY_DATE_TYPE, dateType);
            bundle.putLong(KEY_START_TIME, startTime);
            bundle.putLong(KEY_END_TIME, endTime);
            readArguments();
            selectType(this.dateType);
        }
    }

    /**
     * Each call clears all marks, hides the custom panel and confirm button, then shows only what
     * the type needs. Preset types also record lastPresetType and reset the custom rows to
     * yesterday. The date picker is closed at the end of every call.
     */
    protected void selectType(final int type) {
        clearDrawables();
        if (type != 4) {
            lastPresetType = type;
            refreshTimeTexts();
        }
        dateType = type;
        startTimeText.setText(formatTime(selectedStart));
        endTimeText.setText(formatTime(selectedEnd));
        confirmButton.setVisibility(View.GONE);
        customTimeLayout.setVisibility(View.GONE);
        customTimeDivider.setVisibility(View.GONE);
        // Any other value, such as UNSET_VALUE, leaves every mark cleared and the custom panel
        // hidden.
        switch (type) {
            case 0:
                dayText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_selected, 0);
                break;
            case 1:
                weekText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_selected, 0);
                break;
            case 2:
                monthText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_selected, 0);
                break;
            case 3:
                yearText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_selected, 0);
                break;
            case 4:
                customTimeLayout.setVisibility(View.VISIBLE);
                customTimeDivider.setVisibility(View.VISIBLE);
                confirmButton.setVisibility(View.VISIBLE);
                checkBox.setImageResource(R.drawable.reports_switch_on);
                break;
        }
        hideDatePicker();
    }

    private void confirmSelection() {
        // Presets reset the custom rows to yesterday, while custom keeps the user's picks.
        if (dateType != 4) {
            refreshTimeTexts();
        }
        // Without a listener nothing is computed or reported.
        if (listener != null) {
            // Every preset is anchored on yesterday's start, so the ranges describe the day, week,
            // month or year that contains yesterday.
            final long now = ReportsCenterUtils.getYesterdayStart();
            final Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(now);
            final Calendar endCalendar = Calendar.getInstance();
            endCalendar.setTimeInMillis(now);
            // endCalendar is set to midnight so each end lands on the next period's start minus
            // one second.
            endCalendar.set(Calendar.HOUR_OF_DAY, 0);
            endCalendar.set(Calendar.MINUTE, 0);
            endCalendar.set(Calendar.SECOND, 0);
            switch (dateType) {
                case 0:
                    // Day: for example, yesterday 00:00 plus one day minus 1000 ms gives yesterday
                    // 23:59:59.
                    startTime = calendar.getTimeInMillis();
                    endCalendar.add(Calendar.DAY_OF_YEAR, 1);
                    endTime = endCalendar.getTimeInMillis() - 1000;
                    break;
                case 1:
                    // Week runs Monday to Sunday. With Sunday as the first day, setting MONDAY on
                    // a Sunday would jump forward, so a Sunday anchor first moves back one week.
                    // Example: anchor Sunday the 14th moves to the 7th; Monday gives the 8th, and
                    // the end is the 15th minus one second, Sunday 23:59:59.
                    calendar.setFirstDayOfWeek(Calendar.SUNDAY);
                    calendar.setTimeInMillis(now);
                    final int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
                    if (dayOfWeek == Calendar.SUNDAY) {
                        calendar.add(Calendar.WEEK_OF_YEAR, -1);
                    }
                    calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                    startTime = calendar.getTimeInMillis();
                    calendar.add(Calendar.WEEK_OF_YEAR, 1);
                    endTime = calendar.getTimeInMillis() - 1000; // 1000毫秒
                    break;
                case 2:
                    // Month: for example, yesterday on 20 March gives 1 March to 1 April minus one
                    // second, so 31 March 23:59:59.
                    calendar.set(Calendar.DAY_OF_MONTH, 1);
                    startTime = calendar.getTimeInMillis();
                    endCalendar.set(Calendar.DAY_OF_MONTH, 1);
                    endCalendar.add(Calendar.MONTH, 1);
                    endTime = endCalendar.getTimeInMillis() - 1000; // 1000毫秒
                    break;
                case 3:
                    // Year: from January 1 of yesterday's year to January 1 of the next year minus
                    // one second.
                    calendar.set(Calendar.MONTH, 0);
                    calendar.set(Calendar.DAY_OF_MONTH, 1);
                    startTime = calendar.getTimeInMillis();
                    endCalendar.set(Calendar.MONTH, 0);
                    endCalendar.set(Calendar.DAY_OF_MONTH, 1);
                    endCalendar.add(Calendar.YEAR, 1);
                    endTime = endCalendar.getTimeInMillis() - 1000; // 1000毫秒
                    break;
                case 4:
                    // Custom uses the rows exactly as picked.
                    startTime = selectedStart;
                    endTime = selectedEnd;
                    break;
            }
            // The dialog appears and the listener is skipped only when the start is not before the
            // end and the host is a BaseActivity. In every other case the listener receives the
            // range.
            if (startTime >= endTime && getActivity() instanceof BaseActivity) {
                final BaseActivity activity = (BaseActivity) getActivity();
                final SimpleMessageDialog dialog = new SimpleMessageDialog();
                dialog.setTitle(activity.getString(R.string.label_default_dialog_title));
                dialog.setMessage(activity.getString(R.string.msg_start_time_bigger_end_time));
                dialog.setPositiveText(activity.getString(R.string.label_i_known));
                final FragmentManager manager = activity.getSupportFragmentManager();
                // A support DialogFragment is shown through VdsAgent.showDialogFragment; anything
                // else calls its own show.
                if (!(dialog instanceof DialogFragment)) {
                    dialog.show(manager, "");
                } else {
                    VdsAgent.showDialogFragment((DialogFragment) dialog, manager, "");
                }
            } else {
                // This popup always reports needRefresh as true.
                listener.onTimeRangeSelected(dateType, startTime, endTime, true);
            }
        }
    }

    /**
     * Removes all preset checkmarks and switches the custom image off; selectType then marks the
     * chosen type.
     */
    private void clearDrawables() {
        dayText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        weekText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        monthText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        yearText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        checkBox.setImageResource(R.drawable.reports_switch_off);
    }

    /**
     * These lifecycle overrides only forward events to VdsAgent after the framework call.
     */
    @Override
    public void onHiddenChanged(final boolean hidden) {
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
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }
}
