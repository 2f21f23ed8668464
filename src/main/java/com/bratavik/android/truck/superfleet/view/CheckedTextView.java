/*
 * A TextView that implements Checkable by keeping a checked flag and showing it as an on or off
 * circle icon in the left compound drawable. toggle flips the flag through setChecked.
 */
package com.bratavik.android.truck.superfleet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.TextView;

import com.bratavik.android.truck.superfleet.R;

/**
 * 在左侧显示勾选图标的 TextView。
 */
public class CheckedTextView extends TextView implements Checkable {

    private boolean checked = false;

    /**
     * Kept for the drawable lookups in setChecked.
     */
    private Context context;

    public CheckedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Runs during construction, so the off icon replaces any left drawable set in XML, and the
        // top, right and bottom drawables are cleared.
        setChecked(false);
    }

    public CheckedTextView(Context context) {
        this(context, null);
    }

    public CheckedTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void setChecked(boolean checked) {
        // There is no change check: every call reloads the icon, even when the state does not
        // change.
        this.checked = checked;
        if (this.checked) {
            setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.circle_check_box_on),
                    null, null, null);
        } else {
            setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.circle_check_box_off),
                    null, null, null);
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!isChecked());
    }
}
