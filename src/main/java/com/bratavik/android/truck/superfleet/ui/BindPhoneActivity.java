/*
 * Hosts the phone-binding flow as support fragments in R.id.main_container, starting with
 * BindPhoneInputFragment; each fragment is added to the back stack under its own tag. The top
 * back-stack entry's tag decides both the title bar's left button and what the back key does. A
 * back-stack listener refreshes the button, and so does onCreate after a restore.
 * onSaveInstanceState records that state was saved and which tag is on top. This lets a recreated
 * activity restore the title bar while showFragment leaves existing fragments alone. The caller
 * receives RESULT_CODE_SUCCESS when an enterprise user backs out and RESULT_CODE_UNBIND on
 * jumpToSplash.
 */
package com.bratavik.android.truck.superfleet.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.events.TextValue;
import com.bratavik.android.truck.superfleet.utils.CommonUtils;
import com.bratavik.android.truck.superfleet.view.TitleBar;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class BindPhoneActivity extends StatisticsBaseActivity {
    public static final int TITLE_STYLE_BACK = 1;

    public static final int REQUEST_CODE_BIND = 101;
    public static final int RESULT_CODE_SUCCESS = 102;
    public static final int RESULT_CODE_UNBIND = 103;

    private TitleBar mTitleBar;
    /**
     * Set from the saved bundle. When true, showFragment leaves an existing tagged fragment and
     * the back stack untouched.
     */
    private boolean mFromSaveInstance = false;

    private static final String KEY_FROM_SAVE_INSTANCE = "from_save_instance";
    private static final String KEY_CURRENT_FRAGMENT = "current_fragment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bind_phone_main);
        mTitleBar = TitleBar.create(this);
        mTitleBar.setTitle(getString(R.string.title_bind_phone), TitleBar.MIDDLE);
        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                onBackPressed();
            }
        });

        if (savedInstanceState != null) {
            if (savedInstanceState.getBoolean(KEY_FROM_SAVE_INSTANCE)) {
                mFromSaveInstance = true;
            }
            String tag = savedInstanceState.getString(KEY_CURRENT_FRAGMENT);
            if (!TextUtils.isEmpty(tag)) {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
                updateTitleBar(fragment);
            }
        }

        // On a restore the manager already holds a fragment tagged BindPhoneInputFragment, so
        // showFragment does nothing and this new instance is never attached.
        BindPhoneInputFragment fragment = (BindPhoneInputFragment) Fragment.instantiate(this,
                BindPhoneInputFragment.class.getName());
        listenForBackStackChanges();
        showFragment(fragment, "BindPhoneInputFragment");
    }

    @Override
    protected void jumpToSplash() {
        setResult(RESULT_CODE_UNBIND);
        super.jumpToSplash();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_FROM_SAVE_INSTANCE, true);
        // An empty string means there was no top fragment; onCreate's isEmpty check then skips the
        // title-bar update.
        outState.putString(KEY_CURRENT_FRAGMENT, getTopFragment() == null ? "" : getTopFragment().getTag());
    }

    @Override
    public void onEventMainThread(TextValue event) {
        handleForceLogout(event);
        finish();
    }

    private void listenForBackStackChanges() {
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                updateTitleBar(getTopFragment());
            }
        });
    }

    /**
     * A null fragment leaves the title bar as it is. The left button is hidden on the result
     * fragment, and on the input fragment for non-enterprise users; it is shown in every other
     * case.
     */
    private void updateTitleBar(Fragment fragment) {
        if (fragment != null) {
            if (fragment instanceof BindPhoneResultFragment) {
                mTitleBar.setVisibility(View.GONE, TitleBar.LEFT);
            } else if (fragment instanceof BindPhoneInputFragment &&
                    !CommonUtils.isEnterpriseUser(this)) {
                mTitleBar.setVisibility(View.GONE, TitleBar.LEFT);
            } else {
                mTitleBar.setVisibility(View.VISIBLE, TitleBar.LEFT);
            }
        }
    }

    /**
     * Adds the fragment under its tag if absent. If the tag exists and the activity was not
     * restored, the back stack is popped to the tag's entry instead of adding a duplicate.
     */
    public void showFragment(Fragment fragment, String tag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.findFragmentByTag(tag) == null) {
            fragmentManager.beginTransaction().addToBackStack(tag).add(R.id.main_container, fragment, tag).commit();
        } else if (!mFromSaveInstance) {
            // Flag 0 pops every entry above the tag's entry but keeps that entry itself.
            fragmentManager.popBackStack(tag, 0);
        }
    }

    /**
     * Returns the tag of entry getBackStackEntryCount() - 1, or null when the back stack is empty.
     */
    private String getTopFragmentTag() {
        FragmentManager manager = this.getSupportFragmentManager();
        String tag = null;
        if (manager.getBackStackEntryCount() != 0) {
            tag = manager.getBackStackEntryAt(manager.getBackStackEntryCount() - 1).getName();
        }
        return tag;
    }

    /**
     * Returns null when the back stack is empty or no fragment carries the top tag.
     */
    private Fragment getTopFragment() {
        Fragment mStartFragment = null;
        String tag = getTopFragmentTag();
        if (tag != null) {
            mStartFragment = getSupportFragmentManager().findFragmentByTag(tag);
        }
        return mStartFragment;
    }

    @Override
    public void onBackPressed() {
        // Only two cases act. With the auth-code fragment on top, super pops back to the previous
        // entry. With the input fragment on top and an enterprise user, the activity finishes with
        // RESULT_CODE_SUCCESS. Any other top fragment, including the result fragment, or an empty
        // stack makes the back key do nothing.
        if (getTopFragment() != null) {
            String tag = getTopFragmentTag();
            if (BindPhoneAuthCodeFragment.FRAGMENT_TAG.equals(tag)) {
                super.onBackPressed();
            } else if ("BindPhoneInputFragment".equals(tag)
                    && CommonUtils.isEnterpriseUser(this)) {
                setResult(RESULT_CODE_SUCCESS);
                finish();
            }
        }
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.title_bind_phone);
    }
}
