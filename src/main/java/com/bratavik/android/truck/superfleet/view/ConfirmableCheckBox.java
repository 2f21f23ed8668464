/*
 * A CheckBox whose toggle can be vetoed. It first asks an optional ConfirmationListener, passing
 * the state before the change, and toggles only when no listener is set or the listener returns
 * true.
 */
package com.bratavik.android.truck.superfleet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class ConfirmableCheckBox extends CheckBox {
    private ConfirmationListener listener;

    public ConfirmableCheckBox(Context context) {
        this(context, null);
    }

    public ConfirmableCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConfirmableCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void toggle() {
        // Only toggle(), the path a user click takes, is guarded. Calls to setChecked() bypass the
        // listener.
        if (listener == null || listener.confirmToggle(isChecked())) {
            super.toggle();
        }
    }

    public void setConfirmationListener(ConfirmationListener listener) {
        this.listener = listener;
    }

    public interface ConfirmationListener {
        public boolean confirmToggle(boolean checked);
    }
}
