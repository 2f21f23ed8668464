/*
 * A LinearLayout with a checked flag. When the flag changes, it refreshes its drawable state and
 * passes the same value to each direct child that implements Checkable.
 */
package com.bratavik.android.truck.superfleet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;

public class LinearLayoutCheckable extends LinearLayout implements Checkable {

    private boolean checked = false;

    public LinearLayoutCheckable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setChecked(boolean checked) {
        // Passing the current value returns early, touching neither the children nor the drawable
        // state.
        if (this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();
            // Only direct children are visited, so a Checkable nested inside a non-Checkable child
            // is not reached.
            for (int index = 0, count = getChildCount(); index < count; index++) {
                View child = getChildAt(index);
                if (child instanceof Checkable) {
                    ((Checkable) child).setChecked(checked);
                }
            }
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }
}
