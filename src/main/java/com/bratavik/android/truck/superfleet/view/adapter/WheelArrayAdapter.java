/*
 * Wheel adapter over a fixed array, with one text colour and size for every row.
 */
package com.bratavik.android.truck.superfleet.view.adapter;

import android.content.Context;

/**
 * Wheel items from an array; each shows String.valueOf(item).
 */
public class WheelArrayAdapter<T> extends AbstractWheelAdapter {

    private final T[] items;

    private final int textColor;

    private final float textSize;

    public WheelArrayAdapter(Context context, T[] items, int textColor, float textSize) {
        super(context);
        this.items = items;
        this.textColor = textColor;
        this.textSize = textSize;
    }

    @Override
    protected float getTextSize() {
        return textSize;
    }

    @Override
    protected int getTextColor() {
        return textColor;
    }

    @Override
    protected CharSequence getItemText(int index) {
        // Out-of-range indexes give null text instead of an array error.
        if (index >= 0 && index < getItemCount()) {
            return String.valueOf(items[index]);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        // A null array counts as an empty wheel.
        return items == null ? 0 : items.length;
    }
}
