/*
 * Hosts a web page in a WebView and wires it to native features: a single WebViewJsHandler serves
 * as presenter, JS bridge (registered as "native") and chrome client, and an inner WebViewClient
 * intercepts every navigation. loadNativePage sets everything up and loads pageUrl, then the
 * onEventMainThread handlers react to event objects (title bar changes, alias edits, follow
 * toggles, subscriptions, wake-lock requests, page close), each ignored unless the activity is
 * resumed. Results go back into the page as JavaScript run through webView.loadUrl. Shared state
 * includes the last accepted topbarEvent (reapplied on every resume), wakeLockHeld, followState
 * and fromLogin, which decides whether closing the page leads to MainActivity or just finishes.
 */
package com.bratavik.android.truck.superfleet.ui;

import android.annotation.TargetApi;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.cache.LocalStorageHelper;
import com.bratavik.android.truck.superfleet.cache.NativeProxyWebViewClient;
import com.bratavik.android.truck.superfleet.events.ActiveFlag;
import com.bratavik.android.truck.superfleet.events.ClosePageEvent;
import com.bratavik.android.truck.superfleet.events.EditAliasHolder;
import com.bratavik.android.truck.superfleet.events.TextFlagValue;
import com.bratavik.android.truck.superfleet.events.TopbarState;
import com.bratavik.android.truck.superfleet.events.TruckIdHolder;
import com.bratavik.android.truck.superfleet.events.TruckSubscriptionIds;
import com.bratavik.android.truck.superfleet.database.OrmDBUtils;
import com.bratavik.android.truck.superfleet.entity.InitTopBarStyleEntity;
import com.bratavik.android.truck.superfleet.entity.InitTopTileDataEntity;
import com.bratavik.android.truck.superfleet.entity.InitTopbarEntity;
import com.bratavik.android.truck.superfleet.net.request.ApiCallbacks.Callback;
import com.bratavik.android.truck.superfleet.net.request.AppAccountApi;
import com.bratavik.android.truck.superfleet.net.request.AuthRequest;
import com.bratavik.android.truck.superfleet.net.request.SettingApi;
import com.bratavik.android.truck.superfleet.net.request.TruckApi;
import com.bratavik.android.truck.superfleet.net.entity.AliasOptionResponse;
import com.bratavik.android.truck.superfleet.net.entity.EditAliasEntity;
import com.bratavik.android.truck.superfleet.net.entity.FollowedCallBackEntity;
import com.bratavik.android.truck.superfleet.net.entity.NotificationSettingEntity;
import com.bratavik.android.truck.superfleet.net.entity.NotificationSettingResponse;
import com.bratavik.android.truck.superfleet.net.entity.PolymerizationOptionResponse;
import com.bratavik.android.truck.superfleet.net.entity.SimpleResponse;
import com.bratavik.android.truck.superfleet.net.entity.TruckDetailResponse;
import com.bratavik.android.truck.superfleet.net.entity.TruckEntityDetail;
import com.bratavik.android.truck.superfleet.net.entity.TruckSubscribeResultResponse;
import com.bratavik.android.truck.superfleet.utils.BaseJsHandler;
import com.bratavik.android.truck.superfleet.utils.CommonUtils;
import com.bratavik.android.truck.superfleet.utils.IntentUtils;
import com.bratavik.android.truck.superfleet.utils.ModuleType;
import com.bratavik.android.truck.superfleet.utils.PluginJsHandler;
import com.bratavik.android.truck.superfleet.utils.PreferenceUtils;
import com.bratavik.android.truck.superfleet.utils.ThemeStyler;
import com.bratavik.android.truck.superfleet.utils.ThirdPartyJsHandler;
import com.bratavik.android.truck.superfleet.utils.ToastManager;
import com.bratavik.android.truck.superfleet.utils.TruckLogger;
import com.bratavik.android.truck.superfleet.utils.UiUtils;
import com.bratavik.android.truck.superfleet.utils.WebViewJsHandler;
import com.bratavik.android.truck.superfleet.utils.UMHybrid;
import com.bratavik.android.truck.superfleet.view.BaseWebView;
import com.bratavik.android.truck.superfleet.view.ChooseCameraDialog;
import com.bratavik.android.truck.superfleet.view.ChoosePhotoDialog;
import com.bratavik.android.truck.superfleet.view.EditAliasDialog;
import com.bratavik.android.truck.superfleet.view.TitleBar;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.socialize.UMShareAPI;

import java.io.IOException;
import java.net.URLDecoder;

public class InnerWebViewActivity extends PluginWebViewActivity {

    /**
     * Used both as the log tag and as the fragment tag for every dialog this activity shows.
     */
    private static final String TAG = "InnerWebViewActivity";
    private static final int REQUEST_CODE_FIRST = 2014;
    private static final int REQUEST_CODE_SECOND = 2016;
    /**
     * Builds a JavaScript call with one single-quoted string argument, e.g. callback "restore" and
     * value "on" give restore('on').
     */
    private static final String JS_CALL_FORMAT = "%s('%s')";
    private static final String INDEX_PAGE = "index.html";
    /**
     * The leading slash makes onPageFinished match only a path segment named index.html, so
     * ".../index.html" counts but ".../myindex.html" does not.
     */
    private static final String INDEX_PAGE_SUFFIX = "/" + INDEX_PAGE;

    /**
     * Loaded after every finished page so the page's setWebViewFlag function runs on each load,
     * not just the first.
     */
    private static final String SET_WEB_VIEW_FLAG_SCRIPT = "javascript:setWebViewFlag()";

    public static final String TYPE_CODE = "10";
    /**
     * Intent extra read in loadNativePage; when true, closing the page through ClosePageEvent or
     * the back key opens MainActivity instead of only finishing.
     */
    public static final String FROM_LOGIN_KEY = "from_login";

    /**
     * Created in loadNativePage; released on every pause and reacquired on resume only while
     * wakeLockHeld is true.
     */
    private PowerManager.WakeLock wakeLock;

    /**
     * Remembers the last ActiveFlag outcome so onResume can restore the lock that onPause dropped.
     */
    private boolean wakeLockHeld = false;

    private boolean fromLogin = false;

    /**
     * Fragments implementing this get onBack when they become the top entry of the support back
     * stack after a change.
     */
    public interface BackStackListener {
        void onBack();
    }

    /**
     * 1 means the truck shown in the title bar is followed, any other value means it is not;
     * flipped after each successful follow request.
     */
    private int followState;

    /**
     * This override and the next two all return the same lazily created WebViewJsHandler, so
     * presenter, JS bridge and chrome client are one object.
     */
    @Override
    protected BaseJsHandler createPresenter() {
        return getJsBridge2();
    }

    @Override
    protected PluginJsHandler getJsBridge() {
        return getJsBridge2();
    }

    @Override
    protected ThirdPartyJsHandler getWebChromeClient() {
        return getJsBridge2();
    }

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
    }

    /**
     * Order matters: the client and the "native" bridge are installed before loadUrl so the first
     * page load is already intercepted and can call native methods from the start.
     */
    @Override
    protected void loadNativePage() {
        wakeLock = UiUtils.createWakeLock(this);
        webView.requestFocus(View.FOCUS_DOWN);
        // Only starts two settings requests when logged in; it does not wait for them before
        // loading the page.
        loadOptions();
        // InnerWebViewClient routes all navigation through handleUrl and reports load errors to
        // reloadHandler.
        webView.setWebViewClient(new InnerWebViewClient(this));
        webView.addJsBridge(jsBridge, "native");
        webView.loadUrl(pageUrl);
        com.umeng.analytics.MobclickAgent.openActivityDurationTrack(false);
        // After each back-stack change the top entry's fragment is looked up by the entry name
        // used as a tag, so a fragment only gets onBack if it was added with a tag equal to its
        // back-stack name; an empty stack goes to onBackStackEmpty instead.
        getSupportFragmentManager().addOnBackStackChangedListener(
                new android.support.v4.app.FragmentManager.OnBackStackChangedListener()
        {
           @Override
            public void onBackStackChanged() {
                int size = getBackStackCount();
                if (size > 0) {
                    android.support.v4.app.FragmentManager.BackStackEntry entry =
                            getSupportFragmentManager().getBackStackEntryAt(size - 1);
                    Fragment f = getSupportFragmentManager().findFragmentByTag(entry.getName());

                    if (f instanceof BackStackListener) {
                        ((BackStackListener) f).onBack();
                    }
                }
                else {
                    onBackStackEmpty();
                }
            }
        });
        // WebView remote debugging is turned on for non-release builds, and only from KitKat,
        // where that API exists.
        if (!CommonUtils.isReleaseBuild() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            BaseWebView.setWebContentsDebuggingEnabled(true);
        }
        // fromLogin is read after the page load has started; it is only consulted later, by
        // ClosePageEvent and the back key.
        if (null != getIntent()) {
            try {
                // Wrapped in a try so a bad extras bundle is logged and fromLogin stays false
                // instead of crashing startup.
                fromLogin = getIntent().getBooleanExtra(FROM_LOGIN_KEY, false);
            } catch (Exception e) {
                TruckLogger.logException(TAG, e);
            }

        }
    }

    @Override
    public void onPause() {
        // Released unconditionally, but wakeLockHeld is left as is so onResume can take the lock
        // again.
        UiUtils.releaseWakeLock(wakeLock);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (wakeLockHeld) {
            UiUtils.acquireWakeLock(wakeLock);
        }
        // Reapplies the last accepted top bar state; a null topbarEvent is skipped inside
        // applyTopBar.
        applyTopBar(topbarEvent);
    }

    @Override
    public void onDestroy() {
        // Ends the analytics page-duration record for pageName before the base class tears down,
        // then releases the share API.
        com.umeng.analytics.MobclickAgent.onPageEnd(pageName);
        super.onDestroy();
        UMShareAPI.get(this).release();
    }

    /**
     * Only returns the hosted WebView; nothing is bound here.
     */
    public WebView bindNfcService() {
        return webView;
    }

    /**
     * MainActivity is started, with a cleared task, only when a user token is stored; this
     * activity finishes in either case, so without a token the user simply leaves the page.
     */
    private void openMainActivity() {
        if (!TextUtils.isEmpty(PreferenceUtils.getUserToken(this))) {
            Intent intent = new Intent(this, MainActivity.class);
            // The subscription state from the stored login data is handed on as "subscribe_state".
            intent.putExtra("subscribe_state", PreferenceUtils.getLoginData(this).isSubscribeState());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        finish();
    }

    /**
     * A truck type of 1 opens the camera chooser, any other type the photo chooser, both for the
     * event's truck id and on the platform fragment manager; DialogFragments are shown through the
     * analytics agent so the display is recorded.
     */
    public void onEventMainThread(TruckIdHolder event) {
        if (!isResumed2() || event == null) {
            return;
        }
        String truckId = event.getTruckId();
        if (event.getTruckType() == 1) {
            ChooseCameraDialog ccDialog = ChooseCameraDialog.newInstance(truckId);
            FragmentManager fragmentManager = getFragmentManager();
            if (!(ccDialog instanceof DialogFragment)) {
                ccDialog.show(fragmentManager, TAG);
            } else {
                VdsAgent.showDialogFragment((DialogFragment) ccDialog, fragmentManager, TAG);
            }
        } else {
            ChoosePhotoDialog cpDialog = ChoosePhotoDialog.newInstance(truckId);
            FragmentManager fragmentManager = getFragmentManager();
            if (!(cpDialog instanceof DialogFragment)) {
                cpDialog.show(fragmentManager, TAG);
            } else {
                VdsAgent.showDialogFragment((DialogFragment) cpDialog, fragmentManager, TAG);
            }
        }
    }

    /**
     * The lock is taken only when the flag is active and the light-setting preference is on; every
     * other combination releases it, e.g. active with the preference off still releases.
     */
    public void onEventMainThread(ActiveFlag flag) {
        if (!isResumed2()) {
            return;
        }
        if (flag.getActive() && PreferenceUtils.isLightSetting(this)) {
            UiUtils.acquireWakeLock(wakeLock);
            wakeLockHeld = true;
        } else {
            UiUtils.releaseWakeLock(wakeLock);
            wakeLockHeld = false;
        }
    }

    /**
     * The dialog starts with the current alias and its maximum length; cancel just dismisses,
     * while confirm goes to updateAlias, which leaves the dialog open unless the alias is
     * unchanged or the server accepts it.
     */
    public void onEventMainThread(final EditAliasHolder holder) {
        if (!isResumed2()) {
            return;
        }
        final EditAliasEntity entity = holder.getAlias();
        if (entity == null) {
            return;
        }
        final EditAliasDialog dialog = new EditAliasDialog();
        dialog.setMaxLength(entity.getAliasMaxLength());
        dialog.setAlias(entity.getAlias());
        dialog.setOnNegativeClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dialog.dismiss();
            }
        });
        dialog.setOnPositiveClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                updateAlias(dialog, entity);
            }
        });
        // The alias dialog uses the support fragment manager, unlike the chooser dialogs above.
        android.support.v4.app.FragmentManager fragmentManager = getSupportFragmentManager();
        if (!(dialog instanceof android.support.v4.app.DialogFragment)) {
            dialog.show(fragmentManager, TAG);
        } else {
            VdsAgent.showDialogFragment((android.support.v4.app.DialogFragment) dialog, fragmentManager, TAG);
        }
    }

    /**
     * Both settings requests run only for a logged-in user, and their callbacks have empty bodies,
     * so this activity does nothing with the results or failures.
     */
    private void loadOptions() {
        if (AuthRequest.isLoggedIn(this)) {
            SettingApi.getAliasnameOption(this, new Callback<AliasOptionResponse>() {

                @Override
                public void onSuccess(int statusCode, AliasOptionResponse response) {
                }

                @Override
                public void onFailure(int statusCode, Throwable error) {

                }
            });
            SettingApi.getMapAggregation(this, new Callback<PolymerizationOptionResponse>() {

                @Override
                public void onSuccess(int statusCode, PolymerizationOptionResponse response) {
                }

                @Override
                public void onFailure(int statusCode, Throwable error) {

                }
            });
        }
    }

    /**
     * An unchanged alias (e.g. "T-01" confirmed as "T-01") only dismisses the dialog with no
     * request; otherwise the request is tied to a progress dialog whose cancellation also
     * dismisses the edit dialog.
     */
    private void updateAlias(final EditAliasDialog dialog, final EditAliasEntity entity) {
        if (!entity.getAlias().equals(dialog.getAlias())) {
            UiUtils.bindRequestHandleToDialog(showProgress(this),
                    TruckApi.updateAliasName(this, entity.getTruckId(), dialog.getAlias(),
                            new Callback<SimpleResponse>() {

                                @Override
                                public void onSuccess(int statusCode, SimpleResponse response) {
                                    // Skips all UI work when the activity is already destroyed by
                                    // the time the response arrives.
                                    if (isDestroyed()) {
                                        return;
                                    }
                                    dismissProgress();
                                    if (null != response) {
                                        if (response.isSuccess()) {
                                            // The entity is updated first so the database row and
                                            // the JavaScript change-alias call both receive the
                                            // new alias.
                                            entity.setAlias(dialog.getAlias());
                                            OrmDBUtils.updateTruckAlias(getDbHelper(),
                                                    PreferenceUtils.getUserId(InnerWebViewActivity.this),
                                                    entity.getTruckId(), entity.getAlias());
                                            webView.loadUrl(WebViewJsHandler.getChangeAliasMethod(entity));
                                            dialog.dismiss();
                                            ToastManager.show(InnerWebViewActivity.this,
                                                    R.string.msg_update_alias_success);
                                        } else {
                                            // On a rejected update the server message is shown and
                                            // the edit dialog stays open for another try; a null
                                            // response only removes the progress dialog.
                                            showErrorMessage(response.getMessage(), response.getCode());
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(int statusCode, Throwable error) {
                                    if (isDestroyed()) {
                                        return;
                                    }
                                    dismissProgress();
                                    CommonUtils.showServerError(InnerWebViewActivity.this, statusCode);

                                }
                            }), new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    dialog.dismiss();
                }
            });
        } else {
            dialog.dismiss();
        }
    }

    /**
     * When both id lists are empty the page is left at once; otherwise subscribe and unsubscribe
     * go out in one request, and success, failure and cancelling the progress dialog all go back,
     * so the outcome never keeps the user on the page.
     */
    public void onEventMainThread(TruckSubscriptionIds truckIds) {
        if (!isResumed2()) {
            return;
        }
        if (TextUtils.isEmpty(truckIds.getSubscribeTruckIds())
                && TextUtils.isEmpty(truckIds.getUnsubscribeTruckIds())) {
            onBackPressed();
        } else {
            UiUtils.bindRequestHandleToDialog(
                    showProgress(this, true),
                    AppAccountApi.subscribeAndUnSubscribe(this, truckIds.getSubscribeTruckIds(),
                            truckIds.getUnsubscribeTruckIds(), new Callback<TruckSubscribeResultResponse>() {

                                @Override
                                public void onSuccess(int statusCode, TruckSubscribeResultResponse response) {
                                    dismissProgress();
                                    onBackPressed();

                                }

                                @Override
                                public void onFailure(int statusCode, Throwable error) {
                                    dismissProgress();
                                    onBackPressed();

                                }
                            }), new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            onBackPressed();
                        }
                    });
        }
    }

    @Override
    public void onEventMainThread(TopbarState event) {
        if (!isResumed2()) {
            return;
        }
        if (!event.matchesSenderObject(jsBridge)) {
            TruckLogger.logError(TAG, "ignore event:" + event);
            return;
        }
        topbarEvent = event;
        applyTopBar(topbarEvent);
        
    }

    /**
     * The left button is touched only when showMenu is set: it is hidden when showBack is true and
     * the top bar asks to hide the back key, and otherwise shown with a back handler, e.g.
     * showBack false always gives a visible back button.
     */
    private void applyTopBar(TopbarState event) {
        if (null != event && null != event.getTopbar()) {
            final InitTopbarEntity topbar = event.getTopbar();
            final InitTopTileDataEntity data = topbar.getData();
            if (event.getShowMenu()) {
                if (event.getShowBack() && topbar.isHideBackKey()) {
                    getTitleBar().setVisibility(View.GONE, TitleBar.LEFT);
                } else {
                    getTitleBar().setVisibility(View.VISIBLE, TitleBar.LEFT);
                    getTitleBar().setLeftClickListener(new View.OnClickListener() {

                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            onBackPressed();
                        }
                    });

                }
            }
            // Type 0 shows a text button calling a page function, 1 loads truck detail for a
            // follow button, 2 shows a filter button, 3 a restore-defaults button; any other type,
            // or case 2 or 3 without data, leaves the right side as it was.
            switch (topbar.getType()) {
            case 0:
                // An empty right-button text hides the right side instead of showing a blank
                // button.
                if (!TextUtils.isEmpty(topbar.getRightBtnText())) {
                    getTitleBar().setTitle(topbar.getRightBtnText(), TitleBar.RIGHT);
                    getTitleBar().setVisibility(View.VISIBLE, TitleBar.RIGHT);
                    getTitleBar().setRightClickListener(new View.OnClickListener() {

                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            // The page function name is read from the top bar at click time and
                            // run through the JS bridge helper.
                            webView.loadUrl(WebViewJsHandler.getJsMethod(topbar.getRightBtnCallFunc()));
                        }
                    });
                } else {
                    getTitleBar().setVisibility(View.GONE, TitleBar.RIGHT);
                }
                break;

            case 1:
                loadTruckDetail(data);
                break;

            case 2:
                if (data != null && !TextUtils.isEmpty(data.getJsCallback())) {
                    getTitleBar().setVisibility(View.VISIBLE, TitleBar.RIGHT);
                    getTitleBar().setTitle(getString(R.string.label_filter), TitleBar.RIGHT);
                    getTitleBar().setRightClickListener(new View.OnClickListener() {

                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            webView.loadUrl(WebViewJsHandler.getJsMethod(data.getJsCallback()));
                        }
                    });
                }
                break;

            case 3:
                if (data != null) {
                    getTitleBar().setVisibility(View.VISIBLE, TitleBar.RIGHT);
                    getTitleBar().setTitle(getString(R.string.btn_title_restore_default_notification_settings),
                            TitleBar.RIGHT);
                    getTitleBar().setRightClickListener(new View.OnClickListener() {

                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            loadNotificationSetting(data);
                        }
                    });
                }

                break;
            }
            // Theme is applied after the buttons, to both the title bar and the status bar, only
            // when the top bar carries a style.
            InitTopBarStyleEntity style = topbar.getStyleEntity();
            if (style != null) {
                ThemeStyler.applyThemeToView(this, getTitleBar(), style.getTheme());
                ThemeStyler.applyStatusBarColor(this, style.getTheme());
            }
        }
    }

    /**
     * Fetches the server's notification setting and passes its default value to the page callback
     * through JS_CALL_FORMAT, e.g. callback "restore" with default "1,0" runs restore('1,0'); an
     * empty default calls nothing and missing data shows a no-data error.
     */
    private void loadNotificationSetting(final InitTopTileDataEntity entity) {
        SettingApi.getNoticeSetting(this, new Callback<NotificationSettingResponse>() {

            @Override
            public void onSuccess(int statusCode, NotificationSettingResponse response) {
                if (null != response) {
                    if (response.isSuccess()) {
                        TruckLogger.logDebug(TAG, "get noticeSetting success");
                        NotificationSettingEntity item = response.getData();
                        if (null != item) {
                            String value = item.getDefault();
                            if (!TextUtils.isEmpty(value)) {
                                String function = String.format(JS_CALL_FORMAT, entity.getJsCallback(), value);
                                TruckLogger.logDebug(TAG, function);
                                webView.loadUrl(WebViewJsHandler.getJsMethod(function));
                            }
                        } else {
                            CommonUtils.showNoDataError(InnerWebViewActivity.this);
                        }
                    } else {
                        TruckLogger.logDebug(TAG, "get noticeSetting fail");
                        // A rejected response shows a fixed failure text with the server's code
                        // rather than the server message; a null response shows nothing.
                        showErrorMessage(InnerWebViewActivity.this.getString(R.string.toast_notice_setting_update_failed),
                                response.getCode());
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                TruckLogger.logDebug(TAG, "get noticeSetting fail");
                CommonUtils.showServerError(InnerWebViewActivity.this, statusCode);
            }
        });
    }

    /**
     * The truck number becomes the title and the right side is made visible at once, but its
     * follow label and click handler are only set once detail loads successfully; a failure leaves
     * the right side unchanged.
     */
    private void loadTruckDetail(final InitTopTileDataEntity data) {
        if (null != data) {

            if (!TextUtils.isEmpty(data.getTruckNum())) {
                setTitleText(data.getTruckNum());
                getTitleBar().setVisibility(View.VISIBLE, TitleBar.RIGHT);
            }
            final String truckId = data.getTruckId();
            TruckApi.loadTruckDetail(this, truckId, new Callback<TruckDetailResponse>() {

                @Override
                public void onSuccess(int statusCode, TruckDetailResponse response) {
                    if (response != null && response.isSuccess()) {
                        TruckEntityDetail detail = response.getData();
                        if (detail != null) {
                            setupFollowButton(truckId, detail.getFollowStatus());
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Throwable error) {

                }
            });
        }
    }

    /**
     * Creates the bridge on first use and stores it in the shared jsBridge field, so later calls
     * from any of the three factory overrides return the same instance.
     */
    protected WebViewJsHandler getJsBridge2() {
        if (null == jsBridge) {
            jsBridge = new WebViewJsHandler(this, getSupportFragmentManager(), webView);
        }
        return (WebViewJsHandler) jsBridge;
    }

    /**
     * Closes only when resumed; with fromLogin set the user is sent to MainActivity, otherwise the
     * activity just finishes.
     */
    @Override
    public void onEventMainThread(ClosePageEvent event) {
        if (!isResumed2()) {
            return;
        }
        if (fromLogin) {
            openMainActivity();
        } else {
            finish();
        }
    }

    /**
     * The event text is the truck id and the flag the requested follow state; on success the saved
     * state equals the flag, on a rejected response its opposite, e.g. flag true but rejected
     * gives 0, and that state is stored and reported to the page.
     */
    public void onEventMainThread(final TextFlagValue event) {
        if (!isResumed2()) {
            return;
        }
        final String truckId = event.getText();
        showProgress(this);
        TruckApi.setTruckFollow(this, event.getText(), event.getFlag(), new Callback<SimpleResponse>() {

            @Override
            public void onSuccess(int statusCode, SimpleResponse response) {
                dismissProgress();
                int followedState = 0;
                if (response.isSuccess()) {
                    if (event.getFlag()) {
                        followedState = 1;
                    } else {
                        followedState = 0;
                    }
                } else {
                    followedState = event.getFlag() ? 0 : 1;
                }
                saveFollowState(truckId, followedState);
                notifyFollowState(truckId, followedState);

            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                dismissProgress();
                // A network failure only shows a toast; neither the database nor the page is
                // updated.
                ToastManager.show(InnerWebViewActivity.this, R.string.msg_network_error);
            }
        });
    }

    /**
     * State 1 stores the truck as followed; any other value, including 0, stores it as not
     * followed, for the current user.
     */
    private void saveFollowState(String truckId, int state) {
        final boolean followed;
        if (state == 1) {
            followed = true;
        } else {
            followed = false;
        }
        OrmDBUtils.setTruckFollowed(getDbHelper(), truckId, PreferenceUtils.getUserId(this),

        followed);
    }

    /**
     * Serializes the truck id and state to JSON and runs the bridge's followed callback with it;
     * if serialization throws, the exception is logged and null is passed to the callback.
     */
    private void notifyFollowState(String truckId, int state) {
        FollowedCallBackEntity entity = new FollowedCallBackEntity();
        entity.setFollowedState(state);
        entity.setTruckId(truckId);
        String json = null;
        try {
            json = CommonUtils.createJsonMapper().writeValueAsString(entity);
        } catch (IOException e) {
            TruckLogger.logException(TAG, e);
        }
        String jsCall = ((WebViewJsHandler) jsBridge).followedCallBack(json);
        this.webView.loadUrl(jsCall);
    }

    /**
     * The label names the action opposite to the current state; each click reads followState at
     * that moment and requests follow = (followState != 1), e.g. state 1 sends false to unfollow,
     * and only a successful response flips the state and label.
     */
    private void setupFollowButton(final String truckId, int followState) {
        this.followState = followState;
        final boolean followed;
        if (this.followState == 1) {
            followed = true;
        } else {
            followed = false;
        }
        if (followed) {
            getTitleBar().setTitle(getString(R.string.label_make_unfollowed), TitleBar.RIGHT);
        } else {
            getTitleBar().setTitle(getString(R.string.label_make_followed), TitleBar.RIGHT);
        }
        getTitleBar().setRightClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                showProgress(InnerWebViewActivity.this);
                Callback<SimpleResponse> callback = new Callback<SimpleResponse>() {

                    @Override
                    public void onSuccess(int statusCode, SimpleResponse response) {
                        dismissProgress();
                        if (response == null || !response.isSuccess()) {
                            if (response != null) {
                                // A rejected response shows the server message and leaves state
                                // and label unchanged; a null response is silently ignored.
                                showErrorMessage(response.getMessage(), response.getCode());
                            }
                            return;
                        }
                        if (InnerWebViewActivity.this.followState == 0) {
                            InnerWebViewActivity.this.followState = 1;
                            getTitleBar().setTitle(getString(R.string.label_make_unfollowed), TitleBar.RIGHT);
                        } else {
                            InnerWebViewActivity.this.followState = 0;
                            getTitleBar().setTitle(getString(R.string.label_make_followed), TitleBar.RIGHT);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error) {
                        dismissProgress();
                        ToastManager.show(InnerWebViewActivity.this, R.string.msg_network_error);
                    }
                };
                TruckApi.setTruckFollow(InnerWebViewActivity.this, truckId,
                        InnerWebViewActivity.this.followState != 1, callback);

            }
        });
    };

    /**
     * Does nothing for an empty URL; otherwise always asks for a token, tags message-center pages
     * with their page name, and records the analytics event before starting the activity.
     */
    public static void openPage(Context context, String pageUrl, String title, String pageName,
            boolean isMessageCenter) {
        if (!TextUtils.isEmpty(pageUrl)) {
            Intent intent = new Intent(context, InnerWebViewActivity.class);
            intent.putExtra("PAGE_URL", pageUrl);
            intent.putExtra("TITLE_VALUE", title);
            intent.putExtra("need_token", true);
            if (isMessageCenter) {
                intent.putExtra("umeng_page_name", context.getString(R.string.page_name_message_center_internal));
            }
            if (!TextUtils.isEmpty(pageName)) {
                com.umeng.analytics.MobclickAgent.onEvent(context, pageName);
            }
            context.startActivity(intent);
        }
    }

    /**
     * Sends every navigation through handleUrl and turns main-frame load failures into a message
     * for reloadHandler.
     */
    private class InnerWebViewClient extends NativeProxyWebViewClient {

        InnerWebViewClient(Context context) {
            super(context);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            showError(errorCode);
        }

        /**
         * Only a 404 for the page's own URL counts, so failing images or scripts on a loaded page
         * do not trigger the error path; this callback exists from Lollipop on.
         */
        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            if (errorResponse.getStatusCode() == 404 && view.getUrl().equals(request.getUrl().toString())) {
                showError(errorResponse.getStatusCode());
            }
        }

        /**
         * Always returns true, so the WebView never navigates on its own; handleUrl chooses what,
         * if anything, is loaded.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            return handleUrl(url, view);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        /**
         * The flag script runs after every finished page, and analytics page tracking starts when
         * the URL ends in "/index.html".
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            view.loadUrl(SET_WEB_VIEW_FLAG_SCRIPT);
            if (!TextUtils.isEmpty(url) && url.endsWith(INDEX_PAGE_SUFFIX)) {
                com.umeng.analytics.MobclickAgent.onPageStart(INDEX_PAGE);
            }
        }

        /**
         * http and https URLs are reloaded after resolving through LocalStorageHelper, the payment
         * scheme opens an external intent, and any other scheme is not loaded; then every URL,
         * whatever its scheme, is UTF-8 decoded and handed to UMHybrid, e.g. "a%20b" arrives as "a
         * b", with any failure only logged.
         */
        private boolean handleUrl(String url, WebView view) {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            if (!TextUtils.isEmpty(scheme) && (scheme.equals(ModuleType.HTTP.toString())
                    || scheme.equals(ModuleType.HTTPS.toString()))) {
                webView.loadUrl(LocalStorageHelper.resolveUrl(InnerWebViewActivity.this, url));
            } else if (ModuleType.ALI_PAYS.toString().equals(scheme)) {
                IntentUtils.openUriIntent(InnerWebViewActivity.this, url);
            }
            try {
                String decodeUrl = URLDecoder.decode(url, "UTF-8");
                UMHybrid.getInstance(InnerWebViewActivity.this).execute(decodeUrl, view);
            } catch (Exception e) {
                TruckLogger.logException(TAG, e);
            }
            return true;
        }

        /**
         * Sends message code 1 to reloadHandler with the error code in arg1 only when positive;
         * the negative WebViewClient error codes leave arg1 at 0.
         */
        private void showError(int code) {
            Message msg = new Message();
            msg.what = 1;
            if (code > 0) {
                msg.arg1 = code;
            }
            reloadHandler.sendMessage(msg);
        }
    }

    /**
     * Steps back through web history first; only with no history left is the navigation history
     * cleared and the page closed, and it always reports the back press as handled.
     */
    @Override
    protected boolean handleBackPress() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            clearNavigationHistory();
            if (fromLogin) {
                openMainActivity();
            } else {
                finish();
            }
        }
        return true;
    }
}
