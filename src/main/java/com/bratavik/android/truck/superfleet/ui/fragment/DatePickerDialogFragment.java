/*
 * Shows a titled date picker bounded by a minimum and a maximum time, with confirm and cancel
 * passed to caller listeners. Setters store values in the arguments bundle and createView reads
 * them back, so values set before the view exists still apply. For the bounds, Long.MIN_VALUE
 * means not set: a set field wins, otherwise the stored argument is used. getSelectedTime reads
 * the picker, so it needs the view.
 */
package com.bratavik.android.truck.superfleet.ui.fragment;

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
import com.bratavik.android.truck.superfleet.view.DatePickerView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

@Instrumented
public class DatePickerDialogFragment extends Fragment implements View.OnClickListener, InnerWebViewActivity.BackStackListener {

    private static final String TITLE_KEY = "title";
    private static final String SECOND_KEY = "second";
    private static final String STYLE_TYPE_KEY = "style_type";
    private static final String MAX_TIME_KEY = "max_time";
    private static final String MIN_TIME_KEY = "min_time";
    /**
     * 默认最小年份
     */
    private static final int MIN_YEAR = 2014;
    private TextView titleView;
    private DatePickerView datePickerView;
    private View.OnClickListener cancelListener;
    private View.OnClickListener confirmListener;
    /**
     * Long.MIN_VALUE marks an unset bound; after the setters convert them, these hold
     * milliseconds.
     */
    private long maxTime = Long.MIN_VALUE;
    private long minTime = Long.MIN_VALUE;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView();
    }

    /**
     * Without stored values the defaults are an empty title, time 0 and style 0; bounds stay
     * Long.MIN_VALUE if neither setter ran on this instance or a saved bundle.
     */
    protected View createView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_date_picker, null);
        View transparentView = ViewCache.findViewCached(view, R.id.transparent_view);
        transparentView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
            }
        });

        TextView confirmButton = (TextView) ViewCache.findViewCached(view, R.id.btn_confirm);
        confirmButton.setOnClickListener(this);
        confirmButton.setText(R.string.label_date_time_picker_confirm);

        TextView cancelButton = (TextView) ViewCache.findViewCached(view, R.id.btn_cancel);
        cancelButton.setOnClickListener(this);

        titleView = (TextView) ViewCache.findViewCached(view, R.id.title);
        datePickerView = (DatePickerView) ViewCache.findViewCached(view, R.id.date_picker);

        String title = ensureArguments().getString(TITLE_KEY, "");
        long time = ensureArguments().getLong(SECOND_KEY, 0);
        int styleType = ensureArguments().getInt(STYLE_TYPE_KEY, 0);

        // A field set by a setter takes priority; otherwise the bound comes from the arguments, as
        // for a new instance built from a stored bundle.
        if (maxTime == Long.MIN_VALUE) {
            maxTime = ensureArguments().getLong(MAX_TIME_KEY, Long.MIN_VALUE);
        }
        if (minTime == Long.MIN_VALUE) {
            minTime = ensureArguments().getLong(MIN_TIME_KEY, Long.MIN_VALUE);
        }

        titleView.setText(title);
        datePickerView.setMaxTime(maxTime);
        datePickerView.setMinTime(minTime);
        datePickerView.setTimeAndStyle(time, styleType);

        return view;
    }

    /**
     * Takes seconds and stores milliseconds, so 1000 becomes 1000000; Long.MIN_VALUE means the
     * current time. Unlike setTimeAndStyle, it does not update an existing picker, so it only
     * affects a view built afterwards.
     */
    public void setMaxTime(long time) {
        if (time == (Long.MIN_VALUE)) {
            this.maxTime = System.currentTimeMillis();
        } else {
            this.maxTime = time * 1000;
        }
        ensureArguments().putLong(MAX_TIME_KEY, this.maxTime);
    }

    /**
     * Long.MIN_VALUE falls back to the CommonUtils year boundary for MIN_YEAR, scaled by 1000 like
     * other input. As with setMaxTime, an already built picker is not updated.
     */
    public void setMinTime(long time) {
        if (time == (Long.MIN_VALUE)) {
            this.minTime = CommonUtils.getYearBoundary(MIN_YEAR, true) * 1000L;
        } else {
            this.minTime = time * 1000;
        }
        ensureArguments().putLong(MIN_TIME_KEY, this.minTime);
    }

    /**
     * Delegates to the picker, so createView must have run first.
     */
    public long getSelectedTime() {
        return datePickerView.getTimeInSecond();
    }

    protected Bundle ensureArguments() {
        if (getArguments() == null) {
            setArguments(new Bundle());
        }
        return getArguments();
    }

    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
        ensureArguments().putString(TITLE_KEY, title);
    }

    /**
     * Stores both values for createView and, once the picker exists, also applies them at once.
     */
    public void setTimeAndStyle(long time, int styleType) {
        ensureArguments().putLong(SECOND_KEY, time);
        ensureArguments().putInt(STYLE_TYPE_KEY, styleType);
        if (datePickerView != null) {
            datePickerView.setTimeAndStyle(time, styleType);
        }
    }

    /**
     * Null is ignored, so a listener once set cannot be cleared.
     */
    public void setConfirmListener(View.OnClickListener l) {
        if (l != null) {
            confirmListener = l;
        }
    }

    public void setCancelListener(View.OnClickListener l) {
        if (l != null) {
            cancelListener = l;
        }
    }

    /**
     * Confirm and cancel both route here; with no listener set, the tap does nothing.
     */
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.btn_confirm:
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                }
                break;
            case R.id.btn_cancel:
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
                break;
        }
    }

    /**
     * Back events are ignored.
     */
    @Override
    public void onBack() {

    }

    /**
     * Each lifecycle override calls super first, then reports the same event to VdsAgent.
     */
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
}
