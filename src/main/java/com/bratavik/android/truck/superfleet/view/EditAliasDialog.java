/*
 * Edits an alias in a non-cancelable dialog sized to 83% of the screen width, with positive and
 * negative buttons whose clicks go to optional listeners. The starting alias and a width limit are
 * kept in the arguments Bundle and read back in createContentView, so setters called before the
 * dialog is created take effect. A TextWatcher holds the text within the limit, counting each
 * character of more than one UTF-8 byte as width 2, and strips quote and backslash characters.
 * When the dialog shows, the keyboard opens with the caret at the end.
 */
package com.bratavik.android.truck.superfleet.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.utils.TruckLogger;
import com.bratavik.android.truck.superfleet.utils.UiUtils;
import com.bratavik.android.truck.superfleet.utils.ViewCache;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.io.UnsupportedEncodingException;
import java.util.regex.Pattern;

public class EditAliasDialog extends DialogFragment implements DialogInterface.OnShowListener, View.OnClickListener {

	private static final String TAG = "EditAliasDialog";

	private static final String ALIAS_KEY = "alias";

	private static final String ALIAS_MAX_LENGTH_KEY = "alias_max_length";

	private static final int DEFAULT_MAX_LENGTH = 12;

	private static final float DIALOG_WIDTH_RATIO = 0.83F;

	private EditText aliasEditText;

	private View.OnClickListener positiveClickListener;

	private View.OnClickListener negativeClickListener;

	/**
	 * A width budget, not a character count; createContentView reloads it from the arguments, with
	 * 12 as the default.
	 */
	private int maxLength = DEFAULT_MAX_LENGTH;

	protected Bundle ensureArguments() {
		if (getArguments() == null) {
			setArguments(new Bundle());
		}
		return getArguments();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		View contentView = createContentView();
		Dialog dialog = new Dialog(getActivity(), R.style.BaseDialog);
		// Back presses and outside touches do not close it, and onClick does not dismiss either,
		// so the button listeners must close the dialog.
		dialog.setCancelable(false);
		int width = (int) (UiUtils.getScreenWidth(getActivity()) * DIALOG_WIDTH_RATIO);
		dialog.addContentView(contentView, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
		dialog.setOnShowListener(this);
		return dialog;
	}

	protected View createContentView() {
		maxLength = ensureArguments().getInt(ALIAS_MAX_LENGTH_KEY, DEFAULT_MAX_LENGTH);
		String currentAlias = ensureArguments().getString(ALIAS_KEY, "");
		View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.edit_alias_dialog_content, null);
		((Button) ViewCache.findViewCached(contentView, R.id.btn_positive)).setOnClickListener(this);
		((Button) ViewCache.findViewCached(contentView, R.id.btn_negative)).setOnClickListener(this);
		aliasEditText = (EditText) ViewCache.findViewCached(contentView, R.id.edit_text);
		aliasEditText.setFocusable(true);
		aliasEditText.requestFocus();
		aliasEditText.setMaxEms(maxLength);
		aliasEditText.setText(currentAlias);
		// The watcher is attached after setText, so the initial alias is not truncated or stripped
		// by it.
		addTextWatcher();
		return contentView;
	}

	/**
	 * Needs createContentView to have bound aliasEditText; leading and trailing spaces are
	 * dropped.
	 */
	public String getAlias() {
		return aliasEditText.getText().toString().trim();
	}

	public void setMaxLength(int maxLength) {
		ensureArguments().putInt(ALIAS_MAX_LENGTH_KEY, maxLength);
		this.maxLength = maxLength;
	}

	public void setAlias(String currentAlias) {
		ensureArguments().putString(ALIAS_KEY, currentAlias);
		if (aliasEditText != null) {
			aliasEditText.setText(currentAlias);
		}
	}

	public void setOnPositiveClickListener(View.OnClickListener listener) {
		if (listener != null) {
			this.positiveClickListener = listener;
		}
	}

	public void setOnNegativeClickListener(View.OnClickListener listener) {
		if (listener != null) {
			this.negativeClickListener = listener;
		}
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		// The keyboard is hidden before either listener runs.
		UiUtils.hideSoftInput(aliasEditText);
		switch (v.getId()) {
		case R.id.btn_positive:
			if (positiveClickListener != null) {
				positiveClickListener.onClick(v);
			}
			break;
		case R.id.btn_negative:
			if (negativeClickListener != null) {
				negativeClickListener.onClick(v);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Example: "ab" followed by two Chinese characters measures 1 + 1 + 2 + 2 = 6.
	 */
	private int countCharWidth(String input) {
		int len = 0;
		String str = "";
		for (int i = 0; i < input.length(); i++) {
			str = input.substring(i, i + 1);
			if (!isSingleByteChar(str)) {
				len += 2;
			} else {
				len += 1;
			}
		}
		return len;
	}

	/**
	 * Keeps the longest prefix whose width fits maxLength. Example with 12: "abc" followed by five
	 * Chinese characters measures 13; the loop appends up to width 11 and stops at the fifth,
	 * giving "abc" plus four.
	 */
	private String truncateToMaxWidth(String input) {
		int len = 0;
		String str = "";
		StringBuilder truncated = new StringBuilder();
		if (TextUtils.isEmpty(input)) {
			return truncated.toString();
		}
		for (int i = 0; i < input.length(); i++) {
			str = input.substring(i, i + 1);
			if (!isSingleByteChar(str)) {
				len += 2;
			} else {
				len += 1;
			}
			if (len > maxLength) {
				break;
			} else {
				truncated.append(str);
			}
		}
		return truncated.toString();
	}

	/**
	 * An empty string, or an encoding failure (which gets logged), counts as single byte, so width
	 * 1.
	 */
	private boolean isSingleByteChar(String str) {
		boolean isSingleByte = true;
		if (!TextUtils.isEmpty(str)) {
			try {
				isSingleByte = str.getBytes("UTF-8").length == 1;
			} catch (UnsupportedEncodingException e) {
				TruckLogger.logException(TAG, e);
			}
		}
		return isSingleByte;
	}

	@Override
	public void onShow(DialogInterface dialog) {
		UiUtils.showSoftInput(aliasEditText);
		// Moves the caret to the end of the existing alias.
		Selection.setSelection(aliasEditText.getText(), aliasEditText.getText().length());
	}

	private void addTextWatcher() {
		if (aliasEditText != null) {
			aliasEditText.addTextChangedListener(new TextWatcher() {

				Pattern FORBIDDEN_PATTERN = Pattern.compile("['\"\\\\]");

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// The watcher detaches itself while it rewrites the text, because setText
					// would otherwise call onTextChanged again from inside this call; it
					// reattaches at the end.
					aliasEditText.removeTextChangedListener(this);
					String inputStr = s.toString();
					// Width is checked first, and only one of truncation or character stripping
					// happens for a given change.
					if (countCharWidth(s.toString()) > maxLength) {
						aliasEditText.setText(truncateToMaxWidth(s.toString()));
						Selection.setSelection(aliasEditText.getText(), aliasEditText.getText().length());
					} else if (FORBIDDEN_PATTERN.matcher(s).find()) {
						String inputStr2 = inputStr.replaceAll("['\"\\\\]", "");
						aliasEditText.setText(inputStr2);
						aliasEditText.setSelection(inputStr2.length());
					}
					aliasEditText.addTextChangedListener(this);
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
		}
	}

}
