/*
 * Shows a three-wheel picker of year, season and item within the season, and reports the choice
 * through optional confirm and cancel click listeners. onCreateView inflates the layout and binds
 * its views through ButterKnife. onActivityCreated restores the wheel positions from the
 * arguments, loads the label arrays and tracks wheel changes in three position fields. On confirm
 * those positions become labels in a shared PickerSelection and a time-stamp scope from the
 * picker, which callers read through getSelection and getScope inside their confirm listener.
 */
package com.bratavik.android.truck.superfleet.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.entity.TimeStampScopeEntity;
import com.bratavik.android.truck.superfleet.view.CustomPickerView;
import com.bratavik.android.truck.superfleet.view.TimePickerView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

@Instrumented
public class TimerPickerFragment extends Fragment implements View.OnClickListener {

    @InjectView(R.id.title_cancel)
    TextView mCancel;
    @InjectView(R.id.title_confirm)
    TextView mConfirm;
    @InjectView(R.id.etc_report_calender)
    TimePickerView mPicker;

    /**
     * Argument keys for the starting year, season and item wheel positions.
     */
    public static final String LEFT_POSITION_KEY = "left_position";

    public static final String MIDDLE_POSITION_KEY = "middle_position";

    public static final String RIGHT_POSITION_KEY = "right_position";

    private static final int SEASON_FIRST = 1;

    private static final int SEASON_SECOND = 2;

    private static final int SEASON_THIRD = 3;

    private static final int SEASON_FOURTH = 4;

    private View.OnClickListener onConfirmListener;

    private View.OnClickListener onCancelListener;

    /**
     * Labels indexed by wheel position: years come from the picker, seasons and each season's
     * items from string array resources.
     */
    private String[] years;

    private String[] seasons;

    private String[] firstSeasonItems;

    private String[] secondSeasonItems;

    private String[] thirdSeasonItems;

    private String[] fourthSeasonItems;

    /**
     * Current wheel positions. They are seeded in onActivityCreated and kept current by the
     * position listener, and collectSelection indexes the label arrays with them.
     */
    private int leftPosition;

    private int rightPosition;

    private int middlePosition;

    /**
     * Marks a missing position. Missing argument keys fall back to the wheel's current item.
     */
    private static final int NO_POSITION = -1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.etc_report_calender_choose, container, false);
        // Fills mCancel, mConfirm and mPicker, which are used from onActivityCreated on.
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle arguments = getArguments();

        // Without arguments, the picker keeps its own initial selection (today) and the positions
        // are read from its wheels.
        if (arguments != null) {
            leftPosition = arguments.getInt(LEFT_POSITION_KEY, mPicker.getFirstWheel().getCurrentItem());
            middlePosition = arguments.getInt(MIDDLE_POSITION_KEY, mPicker.getSecondWheel().getCurrentItem());
            rightPosition = arguments.getInt(RIGHT_POSITION_KEY, mPicker.getThirdWheel().getCurrentItem());
            // Pushes the restored positions into the picker so the wheels and the fields agree.
            mPicker.setCurrentDate(leftPosition, middlePosition, rightPosition);
        } else {
            leftPosition = mPicker.getFirstWheel().getCurrentItem();
            middlePosition = mPicker.getSecondWheel().getCurrentItem();
            rightPosition = mPicker.getThirdWheel().getCurrentItem();
        }

        years = mPicker.getYears();
        seasons = getResources().getStringArray(R.array.seasons_picker);
        firstSeasonItems = getResources().getStringArray(R.array.first_season_picker);
        secondSeasonItems = getResources().getStringArray(R.array.second_season_picker);
        thirdSeasonItems = getResources().getStringArray(R.array.third_season_picker);
        fourthSeasonItems = getResources().getStringArray(R.array.fourth_season_picker);
        mCancel.setOnClickListener(this);
        mConfirm.setOnClickListener(this);

        // Wheel callbacks only record positions; labels are resolved once, on confirm.
        mPicker.setPositionListener(new CustomPickerView.OnPositionChangeListener() {
            @Override
            public void onFirstWheelChanged(int leftPosition) {
                TimerPickerFragment.this.leftPosition = leftPosition;
            }

            @Override
            public void onSecondWheelChanged(int middlePosition) {
                TimerPickerFragment.this.middlePosition = middlePosition;
            }

            @Override
            public void onThirdWheelChanged(int rightPosition) {
                TimerPickerFragment.this.rightPosition = rightPosition;

            }
        });
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.title_cancel:
                // Cancel reports without collecting, so the previous selection and scope stay
                // unchanged.
                if (onCancelListener != null) {
                    onCancelListener.onClick(v);
                }
                break;
            case R.id.title_confirm:
                if (onConfirmListener != null) {
                    // Selection and scope are refreshed only when a confirm listener is set, and
                    // before it runs so the listener can read them.
                    collectSelection();
                    onConfirmListener.onClick(v);
                }
                break;
        }

    }

    /**
     * Converts positions to labels. With middlePosition 2, the item is
     * secondSeasonItems[rightPosition]. A middlePosition of 0 or above 4 matches no case and
     * leaves the item empty. rightPosition must lie within the chosen season's array.
     */
    private void collectSelection() {
        String year = years[leftPosition];
        String season = seasons[middlePosition];
        String seasonItem = "";
        switch (middlePosition) {
            case SEASON_FIRST:
                seasonItem = firstSeasonItems[rightPosition];
                break;
            case SEASON_SECOND:
                seasonItem = secondSeasonItems[rightPosition];
                break;
            case SEASON_THIRD:
                seasonItem = thirdSeasonItems[rightPosition];
                break;
            case SEASON_FOURTH:
                seasonItem = fourthSeasonItems[rightPosition];
                break;
        }

        // The same PickerSelection instance is updated in place on each confirm, while scope is
        // replaced by a fresh object from the picker.
        selection.setYear(year);
        selection.setSeason(season);
        selection.setSeasonItem(seasonItem);
        selection.setLeftPosition(leftPosition);
        selection.setMiddlePosition(middlePosition);
        selection.setRightPosition(rightPosition);

        scope = mPicker.getTimeStampScope(leftPosition, middlePosition, rightPosition);
    }

    public void setOnConfirmListener(View.OnClickListener listener) {
        if (listener != null) {
            onConfirmListener = listener;
        }
    }

    /**
     * Null is ignored, so an earlier listener stays in place.
     */
    public void setOnCancelListener(View.OnClickListener listener) {
        if (listener != null) {
            onCancelListener = listener;
        }
    }

    /**
     * Created once per fragment and returned by reference, so holders see later confirms.
     */
    private PickerSelection selection = new PickerSelection();

    public PickerSelection getSelection() {
        return selection;
    }

    private TimeStampScopeEntity scope = new TimeStampScopeEntity();

    public TimeStampScopeEntity getScope() {
        return scope;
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
     * Holds the confirmed labels and the wheel positions they came from.
     */
    public static class PickerSelection {
        private String year;
        private String season;
        private String seasonItem;
        private int leftPosition;
        private int middlePosition;
        private int rightPosition;

        public String getYear() {
            return year;
        }

        public void setYear(String year) {
            this.year = year;
        }

        public String getSeason() {
            return season;
        }

        public void setSeason(String season) {
            this.season = season;
        }

        public String getSeasonItem() {
            return seasonItem;
        }

        public void setSeasonItem(String seasonItem) {
            this.seasonItem = seasonItem;
        }

        public int getLeftPosition() {
            return leftPosition;
        }

        public void setLeftPosition(int leftPosition) {
            this.leftPosition = leftPosition;
        }

        public int getMiddlePosition() {
            return middlePosition;
        }

        public void setMiddlePosition(int middlePosition) {
            this.middlePosition = middlePosition;
        }

        public int getRightPosition() {
            return rightPosition;
        }

        public void setRightPosition(int rightPosition) {
            this.rightPosition = rightPosition;
        }
    }
}
