/*
 * Shows a username and password screen that another activity opens for a result, sends the
 * credentials through the base class's login2 request, and returns a JSON-encoded result whose
 * type marks success or cancel, with the caller's callback string echoed back. start launches it
 * with the callback, and onCreate binds the views and reads that callback. login disables the
 * submit button and shows a progress dialog while the request runs. A successful response with
 * usable data passes through handleLoginResponse to finishWithLogin, which stores the login and
 * finishes with RESULT_OK. cancel finishes with RESULT_CANCELED.
 */
package com.bratavik.android.truck.superfleet.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bratavik.android.network.http.client.RequestHandle;
import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.entity.QuickLoginResultEntity;
import com.bratavik.android.truck.superfleet.net.request.RequestHelper;
import com.bratavik.android.truck.superfleet.net.entity.LoginDataEntity;
import com.bratavik.android.truck.superfleet.net.entity.LoginResponse;
import com.bratavik.android.truck.superfleet.utils.JsonParser2;
import com.bratavik.android.truck.superfleet.utils.PushManager2;
import com.bratavik.android.truck.superfleet.utils.ToastManager;
import com.bratavik.android.truck.superfleet.utils.UiUtils;
import com.bratavik.android.truck.superfleet.utils.CommonUtils;

public class QuickLoginActivity extends AuthBaseActivity {

	/**
	 * Intent extra holding the JSON of a QuickLoginResultEntity in the result.
	 */
	public static final String EXTRA_ITEM = "quick_login_item";

	/**
	 * Carries the caller's callback string in, and it is copied unchanged into both result
	 * intents.
	 */
	public static final String EXTRA_CALLBACK = "quick_login_callback";

	public static final int REQUEST_CODE = 102;

	@InjectView(R.id.edt_user_name)
	EditText mUserName;
	@InjectView(R.id.edt_user_password)
	EditText mUserPassword;
	@InjectView(R.id.btn_positive)
	Button mSubmit;

	/**
	 * Handle of the running login request, handed with the progress dialog to
	 * UiUtils.bindRequestHandleToDialog.
	 */
	private RequestHandle request;

	/**
	 * Result types written into QuickLoginResultEntity: "0" for cancel, "1" for a successful
	 * login.
	 */
	private static final String TYPE_CANCEL = "0";

	private static final String TYPE_SUCCESS = "1";

	private String callback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quick_login_activity);
		ButterKnife.inject(this);
		// This is null if the launcher set no callback, and it is passed back as it is.
		callback = getIntent().getStringExtra(EXTRA_CALLBACK);
		initInputListeners();

	}

	/**
	 * Left empty, so the back key does not close this screen.
	 */
	@Override
	public void onBackPressed() {
	}

	@OnClick(R.id.btn_positive)
	public void login(View view) {
		// checkCredentials gets the untrimmed text, while login2 below gets trimmed values.
		if (checkCredentials(this,mUserName.getText().toString(), mUserPassword.getText().toString())) {
			// Disabling the button blocks a second request. Each callback path and cancelling the
			// dialog turn it back on.
			mSubmit.setEnabled(false);
			final ProgressDialog progressDialog = showProgressDialog();
			request = login2(mUserName.getText().toString().trim(), mUserPassword.getText().toString().trim(), new RequestHelper.ResponseCallback<LoginResponse>() {
				@Override
				public void onSuccess(int statusCode, LoginResponse response) {
					// The reply can arrive after the activity is gone, so view and dialog work is
					// skipped then.
					if (hasBeenDestroyed()) {
						return;
					}
					dismissProgressDialog();
					if (response != null) {
						if (response.isSuccess()) {
							// handleLoginResponse either finishes the activity or clears the
							// password and shows an error.
							handleLoginResponse(response);
						} else {
							// A non-empty server message replaces the generic input error. For
							// example, an empty message shows msg_login_error_input.
							String defaultMsg = getString(R.string.msg_login_error_input);
							if (!TextUtils.isEmpty(response.getMessage())) {
								defaultMsg = response.getMessage();
							}
							ToastManager.show(QuickLoginActivity.this, defaultMsg);
						}
					} else {
						// A null body counts as missing data, and the password is cleared for
						// re-entry.
						CommonUtils.showNoDataError(QuickLoginActivity.this);
						mUserPassword.setText("");
					}
					mSubmit.setEnabled(true);
				}

				@Override
				public void onFailure(int statusCode, Throwable error) {
					if (hasBeenDestroyed()) {
						return;
					}
					// Network failures keep the typed password, unlike the no-data paths.
					ToastManager.show(getApplicationContext(), R.string.msg_network_error, 1);
					dismissProgressDialog();
					mSubmit.setEnabled(true);
				}
			});

			// Runs after login2 returns, so request is already set when it is bound. Cancelling
			// the dialog re-enables submit.
			UiUtils.bindRequestHandleToDialog(progressDialog, request, new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					mSubmit.setEnabled(true);
				}
			});
		}
	}

	@OnClick(R.id.btn_negative)
	public void cancel(View view) {
		// Cancel still returns a typed JSON result, so the caller can tell it apart from a
		// successful login.
		QuickLoginResultEntity result = new QuickLoginResultEntity();
		result.setType(TYPE_CANCEL);
		Intent resultIntent = new Intent();
		resultIntent.putExtra(EXTRA_ITEM, JsonParser2.toJsonOrNull(result));
		resultIntent.putExtra(EXTRA_CALLBACK, callback);
		setResult(Activity.RESULT_CANCELED, resultIntent);
		UiUtils.hideSoftInputForActivity(this);
		finish();
	}

	@Override
	protected void gotoLogin2() {
	}

	private void finishWithLogin(LoginDataEntity loginDataEntity) {
		// Uses the name as typed, untrimmed, and runs before the new login is saved.
		clearIfUserChanged(mUserName.getText().toString());
		saveLoginInfo(loginDataEntity, null, getApplicationContext());
		// Push setup runs only after the login info is saved.
		PushManager2.initPush(this);
		QuickLoginResultEntity result = new QuickLoginResultEntity();
		result.setType(TYPE_SUCCESS);
		Intent resultIntent = new Intent();
		resultIntent.putExtra(EXTRA_ITEM, JsonParser2.toJsonOrNull(result));
		resultIntent.putExtra(EXTRA_CALLBACK, callback);
		setResult(Activity.RESULT_OK, resultIntent);
		UiUtils.hideSoftInputForActivity(this);
		finish();
	}

	private void handleLoginResponse(LoginResponse response) {
		// A null data object and one failing hasValidUserId end the same way: the password is
		// cleared, a no-data error is shown, and the screen stays open.
		if (response.getData() != null) {
			LoginDataEntity loginDataEntity = response.getData();
			if (hasValidUserId(loginDataEntity)) {
				finishWithLogin(loginDataEntity);
			} else {
				mUserPassword.setText("");
				CommonUtils.showNoDataError(this);
			}
		} else {
			mUserPassword.setText("");
			CommonUtils.showNoDataError(this);
		}
	}

	/**
	 * Opens the screen for a result. The caller receives it in onActivityResult under requestCode,
	 * with EXTRA_ITEM and EXTRA_CALLBACK set.
	 */
	public static void start(Activity activity, int requestCode, String callback) {
		Intent intent = new Intent(activity, QuickLoginActivity.class);
		intent.putExtra(EXTRA_CALLBACK, callback);
		activity.startActivityForResult(intent, requestCode);
	}

	private void initInputListeners() {
		mUserName.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any edit to the name wipes the password, so a password typed for one name is not
				// kept for another.
				mUserPassword.setText("");
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		mUserPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returns true for Done or Enter even when no login starts, so the editor does not
				// also run its default action.
				boolean isConsumed = false;
				if (actionId == EditorInfo.IME_ACTION_DONE
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					// Only one login at a time, and a hardware enter acts on its down event only.
					if (mSubmit.isEnabled() && (event == null || event.getAction() == KeyEvent.ACTION_DOWN)) {
						UiUtils.hideSoftInput(mUserPassword);
						// Passes mSubmit as the clicked view, the same as a tap on the button.
						login(mSubmit);
					}
					isConsumed = true;
				}
				return isConsumed;
			}
		});
	}

}
