/*
 * Base activity that hosts fragments in one container, holds at most one loading dialog and shows
 * toasts. When the activity is recreated, it saves a flag plus the current fragment's tag, then
 * looks that fragment up by tag and hands it to onFragmentRestored. The same flag stops
 * addFragment from popping the back stack after a restore. Subclasses supply the container id and
 * the fragment to remember.
 */
package com.bratavik.android.truck.superfleet.quickpay.ui;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.utils.ToastManager;
import com.bratavik.android.truck.superfleet.utils.UiUtils;

public abstract class BaseFragmentActivity extends Activity {

    private static final String fromSaveInstanceKey = "from_save_instance";

    private static final String currentFragmentTagKey = "current_fragment_tag";

    private ProgressDialog progressDialog;

    private String currentFragmentTag;

    private boolean fromSaveInstance = false;

    /**
     * Set in onDestroy, after which the dialog helpers neither create nor dismiss dialogs.
     */
    private boolean destroyed = false;

    protected String getCurrentFragmentTag() {
        return currentFragmentTag;
    }

    protected abstract int getContainerId();

    protected abstract Fragment getCurrentFragment();

    /**
     * Hook that receives the fragment found under the saved tag; it is null when no fragment
     * carries that tag.
     */
    protected void onFragmentRestored(Fragment fragment) {

    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        destroyed = false;
        if (arg0 != null) {
            fromSaveInstance = arg0.getBoolean(fromSaveInstanceKey);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);
        // onCreate has already set fromSaveInstance, so only state written by onSaveInstanceState
        // below is read.
        if (state != null && fromSaveInstance) {
            currentFragmentTag = state.getString(currentFragmentTagKey);
            if (!TextUtils.isEmpty(currentFragmentTag)) {
                onFragmentRestored(getFragmentManager().findFragmentByTag(currentFragmentTag));
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putBoolean(fromSaveInstanceKey, true);
            Fragment fragment = getCurrentFragment();
            // An empty string is stored when there is no current fragment, and the restore step
            // skips empty tags.
            outState.putString(currentFragmentTagKey, fragment == null ? "" : fragment.getTag());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dismiss must run before destroyed is set, because dismissProgressDialog does nothing
        // once destroyed is true.
        dismissProgressDialog();
        destroyed = true;
        progressDialog = null;
    }

    protected void showNetworkError() {
        ToastManager.show(getApplicationContext(), R.string.message_net_error_and_try_again);
    }

    public void showToast(String content) {
        ToastManager.show(getApplicationContext(), content);
    }

    protected ProgressDialog showProgressDialog(Activity activity, boolean isCancelable) {
        dismissProgressDialog();
        if (!destroyed) {
            progressDialog = UiUtils.createLoadingDialog(activity, isCancelable);
            return progressDialog;
        }
        return null;

    }

    protected void dismissProgressDialog() {
        if (!destroyed && progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    protected void addFragment(Fragment fragment, String tag) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // A new tag is added and pushed on the back stack under that tag. An existing tag pops the
        // back stack down to its entry (flag 0 keeps the entry itself), unless the activity came
        // from saved state.
        if (fragmentManager.findFragmentByTag(tag) == null) {
            transaction.add(getContainerId(), fragment, tag).addToBackStack(tag).commit();
        } else {
            if (!fromSaveInstance) {
                fragmentManager.popBackStack(tag, 0);
            }
        }
    }

}
