package com.bratavik.android.truck.superfleet.view.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Items of a WheelView as text views. Subclasses give the texts, their count, size and colour;
 * the wheel is told of changes through notifyDataChanged.
 */
public abstract class AbstractWheelAdapter {

    private static final int ITEM_PADDING_DP = 8;

    protected final Context context;

    private final List<DataSetObserver> observers = new ArrayList<DataSetObserver>();

    protected AbstractWheelAdapter(Context context) {
        this.context = context;
    }

    /** Text size in sp. */
    protected abstract float getTextSize();

    protected abstract int getTextColor();

    protected abstract CharSequence getItemText(int index);

    public abstract int getItemCount();

    /**
     * The view of the item at index, reusing convertView when it is a TextView.
     */
    public View getItem(int index, View convertView, ViewGroup parent) {
        TextView text = obtainTextView(convertView);
        styleItem(text);
        text.setText(getItemText(index));
        return text;
    }

    /**
     * The view shown above the first and below the last item of a wheel that does not cycle.
     */
    public View getView(View convertView, ViewGroup parent) {
        TextView text = obtainTextView(convertView);
        styleItem(text);
        text.setText(null);
        return text;
    }

    protected void styleItem(TextView text) {
        text.setTextColor(getTextColor());
        text.setGravity(Gravity.CENTER);
        text.setTextSize(getTextSize());
        text.setLines(1);
    }

    private TextView obtainTextView(View convertView) {
        if (convertView instanceof TextView) {
            return (TextView) convertView;
        }
        TextView text = new TextView(context);
        int padding = (int) (ITEM_PADDING_DP * context.getResources().getDisplayMetrics().density);
        text.setPadding(0, padding, 0, padding);
        return text;
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        observers.add(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        observers.remove(observer);
    }

    /**
     * Tells the wheels showing this adapter to reload their items.
     */
    public void notifyDataChanged() {
        for (DataSetObserver observer : new ArrayList<DataSetObserver>(observers)) {
            observer.onChanged();
        }
    }
}
