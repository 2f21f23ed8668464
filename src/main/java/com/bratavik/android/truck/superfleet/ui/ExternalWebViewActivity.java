/*
 * Shows a page URL in a web view, exposes a JavaScript handler to the page under the name
 * "native", and turns the right title-bar slot into a close button. The static start() builds the
 * launch intent and does nothing when the URL is empty. setupViews() runs only after
 * super.onCreate(), because it reads webView, jsBridge, pageUrl and titleBar from the base class.
 */
package com.bratavik.android.truck.superfleet.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.events.TextValue;
import com.bratavik.android.truck.superfleet.utils.BaseJsHandler;
import com.bratavik.android.truck.superfleet.utils.ExternalJsHandler;
import com.bratavik.android.truck.superfleet.view.TitleBar;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;

public class ExternalWebViewActivity extends
BaseWebViewActivity{
	
	@Override
	protected BaseJsHandler createPresenter() {
        // Goes through createWebHelper(), so an existing jsBridge is reused instead of a second
        // handler being made.
        return createWebHelper();
	}

	@Override
	protected int getLayoutId() {return 0;}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupViews();
	}
	
	private void setupViews() {
		webView.addJsBridge(jsBridge, "native");
		webView.loadUrl(pageUrl);
		titleBar.setTitle(getString(R.string.title_close), TitleBar.RIGHT);
		titleBar.setVisibility(View.VISIBLE, TitleBar.RIGHT);
		titleBar.setRightClickListener(new View.OnClickListener() {
			
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				finish();
			}
		});
	}

	@Override
	public void onEventMainThread(TextValue textValue) {
	}
	
	protected ExternalJsHandler createWebHelper() {	
		// Builds an ExternalJsHandler from this activity, its web view and its fragment manager
		// only when no bridge exists yet; otherwise it returns the current bridge cast to that
		// type.
		return jsBridge == null ? new ExternalJsHandler(this, webView, getSupportFragmentManager()) : (ExternalJsHandler)jsBridge;
	}

	public static void start(Context context, String pageUrl,String title,String gdId,boolean needMsg) {
		// A null or empty URL starts nothing and logs no analytics event.
		if(!TextUtils.isEmpty(pageUrl)) {
			final Intent intent = new Intent(context, ExternalWebViewActivity.class);
			intent.putExtra("PAGE_URL", pageUrl);
			intent.putExtra("TITLE_VALUE", title);
			// Pages opened this way are always launched with need_token set to false.
			intent.putExtra("need_token", false);
			if(needMsg) {
				intent.putExtra("umeng_page_name", context.getString(R.string.page_name_message_center_external));
			}
			if(!TextUtils.isEmpty(gdId)) {
				MobclickAgent.onEvent(context, gdId);
			}
			context.startActivity(intent);
		}
	}

}
