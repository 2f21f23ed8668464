/*
 * A BaseDialog that shows one message with a title. newInstance puts the message into the
 * arguments Bundle and passes the title to setTitle. getContentView inflates the layout and sets
 * the message text unless the message is null or empty.
 */
package com.bratavik.android.truck.superfleet.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bratavik.android.truck.superfleet.R;

public class UnPublishDialog extends BaseDialog {

	private TextView contentView;
	
	private static final String MESSAGE_KEY = "message";
	public static final String TAG = "UnPublishDialog";
	
	/**
	 * The message is read back from arguments in getContentView.
	 */
	public static UnPublishDialog newInstance(String message  ,String title){
		UnPublishDialog dialog = new UnPublishDialog();
		Bundle args = new Bundle();
		args.putString(MESSAGE_KEY, message);
		dialog.setArguments(args);
		dialog.setTitle(title);
		return dialog;
	}
	   
	@Override
	protected View getContentView() {
		View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.unpublished_dialog, null);
		// The field shares its name with the local view, so this. selects the field.
		this.contentView = (TextView)contentView.findViewById(R.id.content_message);
		String  content = getArguments().getString(MESSAGE_KEY);
		// A null or empty message leaves the layout's own text in place.
		if(!TextUtils.isEmpty(content)){
			this.contentView.setText(content);
		}
		return contentView;
	}

}
