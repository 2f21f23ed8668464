/*
 * A settings-style row made of an icon, a label and two separator lines, inflated from
 * item_settings_layout into itself when it is constructed. All three constructors lead to the
 * three-argument one, which inflates the layout and then has ButterKnife fill the four annotated
 * fields. The setters only touch those fields, so they work right after construction.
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

public class MyTruckManagerItemView extends RelativeLayout {
    @InjectView(R.id.icn_item_settings)
    ImageView mIcnItem;

    @InjectView(R.id.label_item_settings)
    TextView mLabelItem;

    @InjectView(R.id.separate_line_top)
    ImageView mTopLine;

    @InjectView(R.id.separate_line_bottom)
    ImageView mBottomLine;

    public MyTruckManagerItemView(Context context) {
        this(context, null, 0);
    }

    public MyTruckManagerItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyTruckManagerItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Passing this as the root attaches the layout's children to this RelativeLayout and
        // returns this layout, so ButterKnife searches the right tree.
        View view = inflater.inflate(R.layout.item_settings_layout, this);
        ButterKnife.inject(this, view);
    }

    /**
     * INVISIBLE rather than GONE keeps the line's space, so the row height stays the same whether
     * or not a separator shows; setBottomLineVisible works the same way.
     */
    public void setTopLineVisible(boolean isVisible) {
        if (isVisible) {
            mTopLine.setVisibility(View.VISIBLE);
        } else {
            mTopLine.setVisibility(View.INVISIBLE);
        }
    }

    public void setBottomLineVisible(boolean isVisible) {
        if (isVisible) {
            mBottomLine.setVisibility(View.VISIBLE);
        } else {
            mBottomLine.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * resId must name a string resource; the String overload below takes literal text.
     */
    public void setItemLabel(int resId) {
        mLabelItem.setText(resId);
    }

    public void setItemLabel(String label) {
        mLabelItem.setText(label);
    }

    public void setItemIcon(int resId) {
        mIcnItem.setImageResource(resId);
    }


}
