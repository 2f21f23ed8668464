/*
 * Builds a BaseDialog whose content is a single message. newInstance stores the message string in
 * the arguments and sets the title and positive text color through BaseDialog's setters;
 * getContentView inflates the layout and fills in that message.
 */
package com.bratavik.android.truck.superfleet.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bratavik.android.truck.superfleet.R;

public class ExitPaymentDialog extends BaseDialog {

	public static final String TAG = "ExitPaymentDialog";

	private static final String MESSAGE_KEY = "message";

	public static ExitPaymentDialog newInstance(Context context) {
		ExitPaymentDialog exitPaymentDialog = new ExitPaymentDialog();
		Bundle arguments = new Bundle();
		// Resolved now from the given context and kept in the arguments, so it survives fragment
		// recreation.
		arguments.putString(MESSAGE_KEY, context.getString(R.string.label_exit_payment_dialog_message));
		exitPaymentDialog.setArguments(arguments);
		exitPaymentDialog.setTitle(context.getString(R.string.label_default_dialog_title));
		exitPaymentDialog.setPositiveTextColor(context.getResources().getColor(R.color.C1));
		return exitPaymentDialog;
	}

	@Override
	protected View getContentView() {
		View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.contact_dialog_layout, null);
		TextView messageView = (TextView) contentView.findViewById(R.id.content_message);
		// Expects the arguments set by newInstance; an empty message leaves the layout's own text
		// in place.
		String message = getArguments().getString(MESSAGE_KEY);
		if (!TextUtils.isEmpty(message)) {
			messageView.setText(message);
		}
		return contentView;
	}
}
