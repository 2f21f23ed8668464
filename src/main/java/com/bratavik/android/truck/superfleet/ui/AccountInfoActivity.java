/*
 * Shows the signed-in account's details and settings actions. onCreate binds placeholder items
 * from an empty UserInfoEntity. The first onResume fetches user info from the server and rebinds
 * the items with the result. Clicks on the password, logout and contact-service items open the
 * matching screen or dialog. Logout calls the server, and only on success clears the local sign-in
 * state and restarts at the login screen in a new task.
 */
package com.bratavik.android.truck.superfleet.ui;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.events.TextValue;
import com.bratavik.android.truck.superfleet.feedback.QiyuHelper;
import com.bratavik.android.truck.superfleet.net.entity.LoginDataEntity;
import com.bratavik.android.truck.superfleet.net.entity.SimpleResponse;
import com.bratavik.android.truck.superfleet.net.entity.UserInfoEntity;
import com.bratavik.android.truck.superfleet.net.entity.UserInfoResponse;
import com.bratavik.android.truck.superfleet.net.request.AuthRequest;
import com.bratavik.android.truck.superfleet.net.request.RequestHelper;
import com.bratavik.android.truck.superfleet.net.request.UserApi;
import com.bratavik.android.truck.superfleet.utils.CommonUtils;
import com.bratavik.android.truck.superfleet.utils.PreferenceUtils;
import com.bratavik.android.truck.superfleet.utils.PushManager2;
import com.bratavik.android.truck.superfleet.utils.ToastManager;
import com.bratavik.android.truck.superfleet.utils.UiUtils;
import com.bratavik.android.truck.superfleet.utils.UmengHelper;
import com.bratavik.android.truck.superfleet.view.AccountInfoItemView;
import com.bratavik.android.truck.superfleet.view.ContactServiceDialog;
import com.bratavik.android.truck.superfleet.view.LogoutDialog;
import com.bratavik.android.truck.superfleet.view.MyTruckManagerItemView;
import com.bratavik.android.truck.superfleet.view.TitleBar;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 帐号信息与设置的界面
 */
public class AccountInfoActivity extends StatisticsBaseActivity {

	@InjectView(R.id.account_login_name)
	AccountInfoItemView mLoginName;
	@InjectView(R.id.account_org)
	AccountInfoItemView mOrg;
	@InjectView(R.id.account_name)
	AccountInfoItemView mName;
	@InjectView(R.id.account_mobile)
	AccountInfoItemView mMobile;
	@InjectView(R.id.account_email)
	AccountInfoItemView mEmail;
	@InjectView(R.id.fix_password)
	MyTruckManagerItemView mPassword;
	@InjectView(R.id.logout_settings)
	MyTruckManagerItemView mLogOut;

	/**
	 * Null until bindUserInfo first runs, which fills it with an empty entity so the items show
	 * blank values until a load succeeds.
	 */
	private UserInfoEntity userInfo;

	/**
	 * Makes sure user info is requested only on the first onResume of this instance, not each time
	 * the screen returns to the front.
	 */
	private boolean needsLoad = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_info);
		ButterKnife.inject(this);
		TitleBar titleBar = TitleBar.create(this);
		titleBar.setLeftClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				onBackPressed();
			}
		});
		titleBar.setTitle(getString(R.string.label_settings_account), TitleBar.MIDDLE);
		// Binds before the network result arrives so every item has its label, icon and divider
		// lines at once.
		bindUserInfo();
	}

    @Override
    public void onResume() {
        super.onResume();
        if (needsLoad) {
            needsLoad = false;
            loadUserInfo();
        }
    }

    private void loadUserInfo() {
        UserApi.loadUserInfo(this, true, new RequestHelper.ResponseCallback<UserInfoResponse>() {
            @Override
            public void onSuccess(int statusCode, UserInfoResponse response) {
                // The response may arrive after the activity is gone. In that case nothing is
                // touched.
                if (isDestroyed() || response == null) {
                    return;
                }
                if (response.isSuccess()) {
                    userInfo = response.getData();
                    if (!isDestroyed()) {
                        bindUserInfo();
                    }
                } else {
                    // A server-side failure leaves the earlier bound values in place and shows the
                    // message and code.
                    showErrorMessage(response.getMessage(), response.getCode());
                }

            }

            @Override
            public void onFailure(int statusCode, Throwable throwable) {
                // A transport failure reports the status code through CommonUtils.showServerError
                // and keeps the previous values.
                CommonUtils.showServerError(AccountInfoActivity.this, statusCode);
            }
        });
    }

	private void bindUserInfo() {

		if (userInfo == null) {
			userInfo = new UserInfoEntity();
		}
		// Every item gets a top line. Only the last item of each group, email and logout, also
		// gets a bottom line.
		bindItem(mLoginName, true, false, R.string.account_info_login_name, R.drawable.icon_login, userInfo.getName());
		bindItem(mOrg, true, false, R.string.account_info_org, R.drawable.icon_mechanism, userInfo.getOrgName());
		bindItem(mName, true, false, R.string.account_info_name, R.drawable.icon_name, userInfo.getContact());
		bindItem(mMobile, true, false, R.string.account_info_mobile, R.drawable.icon_iphone, userInfo.getPhoneNum());
		bindItem(mEmail, true, true, R.string.account_info_email, R.drawable.icon_mailbox, userInfo.getEmail());
		bindItem(mPassword, true, false, R.string.label_fix_user_password_setting, R.drawable.ic_password);
		bindItem(mLogOut, true, true, R.string.label_settings_logout, R.drawable.icn_logout_settings);
	}

	@OnClick({ R.id.account_info_contact_custom_service, R.id.fix_password, R.id.logout_settings })
	public void onAccountInfoItemClick(View view) {
		// Login data is read on each click but used only by the password case.
		final LoginDataEntity loginData = PreferenceUtils.getLoginData(this);
		switch (view.getId()) {
		case R.id.fix_password: {
			// Demo accounts get a toast instead of the change-password screen. A missing login
			// record is treated as a non-demo account.
			if (loginData != null && loginData.isDemoAccount()) {
				ToastManager.show(this, R.string.msg_modify_password_is_forbidden_in_demo, 1);
			} else {
				startActivity(new Intent(this, ChangePasswordActivity.class));
			}
		}
			break;
		case R.id.logout_settings: {
			LogoutDialog dialog = LogoutDialog.newInstance(getString(R.string.label_logout_dialog_content),
					getString(R.string.label_default_dialog_title));
			dialog.setPositiveText(getString(R.string.label_confirm_exit));
			// The logout request starts only from the dialog's positive button.
			dialog.setPositiveClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					logout();
				}
			});
			FragmentManager fragmentManager = getSupportFragmentManager();
			// A DialogFragment is shown through VdsAgent.showDialogFragment. Any other dialog
			// falls back to calling show directly.
			if (!(dialog instanceof DialogFragment)) {
				dialog.show(fragmentManager, "ContactServiceDialog");
			} else {
				VdsAgent.showDialogFragment((DialogFragment) dialog, fragmentManager, "ContactServiceDialog");
			}
		}
			break;
		case R.id.account_info_contact_custom_service: {
			ContactServiceDialog customServiceDialog = ContactServiceDialog.newInstance(
					getString(R.string.label_contact_custom_service_content), getString(R.string.label_dialog_title));
			FragmentManager fragmentManager = getSupportFragmentManager();
			if (!(customServiceDialog instanceof DialogFragment)) {
				customServiceDialog.show(fragmentManager, "ContactServiceDialog");
			} else {
				VdsAgent.showDialogFragment((DialogFragment) customServiceDialog, fragmentManager,
						"ContactServiceDialog");
			}
		}
			break;
		}
	}

	/**
	 * Setting rows have no value text, so this overload only sets the lines, label and icon.
	 */
	private void bindItem(MyTruckManagerItemView item, boolean top, boolean bottom, int label, int icon) {
		item.setTopLineVisible(top);
		item.setBottomLineVisible(bottom);
		item.setItemLabel(label);
		item.setItemIcon(icon);
	}

	private void bindItem(AccountInfoItemView item, boolean top, boolean bottom, int label, int icon, String value) {
		item.setTopLineVisible(top);
		item.setBottomLineVisible(bottom);
		item.setItemLabel(label);
		item.setItemIcon(icon);
		// A null value from the entity becomes an empty string, so setItemValue always receives a
		// string.
		if (value == null) {
			value = "";
		}
		item.setItemValue(value);
	}

	private void logout() {
		// The logout row is disabled while the request runs to block a second request. It is
		// enabled again on network failure or when the progress dialog is cancelled.
		mLogOut.setEnabled(false);
		// The progress dialog, the request handle returned by AuthRequest.logout and the cancel
		// listener below are handed together to UiUtils.bindRequestHandleToDialog.
		UiUtils.bindRequestHandleToDialog(showProgress(this, true),
				AuthRequest.logout(this, new RequestHelper.ResponseCallback<SimpleResponse>() {
					@Override
					public void onSuccess(final int statusCode, final SimpleResponse response) {
						if (isDestroyed() || response == null) {
							return;
						}
						// Local sign-out order: chat logout, analytics sign-off, token removal, then
						// notice and message notifications are cancelled before leaving.
						if (response.isSuccess()) {
							QiyuHelper.logout();
							UmengHelper.onProfileSignOff();
							PreferenceUtils.removeUserToken(AccountInfoActivity.this);
							NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
							notificationManager.cancel(PushManager2.NOTICE_NOTIFICATION_ID);
							notificationManager.cancel(PushManager2.MESSAGE_NOTIFICATION_ID);
							// NEW_TASK together with CLEAR_TASK drops every activity of the
							// current task, so pressing back on the login screen cannot return to
							// signed-in screens.
							startActivity(new Intent(AccountInfoActivity.this, LoginActivity.class).setFlags(
									Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
							finish();
							dismissProgress();
						} else {
							// The server's message and code are shown, and the local sign-in state
							// is left untouched.
							showErrorMessage(response.getMessage(), response.getCode());
						}
					}

					@Override
					public void onFailure(int statusCode, Throwable throwable) {
						if (isDestroyed()) {
							return;
						}
						// A network failure enables the logout row again so the user can retry.
						ToastManager.show(AccountInfoActivity.this, R.string.msg_network_error, 1);
						dismissProgress();
						mLogOut.setEnabled(true);
					}
				}), new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialogInterface) {
				mLogOut.setEnabled(true);
			}

		});
	}

	@Override
	protected String getTitleText() {
		return getString(R.string.label_settings_account);
	}

	@Override
	public void onEventMainThread(TextValue event) {
		// A TextValue event goes through the base class forced-logout handling, and then this
		// screen closes.
		handleForceLogout(event);
		finish();
	}

	/**
	 * This method just jump to this activity
	 * 
	 * @param context
	 *            context
	 */
	public static void registerEventBus(Context context) {
		// Starts this activity from any context with a plain intent and no extras.
		Intent intent = new Intent(context, AccountInfoActivity.class);
		context.startActivity(intent);
	}
}
