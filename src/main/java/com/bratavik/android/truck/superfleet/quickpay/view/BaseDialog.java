/*
 * Dialog fragment base that builds a shared frame of title, content area and positive/negative
 * buttons, with the content view supplied by subclasses. Each setter writes its value into the
 * arguments Bundle and, if the views already exist, applies it at once. onActivityCreated then
 * applies title, colors and button texts from the arguments, so settings made before showing, or
 * kept across recreation, reach the views. A button click runs its registered listener and then
 * dismisses the dialog.
 */
package com.bratavik.android.truck.superfleet.quickpay.view;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratavik.android.truck.superfleet.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public abstract class BaseDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Keys in the arguments Bundle; each setter writes one of them and onActivityCreated reads
     * them back.
     */
    private static final String titleArgKey = "arg_title";

    private static final String positiveTextKey = "positive_btn_text";

    private static final String negativeTextKey = "negative_btn_text";

    private static final String positiveTextColorKey = "positive_btn_text_color";

    private static final String negativeTextColorKey = "negative_btn_text_color";

    private static final String positiveTextColorStateListKey = "positive_btn_text_color_state_list";

    private static final String negativeTextColorStateListKey = "negative_btn_text_color_state_list";

    private static final int defaultTextColor = R.color.C1;

    /**
     * Bundle.getInt yields 0 for an absent key, so 0 means "not set" for both plain colors and
     * color-state-list resource ids.
     */
    private static final int noValue = 0;

    private TextView titleView;

    private LinearLayout contentLayout;

    private TextView negativeButton;

    private TextView positiveButton;

    private View.OnClickListener positiveClickListener;

    private ImageView midSeparator;

    private View.OnClickListener negativeClickListener;

    private ImageView horizontalLine;

    private LinearLayout buttonLayout;

    /**
     * Character class matching a single quote, double quote or backslash, available to subclasses.
     */
    protected static final String escapeCharsRegex = "['\"\\\\]";

    /**
     * Falls back to the cancel label when the stored text is null or empty, so onActivityCreated
     * always gives the negative button a label.
     */
    protected String getNegativeText() {
        String negativeText = ensureArguments().getString(negativeTextKey);
        if (TextUtils.isEmpty(negativeText)) {
            negativeText = getString(R.string.label_cancel);
        }
        return negativeText;
    }

    /**
     * Same fallback with the confirm label, so only setPositiveText on an already bound dialog can
     * pass an empty text and hide the button.
     */
    protected String getPositiveText() {
        String positiveText = ensureArguments().getString(positiveTextKey);
        if (TextUtils.isEmpty(positiveText)) {
            positiveText = getString(R.string.label_dialog_positive_confirm);
        }
        return positiveText;
    }

    @Override
    public Dialog onCreateDialog(Bundle arg0) {
        // Inflated without a parent and bound here, before onActivityCreated uses the views.
        View root = getActivity().getLayoutInflater().inflate(R.layout.base_dialog_layout, null,
                false);
        bindViews(root);
        // The dialog is built by hand with the BaseDialog style, and the inflated frame becomes
        // its content.
        Dialog dialog = new Dialog(getActivity(), R.style.BaseDialog);
        dialog.addContentView(root, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return dialog;
    }

    protected abstract View createContentView();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getArguments is read directly, so some setter must have created the Bundle through
        // ensureArguments before the dialog is shown.
        Bundle bundle = getArguments();
        String title = bundle.getString(titleArgKey);
        int positiveTextColorStateList = bundle.getInt(positiveTextColorStateListKey);
        int negativeTextColorStateList = bundle.getInt(negativeTextColorStateListKey);
        int positiveTextColor = bundle.getInt(positiveTextColorKey);
        int negativeTextColor = bundle.getInt(negativeTextColorKey);
        int defaultColor = getResources().getColor(R.color.C1);

        if (title != null) {
            titleView.setText(title);
        }
        // With neither value stored, the button gets C1. If only a state-list id is stored, plain
        // color 0 is applied first and the state list then replaces it, so a state list wins over
        // a plain color.
        if (positiveTextColor == noValue && positiveTextColorStateList == noValue) {
            positiveButton.setTextColor(defaultColor);
        } else {
            positiveButton.setTextColor(positiveTextColor);
            if (positiveTextColorStateList != noValue) {
                setPositiveTextColorStateList(positiveTextColorStateList);
            }
        }
        if (negativeTextColor == noValue && negativeTextColorStateList == noValue) {
            negativeButton.setTextColor(defaultColor);
        } else {
            negativeButton.setTextColor(negativeTextColor);
            if (negativeTextColorStateList != noValue) {
                setNegativeTextColorStateList(negativeTextColorStateList);
            }
        }
        updateNegativeText(getNegativeText());
        updatePositiveText(getPositiveText());
        // Called after the frame is bound and configured; a null result leaves the content area
        // empty.
        View contentView = createContentView();
        if (contentView != null) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            contentLayout.addView(contentView, layoutParams);
        }
        // The negative button and separator become visible only when a negative listener was set;
        // setNegativeClickListener does the same if the views already exist.
        if (this.negativeClickListener != null) {
            this.negativeButton.setVisibility(View.VISIBLE);
            this.midSeparator.setVisibility(View.VISIBLE);
        }
    }

    protected Bundle ensureArguments() {
        if (getArguments() == null) {
            setArguments(new Bundle());
        }
        return getArguments();
    }

    public void setNegativeText(String text) {
        ensureArguments().putString(negativeTextKey, text);
        updateNegativeText(text);
    }

    public void setPositiveText(String text) {
        ensureArguments().putString(positiveTextKey, text);
        updatePositiveText(text);
    }

    /**
     * An empty text hides both the positive button and the middle separator, and nothing in this
     * class makes them visible again.
     */
    private void updatePositiveText(String text) {
        if (positiveButton != null) {
            if (!TextUtils.isEmpty(text)) {
                this.positiveButton.setText(text);
            } else {
                this.positiveButton.setVisibility(View.GONE);
                this.midSeparator.setVisibility(View.GONE);
            }
        }
    }

    /**
     * An empty text leaves the current label unchanged, unlike the positive side.
     */
    private void updateNegativeText(String text) {
        if (negativeButton != null && !TextUtils.isEmpty(text)) {
            negativeButton.setText(text);
        }
    }

    private void bindViews(View root) {
        titleView = (TextView) root.findViewById(R.id.title_dialog);
        contentLayout = (LinearLayout) root.findViewById(R.id.content_dialog);
        negativeButton = (TextView) root.findViewById(R.id.btn_negative);
        negativeButton.setOnClickListener(this);
        positiveButton = (TextView) root.findViewById(R.id.btn_positive);
        positiveButton.setOnClickListener(this);
        positiveButton.requestFocus();
        midSeparator = (ImageView) root.findViewById(R.id.mid_seprate_line);
        horizontalLine = (ImageView) root.findViewById(R.id.horizontal_line);
        buttonLayout = (LinearLayout) root.findViewById(R.id.btn_layout);
    }

    /**
     * Uses the bound views directly, so this and setTitleColor may only be called after
     * onCreateDialog; neither value is stored in the arguments.
     */
    public void setButtonLayoutVisibility(int visibility) {
        this.buttonLayout.setVisibility(visibility);
    }

    public void setTitleColor(int color) {
        this.titleView.setTextColor(color);
    }

    public void setTitle(String title) {
        ensureArguments().putString(titleArgKey, title);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * colorId is a color-state-list resource id. It is resolved at once only when the button is
     * bound; otherwise onActivityCreated applies it later.
     */
    public void setPositiveTextColorStateList(int colorId) {
        ensureArguments().putInt(positiveTextColorStateListKey, colorId);
        if (positiveButton != null) {
            ColorStateList colorStateList = getResources().getColorStateList(colorId);
            positiveButton.setTextColor(colorStateList);
        }
    }

    public void setNegativeTextColorStateList(int colorId) {
        ensureArguments().putInt(negativeTextColorStateListKey, colorId);
        if (negativeButton != null) {
            ColorStateList colorStateList = getResources().getColorStateList(colorId);
            negativeButton.setTextColor(colorStateList);
        }
    }

    /**
     * color is a packed color value, not a resource id, since it goes straight to
     * setTextColor(int).
     */
    public void setPositiveTextColor(int color) {
        ensureArguments().putInt(positiveTextColorKey, color);
        if (positiveButton != null) {
            positiveButton.setTextColor(color);
        }
    }

    public void setNegativeTextColor(int color) {
        ensureArguments().putInt(negativeTextColorKey, color);
        if (negativeButton != null) {
            negativeButton.setTextColor(color);
        }
    }

    /**
     * A null listener is ignored, so once a listener is set this method cannot clear it.
     */
    public void setPositiveClickListener(View.OnClickListener listener) {
        if (listener != null) {
            this.positiveClickListener = listener;
        }
    }

    public void setNegativeClickListener(View.OnClickListener listener) {
        if (listener != null) {
            this.negativeClickListener = listener;
            if (negativeButton != null && midSeparator != null) {
                negativeButton.setVisibility(View.VISIBLE);
                midSeparator.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Any fragment already under the same tag is removed in the same transaction, so showing
        // twice with one tag leaves one dialog. addToBackStack lets Back pop this transaction, and
        // super.show(transaction, tag) commits it.
        FragmentTransaction transaction = manager.beginTransaction();

        Fragment f = manager.findFragmentByTag(tag);
        if (f != null) {
            transaction.remove(f);
        }
        transaction.addToBackStack(null);
        super.show(transaction, tag);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // The listener runs before dismiss, so it can still read the dialog's views; clicks on
        // other ids are ignored.
        switch (view.getId()) {
            case R.id.btn_positive: {
                if (positiveClickListener != null) {
                    positiveClickListener.onClick(view);
                }
                dismiss();
                break;
            }
            case R.id.btn_negative: {
                if (negativeClickListener != null) {
                    negativeClickListener.onClick(view);
                }
                dismiss();
                break;
            }
        }

    }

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
