/*
 * Lists time ranges from a string array resource, marks the selected row and reports taps to a
 * ReportsConditionBar.ConditionSelectListener. Row 1 is handled apart: instead of a check icon it
 * shows, while selected, the date text set through setCustomRangeLabel. The selection is kept in
 * selectedIndex and drawn by the adapter on each getView, so the setters call notifyDataSetChanged
 * to redraw. A tap does not change the selection by itself; only setSelectedIndex does.
 */
package com.bratavik.android.truck.superfleet.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.utils.CommonUtils;
import com.bratavik.android.truck.superfleet.view.ReportsConditionBar;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 智能眼时间阶段列表界面Fragment
 */
@Instrumented
public class SmartEyeTimeRangeFragment extends Fragment {

    /**
     * Empty until createContentView loads the array, so setSelectedIndex called before that drops
     * any non-negative index.
     */
    protected String[] options = new String[] {};

    protected ListView listView;

    protected TimeRangeAdapter adapter;

    /**
     * Changed only by setSelectedIndex; getView compares each row position with it.
     */
    protected int selectedIndex = 0;

    protected ReportsConditionBar.ConditionSelectListener listener;

    private String customRangeText = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return createContentView(inflater);
    }

    protected View createContentView(LayoutInflater inflater) {
        options = inflater.getContext().getResources().getStringArray(R.array.smart_eye_time_range);
        View rootView = inflater.inflate(R.layout.option_list_popup, null);
        ViewGroup rootLayout = (ViewGroup) rootView.findViewById(R.id.root_layout);
        rootLayout.setBackgroundColor(getResources().getColor(R.color.black_translucent));

        View emptyView = rootView.findViewById(R.id.empty);
        listView = (ListView) rootView.findViewById(R.id.list_view_options);
        listView.setEmptyView(emptyView);
        adapter = new TimeRangeAdapter();
        listView.setAdapter(adapter);
        // Only scrolls to the row; the mark comes from getView comparing positions with
        // selectedIndex.
        listView.setSelection(selectedIndex);
        return rootView;
    }

    /**
     * Divides milliseconds by 1000 for CommonUtils.formatTimestamp with a year-month-day pattern,
     * so 1500000000000 ms is passed as 1500000000; 0 or a negative value clears the text.
     */
    public void setCustomRangeLabel(long timestampMs) {
        if (timestampMs > 0) {
            customRangeText = CommonUtils.formatTimestamp(timestampMs / 1000,
                    "yyyy年MM月dd日");
        } else {
            customRangeText = "";
        }

        // Redraws only when the view exists; otherwise the text is first shown by the first
        // getView.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setSelectedIndex(int selectedIndex) {
        // Indexes at or past the end are ignored: with 4 ranges, index 4 is dropped and the old
        // selection stays.
        if (selectedIndex < options.length) {
            this.selectedIndex = selectedIndex;
            if (listView != null) {
                listView.setSelection(this.selectedIndex);
                adapter.notifyDataSetChanged();
            }
        }
    }

    public void setConditionSelectListener(ReportsConditionBar.ConditionSelectListener listener) {
        this.listener = listener;
    }

    private class TimeRangeAdapter extends BaseAdapter {

        @Override
        public Object getItem(int i) {
            return getTimeRangeText(i);
        }

        @Override
        public int getCount() {
            return options.length;
        }

        public String getTimeRangeText(int position) {
            return options[position];
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflated without a parent; a recycled row is reused, and every field it shows is
                // set again below.
                convertView = View.inflate(getActivity(), R.layout.smart_eye_time_range_list_item,
                        null);
            }

            final String text = getTimeRangeText(position);
            boolean isSelected = position == selectedIndex;
            TextView optionTextView = (TextView) convertView.findViewById(R.id.text_view_option_value);
            optionTextView.setText(text);

            TextView selectedTextView = (TextView) convertView.findViewById(R.id.selected_text);
            selectedTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.font_size_A3));
            // Position 1 holds the custom range: it never shows the check icon, and shows the
            // formatted date only while selected.
            if (position == 1) {
                selectedTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                if (isSelected) {
                    selectedTextView.setText(customRangeText);
                } else {
                    selectedTextView.setText("");
                }
            } else {
                // Other rows show the end check icon only while selected; clearing it otherwise
                // matters because rows are recycled.
                if (isSelected) {
                    selectedTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            R.drawable.ic_selected, 0);
                } else {
                    selectedTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
            }

            // A new listener is set on each bind, so a recycled row reports its current text and
            // position, not those of the row it showed before.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    if (listener != null) {
                        listener.onConditionSelected(text, position);
                    }
                }
            });

            return convertView;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Forwards lifecycle and visibility events to the GrowingIO agent, as the overrides below
        // also do.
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
