/*
 * Hosts the phone and SMS verification fragment in the fragment_main container and hands its
 * outcome back to the activity that started it through setResult. The current fragment is the one
 * whose tag matches the name of the top back stack entry, so nothing is found while the back stack
 * is empty. Pressing back, either on the device or on the title bar, while the verify fragment is
 * on top hides its keyboard and finishes with RESULT_CANCELED. In that case both token extras are
 * empty strings. Any other back press uses the default handling.
 */
package com.bratavik.android.truck.superfleet.quickpay.ui;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.view.TitleBar;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class QuickPayAuthVerifyActivity extends BaseFragmentActivity {

    private TitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quick_pay_auth_verify_main);
        // The title bar is set up before the fragment is added, and both happen after
        // setContentView, because both need the inflated layout.
        initTitleBar();
        addAuthFragment();
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        titleBar = TitleBar.create(this);

        titleBar.setTitle(getString(R.string.label_quick_pay_auth_verify_title), TitleBar.MIDDLE);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The title bar's left button runs the same path as the hardware back key, so both
                // cancel the same way.
                onBackPressed();
            }
        });
    }

    @Override
    protected int getContainerId() {
        return R.id.fragment_main;
    }

    /**
     * @see BaseFragmentActivity#getCurrentFragment()
     */
    @Override
    protected Fragment getCurrentFragment() {
        // Returns null when the back stack is empty or when no fragment carries the tag of the top
        // entry.
        FragmentManager fragmentManager = getFragmentManager();
        String currentFragmentTag = getCurrentFragmentTag2();

        if (!TextUtils.isEmpty(currentFragmentTag)) {
            return fragmentManager.findFragmentByTag(currentFragmentTag);
        }

        return null;
    }

    /**
     * Returns current fragment tag, null if the back stack is empty.
     */
    private String getCurrentFragmentTag2() {
        FragmentManager fragmentManager = getFragmentManager();
        int backStackEntryCount = fragmentManager.getBackStackEntryCount();
        String currentFragmentTag = null;
        if (backStackEntryCount > 0) {
            // The newest entry is at index count - 1. For example, with 2 entries the name is read
            // from index 1.
            currentFragmentTag = fragmentManager.getBackStackEntryAt(backStackEntryCount - 1).getName();
        }
        return currentFragmentTag;
    }

    /**
     * 添加权限表单Fragment
     */
    private void addAuthFragment() {
        // The fragment's TAG is its simple class name, and that is the name getCurrentFragment
        // looks for.
        addFragment(new QuickPayAuthVerifyFragment(), QuickPayAuthVerifyFragment.TAG);
    }

    @Override
    public void onBackPressed() {
        // Null when nothing is on the back stack, which falls through to the default back
        // handling.
        BaseQuickPayFragment authFragment = (BaseQuickPayFragment) getCurrentFragment();
        if (null != authFragment && authFragment instanceof QuickPayAuthVerifyFragment) {
            authFragment.hideKeyboard();
            Intent intent = new Intent();
            // Both token extras are set to empty strings rather than left out, so a caller that
            // reads them gets "" and not null.
            intent.putExtra(QuickPayCheckStandActivity.EXTRA_PAY_TOKEN, "");
            intent.putExtra(QuickPayCheckStandActivity.EXTRA_TRUCK_TOKEN, "");
            setResult(Activity.RESULT_CANCELED, intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Carries no extras. The tokens in setResult only reach a caller that started this activity
     * for a result.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, QuickPayAuthVerifyActivity.class);
    }

}
