/*
 * Shows a launcher splash screen, starts background resource and host updates, checks for an app
 * upgrade, then sends the user to login, the enterprise main screen or the regular main screen. A
 * logged-in user without a bound phone goes through phone binding first. Navigation is triggered
 * by a delayed handler message queued in onResume, by the upgrade dialog's dismiss or cancel
 * callbacks, or by the binding screen's result. The paused flag, set in onPause and cleared in
 * onResume, makes navigation requested while the activity is hidden do nothing. Users without a
 * token, or who are not enterprise users, see a cached custom splash image, and a fresh one is
 * fetched and saved for a later launch.
 */
package com.bratavik.android.truck.superfleet.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.enterprise.EnterpriseMainActivity;
import com.bratavik.android.truck.superfleet.net.entity.CustomImageEntity;
import com.bratavik.android.truck.superfleet.net.entity.CustomImageResponse;
import com.bratavik.android.truck.superfleet.net.entity.UpgradeInfoResponse;
import com.bratavik.android.truck.superfleet.net.request.AuthRequest;
import com.bratavik.android.truck.superfleet.net.request.HostUrlRequestHelper;
import com.bratavik.android.truck.superfleet.net.request.ImageRequest;
import com.bratavik.android.truck.superfleet.net.request.RequestHelper;
import com.bratavik.android.truck.superfleet.net.request.VersionManagerHelper;
import com.bratavik.android.truck.superfleet.utils.CommonUtils;
import com.bratavik.android.truck.superfleet.utils.ImageLoaderHelper;
import com.bratavik.android.truck.superfleet.utils.IntentUtils;
import com.bratavik.android.truck.superfleet.utils.PreferenceUtils;
import com.bratavik.android.truck.superfleet.utils.PushManager2;
import com.bratavik.android.truck.superfleet.utils.RefreshTimeUtil;
import com.bratavik.android.truck.superfleet.utils.TruckLogger;
import com.bratavik.android.truck.superfleet.utils.UiUtils;
import com.bratavik.android.truck.superfleet.utils.WeakReferenceHandler;

import java.util.Calendar;
import java.util.List;

public class SplashScreenActivity extends FragmentActivity implements VersionManagerHelper.UpgradeDialogListener, VersionManagerHelper.UpgradeCheckListener {

    private static final String TAG = "SplashScreenActivity";

    /**
     * Message code for the delayed navigation; it is removed before each requeue in onResume and
     * again in onDestroy.
     */
    private static final int WHAT_NAVIGATE = 0;
    /**
     * Delay in milliseconds from each resume until the navigation message fires.
     */
    private static final int SPLASH_DELAY_MILLIS = 2000;

    /**
     * Resource type used both for the daily resource update and for ImageRequest.loadAppImage when
     * fetching the custom splash info.
     */
    protected static final int CUSTOM_IMAGE_TYPE = 4;

    private ImageView splashImage;
    private RelativeLayout rootLayout;

    /**
     * True between onPause and onResume; goToNextScreen(true) returns early while it is set, so a
     * navigation request arriving then is dropped, not deferred.
     */
    private boolean paused;

    private SplashHandler handler = new SplashHandler(this);
    /**
     * When true, onResume queues no delayed navigation.
     */
    private boolean skipDelay;

    /**
     * Runs the upgrade check and its dialog; this activity is registered as both its dialog
     * listener and its check listener.
     */
    private VersionManagerHelper presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        splashImage = (ImageView) findViewById(R.id.image);
        rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
        // Must run after the views are looked up, because the custom splash path draws into
        // splashImage and rootLayout.
        applyStatusBarColor();
        presenter = new VersionManagerHelper(this, getSupportFragmentManager());
        presenter.setDialogListener(this);
        // Stamped before the first onResume so needsDailyRefresh sees today's date and does not
        // restart the screen right away.
        PreferenceUtils.setSplashStartTime(this, System.currentTimeMillis());
        presenter.checkUpgrade(this, null);

        // Opened from the launcher while the task already holds other activities: finish so the
        // existing task shows instead of a second splash. finish() does not return early, so the
        // rest of onCreate still runs.
        if (!isTaskRoot()) {
            final Intent intent = getIntent();
            final String intentAction = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intentAction != null
                    && intentAction.equals(Intent.ACTION_MAIN)) {
                finish();
            }
        }

        IntentUtils.startLoadAreaFileService(this);

        // Each resource type is requested at most once per calendar day, judged by its own stored
        // check time.
        if (!CommonUtils.isToday(PreferenceUtils.getLastRequestResConfigTime(this))) {
            IntentUtils.startResourceUpdate(this, 1);
        }
        if (!CommonUtils.isToday(PreferenceUtils.getAppH5ZipCheckTime(this))) {
            IntentUtils.startResourceUpdate(this, 5);
        }
        if (!CommonUtils.isToday(PreferenceUtils.getAppH5JsonCheckTime(this))) {
            IntentUtils.startResourceUpdate(this, 6);
        }
        if (!CommonUtils.isToday(PreferenceUtils.getAppEventFoldCheckTime(this))) {
            // 拉取自定义App信息
            IntentUtils.startResourceUpdate(this, CUSTOM_IMAGE_TYPE);
        }

        // One-time step: a stored version code below 11 (for example 0 on a fresh install) resets
        // the host-update refresh, then 11 is stored so later launches skip it.
        int oldVersionCode = PreferenceUtils.getCurrentVersionCode(this);
        if (oldVersionCode < 11) {
            RefreshTimeUtil.resetRefresh(this,
                    RefreshTimeUtil.RefreshType.MANGE_UPDATE_HOST);
            PreferenceUtils.setCurrentVersionCode(this, 11);
        }

        HostUrlRequestHelper.updateHostUrls(this);

        PushManager2.initPush(this);

        overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
    }

    /**
     * Users without a token, or who are not enterprise users, get the custom splash, which sets
     * the status bar colour itself. Only logged-in enterprise users get the plain C1 status bar
     * over the default layout.
     */
    private void applyStatusBarColor() {
        if (TextUtils.isEmpty(PreferenceUtils.getUserToken(this)) || !CommonUtils.isEnterpriseUser(this)) {
            showSplashAndFetch();
            return;
        }

        com.githang.statusbar.StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.C1));
    }

    /**
     * skipSplash is true on the splash paths, where a paused activity must not navigate. The
     * bind-phone result passes false because onActivityResult runs before onResume, while paused
     * is still true. Logged-out users go to LoginActivity; logged-in users go to the enterprise or
     * regular main screen with enterFromSplash set.
     */
    private synchronized void goToNextScreen(boolean skipSplash) {
        if (skipSplash && paused) {
            return;
        }

        final Intent intent;
        if (!AuthRequest.isLoggedIn(this)) {
            intent = new Intent(this, LoginActivity.class);
        } else {
            if (CommonUtils.isEnterpriseUser(this)) {
                intent = new Intent(this, EnterpriseMainActivity.class);
            } else {
                intent = new Intent(this, MainActivity.class);
            }
            intent.putExtra("enterFromSplash", true);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        this.overridePendingTransition(0, 0);
        finish();
    }

    public boolean isPaused() {
        return paused;
    }

    @Override
    public void onUpgradeAvailable(UpgradeInfoResponse response) {
        // Only a non-null, successful response is stored for later use.
        if (response != null && response.isSuccess()) {
            PreferenceUtils.setUpgradeInfo(this, response);
        }
    }

    @Override
    public void onUpgradeFailed(String error) {
    }

    @Override
    public void onDismissed() {
        // Closing the upgrade dialog either way continues into the normal login/bind-phone
        // routing.
        checkLoginAndNavigate();
    }

    @Override
    public void onCancelled() {
        checkLoginAndNavigate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        // Queued on every resume, replacing any still pending. If it fires while paused,
        // goToNextScreen(true) returns without navigating.
        if (!skipDelay) {
            handler.removeMessages(WHAT_NAVIGATE);
            final Message msg = handler.obtainMessage(WHAT_NAVIGATE);
            handler.sendMessageDelayed(msg, SPLASH_DELAY_MILLIS);
        }
        // Done after queuing the message; restart() finishes this instance, and onDestroy then
        // drops the queued navigation.
        if (needsDailyRefresh()) {
            restart();
        }
    }

    /**
     * Starts a new splash instance with CLEAR_TOP and finishes this one, so the daily checks in
     * onCreate run again.
     */
    protected void restart() {
        final Intent intent = new Intent();
        intent.setClass(this, SplashScreenActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onPause() {
        paused = true;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Keeps a queued navigation from firing after the activity is gone.
        handler.removeMessages(WHAT_NAVIGATE);
    }

    /**
     * True when the last splash stamp is not from today, the local hour is 5 or later, and the
     * stamp is not in the future. Example: stamp yesterday 23:00, resumed today 06:00 gives true;
     * resumed today 03:00 gives false because 3 is not above 4.
     */
    private boolean needsDailyRefresh() {
        final long lastSplashTime = PreferenceUtils.getSplashStartTime(this);
        final int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        return !DateUtils.isToday(lastSplashTime) && hour > 4
                && System.currentTimeMillis() > lastSplashTime;
    }

    /**
     * Receives the activity through a weak reference, but navigates through the enclosing
     * SplashScreenActivity.this.
     */
    private class SplashHandler extends WeakReferenceHandler<SplashScreenActivity> {
        SplashHandler(SplashScreenActivity activity) {
            super(activity);
        }

        @Override
        protected void onMessage(SplashScreenActivity activity, Message message) {
            if (message.what == WHAT_NAVIGATE) {
                // Re-stamps the start time before routing; checkLoginAndNavigate stamps it again
                // afterwards.
                PreferenceUtils.setSplashStartTime(activity, System.currentTimeMillis());
                SplashScreenActivity.this.checkLoginAndNavigate();
            }
        }
    }

    /**
     * A bound phone, or no login, leads straight to goToNextScreen. A logged-in user without a
     * bound phone is sent to BindPhoneActivity with request code 1, and navigation waits for its
     * result. The start time is stamped in every branch.
     */
    private void checkLoginAndNavigate() {
        if (PreferenceUtils.isBindPhone(this)) {
            goToNextScreen(true);
        } else if (AuthRequest.isLoggedIn(this)) {
            final Intent i = new Intent(this, BindPhoneActivity.class);
            startActivityForResult(i, 1);
        } else {
            goToNextScreen(true);
        }
        PreferenceUtils.setSplashStartTime(this, System.currentTimeMillis());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result codes 101 or 102 for request 1 continue; any other result leaves the splash
        // on screen.
        if (requestCode == 1 && (resultCode == 101 || resultCode == 102)) {
            goToNextScreen(false);
        }
    }

    /**
     * 拉取App自定义信息
     */
    private void fetchCustomImage() {
        // Uses the application context; a failed request is ignored and a successful one goes to
        // cacheCustomImage.
        ImageRequest.loadAppImage(getApplicationContext(), CUSTOM_IMAGE_TYPE, new RequestHelper.ResponseCallback<CustomImageResponse>() {
            @Override
            public void onSuccess(int statusCode, CustomImageResponse response) {
                if(response != null && response.isSuccess()) {
                    cacheCustomImage(response);
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                // 失败无操作.
            }
        });
    }

    /**
     * 缓存App自定义信息
     */
    private void cacheCustomImage(final CustomImageResponse response) {
        // The response has no first entity, so there is nothing to cache.
        final CustomImageEntity responseEntity = firstEntity(response);
        if (responseEntity == null) return;
        final CustomImageResponse previous = PreferenceUtils.getSplashImage(getApplicationContext());
        if (previous != null) {
            final CustomImageEntity previousEntity = firstEntity(previous);
            // Both URLs must match the cached entry for the download to be skipped.
            if (responseEntity.getSmallImageUrl().equals(previousEntity.getSmallImageUrl()) &&
                    responseEntity.getLargeImageUrl().equals(previousEntity.getLargeImageUrl())) {
                return;
            }
        }

        // This displayer never puts the bitmap on the view. The load fills the image loader's
        // memory and disk caches, and the response is saved only once the loader reaches the
        // displayer.
        final com.nostra13.universalimageloader.core.display.BitmapDisplayer loadingListener = new com.nostra13.universalimageloader.core.display.BitmapDisplayer() {
            @Override
            public void display(Bitmap bitmap, com.nostra13.universalimageloader.core.imageaware.ImageAware imageTarget, com.nostra13.universalimageloader.core.assist.LoadedFrom source) {
                PreferenceUtils.setSplashImage(getApplicationContext(), response);
            }
        };

        loadSplashImage(responseEntity, loadingListener);
    }

    /**
     * 显示缓存App自定义信息
     */
    private void showCachedSplash() {
        final CustomImageResponse cached = PreferenceUtils.getSplashImage(getApplicationContext());
        // With no cached entity, the status bar gets C1 and the default layout stays.
        final CustomImageEntity cachedEntity = firstEntity(cached);
        if (cachedEntity == null) {
            com.githang.statusbar.StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.C1));
            return;
        }

        com.githang.statusbar.StatusBarCompat.setStatusBarColor(this, Color.parseColor(cachedEntity.getBackgroundColor()));
        String url = cachedEntity.getSmallImageUrl();
        // High-density screens use the large URL and others the small one, the same rule used in
        // loadSplashImage.
        if (UiUtils.isHighDensity((Context) this)) {
            url = cachedEntity.getLargeImageUrl();
        }
        if(TextUtils.isEmpty(url)) {
            // Unexpected case.
            return;
        }
        final boolean isGif = ImageLoaderHelper.isGifUrl(url);
        final com.nostra13.universalimageloader.core.display.BitmapDisplayer loadingListener;
        // A GIF gets a full-size, centred, FIT_CENTER image that stays hidden until the loader
        // delivers a bitmap, and the root is painted with the cached background colour.
        if (isGif) {
            final String backgroundColor = cachedEntity.getBackgroundColor();
            loadingListener = new com.nostra13.universalimageloader.core.display.BitmapDisplayer() {
                @Override
                public void display(Bitmap bitmap, com.nostra13.universalimageloader.core.imageaware.ImageAware imageTarget, com.nostra13.universalimageloader.core.assist.LoadedFrom source) {
                    if (bitmap != null) {
                        splashImage.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                        splashImage.setLayoutParams(imageParams);
                        splashImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        splashImage.setImageBitmap(bitmap);
                    }
                }
            };
            // INVISIBLE keeps the view in the layout so the image loader can still target it.
            splashImage.setVisibility(View.INVISIBLE);
            loadSplashImage(cachedEntity, loadingListener);

            try {
                rootLayout.setBackgroundColor(Color.parseColor(backgroundColor));
            } catch (Exception e) {
                TruckLogger.logException(TAG, e);
            }
        } else {
            // For a non-GIF, the listener shows the image and saves the same cached response again.
            loadingListener = new com.nostra13.universalimageloader.core.display.BitmapDisplayer() {
                @Override
                public void display(Bitmap bitmap, com.nostra13.universalimageloader.core.imageaware.ImageAware imageTarget, com.nostra13.universalimageloader.core.assist.LoadedFrom source) {
                    imageTarget.setImageBitmap(bitmap);
                    PreferenceUtils.setSplashImage(getApplicationContext(), cached);
                }
            };
            loadSplashImage(cachedEntity, loadingListener);
        }
    }

    /**
     * 加载图片
     */
    private void loadSplashImage(CustomImageEntity entity, com.nostra13.universalimageloader.core.display.BitmapDisplayer loadingListener) {
        // The supplied displayer replaces the loader's default display step, so each caller's
        // displayer alone decides what reaches the view.
        final com.nostra13.universalimageloader.core.DisplayImageOptions options = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                .displayer(loadingListener)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        String url = entity.getSmallImageUrl();
        if (UiUtils.isHighDensity((Context) this)) {
            url = entity.getLargeImageUrl();
        }
        if(TextUtils.isEmpty(url)) {
            // Unexpected case.
            return;
        }
        // Loads asynchronously into splashImage; the result is handled only by the displayer in
        // the options.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, splashImage, options);
    }

    /**
     * Returns null for a null response or a null or empty list, and otherwise element 0. Only that
     * first entity is ever used.
     */
    private CustomImageEntity firstEntity(CustomImageResponse response) {
        if (response != null) {
            List<CustomImageEntity> entities = response.getList();
            if (entities != null && entities.size() > 0) {
                return entities.get(0);
            }
        }
        return null;
    }


    /**
     * The cached image is shown first; a newly fetched image is only saved here and is shown by
     * showCachedSplash on a later launch.
     */
    private void showSplashAndFetch() {
        showCachedSplash();
        fetchCustomImage();
    }
}
