/*
 * Base fragment for the quick pay screens: it records whether the fragment has been destroyed and
 * owns at most one loading dialog. Subclasses call showProgressDialog before a request and
 * dismissProgressDialog when it returns, and check isDestroyed in asynchronous callbacks so they
 * stop once the fragment is gone. The lifecycle and visibility callbacks also report to the
 * VdsAgent analytics agent.
 */
package com.bratavik.android.truck.superfleet.quickpay.ui;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Bundle;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.utils.ToastManager;
import com.bratavik.android.truck.superfleet.utils.UiUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

@Instrumented
public class BaseQuickPayFragment extends Fragment {

    /**
     * Set to true in onDestroy and back to false in onActivityCreated. Callbacks read it through
     * isDestroyed, and the dialog methods do nothing while it is true.
     */
    private boolean destroyed = false;

    private ProgressDialog progressDialog;

    /**
     * Attaches an empty Bundle the first time, so callers always get a non-null arguments object
     * that they can write into.
     */
    protected Bundle ensureArguments() {

        if (getArguments() == null) {
            setArguments(new Bundle());
        }

        return getArguments();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        destroyed = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The dismiss has to run before destroyed becomes true, because dismissProgressDialog does
        // nothing once the flag is set.
        dismissProgressDialog();
        this.destroyed = true;
        this.progressDialog = null;
    }

    /**
     * Closes any earlier dialog first, so only one is ever open. After onDestroy the field has
     * been cleared and creation is skipped, so the method returns null and callers must allow for
     * that.
     */
    protected ProgressDialog showProgressDialog(Activity activity, boolean cancelable) {

        dismissProgressDialog();

        if (!destroyed) {

            progressDialog = UiUtils.createLoadingDialog(activity,
                    cancelable);
        }

        return progressDialog;
    }

    protected void dismissProgressDialog() {

        // A dialog that exists but is not showing is kept in the field and reused by nothing until
        // showProgressDialog replaces it.
        if (!destroyed && progressDialog != null && progressDialog.isShowing()) {

            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    protected void showNetError() {
    	ToastManager.show(getActivity(), R.string.message_net_error_and_try_again);
    }

    public void showToast(String message) {
    	ToastManager.show(getActivity(), message);
    }

    protected boolean isDestroyed() {
        return destroyed;
    }

    /**
     * Hide Keyboard, empty by default
     */
    protected void hideKeyboard() {
    }

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(this, hidden);
	}

	@Override
	public void onPause() {
		super.onPause();
        VdsAgent.onFragmentPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		VdsAgent.onFragmentResume(this);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
	}
}
