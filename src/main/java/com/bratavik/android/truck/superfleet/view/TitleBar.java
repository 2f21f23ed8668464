/*
 * Puts the title bar layout into the action bar as its custom view and gives typed access to its
 * parts. The constructor keeps a custom view already set on the action bar when its id is
 * title_bar_root and inflates a new one otherwise, so several TitleBar objects for one Activity
 * change the same views. The slot methods map LEFT, MIDDLE and RIGHT to text views and ignore
 * other values. The two-line title and the middle slot swap visibility so only one of them shows.
 * The back icon is recomputed whenever the left slot's text, its listener or the icon drawable
 * changes.
 */
package com.bratavik.android.truck.superfleet.view;

import android.app.ActionBar;
import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratavik.android.truck.superfleet.R;

/**
 * Title bar of a screen, shown as the custom view of the Activity's action bar
 * (layout title_bar_layout). Three slots picked by LEFT (back), MIDDLE (title) or RIGHT (action),
 * as in {@link CustomActionBar}; a two-line title takes the middle slot's place, and a badge sits
 * on the right slot. Every TitleBar made for the same Activity works on the same views.
 */
public class TitleBar {
    public static final int LEFT = 0;
    public static final int MIDDLE = 1;
    public static final int RIGHT = 2;
    /**
     * Largest count the badge shows as a plain number.
     */
    private static final int MAX_MESSAGE_COUNT = 99;

    private View barView;
    private TextView leftView;
    private TextView middleView;
    private TextView rightView;
    private View complexTitleContainer;
    private TextView mainHeadingView;
    private TextView subHeadingView;
    private TextView badgeView;
    /**
     * Icon used by refreshBackIcon; setBackButtonDrawable replaces it and redraws the icon at
     * once.
     */
    private int backDrawableRes = R.drawable.btn_back;

    public TitleBar(Activity activity) {
        ActionBar actionBar = activity.getActionBar();
        View custom = actionBar == null ? null : actionBar.getCustomView();
        // A missing custom view, or one from another layout, is replaced; a matching one is kept,
        // so state set through an earlier TitleBar remains.
        if (custom == null || custom.getId() != R.id.title_bar_root) {
            ViewGroup parent = null;
            custom = LayoutInflater.from(activity).inflate(R.layout.title_bar_layout, parent, false);
            // Without an action bar the layout is still inflated, so later calls find their views,
            // but it is never shown.
            if (actionBar != null) {
                // The custom view fills the whole bar, and the default title, home icon and up
                // arrow are turned off so that only this layout appears.
                actionBar.setCustomView(custom, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                actionBar.setDisplayShowCustomEnabled(true);
                actionBar.setDisplayShowTitleEnabled(false);
                actionBar.setDisplayShowHomeEnabled(false);
                actionBar.setDisplayHomeAsUpEnabled(false);
                actionBar.show();
            }
        }
        barView = custom;
        leftView = (TextView) custom.findViewById(R.id.title_bar_left);
        middleView = (TextView) custom.findViewById(R.id.title_bar_middle);
        rightView = (TextView) custom.findViewById(R.id.title_bar_right);
        complexTitleContainer = custom.findViewById(R.id.title_bar_complex);
        mainHeadingView = (TextView) custom.findViewById(R.id.title_bar_main);
        subHeadingView = (TextView) custom.findViewById(R.id.title_bar_sub);
        badgeView = (TextView) custom.findViewById(R.id.title_bar_badge);
    }

    public static TitleBar create(Activity activity) {
        return new TitleBar(activity);
    }

    private TextView getSlot(int slot) {
        switch (slot) {
            case LEFT:
                return leftView;
            case MIDDLE:
                return middleView;
            case RIGHT:
                return rightView;
            default:
                // A null result makes callers ignore unknown slot values.
                return null;
        }
    }

    /**
     * Sets the text of a slot; other slot values are ignored. The back icon shows only while
     * the left slot has a listener and no text.
     */
    public void setTitle(String title, int slot) {
        TextView view = getSlot(slot);
        if (view != null) {
            view.setText(title);
            // Setting plain middle text switches back from the two-line title to the single middle
            // slot.
            if (slot == MIDDLE && complexTitleContainer.getVisibility() == View.VISIBLE) {
                complexTitleContainer.setVisibility(View.GONE);
                middleView.setVisibility(View.VISIBLE);
            }
            if (slot == LEFT) {
                refreshBackIcon();
            }
        }
    }

    /**
     * Two-line title in place of the middle slot; when both parts are empty the middle slot returns.
     */
    public void setTitle(String mainTitle, String subTitle) {
        mainHeadingView.setText(mainTitle);
        subHeadingView.setText(subTitle);
        // The sub-heading line takes no space when subTitle is null or empty.
        subHeadingView.setVisibility(TextUtils.isEmpty(subTitle) ? View.GONE : View.VISIBLE);
        if (TextUtils.isEmpty(mainTitle) && TextUtils.isEmpty(subTitle)) {
            complexTitleContainer.setVisibility(View.GONE);
            middleView.setVisibility(View.VISIBLE);
        } else {
            middleView.setVisibility(View.GONE);
            complexTitleContainer.setVisibility(View.VISIBLE);
        }
    }

    public void setVisibility(int visibility, int slot) {
        TextView view = getSlot(slot);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public void setRightButtonVisible(boolean visible) {
        rightView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setRightEnabled(boolean enabled) {
        rightView.setEnabled(enabled);
    }

    /**
     * Enables or disables the left slot itself; no other view is involved.
     */
    public void setFilterEnabled(boolean enabled) {
        leftView.setEnabled(enabled);
    }

    public void setLeftClickListener(View.OnClickListener listener) {
        leftView.setOnClickListener(listener);
        refreshBackIcon();
    }

    public void setRightClickListener(View.OnClickListener listener) {
        rightView.setOnClickListener(listener);
    }

    /**
     * Both title forms get the listener, so taps work whichever form is showing.
     */
    public void setOnTitleClickListener(View.OnClickListener listener) {
        middleView.setOnClickListener(listener);
        complexTitleContainer.setOnClickListener(listener);
    }

    public void setTextColor(ColorStateList colors, int slot) {
        TextView view = getSlot(slot);
        if (view != null) {
            view.setTextColor(colors);
        }
    }

    public void setActionBarBackground(int color) {
        // Takes a color value, not a resource id, unlike setComplexTitleColor.
        barView.setBackgroundDrawable(new ColorDrawable(color));
    }

    public void setBackButtonDrawable(int drawableRes) {
        backDrawableRes = drawableRes;
        refreshBackIcon();
    }

    /**
     * @param colorRes a color resource id, as ThemeStyler passes it
     */
    public void setComplexTitleColor(int colorRes) {
        int color = barView.getResources().getColor(colorRes);
        mainHeadingView.setTextColor(color);
        subHeadingView.setTextColor(color);
    }

    /**
     * Counts above 99 show "99+", zero or less "0".
     */
    public void setMessageCount(int count) {
        // For example, 150 gives "99+", 42 gives "42", and -3 or 0 give "0".
        badgeView.setText(count > MAX_MESSAGE_COUNT ? MAX_MESSAGE_COUNT + "+"
                : String.valueOf(count > 0 ? count : 0));
    }

    public void setMessageBadgeVisibility(int visibility) {
        badgeView.setVisibility(visibility);
    }

    public View getTitleView() {
        return middleView;
    }

    public View getRightView() {
        return rightView;
    }

    /**
     * The whole bar, so popups drop below it.
     */
    public View getAnchorView() {
        return barView;
    }

    private void refreshBackIcon() {
        // The icon shows only with a listener and empty text. After setLeftClickListener with no
        // text the icon appears, setTitle("Cancel", LEFT) then removes it, and passing a null
        // listener also hides it.
        boolean showIcon = leftView.hasOnClickListeners() && TextUtils.isEmpty(leftView.getText());
        leftView.setCompoundDrawablesWithIntrinsicBounds(showIcon ? backDrawableRes : 0, 0, 0, 0);
    }
}
