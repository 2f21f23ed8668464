/*
 * A Switch that swallows every move event, so its thumb cannot be dragged. Down, up and all other
 * events still reach Switch, so a tap still toggles it.
 */
package com.bratavik.android.truck.superfleet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Switch;

public class ClickableSwitch extends Switch {
    public ClickableSwitch(Context context) {
        this(context, null);
    }

    public ClickableSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            // Returning true marks the move as handled without passing it to Switch, which is what
            // blocks the drag.
            case MotionEvent.ACTION_MOVE:
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
