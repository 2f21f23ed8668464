/*
 * Label-and-value row with top and bottom divider lines, inflated from webank_account_item into
 * this LinearLayout and bound through ButterKnife when it is constructed. Callers set the two
 * texts and choose which dividers show.
 */
package com.bratavik.android.truck.superfleet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bratavik.android.truck.superfleet.R;

/**
 * AccountItem
 */
public class AccountItemView extends LinearLayout {
    @InjectView(R.id.separate_line_top)
    ImageView mTopLine;
    @InjectView(R.id.separate_line_bottom)
    ImageView mBottomLine;
    @InjectView(R.id.account_item_label)
    TextView mLabel;
    @InjectView(R.id.account_item_value)
    TextView mValue;


    /**
     * Only the one- and two-argument constructors exist, and both end in initView, so the fields
     * are bound before any setter runs.
     */
    public AccountItemView(Context context) {
        this(context, null);
    }

    public AccountItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();

    }

    private void initView() {
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.webank_account_item, this);

        ButterKnife.inject(this, itemView);
    }

    /**
     * 顶部分割线可见
     */
    public void setTopLineVisible(boolean show) {
        // A hidden line uses INVISIBLE, so it still takes up its space in the layout.
        if (show) {
            mTopLine.setVisibility(View.VISIBLE);
        } else {
            mTopLine.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 底部分割线可见
     */
    public void setBottomLineVisible(boolean show) {
        if (show) {
            mBottomLine.setVisibility(View.VISIBLE);
        } else {
            mBottomLine.setVisibility(View.INVISIBLE);
        }
    }

    public void setLabelText(String labelText) {
        mLabel.setText(labelText);
    }

    public void setValueText(String valueText) {
        mValue.setText(valueText);
    }

}
