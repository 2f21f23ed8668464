/*
 * A row that inflates a group-item layout into itself, binds its month, money and indicator text
 * views, and shows a checked flag through them. When checked it shows an up arrow and colours the
 * money text C1, and when unchecked a down arrow with C0. setChecked is the single place that
 * applies both visuals, and toggle and isChecked work on the same flag.
 */
package com.bratavik.android.truck.superfleet.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bratavik.android.truck.superfleet.R;

public class GroupIndicatorView extends LinearLayout implements Checkable {

    @InjectView(R.id.item_monthly)
    TextView mMonth;

    @InjectView(R.id.item_monthly_money)
    TextView mMoney;

    @InjectView(R.id.item_indicator)
    TextView mIndicator;

    private Drawable arrowUpDrawable;

    private Drawable arrowDownDrawable;

    private boolean checked = false;

    public GroupIndicatorView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.etc_bill_expand_list_group_item, this,
            true);
        // Injection must follow the inflate so the ids exist as children, and both arrows must be
        // loaded before setChecked(false) applies the initial down-arrow state.
        ButterKnife.inject(this);
        arrowUpDrawable = context.getResources().getDrawable(R.drawable.list_icon_arrow_up);
        arrowDownDrawable = context.getResources().getDrawable(R.drawable.list_icon_arrow_down);
        setChecked(false);
    }

    public void setLeftText(String text) {
        mMonth.setText(text);
    }

    public void setRightText(String text) {
        mMoney.setText(text);
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        // Visuals are reapplied on every call, even when the flag does not change.
        if (this.checked) {
            mIndicator.setCompoundDrawablesWithIntrinsicBounds(arrowUpDrawable, null, null, null);
            mMoney.setTextColor(getResources().getColor(R.color.C1));
        } else {
            mIndicator.setCompoundDrawablesWithIntrinsicBounds(arrowDownDrawable, null, null, null);
            mMoney.setTextColor(getResources().getColor(R.color.C0));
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
