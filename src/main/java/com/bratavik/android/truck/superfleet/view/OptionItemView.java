/*
 * A checkable option row that shows an option name, a label and a divider, and marks the checked
 * state with a selected icon at the right end of the label. setChecked, isChecked and toggle share
 * the checked field, and toggle goes through setChecked so that the icon and the field stay in
 * step.
 */
package com.bratavik.android.truck.superfleet.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bratavik.android.truck.superfleet.R;

public class OptionItemView extends FrameLayout implements Checkable {

    private TextView nameView;

    private TextView labelView;

    private View dividerView;

    private boolean checked;

    public OptionItemView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.option_list_item, this, true);
        nameView = (TextView) findViewById(R.id.text_view_option_value);
        labelView = (TextView) findViewById(R.id.selected_text);
        dividerView = findViewById(R.id.divider);
    }

    /**
     * Takes a View visibility constant such as View.GONE.
     */
    public void setDividerVisibility(int visibility) {
        dividerView.setVisibility(visibility);
    }

    @Override
    public void setChecked(boolean checked) {
        // Setting the current state again does nothing. The field starts false, which matches a
        // label with no drawable after inflation.
        if (checked != this.checked) {
            this.checked = checked;
            if (this.checked) {
                labelView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_selected, 0);
            } else {
                // All zeros clear every compound drawable on the label, not only the right one.
                labelView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
    }

    public void setOptionName(String optionName) {
        nameView.setText(optionName);
    }

    public void setOptionName(int resID) {
        nameView.setText(resID);
    }

    public void setOptionLabel(String optionLabel) {
        labelView.setText(optionLabel);
    }

    public void setOptionLabel(int resID) {
        labelView.setText(resID);
    }

    @Override
    public boolean isChecked() {
        return this.checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

}
