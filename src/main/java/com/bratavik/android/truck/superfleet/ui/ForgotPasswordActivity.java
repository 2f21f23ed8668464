/*
 * Runs password recovery as a chain of fragments: account check, auth code, new password, then a
 * result screen. Each listener callback builds the next fragment, passes mrt and the other values
 * as arguments, and calls showFragment(). showFragment() uses one tag both as the fragment tag and
 * as the back-stack entry name, which getTopFragment() depends on. A back-stack listener and state
 * restore both call updateTitleBar(), which hides the left title-bar button on the result screen.
 * onBackPressed() decides from the top tag whether to leave the activity or step back.
 */
package com.bratavik.android.truck.superfleet.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.events.TextValue;
import com.bratavik.android.truck.superfleet.utils.AnalyticsUtils;
import com.bratavik.android.truck.superfleet.view.TitleBar;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class ForgotPasswordActivity extends StatisticsBaseActivity implements ConfirmAccountFragment.OnAccountConfirmedListener,
		ConfirmAuthCodeFragment.OnAuthCodeConfirmedListener, ConfirmPasswordFragment.OnPasswordConfirmedListener {
	/**
	 * activity返回结果码 - RESULT_CANCELLED：取消
	 */
	public static final int RESULT_CANCELLED = 0;

	/**
	 * Passed to replaceAll as a regex; a single space has no special meaning there, so it matches
	 * literal spaces.
	 */
	private static final String SPACE = " ";

	public static final String KEY_ACCOUNT = "account";
	public static final String KEY_PHONE = "phone";
	public static final String KEY_MRT = "mrt";

	private static final String KEY_FROM_SAVE_INSTANCE = "from_save_instance";

	private static final String KEY_CURRENT_FRAGMENT = "current_fragment";

	private TitleBar titleBar;

	/**
	 * Set only when the activity is rebuilt from saved state; it stops showFragment() from popping
	 * the restored back stack.
	 */
	private boolean fromSaveInstance = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_psd_activity);
		titleBar = new TitleBar(this);
		titleBar.setTitle(getResources().getString(
				R.string.label_forgot_password), TitleBar.MIDDLE);
		titleBar.setLeftClickListener(new View.OnClickListener() {
			
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				onBackPressed();
			}
		});
		
		// On recreation, this restores the left-button visibility for the fragment that was on top
		// when state was saved.
		if (savedInstanceState != null) {
			if (savedInstanceState.getBoolean(KEY_FROM_SAVE_INSTANCE)) {
				fromSaveInstance = true;
			}
			String tag = savedInstanceState.getString(KEY_CURRENT_FRAGMENT);
			if (!TextUtils.isEmpty(tag)) {
				FragmentManager mFragmentManager = getSupportFragmentManager();
				updateTitleBar(mFragmentManager.findFragmentByTag(tag));
			}
		}
		listenForBackStackChanges();
		// Called on every create. On recreation, the restored ConfirmAccountFragment is found by
		// its tag and fromSaveInstance is true, so the restored stack is kept. On a fresh start,
		// this adds the first step.
		showFragment(new ConfirmAccountFragment(), "ConfirmAccountFragment");
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(KEY_FROM_SAVE_INSTANCE, true);
		// An empty string stands for "no top fragment"; onCreate skips it through
		// TextUtils.isEmpty.
		outState.putString(KEY_CURRENT_FRAGMENT, getTopFragment() == null ? "" : getTopFragment().getTag());
	}

	@Override
	protected String getTitleText() {
		return null;
	}

	@Override
	public void onEventMainThread(TextValue textValue) {

	}
	
	private void listenForBackStackChanges() {
		FragmentManager mFragmentManager = getSupportFragmentManager();
        mFragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {

                @Override
                public void onBackStackChanged() {
                   // Runs after every commit or pop, so the title bar follows whichever step is
                   // now on top.
                   Fragment fm = getTopFragment();
                   updateTitleBar(fm);
                }
            });
    }
	
	private void updateTitleBar(Fragment fm) {
		if (fm != null) {
			// Only the result screen hides the back button; a system back press there still goes
			// through onBackPressed(), which finishes.
			if (fm instanceof ConfirmResultFragment) {
				titleBar.setVisibility(View.GONE, TitleBar.LEFT);
			} else {
				titleBar.setVisibility(View.VISIBLE, TitleBar.LEFT);
			}
		}
	}

	/**
	 * 显示一个Fragment
	 *
	 **/
	public void showFragment(Fragment targetFragment, String tag) {
		FragmentManager mFragmentManager = getSupportFragmentManager();
		// The same tag is given twice here. getTopFragment finds the top fragment only if the
		// string from getTopFragmentTag equals a fragment tag, so the two must match.
		if (mFragmentManager.findFragmentByTag(tag) == null) {
			// addToBackStack(tag) makes the entry name equal the tag, so getTopFragmentTag() can
			// return it.
			mFragmentManager.beginTransaction().addToBackStack(tag).add(R.id.root_forget_layout, targetFragment, tag)
					.commit();
		} else {
			// 从保存状态恢复时不回退
			if (!fromSaveInstance) {
				// Flag 0 pops the entries above the named one and leaves it on top. For example,
				// with Account, AuthCode and Password on the stack, the tag
				// "ConfirmAuthCodeFragment" removes Password, and the new targetFragment is never
				// used.
				mFragmentManager.popBackStack(tag, 0);
			}
		}
	}
	
	/**
	 * 获取回退栈的名称
	 *
	 **/
	private String getTopFragmentTag() {
		FragmentManager mFragmentManager = getSupportFragmentManager();
		// Returns null when the back stack is empty; otherwise the name at getBackStackEntryCount() - 1.
		return mFragmentManager.getBackStackEntryCount() != 0 ? mFragmentManager.
				getBackStackEntryAt(mFragmentManager.getBackStackEntryCount() - 1).getName() : null;
	}

	/**
	 * 获取栈顶Fragment
	 */
	private Fragment getTopFragment() {
		// Looks the fragment up by the top back-stack name; it returns null if the stack is empty
		// or no fragment has that tag.
		return getTopFragmentTag() != null ? getSupportFragmentManager().findFragmentByTag(
				getTopFragmentTag()) : null;
	}

	@Override
	public void onBackPressed() {
		// On the result and account screens, back ends the activity with result 0. The auth-code
		// screen logs a cancel event and then pops to the account step. The password screen and
		// any other case fall through to the default back behaviour.
		if (getTopFragment() != null) {
			String tag = getTopFragmentTag();
			if ("ConfirmResultFragment".equals(tag)) {
				//完成重置密码后的界面，直接退出该页面
				setResult(RESULT_CANCELLED);
				finish();
				return ;
			} else if ("ConfirmAccountFragment".equals(tag)) {
				AnalyticsUtils.logResetPassword(this, "password_retake",
						"account_drop", null);
				setResult(RESULT_CANCELLED);
				finish();
				return ;
			} else if ("ConfirmAuthCodeFragment".equals(tag)) {
				AnalyticsUtils.logResetPassword(this, "password_retake",
						"account_input", "binded_cancel");
			}
		}
		super.onBackPressed();
	}

	@Override
	public void onAuthCodeConfirmed(String mrt) {
		ConfirmPasswordFragment confirmPsdFragment = new ConfirmPasswordFragment();
		Bundle args = new Bundle();
		args.putString(KEY_MRT, mrt);
		confirmPsdFragment.setArguments(args);
		showFragment(confirmPsdFragment, "ConfirmPasswordFragment");
	}

	@Override
	public void onPasswordReset() {
		ConfirmResultFragment confirmResultFragment = new ConfirmResultFragment();
		showFragment(confirmResultFragment, "ConfirmResultFragment");
	}

	@Override
	public void onAccountConfirmed(String mrt, String phone, String account) {
		ConfirmAuthCodeFragment confirmAuthCodeFragment = new ConfirmAuthCodeFragment();
		Bundle args = new Bundle();
		args.putString(KEY_MRT, mrt);
		args.putString(KEY_PHONE, phone);
		args.putString(KEY_ACCOUNT, account);
		confirmAuthCodeFragment.setArguments(args);
		showFragment(confirmAuthCodeFragment, "ConfirmAuthCodeFragment");
	}
	
	/**
	 * Removes every space and writes the text back with the cursor at the end. For example, "138
	 * 0000" becomes "1380000" with the cursor at 7. Text with no spaces, or null text, is left
	 * untouched.
	 */
	public void stripSpaces(CharSequence text, EditText et) {
		if (text != null) {
			String input = text.toString();
			if (input.contains(SPACE)) {
				input = input.replaceAll(SPACE, "");
				et.setText(input);
				et.setSelection(input.length());
			}
		}
	}
	
}
