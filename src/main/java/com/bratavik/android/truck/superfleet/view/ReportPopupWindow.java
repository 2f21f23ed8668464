/*
 * Lists report names in a full-width popup whose rows are plain TextViews built in code; the row
 * at selectedPosition is drawn in blue and the rest in dark grey. setItems creates the adapter,
 * and setSelectedPosition stores a row and redraws. setSelectedPosition may be called before
 * setItems, because getView reads the field on every draw.
 */
package com.bratavik.android.truck.superfleet.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Drop-down menu of the report screens: a list of names with one selected row, over a dimmed
 * background that closes it when touched.
 */
public class ReportPopupWindow extends PopupWindow {

    private static final int SELECTED_TEXT_COLOR = 0xFF369BE9;

    private static final int TEXT_COLOR = 0xFF333333;

    private final ListView listView;

    private ArrayAdapter<String> adapter;

    /**
     * -1 means no row is highlighted until setSelectedPosition is called.
     */
    private int selectedPosition = -1;

    public ReportPopupWindow(Activity activity) {
        super(activity);
        listView = new ListView(activity);
        listView.setBackgroundColor(0xFFFFFFFF);
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Half-transparent black background, which also lets a touch outside dismiss the window.
        setBackgroundDrawable(new ColorDrawable(0x80000000));
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public void setItems(String[] items) {
        // Converts 14 dp to pixels, for example 28 px at density 2.0; the cast drops any fraction.
        final int padding = (int) (14 * listView.getResources().getDisplayMetrics().density);
        // Resource id 0 is never inflated, because getView builds its own rows.
        adapter = new ArrayAdapter<String>(listView.getContext(), 0, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses convertView when it is already a TextView, so every property is set again
                // below to clear whatever the previous row left behind.
                TextView text = convertView instanceof TextView ? (TextView) convertView
                        : new TextView(getContext());
                text.setPadding(padding, padding, padding, padding);
                text.setText(getItem(position));
                text.setTextColor(position == selectedPosition ? SELECTED_TEXT_COLOR : TEXT_COLOR);
                return text;
            }
        };
        listView.setAdapter(adapter);
    }

    /**
     * Highlights the row at position; -1 or another row number outside the list highlights none.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // Before setItems there is no adapter to refresh; the stored position takes effect once
        // rows are drawn.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }
}
