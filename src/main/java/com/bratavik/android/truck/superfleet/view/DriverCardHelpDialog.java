/*
 * Shows a help dialog with a message and one positive button. Each setter writes its value into
 * the fragment's arguments Bundle, and also applies it to the views when they exist.
 * onActivityCreated reads the same Bundle back after onCreateDialog has bound the views, so values
 * set before showing, or restored after recreation, still reach the screen. A click on the
 * positive button runs the optional listener and then dismisses the dialog.
 */
package com.bratavik.android.truck.superfleet.view;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratavik.android.truck.superfleet.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class DriverCardHelpDialog extends DialogFragment implements View.OnClickListener {

	private static final int REQUEST_NONE = 0;

	private static final String ARG_MESSAGE = "arg_message";

	private static final String POSITIVE_BTN_TEXT_KEY = "positive_btn_text";

	private static final String POSITIVE_BTN_TEXT_COLOR_KEY = "positive_btn_text_color";

	private TextView helpMessageView;

	private TextView positiveButton;

	private View.OnClickListener positiveClickListener;

	/**
	 * Fallback label used when the stored button text is null or empty; a subclass can override it
	 * to supply another.
	 */
	protected String getDefaultPositiveText() {
		return getString(R.string.driver_info_add_label_known);
	}

	public static DriverCardHelpDialog newInstance() {
		return new DriverCardHelpDialog();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		LayoutInflater layoutInflater = getActivity().getLayoutInflater();
		View contentView = layoutInflater.inflate(R.layout.rfid_card_help_dialog_layout, null);
		initViews(contentView);
		Dialog dialog = new Dialog(getActivity(), R.style.BaseDialog);
		dialog.addContentView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		return dialog;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// ensureArguments creates an empty Bundle when none was set, so a dialog made by
		// newInstance with no setter calls reads nulls here instead of failing.
		String message = ensureArguments().getString(ARG_MESSAGE);
		if (message != null) {
			helpMessageView.setText(message);
		}
		String positiveText = ensureArguments().getString(POSITIVE_BTN_TEXT_KEY);
		// Missing or empty stored text falls back to the default label; updatePositiveButtonText
		// also skips empty text, so the layout's own text stays only if the default is empty too.
		updatePositiveButtonText(TextUtils.isEmpty(positiveText) ? getDefaultPositiveText() : positiveText);
		// The color is applied only when a setter stored it, because getInt would otherwise return
		// 0, which is a transparent color.
		if (ensureArguments().containsKey(POSITIVE_BTN_TEXT_COLOR_KEY)) {
			positiveButton.setTextColor(ensureArguments().getInt(POSITIVE_BTN_TEXT_COLOR_KEY));
		}
	}

	public void setMessage(String message) {
		ensureArguments().putString(ARG_MESSAGE, message);
		// The views stay null until onCreateDialog runs; until then the value waits in the
		// arguments.
		if (helpMessageView != null) {
			helpMessageView.setText(message);
		}
	}

	public void setPositiveButtonText(String positiveBtnText) {
		ensureArguments().putString(POSITIVE_BTN_TEXT_KEY, positiveBtnText);
		updatePositiveButtonText(positiveBtnText);
	}

	private void updatePositiveButtonText(String text) {
		if (this.positiveButton != null && !TextUtils.isEmpty(text)) {
			this.positiveButton.setText(text);
		}
	}

	private void initViews(View contentView) {
		this.helpMessageView = (TextView) contentView.findViewById(R.id.help_message);
		this.positiveButton = (TextView) contentView.findViewById(R.id.btn_positive);
		this.positiveButton.setOnClickListener(this);
	}

	public void setPositiveButtonTextColor(int color) {
		ensureArguments().putInt(POSITIVE_BTN_TEXT_COLOR_KEY, color);
		if (positiveButton != null) {
			positiveButton.setTextColor(color);
		}
	}

	/**
	 * A null listener is ignored, so once a listener is set it cannot be cleared here; it is held
	 * only in the field and not in the arguments.
	 */
	public void setOnPositiveClickListener(View.OnClickListener listener) {
		if (listener != null) {
			this.positiveClickListener = listener;
		}
	}

	private Bundle ensureArguments() {
		if (getArguments() == null) {
			setArguments(new Bundle());
		}
		return getArguments();
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
		case R.id.btn_positive:
			if (positiveClickListener != null) {
				positiveClickListener.onClick(v);
			}
			// Dismisses after the listener runs, and also when no listener was set.
			dismiss();
			break;
		default:
			break;
		}
	}
}
