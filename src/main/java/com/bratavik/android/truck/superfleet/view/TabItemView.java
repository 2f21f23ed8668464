/*
 * A tab made of a text label with an optional side drawable, a count badge and a right divider,
 * all inflated from one layout into this view. Callers configure it through the setters.
 * setDrawable places one drawable on the side given by a DRAWABLE_ code. setCount shows counts
 * from 1 to 99 as digits, shows a fixed string above 99, and hides the badge for 0 or less.
 */
package com.bratavik.android.truck.superfleet.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratavik.android.truck.superfleet.R;

public class TabItemView extends LinearLayout {

    /**
     * Position codes accepted by setDrawable; any other value leaves the label's drawables
     * unchanged.
     */
    public static final int DRAWABLE_LEFT = 0x0065;
    public static final int DRAWABLE_TOP = 0x0066;
    public static final int DRAWABLE_RIGHT = 0x0067;
    public static final int DRAWABLE_BOTTOM = 0x0068;
    public static final int DRAWABLE_NONE = 0x0069;
    /**
     * Largest count shown as digits.
     */
    private static final int MAX_COUNT = 99;

    private TextView labelView;
    private TextView countView;
    private View dividerView;

    public TabItemView(Context context) {
        this(context, null);
    }

    public TabItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // Inflated with this view as the parent, so the tab's parts become its children.
        View tabItem = LayoutInflater.from(getContext()).inflate(R.layout.tab_item_layout, this);
        labelView = (TextView) tabItem.findViewById(R.id.tab_item_label);
        countView = (TextView) tabItem.findViewById(R.id.cnt_notification);
        dividerView = tabItem.findViewById(R.id.right_divider);
    }

    public void setRightDividerVisibility(int visibility) {
        dividerView.setVisibility(visibility);
    }

    /**
     * Takes a color resource id and resolves it to a color before applying it.
     */
    public void setRightDividerColor(int resId) {
        dividerView.setBackgroundColor(getResources().getColor(resId));
    }

    public void setTextColor(ColorStateList color) {
        labelView.setTextColor(color);
    }

    public void setDrawablePadding(int padding) {
        labelView.setCompoundDrawablePadding(padding);
    }

    public void setDrawable(int res, int position){
        // A res of 0 gives null. Each case replaces all four compound drawables, so at most one
        // side holds a drawable afterwards, and res 0 clears the label's drawables.
        Drawable mDrawable = (res != 0) ? getResources().getDrawable(res) : null;
        switch (position){
            case DRAWABLE_LEFT:
                labelView.setCompoundDrawablesWithIntrinsicBounds(mDrawable, null, null, null);
                break;
            case DRAWABLE_TOP:
                labelView.setCompoundDrawablesWithIntrinsicBounds(null, mDrawable, null, null);
                break;
            case DRAWABLE_RIGHT:
                labelView.setCompoundDrawablesWithIntrinsicBounds(null, null, mDrawable, null);
                break;
            case DRAWABLE_BOTTOM:
                labelView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, mDrawable);
                break;
            case DRAWABLE_NONE:
                labelView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                break;
        }
    }

    public void setTabName(int tabStringId) {
        labelView.setText(tabStringId);
    }

    public void setCount(int count) {

        // The badge is made visible first and hidden only in the last branch. Example: 5 shows
        // "5", 150 shows label_max_notification_size, and 0 or -3 make it INVISIBLE, which keeps
        // its space, unlike GONE.
        countView.setVisibility(VISIBLE);
        if (count > 0 && count <=MAX_COUNT) {
            countView.setText(String.valueOf(count));
        } else if (count > MAX_COUNT) {
            countView.setText(R.string.label_max_notification_size);
        } else {
            countView.setVisibility(INVISIBLE);
        }
    }

    public void setTextSize(float size){
        // The size is taken in raw pixels, not in scaled sp.
        this.labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX,size);
    }

}
