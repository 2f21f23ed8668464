/*
 * Backs the "my truck" tab, which is a list of setting rows, each opening a screen or starting an
 * action. onCreateView inflates the layout, binds the rows and labels them; onActivityCreated then
 * captures the host activity, which must implement OnRestartListener, and builds the upgrade
 * helper. Every row click goes through handleItemClick, which switches on the view id. The H5
 * reset and the upgrade check run asynchronously, and their callbacks check isDestroyed and
 * isResumed before touching views or dialogs. A reset finishing while the fragment is paused
 * leaves restartDialogPending set, and onResume shows the restart dialog from that flag.
 * CacheClearTask clears caches on a background thread and reports back through the host
 * BaseActivity.
 */
package com.bratavik.android.truck.superfleet.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.feedback.ChatConfig;
import com.bratavik.android.truck.superfleet.feedback.ConsultSourceInfo;
import com.bratavik.android.truck.superfleet.feedback.QiyuHelper;
import com.bratavik.android.truck.superfleet.database.OrmDBUtils;
import com.bratavik.android.truck.superfleet.database.SmartEyeCacheHelper;
import com.bratavik.android.truck.superfleet.net.entity.LoginDataEntity;
import com.bratavik.android.truck.superfleet.net.entity.UpgradeInfoEntity;
import com.bratavik.android.truck.superfleet.net.entity.UpgradeInfoResponse;
import com.bratavik.android.truck.superfleet.net.request.VersionManagerHelper;
import com.bratavik.android.truck.superfleet.cache.LocalStorageHelper;
import com.bratavik.android.truck.superfleet.utils.AppDataCleaner;
import com.bratavik.android.truck.superfleet.utils.UiUtils;
import com.bratavik.android.truck.superfleet.utils.RefreshTimeUtil;
import com.bratavik.android.truck.superfleet.utils.PreferenceUtils;
import com.bratavik.android.truck.superfleet.utils.ToastManager;
import com.bratavik.android.truck.superfleet.utils.TruckLogger;
import com.bratavik.android.truck.superfleet.utils.TruckUrlHelper;
import com.bratavik.android.truck.superfleet.view.MyTruckManagerItemView;
import com.bratavik.android.truck.superfleet.view.SimpleMessageDialog;

import java.io.File;
import java.io.IOException;

/**
 * 我的车
 */
public class MyTruckManagerFragment extends BaseUmengCacheFragment {

    /**
     * Used as the log tag in CacheClearTask and as the fragment tag of the "already latest"
     * dialog.
     */
    private static final String TAG = "MyTruckManagerFragment";

    /**
     * Label and icon resources for this page's tab. getPageName reads the same label string.
     */
    public static final int TAB_LABEL = R.string.tab_my_truck_manager_page_label;
    public static final int TAB_ICON = R.drawable.selector_tab_my;

    /**
     * Filled by ButterKnife.inject in onCreateView and nulled by ButterKnife.reset in
     * onDestroyView, so these fields are only non-null while the view exists.
     */
    @InjectView(R.id.account_settings)
    protected MyTruckManagerItemView mAccount;

    @InjectView(R.id.my_wallet)
    protected MyTruckManagerItemView mMyWallet;

    @InjectView(R.id.my_drivers)
    protected MyTruckManagerItemView mMyDrivers;

    @InjectView(R.id.setting)
    protected MyTruckManagerItemView mSetting;

    @InjectView(R.id.clear_cache)
    protected MyTruckManagerItemView mClearCache;

    @InjectView(R.id.buy_again)
    protected MyTruckManagerItemView mBuyAgain;

    @InjectView(R.id.upgrade_settings)
    protected MyTruckManagerItemView mVersionUpgrade;

    @InjectView(R.id.feedback_settings)
    protected MyTruckManagerItemView mFeedback;

    @InjectView(R.id.helper_settings)
    protected MyTruckManagerItemView mQuestion;

    @InjectView(R.id.about_settings)
    protected MyTruckManagerItemView mAbout;

    /**
     * Disabled while resetH5Resource runs, and enabled again once cleaning completes.
     */
    @InjectView(R.id.reset_h5_resource)
    protected MyTruckManagerItemView mResetH5Resource;

    /**
     * Null until onActivityCreated, so checkUpgrade must not run before the activity is created.
     */
    private VersionManagerHelper versionManagerHelper;
    private Activity activity;
    /**
     * The host activity cast in onActivityCreated; the positive button of the restart dialog calls
     * it.
     */
    private OnRestartListener restartListener;
    /**
     * Set when cleaning completes while the screen is not resumed; onResume then shows the
     * restart dialog.
     */
    private boolean restartDialogPending;

    /**
     * Takes no arguments, so the instance carries no Bundle state.
     */
    public static MyTruckManagerFragment newInstance() {
        return new MyTruckManagerFragment();
    }

    public interface OnRestartListener {
        void restart();
    }

    /**
     * Injection must come before initItems, because configureItem dereferences the row fields that
     * inject fills.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final LayoutInflater fromInflater = LayoutInflater.from(getActivity());
        View contentView = fromInflater.inflate(R.layout.my_truck_manager_fragment, container, false);
        ButterKnife.inject(this, contentView);
        initItems();
        return contentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        versionManagerHelper = new VersionManagerHelper(getActivity(), getChildFragmentManager());
        // The cast throws ClassCastException if the host activity does not implement
        // OnRestartListener.
        restartListener = (OnRestartListener) getActivity();
        activity = getActivity();
    }


    /**
     * This can arrive before onCreateView or after onDestroyView, when mAccount is null, so the
     * focus request only runs while the view exists.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (mAccount != null && isVisibleToUser) {
            mAccount.requestFocus();
        }

    }

    /**
     * Every row gets a top line, and only mMyDrivers and mAbout also get a bottom line.
     * mVersionUpgrade is not configured here, so it keeps the look its layout gives it.
     */
    protected void initItems() {
        configureItem(mAccount, true, false, R.string.label_settings_account, R.drawable.icon_information);
        configureItem(mMyWallet, true, false, R.string.label_my_wallet, R.drawable.icon_wallet);
        configureItem(mMyDrivers, true, true, R.string.driver_info_list_title, R.drawable.icon_driver);
        configureItem(mSetting, true, false, R.string.label_settings, R.drawable.icon_setting);
        configureItem(mClearCache, true, false, R.string.label_settings_clear_cache, R.drawable.icn_clear_cache);
        configureItem(mResetH5Resource, true, false, R.string.label_reset_h5_resource, R.drawable.ic_rest_h5_resource);
        configureItem(mBuyAgain, true, false, R.string.account_info_buy_again, R.drawable.icon_renew);
        configureItem(mFeedback, true, false, R.string.label_settings_feedback, R.drawable.icn_feedback_settings);
        configureItem(mQuestion, true, false, R.string.label_dialog_title, R.drawable.ic_helper_settings);
        configureItem(mAbout, true, true, R.string.label_settings_about, R.drawable.icn_about_settings);
    }

    /**
     * Takes string and drawable resource ids, not text or bitmaps.
     */
    protected void configureItem(MyTruckManagerItemView item, boolean topLineVisible, boolean bottomLineVisible, int label, int icon) {
        item.setTopLineVisible(topLineVisible);
        item.setBottomLineVisible(bottomLineVisible);
        item.setItemLabel(label);
        item.setItemIcon(icon);
    }

    @OnClick({R.id.account_settings, R.id.my_wallet, R.id.my_drivers, R.id.setting, R.id.buy_again, R.id.upgrade_settings, R.id.feedback_settings, R.id.helper_settings, R.id.about_settings, R.id.clear_cache, R.id.reset_h5_resource})
    public void onSettingItemClick(View view) {
        handleItemClick(view);
    }

    /**
     * Returns true when the id matched a case and false for any other id. Each case starts a
     * screen or an action and returns at once.
     */
    protected boolean handleItemClick(View view) {

        switch (view.getId()) {
            case R.id.account_settings: {
                AccountInfoActivity.registerEventBus((Context) activity);
                return true;
            }
            case R.id.my_wallet: {
                LoginDataEntity loginData = PreferenceUtils.getLoginData(activity);
                // A missing login record counts as not demo, so the wallet opens. Only a known
                // demo account gets the toast.
                if (loginData != null && loginData.isDemoAccount()) {
                    ToastManager.show(activity, R.string.msg_modify_pay_is_forbidden_in_demo, 1);
                    return true;
                } else {
                    MyWalletActivity.registerEventBus((Context) activity);
                    return true;
                }
            }
            case R.id.my_drivers: {
                DriverInfoMainActivity.registerEventBus((Context) activity);
                return true;
            }
            case R.id.setting: {
                SettingActivity.registerEventBus((Context) activity);
                return true;
            }
            case R.id.buy_again: {
                // The mall URL is built from the current activity and a tracking label string,
                // then opened in the in-app web page.
                String url = TruckUrlHelper.buildMallUrl(getActivity(), getString(R.string.value_umeng_my_truck_buy_g7_smart), 1, 102);
                InnerWebViewActivity.openPage(activity, url, null,null,false);
                return true;
            }
            case R.id.upgrade_settings: {
                checkUpgrade();
                return true;
            }
            case R.id.reset_h5_resource: {
                resetH5Resource();
                return true;
            }
            case R.id.feedback_settings: {
                openFeedback();
                return true;
            }
            case R.id.helper_settings: {
                HelperActivity.registerEventBus((Context) activity);
                return true;
            }
            case R.id.about_settings: {
                AboutActivity.start((Context) activity);
                return true;
            }
            case R.id.clear_cache: {
                // A new task is created per click. The cast requires the host to be a
                // BaseActivity.
                new CacheClearTask((BaseActivity) activity).execute();
                return true;
            }
            default:
                return false;
        }
    }

    protected MyTruckManagerItemView getUpgradeItem() {
        return mVersionUpgrade;
    }

    /**
     * Disables the upgrade row so repeated taps cannot start parallel checks. Each callback path,
     * and the dialog's cancel listener, makes it clickable again. The returned request handle is
     * bound to the progress dialog, so cancelling the dialog also reaches the request.
     */
    protected void checkUpgrade() {
        getUpgradeItem().setClickable(false);
        UiUtils.bindRequestHandleToDialog(showProgressDialog(getActivity(), true), versionManagerHelper.checkUpgrade(new VersionManagerHelper.UpgradeCheckListener() {

            @Override
            public void onUpgradeAvailable(UpgradeInfoResponse response) {
                // Row and progress updates are skipped once the fragment is destroyed, but the
                // response is still read below.
                if (!isDestroyed()) {
                    getUpgradeItem().setClickable(true);
                    dismissProgressDialog();
                }
                // A null response ends the callback without any message.
                if (response != null) {
                    if (response.isSuccess()) {
                        UpgradeInfoEntity info = response.getData();
                        // 服务器版本不高于当前版本(11)时提示已是最新版本
                        if (info == null || info.getVersionCode() <= 11) {
                            // Dialogs are only shown while resumed, because a fragment transaction
                            // on a paused fragment can fail after state is saved. When not
                            // resumed, the result is dropped.
                            if (isResumed()) {
                                SimpleMessageDialog dialog = new SimpleMessageDialog();
                                dialog.setTitle(getString(R.string.label_settings_version_upgrade));
                                dialog.setMessage(getString(R.string.msg_current_version_is_latest));
                                dialog.show(getChildFragmentManager(), TAG);
                            }
                        } else {
                            if (isResumed()) {
                                dismissProgressDialog();
                                // The progress dialog is dismissed again before the helper takes
                                // over with the upgrade response.
                                versionManagerHelper.prepareUpgrade(response);
                            }
                        }
                    } else {
                        // A response that is not a success shows its server message and code.
                        showErrorToast(response.getMessage(), response.getCode());
                    }
                }
            }

            @Override
            public void onUpgradeFailed(String error) {
                dismissProgressDialog();
                if (isResumed()) {
                    getUpgradeItem().setClickable(true);
                    ToastManager.show(getActivity(), R.string.msg_network_error);
                }
            }
        }, null), new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // Cancelling the progress dialog re-enables the row.
                getUpgradeItem().setClickable(true);
            }
        });
    }


    /**
     * Opens the consult chat only when the host activity's intent lacks the given extra. After
     * opening, the intent is replaced with an empty one, so the extra is absent on later reads.
     */
    private void openFeedback() {
        if (!getActivity().getIntent().hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT.UNICORN")) {
            ConsultSourceInfo sourceInfo = new ConsultSourceInfo();
            sourceInfo.setGroupId(Long.parseLong("503255"));
            sourceInfo.setSourceTitle(getString(R.string.label_settings_feedback));
            ChatConfig chatConfig = new ChatConfig.Builder().setSourceInfo(sourceInfo).setProductInfo(null).build();
            QiyuHelper.openConsult(getActivity(), chatConfig);
            getActivity().setIntent(new Intent());
        }
    }

    /**
     * Disables the row, shows a progress dialog and clears app data asynchronously. On completion
     * it either shows the restart dialog now or, if the fragment is paused, flags it for onResume.
     * In both paths the row is enabled again.
     */
    private void resetH5Resource() {
        mResetH5Resource.setEnabled(false);
        Activity activity = getActivity();
        showProgressDialog(activity, true);
        AppDataCleaner.clearAppDataAsync(activity, new AppDataCleaner.ClearCallback() {
            @Override
            public void onComplete() {
                if (!isDestroyed()) {
                    dismissProgressDialog();
                }
                if (!isResumed()) {
                    // The view may already be torn down, leaving the field null after
                    // ButterKnife.reset.
                    if (mResetH5Resource != null) {
                        mResetH5Resource.setEnabled(true);
                    }
                    // Shown by onResume once the screen is back.
                    restartDialogPending = !isDestroyed();
                    return;
                }
                showRestartDialog();
            }
        });
    }

    /**
     * The flag is cleared before showing, so one completed reset produces at most one dialog.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (restartDialogPending) {
            restartDialogPending = false;
            showRestartDialog();
        }
    }

    /**
     * The dialog cannot be cancelled, so its only exit is the positive button, which hands off to
     * the activity's restart.
     */
    private void showRestartDialog() {
        SimpleMessageDialog dialog = new SimpleMessageDialog();
        dialog.setTitle(getString(R.string.label_default_dialog_title));
        dialog.setMessage(getString(R.string.label_need_to_restart_app));
        dialog.setPositiveText(getString(R.string.label_restart_app_now));
        dialog.setCancelable(false);
        dialog.setPositiveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restartListener.restart();
            }
        });
        dialog.show(getChildFragmentManager(), "SimpleMessageDialog");
        mResetH5Resource.setEnabled(true);
    }

    /**
     * Fields are nulled before the superclass tears down the view, which is why later async
     * callbacks check mResetH5Resource for null.
     */
    @Override
    public void onDestroyView() {
        ButterKnife.reset(this);
        super.onDestroyView();
    }

    /**
     * Static nested class, so it holds no reference to the fragment, only to the activity passed
     * in. It must be constructed on the UI thread, because the constructor creates a WebView.
     */
    private static class CacheClearTask extends AsyncTask<Object, Object, Object> {
        private static final String RM_COMMAND_PREFIX = "rm -rf ";

        BaseActivity activity;
        WebView webView;

        CacheClearTask(BaseActivity activity) {
            this.activity = activity;
            webView = new WebView(activity);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress indicator is shown on the UI thread before the background work starts.
            activity.showProgress(activity, false);
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);

            // The WebView made in the constructor is destroyed here, after its cache was cleared.
            activity.dismissProgress();
            webView.destroy();
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).refreshNotifications();
                ((MainActivity) activity).updateTruckPage(8);
            }
            ToastManager.show(activity, R.string.msg_clear_cache_finished);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Runs off the UI thread, so the slow file and database clearing does not block the
            // screen.
            clearCaches(activity);
            return null;
        }

        /**
         * Runs "rm -rf" on the path and blocks until the process exits. The path is appended
         * unquoted, so it is split on whitespace.
         */
        private void runShellCommand(String path) {
            String command = RM_COMMAND_PREFIX + path;
            try {
                Process process = Runtime.getRuntime().exec(command);
                try {
                    process.waitFor();
                } finally {
                    process.destroy();
                    process.getOutputStream().close();
                    process.getInputStream().close();
                    process.getErrorStream().close();
                }
            } catch (IOException | InterruptedException e) {
                TruckLogger.logException(TAG, e);
            }
        }

        /**
         * All clearing happens only when the activity is non-null and isResumed2 returns true;
         * otherwise nothing is removed.
         */
        private void clearCaches(BaseActivity activity) {
            if (activity != null && activity.isResumed2()) {
                // Both the private "cache" app directory and the standard cache directory are
                // removed.
                runShellCommand(activity.getDir("cache", Context.MODE_PRIVATE).getPath());
                runShellCommand(activity.getCacheDir().getAbsolutePath());
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().clearMemoryCache();

                String apkPath = PreferenceUtils.getLocalApkPath(activity);
                // Deletes the stored APK file if a path is recorded and the file exists. A failed
                // delete is only logged.
                if (!TextUtils.isEmpty(apkPath)) {
                    File apkFile = new File(apkPath);
                    if (apkFile.exists()) {
                        if (!apkFile.delete()) {
                            TruckLogger.logDebug(TAG, "delete apk file failed");
                        }
                    }
                }
                PreferenceUtils.resetPreservingDevice(activity);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // WebView calls must run on the thread that created it, so clearCache is
                        // posted to the UI thread. Passing true also clears disk files.
                        webView.clearCache(true);
                    }
                });

                // 清除本地和数据库缓存
                OrmDBUtils.clearTableCache(activity.getDbHelper());
                // Stores an empty string to blank the saved home config.
                PreferenceUtils.setLastHomeAppConfigJson(activity, "");
                RefreshTimeUtil.resetAll(activity);
                LocalStorageHelper.clearAll(activity);
                SmartEyeCacheHelper.clearSmartEyeCacheByUserId(activity,activity.getDbHelper());
            }
        }
    }


    @Override
    protected String getPageName() {
        // Reuses the tab label string, so the page name and the tab text stay the same.
        return getString(R.string.tab_my_truck_manager_page_label);
    }
}
