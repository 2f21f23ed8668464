/*
 * A BaseDialog that shows a brand-and-category message and a type message, with a confirm button
 * that runs the listener given to newInstance. The messages travel in the arguments Bundle and are
 * read back in getContentView, which also wires both buttons. The listener is held only in a
 * field.
 */
package com.bratavik.android.truck.superfleet.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bratavik.android.truck.superfleet.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class TrafficBrandConfirmDialog extends BaseDialog {
	
	private TextView brandMessageView;
	private TextView typeMessageView;
	
	private static final String BRAND_MESSAGE_KEY = "brand_and_category_message";
	private static final String TYPE_MESSAGE_KEY = "type_message";
	public static final String TAG = "TrafficBrandConfirmDialog";
	
	private View.OnClickListener confirmListener;
	
	/**
	 * The title goes to BaseDialog.setTitle; the messages go into arguments so getContentView can
	 * read them.
	 */
	public static TrafficBrandConfirmDialog newInstance(String brandAndCategoryMessage , String typeMessage ,String title , View.OnClickListener confirmListener){
		TrafficBrandConfirmDialog dialog = new TrafficBrandConfirmDialog();
		dialog.confirmListener = confirmListener;
		Bundle args = new Bundle();
		args.putString(BRAND_MESSAGE_KEY, brandAndCategoryMessage);
		args.putString(TYPE_MESSAGE_KEY, typeMessage);
		dialog.setArguments(args);
		dialog.setTitle(title);
		return dialog;
	}

	@Override
	protected String getPositiveText() {
		// Label for the positive (confirm) button.
		return getString(R.string.label_payback_confirm);
	}

	@Override
	protected View getContentView() {
		View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.traffic_brand_confirm_dialog_layout, null);
		brandMessageView = (TextView)contentView.findViewById(R.id.brand_massage);
		typeMessageView = (TextView)contentView.findViewById(R.id.type_massage);
		String brandMessage = getArguments().getString(BRAND_MESSAGE_KEY);
		String typeMessage = getArguments().getString(TYPE_MESSAGE_KEY);
		// A null or empty message leaves the layout's own text in place.
		if(!TextUtils.isEmpty(brandMessage)){
			brandMessageView.setText(brandMessage);
		}
		if(!TextUtils.isEmpty(typeMessage)){
			typeMessageView.setText(typeMessage);
		}
		// The negative button's handler does nothing beyond passing the click to VdsAgent.
		setNegativeClickListener(new View.OnClickListener() {
			
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				
			}
		});
		// Whatever listener newInstance received, including null, is handed to the positive
		// button.
		setPositiveClickListener(confirmListener);
		return contentView;
	}

}
