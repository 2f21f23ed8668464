/*
 * A RelativeLayout row that shows a label, a value and a trailing icon. Each constructor leads to
 * the three-argument one, which inflates the row layout into this view and has ButterKnife fill
 * the three fields. After that, every setter only forwards to one of those child views. The fields
 * must be bound before any setter runs, and the constructor chain guarantees this.
 */
package com.bratavik.android.truck.superfleet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bratavik.android.truck.superfleet.R;

public class ReportsSummaryItemView extends RelativeLayout{

    /**
     * Package-private rather than private because the ButterKnife injector assigns these fields
     * directly.
     */
    @InjectView(R.id.label_item)
    TextView mLabelItem;
    @InjectView(R.id.value_item)
    TextView mItemValue;
    @InjectView(R.id.icn_item_more)
    ImageView mItemMore;

    public ReportsSummaryItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();

    }

    public ReportsSummaryItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReportsSummaryItemView(Context context) {
        this(context, null, 0);
    }

    private void initView() {
        // Passing this as the root attaches the inflated layout to this view, and inflate then
        // returns this view itself, so injection searches inside it.
        View view =  LayoutInflater.from(getContext()).inflate(R.layout.common_horizontal_item, this);
        ButterKnife.inject(this, view);
    }

    public void setItemLabel(int labelRes) {
        mLabelItem.setText(labelRes);
    }

    public void setItemValue(String value) {
        mItemValue.setText(value);
    }

    public String getItemValue() {
        // Converts the displayed CharSequence to a plain String, so any spans or styling on the
        // value are dropped.
        return mItemValue.getText().toString();
    }

    /**
     * Expects a View visibility constant such as View.VISIBLE or View.GONE, not a boolean.
     */
    public void setItemMoreVisible(int visible) {
        mItemMore.setVisibility(visible);
    }

    public void setItemTextColor(int color) {
        mItemValue.setTextColor(color);
    }

    public void setItemValueClickListener(OnClickListener onClickListener) {
        mItemValue.setOnClickListener(onClickListener);
    }

    public void setItemValueClickable(boolean clickable) {
        mItemValue.setClickable(clickable);
    }
}
