/*
 * Base class for the app's screens. onCreate registers the instance on the default EventBus and
 * starts background services, and onDestroy unregisters it and releases the lazily opened ORM
 * helper. The resumed and destroyed flags control when a forced logout may run and when progress
 * dialogs may be created or dismissed. Each onResume may send the user back to the splash screen
 * once per day after early morning, then refreshes host URLs. Shown fragments report themselves so
 * that back presses can go to them first. Subclasses must supply a TextValue event handler and a
 * title.
 */
package com.bratavik.android.truck.superfleet.ui;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.format.DateUtils;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.database.OrmDBHelper;
import com.bratavik.android.truck.superfleet.events.TextValue;
import com.bratavik.android.truck.superfleet.feedback.QiyuHelper;
import com.bratavik.android.truck.superfleet.net.request.HostUrlRequestHelper;
import com.bratavik.android.truck.superfleet.net.request.RequestHelper;
import com.bratavik.android.truck.superfleet.service.LoadAreaFileService;
import com.bratavik.android.truck.superfleet.service.UpdateScoreService;
import com.bratavik.android.truck.superfleet.utils.PreferenceUtils;
import com.bratavik.android.truck.superfleet.utils.PushManager2;
import com.bratavik.android.truck.superfleet.utils.ToastManager;
import com.bratavik.android.truck.superfleet.utils.UiUtils;
import com.bratavik.android.truck.superfleet.utils.UmengHelper;
import com.bratavik.android.truck.superfleet.utils.CommonUtils;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import de.greenrobot.event.EventBus;

import java.util.Calendar;

public abstract class BaseActivity extends FragmentActivity implements BaseFragment.FragmentHost {

    /**
     * Hour-of-day threshold for the daily splash check. shouldShowSplash compares with a strict
     * greater-than, so the check first passes at 5:00, not at 4:00.
     */
    public static final long MIN_SYNC_HOUR = 4;

    private OrmDBHelper dbHelper;

    /**
     * True between onResume and onPause. handleForceLogout acts only while this is set.
     */
    private boolean resumed;

    protected ProgressDialog progressDialog;

    private boolean destroyed;

    private BaseFragment currentFragment;

    /**
     * Set by the first forced logout this instance handles and never cleared, so later TextValue
     * events never log out again from the same activity.
     */
    private boolean eventHandled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Enterprise users never start the score service. The area service below starts for every
        // user.
        if (!CommonUtils.isEnterpriseUser(this)) {
            startScoreService();
        }
        registerEventBus(this);
        startAreaService();
    }

    protected void jumpToSplash() {
        Intent intent = new Intent();
        intent.setClass(this, SplashScreenActivity.class);
        // CLEAR_TOP closes any activities above an existing splash instance in the task, and this
        // screen then finishes itself.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * True only when the stored splash time is not today, the hour is above MIN_SYNC_HOUR and now
     * is past that time. A splash time from yesterday checked at 06:30 gives hour 6 > 4, so true.
     * The same check at 04:30 gives 4, which is not above 4, so false.
     */
    private boolean shouldShowSplash() {
        long splashTime = PreferenceUtils.getSplashStartTime(this);
        Calendar calendar = Calendar.getInstance();
        int currentDay = calendar.get(Calendar.HOUR_OF_DAY);
        // 启动页时间不是今天、当前已过4点且已过启动页时间
        return !DateUtils.isToday(splashTime) && currentDay > MIN_SYNC_HOUR
                && System.currentTimeMillis() > splashTime;
    }

    @Override
    public void onFragmentShown(BaseFragment fragment) {
        currentFragment = fragment;
    }

    @Override
    public BaseFragment getCurrentFragment() {
        return currentFragment;
    }

    @Override
    public void onBackPressed() {
        // A fragment whose hideLoadingView returns true consumes the back press. With no shown
        // fragment, the normal back behaviour runs.
        if (currentFragment == null || !currentFragment.hideLoadingView()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // jumpToSplash finishes this activity, but the host URL update below still runs
        // afterwards.
        if (shouldShowSplash()) {
            jumpToSplash();
        }
        HostUrlRequestHelper.updateHostUrls(this);
    }

    @Override
    public void onPause() {
        resumed = false;
        super.onPause();
    }

    public boolean isResumed2() {
        return resumed;
    }

    private void registerEventBus(Context context) {
        EventBus.getDefault().register(context);
    }

    private void unregisterEventBus(Context context) {
        EventBus.getDefault().unregister(context);
    }

    /**
     * Every subclass must handle TextValue events on the main thread, because onCreate registers
     * each instance on the default bus.
     */
    public abstract void onEventMainThread(TextValue textValue);

    protected void handleForceLogout(TextValue textValue) {
        if (isResumed2() && !eventHandled) {
            eventHandled = true;
            logoutAndGoLogin(textValue);
        }
    }

    protected void logoutAndGoLogin(TextValue textValue) {
        UmengHelper.onProfileSignOff();

        QiyuHelper.logout();

        ToastManager.show(this, textValue.getText(), Toast.LENGTH_LONG);
        PreferenceUtils.removeUserToken(this);
        // 解绑百度推送
        PushManager.stopWork(this);

        // 清除推送通知
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(PushManager2.NOTICE_NOTIFICATION_ID);
        notificationManager.cancel(PushManager2.MESSAGE_NOTIFICATION_ID);

        // NEW_TASK with CLEAR_TASK empties the current task before login opens, so back cannot
        // return to logged-out screens. That is why this method never calls finish itself.
        startActivity(new Intent(this, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    /**
     * Opened on first call and kept until onDestroy. Each getHelper must be matched by exactly one
     * releaseHelper to keep OpenHelperManager's reference count balanced.
     */
    public OrmDBHelper getDbHelper() {
        if (dbHelper == null) {
            dbHelper = OpenHelperManager.getHelper(this, OrmDBHelper.class);
        }
        return dbHelper;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEventBus(this);
        destroyed = true;
        if (dbHelper != null) {
            OpenHelperManager.releaseHelper();
            dbHelper = null;
        }
        RequestHelper.initContext(this);
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public void dismissProgress() {
        // Only a showing dialog is dismissed and cleared. A dialog that exists but is not showing
        // stays referenced.
        if (!destroyed && progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    protected boolean isProgressShowing() {
        return !destroyed && progressDialog != null && progressDialog.isShowing();
    }

    /**
     * Any earlier dialog is dismissed first so only one is referenced. After onDestroy no dialog
     * is created and null is returned.
     */
    public ProgressDialog showProgress(Activity activity, boolean canBackPressCancel) {
        dismissProgress();
        if (!destroyed) {
            progressDialog = UiUtils.createLoadingDialog(activity, canBackPressCancel);
            return progressDialog;
        }
        return null;
    }

    public ProgressDialog showProgress(Activity activity) {
        return showProgress(activity, true);
    }

    public ProgressDialog showProgress(boolean canBackPressCancel) {
        return showProgress(this, canBackPressCancel);
    }

    public void showNetworkError() {
        ToastManager.show(this.getApplicationContext(), R.string.msg_network_error);
    }

    public void showToast(String msg) {
        ToastManager.show(this.getApplicationContext(), msg);
    }

    public void showErrorMessage(String msg, int code) {
        // Code 196 is swallowed with no toast. Every other code shows msg.
        switch (code) {
            case 196:
                break;
            default:
                ToastManager.show(this.getApplicationContext(), msg);
                break;
        }
    }

    private void startScoreService() {
        startService(new Intent(this, UpdateScoreService.class));
    }

    private void startAreaService() {
        startService(new Intent(this, LoadAreaFileService.class));
    }

    protected abstract String getTitleText();
}
