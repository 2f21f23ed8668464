/*
 * A bar with a left and a right section, each toggling between opened and closed. Each constructor
 * leads to initView, which inflates the layout into this frame, registers this view as the click
 * handler for both sections and starts both sections closed. A tap flips that side's state,
 * updates its selected flag and trailing arrow icon, and then calls the caller's listener, so the
 * listener sees the new state. The two sides are independent; opening one does not close the
 * other.
 */
package com.bratavik.android.truck.superfleet.view;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.utils.ViewCache;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class SimpleConditionBar extends FrameLayout implements View.OnClickListener {

    private TextView leftTitleView;

    private TextView rightTitleView;

    private LinearLayout leftLayout;
    
    private LinearLayout rightLayout;

    /**
     * Mirrors the left section's selected state and is kept as a field so onClick can invert it.
     */
    private boolean leftOpened;

    private boolean rightOpened;

    private OnClickListener leftClickListener;

    private OnClickListener rightClickListener;

    public SimpleConditionBar(@NonNull Context context) {
        this(context, null);
    }

    public SimpleConditionBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleConditionBar(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // With attachToRoot set to true, inflate returns this bar, so the lookups below search
        // inside it.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_simple_conditionbar, this, true);
        leftLayout = (LinearLayout) ViewCache.findViewCached(view, R.id.left_layout);
        leftLayout.setOnClickListener(this);
        leftTitleView = (TextView) ViewCache.findViewCached(view, R.id.left_text);
        rightLayout = (LinearLayout) ViewCache.findViewCached(view, R.id.right_layout);
        rightLayout.setOnClickListener(this);
        rightTitleView = (TextView) ViewCache.findViewCached(view, R.id.right_text);
        // Sets the closed state explicitly, so the selected flags and arrow icons start matching
        // the two booleans.
        setLeftTitleOpened(false);
        setRightTitleOpened(false);
    }

    public void setLeftTitle(String leftTitle) {
        leftTitleView.setText(leftTitle);
    }

    public void setRightTitle(String rightTitle) {
        rightTitleView.setText(rightTitle);
    }

    /**
     * Changing the state here does not call the click listener, so callers can use this to keep
     * the bar in step with their own state.
     */
    public void setLeftTitleOpened(boolean opened) {
        // The selected flag lets any state-dependent background in the layout reflect the opened
        // state.
        leftLayout.setSelected(opened);
        leftOpened = opened;
        if (opened) {
            // The arrow goes in the right-hand compound-drawable slot; the zeros clear the other
            // three slots.
            leftTitleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_condition_open, 0);
        } else {
            leftTitleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_condition_closed, 0);
        }
    }

    public void setRightTitleOpened(boolean opened) {
        rightLayout.setSelected(opened);
        rightOpened = opened;
        if (opened) {
            rightTitleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_condition_open, 0);
        } else {
            rightTitleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_condition_closed, 0);
        }
    }

    /**
     * Replaces the left-side callback; passing null removes it.
     */
    public void setLeftTitleOnClickListener(OnClickListener leftListener) {
        leftClickListener = leftListener;
    }

    /**
     * Replaces the right-side callback; passing null removes it.
     */
    public void setRightTitleOnCLickListener(OnClickListener rightListener) {
        rightClickListener = rightListener;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to the GrowingIO analytics agent before handling it.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.left_layout:
                // The state flips before the listener runs. For example, a first tap on a closed
                // left side opens it, and the listener then sees leftOpened as true.
                setLeftTitleOpened(!leftOpened);
                if (leftClickListener != null) {
                    leftClickListener.onClick(v);
                }
                break;
            case R.id.right_layout:
                setRightTitleOpened(!rightOpened);
                if (rightClickListener != null) {
                    rightClickListener.onClick(v);
                }
                break;
            default:
                break;
        }
    }
}
