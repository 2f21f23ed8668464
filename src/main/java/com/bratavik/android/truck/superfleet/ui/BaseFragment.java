/*
 * Common base for the app's fragments: it finds a host activity, tracks whether the fragment has
 * been destroyed, and keeps one progress dialog reference. When the activity implements
 * FragmentHost, it is stored in onCreate and told each time the fragment starts or is un-hidden.
 * The destroyed flag is cleared in onViewCreated and set in onDestroy, and it guards the
 * progress-dialog calls; the toast helpers check isAdded instead. Lifecycle and visibility
 * callbacks are also reported to VdsAgent.
 */
package com.bratavik.android.truck.superfleet.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.utils.UiUtils;
import com.bratavik.android.truck.superfleet.utils.ToastManager;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

@Instrumented
public abstract class BaseFragment extends Fragment {

    public interface FragmentHost {
        void onFragmentShown(BaseFragment fragment);

        /**
         * 获得当前显示的 Fragment
         */
        BaseFragment getCurrentFragment();
    }

    /**
     * Null when the activity does not implement FragmentHost; every use checks for that.
     */
    protected FragmentHost host;

    private ProgressDialog progressDialog;

    private boolean destroyed;

    /**
     * Default for fragments without a loading view: nothing is hidden, so the result is false.
     */
    public boolean hideLoadingView(){
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() instanceof FragmentHost) {
            host = (FragmentHost) getActivity();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        destroyed = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (host != null) {
            host.onFragmentShown(this);
        }
    }

    /**
     * 监听 Fragment 显示和隐藏状态的变化
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        VdsAgent.onFragmentHiddenChanged(this, hidden);
        super.onHiddenChanged(hidden);
        if (!hidden && host != null) {
            host.onFragmentShown(this);
        }
    }

    /**
     * Any dialog still showing is dismissed first, so only the newest one is kept. After onDestroy
     * no dialog is created and null is returned, which callers must handle.
     */
    protected ProgressDialog showProgressDialog(Activity activity, boolean cancelable) {
        dismissProgressDialog();
        if (!destroyed) {
            progressDialog = UiUtils.createLoadingDialog(activity, cancelable);
            return progressDialog;
        }
        return null;
    }

    protected ProgressDialog showProgressDialog(Activity activity) {
        return showProgressDialog(activity, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }

    protected boolean isDestroyed() {
        return destroyed;
    }

    protected void dismissProgressDialog() {
        // The reference is cleared only when a showing dialog is dismissed. After onDestroy the
        // call does nothing.
        if(!destroyed && progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    protected boolean isProgressShowing() {
        return !destroyed && progressDialog != null && progressDialog.isShowing();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // A fixed string entry is put into every non-null bundle before the superclass saves
        // state.
        if (outState != null) {
            outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        }
        super.onSaveInstanceState(outState);
    }


    public void showNetworkError() {
        // isAdded guards against getActivity returning null once the fragment is detached.
        if(isAdded()) {
            ToastManager.show(getActivity(), R.string.msg_network_error);
        }
    }
    
    public void showToast(String msg) {
        if(isAdded()) {
            ToastManager.show(getActivity(), msg, Toast.LENGTH_SHORT);
        }
    }

    public void showErrorToast(String msg, int code) {
        // Error code 196 never produces a toast. Any other code shows msg while the fragment is
        // added.
        if (isAdded() && code != 196) {
            ToastManager.show(getActivity(), msg);
        }
    }

    /**
     * 页面名称，需要重写此方法
     */
    protected abstract String getPageName();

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
