/*
 * A BaseDialog subclass that gets its text through newInstance and widens its window to a fixed
 * share of the screen width once the activity is created.
 */
package com.bratavik.android.truck.superfleet.view;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class WebLinkDialog extends  BaseDialog{

	/**
	 * On a 1080 px wide screen the window width becomes 1080 × 0.8 = 864 px.
	 */
	private static final float WIDTH_RATIO = 0.8f;
	public static final String TAG = "WebLinkDialog";

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Only the width is changed; the other window attributes are written back as they were
		// read.
		Window window = getDialog().getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
		params.width = (int) (metrics.widthPixels * WIDTH_RATIO);
		window.setAttributes(params);

	}

	public static WebLinkDialog newInstance(String text) {
		WebLinkDialog dialog = new WebLinkDialog();
		dialog.setTitle(text);
		// This negative click listener only reports the click to VdsAgent.
		dialog.setNegativeClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
			}
		});
		return dialog;
	}

	@Override
	protected View getContentView() {
		return null;


	}
}
