/*
 * A base dialog fragment with a title, a body supplied by subclasses through getContentView, and a
 * positive/negative button pair. Setters store the title, button texts and text colours in the
 * fragment arguments and also push them to the views once bound. onCreateDialog inflates and binds
 * the views, and onActivityCreated reads the arguments back and applies them, so setter calls made
 * before the views exist still take effect. A click calls the matching listener and then
 * dismisses, and the negative button is made visible only once a negative listener is set.
 */
package com.bratavik.android.truck.superfleet.view;

import android.app.Dialog;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratavik.android.truck.superfleet.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public abstract class BaseDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Argument keys: each setter writes under one of these, and onActivityCreated reads them back.
     * An int value of 0 means no colour was set.
     */
    private static final String POSITIVE_TEXT_COLOR_KEY = "positive_btn_text_color";

    private static final String NEGATIVE_TEXT_COLOR_KEY = "negative_btn_text_color";

    private static final String POSITIVE_TEXT_COLOR_STATE_LIST_KEY = "positive_btn_text_color_state_list";

    private static final String NEGATIVE_TEXT_COLOR_STATE_LIST_KEY = "negative_btn_text_color_state_list";

    /**
     * Colour resource resolved in onActivityCreated when neither a plain colour nor a state list
     * was set for a button.
     */
    private static final int DEFAULT_TEXT_COLOR = R.color.C1;

    /**
     * Regex character class matching a single quote, a double quote or a backslash, available to
     * subclasses.
     */
    protected static final String ESCAPE_PATTERN = "['\"\\\\]";

    private static final int DEFAULT_FLAGS = 0;

    private static final String TITLE_KEY = "arg_title";

    private static final String POSITIVE_TEXT_KEY = "positive_btn_text";

    private static final String NEGATIVE_TEXT_KEY = "negative_btn_text";

    private TextView titleView;

    private LinearLayout contentContainer;

    private TextView positiveButton;

    private TextView negativeButton;

    /**
     * Optional, and called by onClick before the dialog is dismissed.
     */
    private View.OnClickListener positiveClickListener;

    /**
     * Besides being called on click, setting this listener is what makes the negative button and
     * the middle separator visible.
     */
    private View.OnClickListener negativeClickListener;

    /**
     * The middle separator is hidden and shown together with the buttons, while the horizontal
     * line is only exposed to subclasses through getHorizontalLine.
     */
    private ImageView middleSeparatorLine, horizontalLine;

    /**
     * Falls back to the cancel label when no text is stored or the stored text is empty.
     * getPositiveText does the same with the confirm label.
     */
    protected String getNegativeText() {
        String negativeText = getArgsOrCreate().getString(NEGATIVE_TEXT_KEY);
        if (TextUtils.isEmpty(negativeText)) {
            negativeText = getString(R.string.label_cancel);
        }
        return negativeText;
    }

    protected String getPositiveText() {
        String positiveText = getArgsOrCreate().getString(POSITIVE_TEXT_KEY);
        if (TextUtils.isEmpty(positiveText)) {
            positiveText = getString(R.string.label_dialog_positive_confirm);
        }
        return positiveText;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated without a root, so the size comes from the LayoutParams passed to
        // addContentView below: full width, content height.
        View contentView = getActivity().getLayoutInflater().inflate(R.layout.base_dialog_layout, null, false);
        // Binding here fills the view fields before onActivityCreated, which dereferences them
        // without null checks.
        bindViews(contentView);
        Dialog dialog = new Dialog(getActivity(), R.style.BaseDialog);
        dialog.addContentView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Arguments are created here when no setter has created them through getArgsOrCreate.
        Bundle args = getArgsOrCreate();
        String title = args.getString(TITLE_KEY);
        int positiveTextColorStateListResId = args.getInt(POSITIVE_TEXT_COLOR_STATE_LIST_KEY);
        int negativeTextColorStateListResId = args.getInt(NEGATIVE_TEXT_COLOR_STATE_LIST_KEY);
        int positiveTextColorResId = args.getInt(POSITIVE_TEXT_COLOR_KEY);
        int negativeTextColorResId = args.getInt(NEGATIVE_TEXT_COLOR_KEY);
        // Example: with no colour arguments both ints are 0, so both buttons get this resolved C1
        // colour.
        int defaultColor = getResources().getColor(DEFAULT_TEXT_COLOR);

        if (title != null) {
            titleView.setText(title);
        }

        if (positiveTextColorResId == 0 && positiveTextColorStateListResId == 0) {
            positiveButton.setTextColor(defaultColor);
        } else {
            positiveButton.setTextColor(positiveTextColorResId);
            // 支持通过 ColorStateList 设置颜色，以在不同的按钮状态下显示不同的颜色
            if (positiveTextColorStateListResId != 0) {
                // The state list is applied after the plain colour, so when a state-list id is set
                // it overrides the plain colour. This call also stores the id in the arguments
                // again.
                setPositiveTextColorStateList(positiveTextColorStateListResId);
            }
        }

        if (negativeTextColorResId == 0 && negativeTextColorStateListResId == 0) {
            negativeButton.setTextColor(defaultColor);
        } else {
            negativeButton.setTextColor(negativeTextColorResId);
            if (negativeTextColorStateListResId != 0) {
                setNegativeTextColorStateList(negativeTextColorStateListResId);
            }
        }

        // Texts go through the getters, so buttons with no stored text get the default labels
        // here.
        updateNegativeText(getNegativeText());
        updatePositiveText(getPositiveText());

        // Called on each onActivityCreated. A null result leaves the content container empty.
        View contentView = getContentView();
        if (contentView != null) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            contentContainer.addView(contentView, layoutParams);
        }

        // Without a negative listener nothing here makes the negative button or the separator
        // visible.
        if (negativeClickListener != null) {
            negativeButton.setVisibility(View.VISIBLE);
            middleSeparatorLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the body view that is added to the content container at full width, or null for no
     * body.
     */
    protected abstract View getContentView();

    /**
     * Creates the arguments bundle lazily on first use. Every setter and onActivityCreated go
     * through it, so all values land in one bundle.
     */
    protected Bundle getArgsOrCreate() {
        if (getArguments() == null) {
            setArguments(new Bundle());
        }
        return getArguments();
    }

    /**
     * Stores the text even if the views are not bound yet. An empty text leaves the current label
     * in place, and the next onActivityCreated then shows the cancel label.
     */
    public void setNegativeText(String negativeButtonText) {
        getArgsOrCreate().putString(NEGATIVE_TEXT_KEY, negativeButtonText);
        updateNegativeText(negativeButtonText);
    }

    public void setPositiveText(String positiveButtonText) {
        getArgsOrCreate().putString(POSITIVE_TEXT_KEY, positiveButtonText);
        updatePositiveText(positiveButtonText);
    }

    /**
     * Null or empty text hides the positive button and the separator. Nothing here makes them
     * visible again, so a later non-empty text sets the label while leaving them GONE. This method
     * does nothing before the views are bound.
     */
    private void updatePositiveText(String positiveButtonText) {
        if (positiveButton != null) {
            if (!TextUtils.isEmpty(positiveButtonText)) {
                positiveButton.setText(positiveButtonText);
            } else {
                positiveButton.setVisibility(View.GONE);
                middleSeparatorLine.setVisibility(View.GONE);
            }
        }
    }

    private void updateNegativeText(String negativeButtonText) {
        if (negativeButton != null && !TextUtils.isEmpty(negativeButtonText)) {
            negativeButton.setText(negativeButtonText);
        }
    }

    /**
     * Initiate views of dialog.
     */
    private void bindViews(View parentView) {
        // Looks up the layout's views by id. Both buttons route clicks to this class's onClick,
        // and the positive button takes initial focus.
        titleView = (TextView) parentView.findViewById(R.id.title_dialog);
        contentContainer = (LinearLayout) parentView.findViewById(R.id.content_dialog);
        negativeButton = (TextView) parentView.findViewById(R.id.btn_negative);
        negativeButton.setOnClickListener(this);
        positiveButton = (TextView) parentView.findViewById(R.id.btn_positive);
        positiveButton.setOnClickListener(this);
        positiveButton.requestFocus();
        middleSeparatorLine = (ImageView) parentView.findViewById(R.id.mid_seprate_line);
        horizontalLine = (ImageView) parentView.findViewById(R.id.horizontal_line);
    }

    /**
     * Needs the bound title view, so it can be called only after onCreateDialog. The colour is not
     * stored in the arguments, so it is not reapplied later.
     */
    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    /**
     * Safe to call before binding, because onActivityCreated reapplies the stored title when it is
     * non-null.
     */
    public void setTitle(String title) {
        getArgsOrCreate().putString(TITLE_KEY, title);
        if (titleView != null)
            titleView.setText(title);
    }

    public void setPositiveTextColorStateList(int positiveTextColorStateListResId) {
        getArgsOrCreate().putInt(POSITIVE_TEXT_COLOR_STATE_LIST_KEY, positiveTextColorStateListResId);
        if (positiveButton != null) {
            // The resource is resolved only when the button exists. Otherwise the stored id is
            // applied in onActivityCreated.
            ColorStateList colorStateList = getResources().getColorStateList(positiveTextColorStateListResId);
            positiveButton.setTextColor(colorStateList);
        }
    }

    public void setNegativeTextColorStateList(int negativeTextColorStateListResId) {
        getArgsOrCreate().putInt(NEGATIVE_TEXT_COLOR_STATE_LIST_KEY, negativeTextColorStateListResId);
        if (negativeButton != null) {
            ColorStateList colorStateList = getResources().getColorStateList(negativeTextColorStateListResId);
            negativeButton.setTextColor(colorStateList);
        }
    }

    /**
     * The stored int is passed unchanged to setTextColor, both here and in onActivityCreated.
     */
    public void setPositiveTextColor(int positiveTextColorResId) {
        getArgsOrCreate().putInt(POSITIVE_TEXT_COLOR_KEY, positiveTextColorResId);
        if (positiveButton != null) {
            positiveButton.setTextColor(positiveTextColorResId);
        }
    }

    public void setNegativeTextColor(int negativeTextColorResId) {
        getArgsOrCreate().putInt(NEGATIVE_TEXT_COLOR_KEY, negativeTextColorResId);
        if (negativeButton != null) {
            negativeButton.setTextColor(negativeTextColorResId);
        }
    }

    /**
     * A null listener is ignored, so an already set listener cannot be cleared through this
     * method.
     */
    public void setPositiveClickListener(View.OnClickListener listener) {
        if (listener != null) {
            positiveClickListener = listener;
        }
    }

    public void setNegativeClickListener(View.OnClickListener listener) {
        if (listener != null) {
            negativeClickListener = listener;
            // 避免 dialog 中已经存在 negative 相关视图，但未执行 onActivityCreated()
            // 导致 negative 相关视图无法显示的情况
            if (negativeButton != null && middleSeparatorLine != null) {
                negativeButton.setVisibility(View.VISIBLE);
                middleSeparatorLine.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Any fragment already under the tag is removed in the same transaction that adds this
        // dialog, and the transaction is placed on the back stack.
        FragmentTransaction ft = manager.beginTransaction();
        Fragment prev = manager.findFragmentByTag(tag);
        if (prev != null) {
            ft.remove(prev);
        }

        ft.addToBackStack(null);

        if (!(this instanceof DialogFragment)) {
            super.show(ft, tag);
        } else {
            // This class extends DialogFragment, so this branch runs: the GrowingIO agent shows
            // the dialog with the prepared transaction.
            VdsAgent.showDialogFragment((DialogFragment) this, ft, tag);
        }
    }

    /**
     * 子类如果要处理点击事件，重写此方法，并在最前面加上super
     */
    @Instrumented
    @Override
    public void onClick(View v) {
        // Reports the click to the GrowingIO agent before the click is handled.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            // For either button the caller's listener runs first. dismiss() is then called whether or
            // not a listener is set.
            case R.id.btn_negative:
                if (negativeClickListener != null) {
                    negativeClickListener.onClick(v);
                }
                dismiss();
                break;
            case R.id.btn_positive:
                if (positiveClickListener != null) {
                    positiveClickListener.onClick(v);
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * These accessors return null until onCreateDialog has bound the views.
     */
    protected TextView getPositiveButton() {
        return positiveButton;
    }

    protected TextView getNegativeButton() {
        return negativeButton;
    }

    protected ImageView getHorizontalLine() {
        return horizontalLine;
    }
}
