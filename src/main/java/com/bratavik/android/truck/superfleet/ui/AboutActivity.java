/*
 * Shows the about screen: a title bar whose left button acts as back, and a text view filled with
 * a version label formatted from a fixed string.
 */
package com.bratavik.android.truck.superfleet.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.events.TextValue;
import com.bratavik.android.truck.superfleet.utils.UiUtils;
import com.bratavik.android.truck.superfleet.view.TitleBar;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 关于界面，显示App版本的Activity
 */
public class AboutActivity extends StatisticsBaseActivity {

	@InjectView(R.id.version_code)
	TextView mVersionCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_activity);
		ButterKnife.inject(this);
		TitleBar titleBar = TitleBar.create(this);
		titleBar.setLeftClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				// VdsAgent is told of the click before the back action runs.
				VdsAgent.onClick(this, v);
				onBackPressed();
			}
		});
		titleBar.setTitle(getString(R.string.label_settings_about_title), TitleBar.MIDDLE);
		// The version text is a literal passed into the label_version_code format string, not read
		// from the package info.
		mVersionCode.setText(getString(R.string.label_version_code, "V2.6.0#726505e"));
	}

	@Override
	public void onEventMainThread(TextValue event) {
		// A TextValue event goes through the base class forced-logout handling, and then this
		// screen closes.
		handleForceLogout(event);
		finish();
	}

	@Override
	protected String getTitleText() {
		return getString(R.string.label_about_us);
	}

    @Override
    public Resources getResources() {
        // Every resource lookup in this activity goes through UiUtils.resetFontScale.
        return UiUtils.resetFontScale(super.getResources());
    }

	/**
	 * This method just jump to this activity
	 * 
	 * @param context
	 *            context
	 */
	public static void start(Context context) {
		context.startActivity(new Intent(context, AboutActivity.class));
	}

}
