/*
 * Hosts one web page in a support-library fragment and links it to native screens through a
 * JavaScript bridge. The bridge, WebViewJsHandler, is exposed to the page under a fixed name. Page
 * requests come back as EventBus events and are handled by the onEventMainThread methods. Those
 * handlers only act while this fragment is the one the user sees, and most also check that the
 * event came from this fragment's own bridge. Native results go back to the page as "javascript:"
 * URLs passed to loadUrl. Loading state is shown with a counted progress dialog, and load errors
 * go through WebMessageHandler, which swaps the WebView for NetErrorPage. Date, time and area
 * pickers are added to the activity back stack and popped when they finish.
 */
package com.bratavik.android.truck.superfleet.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.cache.LocalStorageHelper;
import com.bratavik.android.truck.superfleet.cache.NativeProxyWebViewClient;
import com.bratavik.android.truck.superfleet.events.TextFlagValue;
import com.bratavik.android.truck.superfleet.events.ClosePageEvent;
import com.bratavik.android.truck.superfleet.events.TitleSubtitle;
import com.bratavik.android.truck.superfleet.events.ActiveFlag;
import com.bratavik.android.truck.superfleet.events.PageLoadedEvent;
import com.bratavik.android.truck.superfleet.events.PlainText;
import com.bratavik.android.truck.superfleet.events.ScanEvent;
import com.bratavik.android.truck.superfleet.events.DistrictLocation;
import com.bratavik.android.truck.superfleet.events.TruckSubscriptionIds;
import com.bratavik.android.truck.superfleet.events.TimestampCount;
import com.bratavik.android.truck.superfleet.events.SwitchEvent;
import com.bratavik.android.truck.superfleet.events.EditAliasHolder;
import com.bratavik.android.truck.superfleet.events.TextEvent;
import com.bratavik.android.truck.superfleet.events.TopbarState;
import com.bratavik.android.truck.superfleet.events.TextHolder;
import com.bratavik.android.truck.superfleet.events.TimeSectionHolder;
import com.bratavik.android.truck.superfleet.events.TextValue;
import com.bratavik.android.truck.superfleet.events.GoBackEvent;
import com.bratavik.android.truck.superfleet.database.OrmDBHelper;
import com.bratavik.android.truck.superfleet.database.OrmDBUtils;
import com.bratavik.android.truck.superfleet.entity.InitTopBarStyleEntity;
import com.bratavik.android.truck.superfleet.entity.InitTopbarEntity;
import com.bratavik.android.truck.superfleet.entity.PayInfoEntity;
import com.bratavik.android.truck.superfleet.entity.ScanResultEntity;
import com.bratavik.android.truck.superfleet.feedback.QiyuHelper;
import com.bratavik.android.truck.superfleet.net.request.AppAccountApi;
import com.bratavik.android.truck.superfleet.net.request.AuthRequest;
import com.bratavik.android.truck.superfleet.net.request.RequestHelper;
import com.bratavik.android.truck.superfleet.net.request.SettingApi;
import com.bratavik.android.truck.superfleet.net.request.TruckApi;
import com.bratavik.android.truck.superfleet.net.entity.AliasOptionResponse;
import com.bratavik.android.truck.superfleet.net.entity.EditAliasEntity;
import com.bratavik.android.truck.superfleet.net.entity.FollowedCallBackEntity;
import com.bratavik.android.truck.superfleet.net.entity.PolymerizationOptionResponse;
import com.bratavik.android.truck.superfleet.net.entity.SimpleResponse;
import com.bratavik.android.truck.superfleet.net.entity.TimeEntity;
import com.bratavik.android.truck.superfleet.net.entity.TimeRangeEntity;
import com.bratavik.android.truck.superfleet.net.entity.TimeSectionEntity;
import com.bratavik.android.truck.superfleet.net.entity.TruckSubscribeResultResponse;
import com.bratavik.android.truck.superfleet.quickpay.CheckStandParams;
import com.bratavik.android.truck.superfleet.quickpay.PayCallback;
import com.bratavik.android.truck.superfleet.quickpay.QuickPayLauncher;
import com.bratavik.android.truck.superfleet.ui.fragment.AreaPickerFragment;
import com.bratavik.android.truck.superfleet.ui.fragment.DatePickerDialogFragment;
import com.bratavik.android.truck.superfleet.ui.fragment.TimeSelectionFragment;
import com.bratavik.android.truck.superfleet.utils.PushManager2;
import com.bratavik.android.truck.superfleet.utils.UMHybrid;
import com.bratavik.android.truck.superfleet.utils.UmengHelper;
import com.bratavik.android.truck.superfleet.utils.PreferenceUtils;
import com.bratavik.android.truck.superfleet.utils.ThirdPartyJsHandler;
import com.bratavik.android.truck.superfleet.utils.ToastManager;
import com.bratavik.android.truck.superfleet.utils.ThemeStyler;
import com.bratavik.android.truck.superfleet.utils.UiUtils;
import com.bratavik.android.truck.superfleet.utils.CommonUtils;
import com.bratavik.android.truck.superfleet.utils.IntentUtils;
import com.bratavik.android.truck.superfleet.utils.JsonParser2;
import com.bratavik.android.truck.superfleet.utils.TruckLogger;
import com.bratavik.android.truck.superfleet.utils.WebViewJsHandler;
import com.bratavik.android.truck.superfleet.utils.ModuleType;
import com.bratavik.android.truck.superfleet.utils.WeakReferenceHandler;
import com.bratavik.android.truck.superfleet.view.BaseWebView;
import com.bratavik.android.truck.superfleet.view.CustomActionBar;
import com.bratavik.android.truck.superfleet.view.EditAliasDialog;
import com.bratavik.android.truck.superfleet.view.NetErrorPage;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.umeng.socialize.UMShareAPI;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.net.URLDecoder;

public class InnerWebViewFragment extends BaseUmengFragment {

    /**
     * Argument key for the page address. setupWebView passes the value through
     * LocalStorageHelper.resolveUrl before loading it.
     */
    public static final String PAGE_URL = "page_url";

    /**
     * 页面标题
     */
    public static final String PAGE_TITLE = "page_title";

    /**
     * 是否需要追加用户权限的Token
     */
    public static final String NEED_TOKEN = "need_token";

    /**
     * 友盟统计的页面名称
     */
    public static final String UM_PAGE_NAME = "um_page_name";

    /**
     * 是否显示actionBar
     */
    public static final String SHOW_ACTION_BAR = "show_action_bar";

    public static final String TRUCK_ID = "truck_id";

    private static final String TAG = "InnerWebViewFragment";

    /**
     * onActivityResult treats a RESULT_OK result with this request code as an image picked after a
     * TimestampCount event.
     */
    private static final int IMAGE_REQUEST_CODE = 100;

    /**
     * The argument is placed inside single quotes as the new body HTML. MSG_RELOAD passes a single
     * space to blank the old page before reloading.
     */
    private static final String JS_SET_HTML_FORMAT = "javascript:document.body.innerHTML='%s'";

    private static final String INDEX_HTML_NAME = "index.html";

    /**
     * Equals "/index.html". onPageFinished matches it with endsWith to start the Umeng page record
     * for the index page.
     */
    private static final String INDEX_HTML_PATH = "/" + INDEX_HTML_NAME;

    /**
     * Loaded after every page finish, so each document gets the page-side flag call again.
     */
    private static final String JS_SET_WEB_VIEW_FLAG = "javascript:setWebViewFlag()";

    /**
     * Name under which the bridge is exposed to JavaScript. It is removed before being added in
     * setupWebView and removed again in onDestroy.
     */
    private static final String JS_INTERFACE_NAME = "native";

    private String pageUrl;

    /**
     * Created lazily by getJsBridge. It is also the sender object that incoming events are matched
     * against.
     */
    private WebViewJsHandler jsBridge;

    /**
     * Set to false in onActivityCreated and to true at the very end of onDestroy. The progress
     * dialog methods and the request callbacks check it through isDestroyed and isProgressShowing.
     */
    private boolean destroyed;

    private ProgressDialog progressDialog;
    
    /**
     * Counts the progress dialogs that were actually created. showProgressDialog increments it
     * only when no dialog is showing. dismissProgressDialog closes the dialog only when the count
     * falls to 0 or below.
     */
    private int loadingCount = 0;

    /**
     * Posts error, show-content and reload steps to the UI thread. onMessage receives this
     * fragment along with each message.
     */
    private WebMessageHandler messageHandler = new WebMessageHandler(this);

    private BaseWebView webView;

    private NetErrorPage netErrorPage;

    /**
     * Stays true until the first load reaches 100% progress. While it is true, becoming visible
     * shows the loading dialog.
     */
    private boolean firstLoad=true;

    /**
     * Runs three UI steps for the fragment: show the error page, show the WebView, or blank and
     * reload the page. MSG_RELOAD queues a delayed MSG_SHOW_CONTENT, which showError cancels if a
     * new error arrives first.
     */
    private static class WebMessageHandler extends WeakReferenceHandler<InnerWebViewFragment> {

        private static final int MSG_SHOW_ERROR = 1;

        private static final int MSG_SHOW_CONTENT = 2;

        private static final int MSG_RELOAD = 3;

        /**
         * Delay between starting a reload and showing the WebView again. An error within that
         * delay removes the pending show-content message, so the error page stays up.
         */
        private static final int RELOAD_DELAY_MS = 1000;

        WebMessageHandler(InnerWebViewFragment innerWebView) {
            super(innerWebView);
        }

        @Override
        protected void onMessage(InnerWebViewFragment fragment, Message msg) {
            switch (msg.what) {
            case MSG_SHOW_ERROR:
                // arg1 holds the error code when sendErrorMessage received a positive one. It is 0
                // for empty messages, such as those sent by the bridge's load-failed listener.
                fragment.showError(msg.arg1);
                break;
            case MSG_SHOW_CONTENT:
                fragment.netErrorPage.setVisibility(View.GONE);
                fragment.webView.setVisibility(View.VISIBLE);
                break;
            case MSG_RELOAD:
                if (CommonUtils.isNetworkAvailable(fragment.getActivity())) {
                    // Blanks the current document and shows the loading dialog before reloading,
                    // so the old content is not visible while the reload runs.
                    fragment.webView.loadUrl(String.format(JS_SET_HTML_FORMAT, " "));
                    fragment.showProgressDialog(fragment.getActivity());
                    fragment.webView.reload();
                    // Shows the WebView after RELOAD_DELAY_MS even before loading finishes, unless
                    // showError removes this message.
                    fragment.messageHandler.sendEmptyMessageDelayed(MSG_SHOW_CONTENT, RELOAD_DELAY_MS);
                } else {
                    // With no network nothing is reloaded, and the error page stays visible.
                    ToastManager.show(fragment.getActivity(), R.string.label_net_work_not_available);
                }
                break;
            default:
                break;
            }
        }


    }

    private CustomActionBar actionBar;

    /**
     * Saved only when the event asks to show the menu, including while this page is hidden.
     * setUserVisibleHint replays it, so the bar is restored when the page becomes visible.
     */
    private TopbarState lastTopBarEvent;

    private String title;

    private String subtitle;

    /**
     * Set by the last TopbarState handled while visible. hideLoadingView reads its back settings
     * and the right button reads its callback name at click time.
     */
    private InitTopbarEntity topBarEntity;

    /**
     * Keeps the scan request so onActivityResult can read the page callback name after the scanner
     * returns.
     */
    private ScanEvent pendingScanRequest;

    /**
     * Its count and timestamp are passed to compressImageFromUri when the picked image comes back.
     */
    private TimestampCount imageSize;

    /**
     * Obtained lazily from OpenHelperManager on first use by getDbHelper.
     */
    private OrmDBHelper dbHelper;
    private static final int HTTP_NOT_FOUND = 404;
    /**
     * Result code sent to the page when the scanner returns no contents.
     */
    private static final int RESULT_CANCELLED_CODE = 2;

    private PowerManager.WakeLock wakeLock;

    /**
     * Remembers whether the page asked to keep the screen on. onPause always releases the lock,
     * and onResume acquires it again only when this is true.
     */
    private boolean wakeLockHeld = false;

    /**
     * Set by each TextEvent and ended as a Umeng page in onDestroy.
     */
    private String currentPageName;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent. The hosting container attaches the returned view.
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_web_view, null);
        webView = (BaseWebView) v.findViewById(R.id.web_view);
        netErrorPage = (NetErrorPage) v.findViewById(R.id.net_error);
        actionBar = (CustomActionBar) v.findViewById(R.id.custom_actionbar);
        // The view can be made again while the fragment lives on; unregistering is in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        destroyed = false;
        // Order matters: setupWebView creates the bridge and loads the page, and setupListeners
        // then attaches the load-failed listener to that same bridge.
        initTitle();
        setupWebView();
        setupListeners();
    }

    private void initTitle() {
        // Needs fragment arguments here, unlike onResume and onPause, which check for a null
        // bundle.
        setTitle(getArguments().getString(PAGE_TITLE));
        // The left back slot starts hidden. A TopbarState with the menu shown is what makes it
        // visible.
        actionBar.setVisibility(View.GONE, CustomActionBar.LEFT);
    }

    private void setupWebView() {
        wakeLock = UiUtils.createWakeLock(getActivity());
        // The action bar is shown unless the arguments explicitly set SHOW_ACTION_BAR to false.
        if (!getArguments().getBoolean(SHOW_ACTION_BAR, true)) {
            actionBar.setVisibility(View.GONE);
        }
        // Marks a load in progress, so the chrome client's 100% branch runs once for this load.
        pageLoading = true;
        if (isUserVisible()) {
            // Cancelling the dialog goes through hideLoadingView, which pops a picker, calls the
            // page's back function, goes back in history, or falls through to the base class.
            showProgressDialog(getActivity(), true).setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface arg0) {
                    hideLoadingView();
                }
            });
        }

        webView.requestFocus(View.FOCUS_DOWN);

        requestAliasOptions();

        jsBridge = getJsBridge();
        // Removing the name first keeps one bridge registered under it when setup runs again.
        webView.removeJavascriptInterface(JS_INTERFACE_NAME);
        // 设置URL
        pageUrl = LocalStorageHelper.resolveUrl(getActivity(), getArguments().getString(PAGE_URL));

        // 同步Cookies
        CommonUtils.syncCookies(pageUrl, getActivity(), getArguments().getBoolean(NEED_TOKEN, true));

        // The client routes load errors to WebMessageHandler and takes over every URL navigation
        // through handleUrl.
        webView.setWebViewClient(new InnerWebViewClient(getActivity()));
        WebChromeClient chromeClient = new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress can report 100 more than once. The pageLoading flag limits dismissing
                // the dialog and posting PageLoadedEvent to once per load, until a reload click
                // sets the flag again.
                if (newProgress == 100 && pageLoading) {
                    pageLoading = false;
                    firstLoad=false;
                    dismissProgressDialog();
                    PageLoadedEvent pageLoadCompleteEvent = new PageLoadedEvent();
                    EventBus.getDefault().post(pageLoadCompleteEvent);

                }
            }
        };
        // Both branches install the same chrome client. When the view is a WebView, the call goes
        // through VdsAgent instead of directly.
        if (!(webView instanceof WebView)) {
            webView.setWebChromeClient(chromeClient);
        } else {
            VdsAgent.setWebChromeClient((WebView) webView, chromeClient);
        }
        // getJsBridge returns the handler created a few lines above, so the page talks to the same
        // object that events are matched against.
        webView.addJsBridge(getJsBridge(), JS_INTERFACE_NAME);

        // Loaded after the clients and bridge are set, so the first load already reports progress,
        // errors and URL overrides.
        webView.loadUrl(pageUrl);

        // Turns off Umeng automatic activity duration tracking. Page time is then recorded only by
        // the onPageStart and onPageEnd calls in this class.
        com.umeng.analytics.MobclickAgent.openActivityDurationTrack(false);

        // 回退栈变化时通知栈顶的fragment，栈空时刷新标题
        getActivity().getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {

            @Override
            public void onBackStackChanged() {
                // Reads the activity's back stack, which showFragment fills with picker fragments
                // named by their toString value.
                int cnt = getBackStackCount();
                if (cnt > 0) {
                    FragmentManager.BackStackEntry nextEntry = getActivity().getSupportFragmentManager().getBackStackEntryAt(cnt - 1);
                    // The entry name doubles as the fragment tag because showFragment uses the
                    // same string for both.
                    Fragment nextFrag = getActivity().getSupportFragmentManager().findFragmentByTag(nextEntry.getName());
                    if (nextFrag instanceof InnerWebViewActivity.BackStackListener) {
                        ((InnerWebViewActivity.BackStackListener) nextFrag).onBack();
                    }
                } else {
                    // With the stack empty again, the stored title and subtitle are reapplied to
                    // the action bar.
                    refreshTitle();
                }
            }
        });

        // 支持通过chrome来接入webview进行debug
        if (!CommonUtils.isReleaseBuild() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

    }

    /**
     * Returns 0 when the fragment has no activity, so callers can run after detachment.
     */
    private int getBackStackCount() {
        int cnt = 0;
        if (getActivity() != null && getActivity().getSupportFragmentManager() != null) {
            cnt = getActivity().getSupportFragmentManager().getBackStackEntryCount();
        }
        return cnt;
    }

    /**
     * Sends two settings requests when the user is logged in. Both callbacks are empty, so nothing
     * in this fragment waits on their answers.
     */
    private void requestAliasOptions() {
        if (AuthRequest.isLoggedIn(getActivity())) {
            SettingApi.getAliasnameOption(getActivity(), new RequestHelper.ResponseCallback<AliasOptionResponse>() {

                @Override
                public void onSuccess(int code, AliasOptionResponse response) {

                }

                @Override
                public void onFailure(int code, Throwable e) {

                }
            });

            SettingApi.getMapAggregation(getActivity(), new RequestHelper.ResponseCallback<PolymerizationOptionResponse>() {

                @Override
                public void onSuccess(int code, PolymerizationOptionResponse response) {

                }

                @Override
                public void onFailure(int code, Throwable e) {

                }
            });
        }
    }

    private void setupListeners() {
        getJsBridge().setUrlLoadFailedListener(new ThirdPartyJsHandler.UrlLoadFailedListener() {
            @Override
            public void onLoadFailed(String url) {
                // An empty message leaves arg1 at 0, so showError gets code 0 for bridge-reported
                // failures.
                messageHandler.sendEmptyMessage(WebMessageHandler.MSG_SHOW_ERROR);
            }
        });

        netErrorPage.setReloadListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Re-arms the 100% progress branch so the reload dismisses the dialog and posts
                // PageLoadedEvent again.
                pageLoading = true;
                messageHandler.sendEmptyMessage(WebMessageHandler.MSG_RELOAD);
            }
        });
    }

    /**
     * Lazily builds the bridge around the activity, its fragment manager and webView. It must
     * first run after onCreateView has set webView.
     */
    private WebViewJsHandler getJsBridge() {
        if (jsBridge == null) {
            jsBridge = new WebViewJsHandler(getActivity(), getActivity().getSupportFragmentManager(), webView);
        }
        return jsBridge;
    }

    @Override
    protected String getPageName() {
        return getArguments().getString(PAGE_TITLE);
    }

    private void setTitle(String title) {
        // Clears any subtitle and goes down the plain-title branch.
        setTitleAndSubtitle(title, null);
    }

    private void setTitleAndSubtitle(String title, String subtitle) {

        this.title = title;
        this.subtitle = subtitle;
        // For example, ("Fleet", null) clears the complex title and sets "Fleet" in the middle
        // slot. ("Fleet", "Today") sets both as a complex title. An empty title with no subtitle
        // leaves the middle slot unchanged.
        if (TextUtils.isEmpty(subtitle)) {
            actionBar.setComplexTitle(null, null);
            if (!TextUtils.isEmpty(this.title)) {
                actionBar.setTitle(this.title, CustomActionBar.MIDDLE);
            }
        } else {
            actionBar.setComplexTitle(title, subtitle);
        }
    }

    private void refreshTitle() {
        // Reapplies the stored values, used when the picker back stack becomes empty.
        setTitleAndSubtitle(title, subtitle);
    }

    private void showError(int errorCode) {
        // Cancels a pending MSG_SHOW_CONTENT from a reload, so that delayed message cannot hide
        // the error page again.
        messageHandler.removeMessages(WebMessageHandler.MSG_SHOW_CONTENT);
        dismissProgressDialog();
        netErrorPage.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
        // The error view type depends first on connectivity and then on the code. The offline case
        // always uses type 4 with a no-network toast.
        if (CommonUtils.isNetworkAvailable(getActivity())) {
            // -2: host lookup failed
            if (errorCode == -2) {
                netErrorPage.setViewType(1);
            } else if (CommonUtils.isHttpClientError(errorCode)) {
                netErrorPage.setViewType(2);
                ToastManager.show(getActivity(), R.string.message_server_error);
            } else {
                netErrorPage.setViewType(3);
                ToastManager.show(getActivity(), R.string.message_net_error_and_try_again);
            }
        } else {
            netErrorPage.setViewType(4);
            ToastManager.show(getActivity(), R.string.label_net_work_not_available);
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility can change before the view exists, so the dialog is shown only while the
        // first load has not finished and the fragment is added.
        if (isUserVisible()) {
            if(firstLoad&&isAdded()){
                showProgressDialog(getActivity(), true).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface arg0) {
                        hideLoadingView();
                    }
                });
            }
            // Replays the saved top bar state for the page now shown. The TopbarState handler
            // returns at once when nothing was saved.
            onEventMainThread(lastTopBarEvent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the screen-on lock released in onPause, but only if the page had asked for it.
        if (wakeLockHeld) {
            UiUtils.acquireWakeLock(wakeLock);
        }

        Bundle bundle = getArguments();
        if (bundle != null) {
            String pageName = bundle.getString(UM_PAGE_NAME, "");
            if (!TextUtils.isEmpty(pageName)) {
                // Page tracking runs only when the arguments name a Umeng page.
                UmengHelper.onPageStart(pageName);
                UmengHelper.onActivityResume(getActivity());
            }
        }
        if (webView != null) {
            webView.onResume();
            // WebView timers are shared by every WebView in the process, so this resumes them for
            // all of them.
            webView.resumeTimers();
        }
    }

    @Override
    public void onPause() {
        // Released on every pause. onResume re-acquires it from wakeLockHeld.
        UiUtils.releaseWakeLock(wakeLock);
        super.onPause();

        Bundle bundle = getArguments();
        if (bundle != null) {
            String pageName = bundle.getString(UM_PAGE_NAME, "");
            if (!TextUtils.isEmpty(pageName)) {
                UmengHelper.onPageEnd(pageName);
                UmengHelper.onActivityPause(getActivity());
            }
        }
        // webViewFlag is false while a payment checkout is open, so the WebView and its timers
        // keep running during payment. Every payment callback sets the flag back.
        if (webView != null && webViewFlag) {
            webView.onPause();
            webView.pauseTimers();
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering first stops bus events from reaching a fragment whose WebView is about to
        // be destroyed.
        EventBus.getDefault().unregister(this);
        com.umeng.analytics.MobclickAgent.onPageEnd(currentPageName);
        if (webView != null) {
            // 将webview从父控件中移除，释放所有子view，最后调用destroy()做资源释放
            ViewGroup viewGroup = (ViewGroup) webView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(webView);
            }
            webView.removeAllViews();
            // Removes the bridge name before destroy, matching the add in setupWebView.
            webView.removeJavascriptInterface(JS_INTERFACE_NAME);
            webView.destroy();
        }
        super.onDestroy();

        // Releases the share API only after super.onDestroy. getActivity is still available then
        // because the fragment has not yet detached.
        UMShareAPI.get(getActivity()).release();
        // Set last, so request callbacks that arrive after this point skip their UI work through
        // isDestroyed.
        destroyed = true;
    }

    /**
     * Keeps the screen on only when the page reports active and the light setting preference is
     * on. Any other combination releases the lock and clears wakeLockHeld.
     */
    public void onEventMainThread(ActiveFlag activeFlag) {
        // ignore event if current page is invisible
        if (!isUserVisible()) {
            return;
        }

        if (activeFlag.getActive() && PreferenceUtils.isLightSetting(getActivity())) {
            UiUtils.acquireWakeLock(wakeLock);
            wakeLockHeld = true;
        } else {
            UiUtils.releaseWakeLock(wakeLock);
            wakeLockHeld = false;
        }
    }

    /**
     * Opens the alias editor with the truck's current alias and its length limit. Confirming goes
     * to submitAliasChange and cancelling just closes the dialog.
     */
    public void onEventMainThread(EditAliasHolder event) {
        if (!isUserVisible()) {
            return;
        }

        final EditAliasEntity entity = event.getAlias();
        if (entity != null) {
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
                    submitAliasChange(dialog, entity);
                }
            });

            // The dialog is shown on the activity's fragment manager. The DialogFragment branch
            // goes through VdsAgent, with the same tag in both branches.
            FragmentManager fm = getActivity().getSupportFragmentManager();
            if (!(dialog instanceof DialogFragment)) {
                dialog.show(fm, "InnerWebViewFragment");
            } else {
                VdsAgent.showDialogFragment((DialogFragment) dialog, fm, "InnerWebViewFragment");
            }
        }
    }

    /**
     * An unchanged alias just closes the dialog. Otherwise the update request is tied to a
     * progress dialog, and cancelling that progress dialog also closes the editor.
     */
    private void submitAliasChange(final EditAliasDialog dialog, final EditAliasEntity entity) {
        if (!entity.getAlias().equals(dialog.getAlias())) {
            UiUtils.bindRequestHandleToDialog(showProgressDialog(getActivity()), TruckApi.updateAliasName(
                    getActivity(), entity.getTruckId(), dialog.getAlias(), new RequestHelper.ResponseCallback<SimpleResponse>() {

                        @Override
                        public void onSuccess(int code, SimpleResponse response) {
                            // The response can arrive after onDestroy, so every UI step is skipped
                            // once the fragment is destroyed.
                            if (!isDestroyed()) {
                                dismissProgressDialog();
                                if (response != null) {
                                    if (response.isSuccess()) {
                                        // On success the new alias is written to the entity, then
                                        // to the local database for the current user, and then
                                        // pushed to the page through the bridge's change-alias
                                        // script.
                                        entity.setAlias(dialog.getAlias());
                                        OrmDBUtils.updateTruckAlias(getDbHelper(),
                                                PreferenceUtils.getUserId(getActivity()), entity.getTruckId(),
                                                entity.getAlias());

                                        webView.loadUrl(WebViewJsHandler.getChangeAliasMethod(entity));
                                        dialog.dismiss();
                                        ToastManager.show(getActivity(), R.string.msg_update_alias_success);
                                    } else {
                                        // A failed server result keeps the editor open and may
                                        // show the server message.
                                        showErrorMessage(response.getMessage(), response.getCode());
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(int code, Throwable e) {
                            if (!isDestroyed()) {
                                dismissProgressDialog();
                                // A transport failure also keeps the editor open, so the user can
                                // retry.
                                CommonUtils.showServerError(getActivity(), code);
                            }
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
     * 显示服务返回的错误信息.
     *
     * @param message 错误信息.
     * @param code    错误码.
     */
    private void showErrorMessage(String message, int code) {
        // Every server message is shown except those with code 196, which show nothing.
        if (code != 196) {
            // Uses the application context, so the toast does not depend on the activity's window.
            ToastManager.show(getActivity().getApplicationContext(), message);
        }
    }

    /**
     * 获取ORM DB Helper.
     *
     * @return ORM DB Helper.
     */
    private OrmDBHelper getDbHelper() {
        if (dbHelper == null) {
            dbHelper = OpenHelperManager.getHelper(getActivity(), OrmDBHelper.class);
        }
        return dbHelper;
    }

    public void onEventMainThread(TitleSubtitle titleSubtitle) {
        if (!isUserVisible()) {
            return;
        }

        // Every fragment registered on the default bus receives the event. The sender check keeps
        // pages driven by another fragment's bridge from changing this action bar.
        if (!titleSubtitle.matchesSenderObject(getJsBridge())) {
            TruckLogger.logError(TAG, "ignore event:" + titleSubtitle);
            return;
        }

        setTitleAndSubtitle(titleSubtitle.getTitle(), titleSubtitle.getSubTitle());
    }

    /**
     * False from a payment request until one of its callbacks runs. onPause skips pausing the
     * WebView while it is false.
     */
    private boolean webViewFlag = true;
    
    /**
     * True from setup or a reload click until progress first reaches 100 for that load.
     */
    private boolean pageLoading;
    
    private void setWebViewFlagEnabled(boolean enabled) {
        webViewFlag = enabled;
    }

    private void enableWebViewFlag() {
        setWebViewFlagEnabled(true);
    }

    @Override
    public ProgressDialog showProgressDialog(Activity activity, boolean cancelableImmediately) {
        // Only creates a dialog and increments the count when none is showing. Otherwise it
        // returns the dialog already shown, which is null once destroyed before any dialog was
        // made.
        if (!isDestroyed() && !isProgressShowing()) {
        	loadingCount++;
            progressDialog = UiUtils.createLoadingDialog(activity, cancelableImmediately);
        }
        return progressDialog;
    }
    
    /**
     * Combines this fragment's own hint with a NotificationContainerFragment parent's visibility.
     * For example, a hint of true inside a hidden container gives false.
     */
    private boolean isUserVisible(){
        boolean ret = getUserVisibleHint();
        if(getParentFragment() != null && getParentFragment() instanceof NotificationContainerFragment){
            ret = ((NotificationContainerFragment) getParentFragment()).isUserVisible() && ret;
        }
        return ret;
    }

    @Override
    public void dismissProgressDialog() {
    	// Example: one dialog shown gives a count of 1. A second show while it is up does not
    	// count. One dismiss brings it to 0 and closes the dialog, and further dismisses stay
    	// clamped at 0.
    	loadingCount--;
    	if(loadingCount <= 0){
    		loadingCount = 0;
    		if (!isDestroyed() && progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
    	}
        
    }

    @Override
    protected boolean isProgressShowing() {
        // Reads the destroyed field directly, so a dialog is never reported as showing after
        // onDestroy.
        return !destroyed && progressDialog != null && progressDialog.isShowing();
    }

    /**
     * Applies truck push subscription changes. When both id lists are empty it only goes back.
     * Otherwise it sends one request and goes back after success, failure or a cancelled dialog.
     */
    public void onEventMainThread(TruckSubscriptionIds event) {
        if (!isUserVisible()) {
            return;
        }

        if (TextUtils.isEmpty(event.getSubscribeTruckIds()) && TextUtils.isEmpty(event.getUnsubscribeTruckIds())) {
            hideLoadingView();
        } else {
            UiUtils.bindRequestHandleToDialog(showProgressDialog(getActivity(), true),
                    AppAccountApi.subscribeAndUnSubscribe(getActivity(), event.getSubscribeTruckIds(),
                            event.getUnsubscribeTruckIds(), new RequestHelper.ResponseCallback<TruckSubscribeResultResponse>() {

                                @Override
                                public void onSuccess(int code, TruckSubscribeResultResponse response) {
                                    dismissProgressDialog();
                                    hideLoadingView();
                                }

                                @Override
                                public void onFailure(int code, Throwable e) {
                                    dismissProgressDialog();
                                    hideLoadingView();
                                }
                            }), new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            hideLoadingView();
                        }
                    });
        }
    }

    /**
     * The event text is the truck id and the flag is the follow state the page asked for. The
     * local database and the page are both told the resulting state.
     */
    public void onEventMainThread(final TextFlagValue event) {
        if (!isUserVisible()) {
            return;
        }

        final String truckId = event.getText();
        showProgressDialog(getActivity());
        TruckApi.setTruckFollow(getActivity(), event.getText(), event.getFlag(),
                new RequestHelper.ResponseCallback<SimpleResponse>() {

                    @Override
                    public void onSuccess(int code, SimpleResponse response) {
                        dismissProgressDialog();
                        // 请求失败时保持原来的关注状态
                        int followedState;
                        // Example: asking to follow (flag true) gives state 1 if the server
                        // accepts and 0 if it refuses, so a refusal reports the unchanged state
                        // back.
                        if (response.isSuccess()) {
                            followedState = event.getFlag() ? 1 : 0;
                        } else {
                            followedState = event.getFlag() ? 0 : 1;
                        }
                        saveFollowedState(truckId, followedState);
                        callFollowedCallBack(truckId, followedState);
                    }

                    @Override
                    public void onFailure(int code, Throwable e) {
                        // On a transport failure neither the database nor the page is updated.
                        // Only a toast is shown.
                        dismissProgressDialog();
                        ToastManager.show(getActivity(), R.string.msg_network_error);
                    }
                });
    }

    private void saveFollowedState(String truckId, int followedState) {
        // Only state 1 is stored as followed.
        boolean followedFlag = followedState == 1;
        OrmDBUtils.setTruckFollowed(getDbHelper(), truckId, PreferenceUtils.getUserId(getActivity()), followedFlag);
    }

    private void callFollowedCallBack(String truckId, int followedState) {
        FollowedCallBackEntity callBack = new FollowedCallBackEntity();
        callBack.setFollowedState(followedState);
        callBack.setTruckId(truckId);
        String json = null;
        try {
            // A serialization failure is logged and a null JSON string is passed to the bridge's
            // callback builder.
            json = CommonUtils.createJsonMapper().writeValueAsString(callBack);
        } catch (IOException e) {
            TruckLogger.logException(TAG, e);
        }
        // Uses the jsBridge field directly, which setupWebView has already filled.
        webView.loadUrl(jsBridge.followedCallBack(json));
    }

    public void onEventMainThread(GoBackEvent event) {
        if (!isUserVisible()) {
            return;
        }

        // Without page history this calls the base hideLoadingView directly. That skips this
        // class's picker pop and page back-callback steps.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.hideLoadingView();
        }
    }

    /**
     * Back handling runs in this order: pop a picker fragment, then run the page's back callback
     * if the top bar keeps the back key and names one, then go back in WebView history, and
     * finally use the base behaviour. Each handled case returns true.
     */
    @Override
    public boolean hideLoadingView() {
        int cnt = getBackStackCount();
        if (cnt > 0) {
            getActivity().getSupportFragmentManager().popBackStack();
            return true;
        } else if (topBarEntity != null && !topBarEntity.isHideBackKey()
                && !TextUtils.isEmpty(topBarEntity.getBackCallbackFunc())) {
            webView.loadUrl(WebViewJsHandler.getJsMethod(topBarEntity.getBackCallbackFunc()));
            return true;
        } else if (webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {
            return super.hideLoadingView();
        }
    }

    public void onEventMainThread(ScanEvent event) {
        if (!isUserVisible()) {
            return;
        }

        pendingScanRequest = event;
        // The fragment-scoped integrator delivers the result to this fragment's onActivityResult.
        // Camera 0, no beep and ScanActivity as the capture screen are fixed here.
        com.google.zxing.integration.android.IntentIntegrator scanIntegrator = com.google.zxing.integration.android.IntentIntegrator.forSupportFragment(this);
        scanIntegrator.setPrompt(getActivity().getResources().getString(R.string.scan_text));
        scanIntegrator.setCameraId(0);
        scanIntegrator.setBeepEnabled(false);
        scanIntegrator.setCaptureActivity(ScanActivity.class);
        scanIntegrator.initiateScan();
    }

    public void onEventMainThread(TopbarState event) {
        // Also guards the replay from setUserVisibleHint, where no event may have been saved yet.
        if (event == null || event.getTopbar() == null) {
            return;
        }

        if (!event.matchesSenderObject(getJsBridge())) {
            TruckLogger.logError(TAG, "ignore event:" + event);
            return;
        }

        // Saved before the visibility check, so a hidden page keeps its latest menu state for
        // later replay.
        if (event.getShowMenu()) {
            lastTopBarEvent = event;
        }

        // 以下操作仅允许当前显示的页面执行，其余页面return
        if (!isUserVisible()) {
            return;
        }
        topBarEntity = event.getTopbar();

        if (event.getShowMenu()) {
            // The back button is hidden only when the event shows back and the entity hides the
            // back key. Otherwise it is shown and runs hideLoadingView. Without showMenu the left
            // slot is left as it was.
            if (event.getShowBack() && topBarEntity.isHideBackKey()) {
                actionBar.setVisibility(View.GONE, CustomActionBar.LEFT);
            } else {
                actionBar.setVisibility(View.VISIBLE, CustomActionBar.LEFT);
                actionBar.setBackButtonOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        hideLoadingView();
                    }
                });
            }
        }

        // An empty right-button text hides the right slot, which is what the empty entity from a
        // TextEvent does.
        if (!TextUtils.isEmpty(topBarEntity.getRightBtnText())) {
            actionBar.setTitle(topBarEntity.getRightBtnText(), CustomActionBar.RIGHT);

            actionBar.setVisibility(View.VISIBLE, CustomActionBar.RIGHT);
            actionBar.setRightListener(new View.OnClickListener() {

                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Reads topBarEntity when clicked, so a later TopbarState changes which page
                    // function runs.
                    webView.loadUrl(WebViewJsHandler.getJsMethod(topBarEntity.getRightBtnCallFunc()));
                }
            });

        } else {
            actionBar.setVisibility(View.GONE, CustomActionBar.RIGHT);
        }

        // 应用状态栏和ActionBar样式
        InitTopBarStyleEntity styleEntity = topBarEntity.getStyleEntity();
        // Status bar and action bar colours change only when the entity carries a style.
        if (styleEntity != null) {
            ThemeStyler.applyStatusBarColor(getActivity(), styleEntity.getTheme());
            ThemeStyler.applyThemeToActionBar(getActivity(), actionBar, styleEntity.getTheme());
        }
    }

    public void onEventMainThread(PlainText event) {
        if (!isUserVisible()) {
            return;
        }
        // Stops onPause from pausing the WebView while the checkout is in front. The flag is
        // restored by the payment callbacks or by a parse failure.
        setWebViewFlagEnabled(false);
        handlePayRequest(event);
    }

    /**
     * Reads the page's JSON into a PayInfoEntity, opens the QuickPay checkout with its token,
     * trading number and sum, and maps each checkout outcome to a page callback or a logout.
     */
    protected void handlePayRequest(PlainText event) {
        String json = event.getText();
        try {
            final PayInfoEntity payInfo = CommonUtils.createJsonMapper().readValue(json, PayInfoEntity.class);
            PayCallback callback = new PayCallback() {
                @Override
                public void onCheckResult(boolean result) {
                    enableWebViewFlag();
                    // For a completion function named onPay and a result of true, this loads
                    // "javascript:onPay(true)".
                    String callback = String.format(payInfo.getCallback().getPayComplete() + "(%s)",
                            String.valueOf(result));
                    webView.loadUrl("javascript:" + callback);
                }

                @Override
                public void onSuccess(String result) {
                    enableWebViewFlag();
                    TextValue textValue = new TextValue();
                    textValue.setText(result);
                    // A success result runs the logout path, using the result text as the toast
                    // message.
                    handleLogout(textValue);
                }

                @Override
                public void onCancel() {
                    enableWebViewFlag();
                    String callback = payInfo.getCallback().getPayCancel() + "()";
                    webView.loadUrl("javascript:" + callback);
                }

                @Override
                public void onError(String error) {
                    enableWebViewFlag();
                    // The error is passed as JSON text, or as the value toJsonOrNull gives when it
                    // cannot convert.
                    String callback = String.format(payInfo.getCallback().getException() + "(%s)", JsonParser2.toJsonOrNull(error));
                    webView.loadUrl("javascript:" + callback);
                }
            };

            CheckStandParams params = new CheckStandParams.Builder().setCallback(callback)
                    .setAuthorization(payInfo.getToken()).setOrderNo(payInfo.getTradingNum())
                    .setAppToken(payInfo.getSum()).build();
            QuickPayLauncher.getInstance().startCheckStand(getActivity(), params);

        } catch (IOException e) {
            // A JSON parse failure opens no checkout, so the flag is restored here.
            enableWebViewFlag();
            TruckLogger.logException(TAG, e);
        }
    }

    /**
     * Signs the user out on this device. It ends the analytics profile and the help session,
     * removes the stored token, stops push, clears both push notifications, and opens
     * LoginActivity in a fresh task.
     */
    protected void handleLogout(TextValue textValue) {
        UmengHelper.onProfileSignOff();
        QiyuHelper.logout();
        ToastManager.show(getActivity(), textValue.getText(), Toast.LENGTH_LONG);
        PreferenceUtils.removeUserToken(getActivity());
        // stop receive push when user logged out or change account
        // 百度对接
        PushManager.stopWork(getActivity());

        NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(
                Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(PushManager2.NOTICE_NOTIFICATION_ID);
        notificationManager.cancel(PushManager2.MESSAGE_NOTIFICATION_ID);
        // CLEAR_TASK with NEW_TASK removes the current task's activities, so back cannot return to
        // signed-in screens.
        startActivity(new Intent(getActivity(), LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public void onEventMainThread(TextHolder event) {
        if (!isUserVisible()) {
            return;
        }
        // Sends the prompt result to the page through the bridge's prompt callback script.
        webView.loadUrl(jsBridge.promptCallBack(event.getValue()));

    }

    public void onEventMainThread(ClosePageEvent event) {
        if (!isUserVisible()) {
            return;
        }
        // Closes the whole hosting activity, not just this fragment.
        getActivity().finish();

    }

    public void onEventMainThread(TextEvent event) {
        if (!isUserVisible()) {
            return;
        }

        if (!event.matchesSenderObject(jsBridge)) {
            TruckLogger.logError(TAG, "ignore event:" + event);
            return;
        }
        // Records the page entered, then resets the top bar with an empty entity and showMenu
        // false. That hides the right button, leaves the back button alone and is not saved for
        // replay.
        currentPageName = event.getText();
        TruckLogger.logDebug(TAG, "enter page:" + currentPageName);
        TopbarState topBarEvent = new TopbarState();
        topBarEvent.setTopbar(new InitTopbarEntity());
        topBarEvent.setSenderFromObject(jsBridge);
        topBarEvent.setShowMenu(false);
        onEventMainThread(topBarEvent);
    }

    public void onEventMainThread(TimeSectionHolder event) {
        if (!isUserVisible()) {
            return;
        }
        if (event == null) {
            return;
        }
        final TimeSectionEntity section = event.getTimeSection();
        if (section != null) {
            // Type 0 opens the time-range selector and type 1 the date picker. Any other type does
            // nothing.
            switch (section.getType()) {
            case 0:
                showTimeSelection(section);
                break;

            case 1:
                showDatePicker(section);
                break;

            default:
                break;
            }
        }
    }

    protected void showDatePicker(final TimeSectionEntity section) {
        final DatePickerDialogFragment datePicker = new DatePickerDialogFragment();
        datePicker.setTitle(section.getTitle());
        datePicker.setMaxTime(section.getMaxTimestamp());
        datePicker.setMinTime(section.getMinTimestamp());
        datePicker.setConfirmListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                TimeEntity time = new TimeEntity();
                time.setTimestamp(datePicker.getSelectedTime());
                // Sends the chosen timestamp to the page's callback and then pops the picker. The
                // back stack listener restores the title once the stack is empty.
                webView.loadUrl(WebViewJsHandler.getDatePickerCallBackFunc(section.getCallBackMethod(), time));
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        datePicker.setCancelListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                getActivity().getSupportFragmentManager().popBackStack();

            }
        });
        datePicker.setTimeAndStyle(section.getTimestamp(), section.getDateFormatter());
        showFragment(datePicker);
    }

    protected void showTimeSelection(final TimeSectionEntity section) {
        final TimeSelectionFragment fragment = new TimeSelectionFragment();
        fragment.setMaxTime(section.getMaxTimestamp());
        fragment.setMinTime(section.getMinTimestamp());
        // The start, end, interval, format and time type all come from the page's request.
        fragment.setTimeRangeWithConfig(section.getStartTime(), section.getEndTime(), section.getInterval(),
                section.getDateFormatter(), section.getTimeType());
        fragment.setOnTimeRangeListener(new TimeSelectionFragment.OnTimeRangeSelectedListener() {

            @Override
            public void onTimeRangeSelected(long startTime, long endTime) {
                TimeRangeEntity entity = new TimeRangeEntity();
                entity.setStartTime(startTime);
                entity.setEndTime(endTime);
                // Sends both ends of the chosen range to the same callback builder used by the
                // date picker.
                webView.loadUrl(WebViewJsHandler.getDatePickerCallBackFunc(section.getCallBackMethod(), entity));
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        showFragment(fragment);
    }

    public void showFragment(Fragment fragment) {
        // The type check runs before the visibility check, so a wrong fragment type throws even on
        // a hidden page.
        if (!(fragment instanceof InnerWebViewActivity.BackStackListener)) {
            throw new IllegalArgumentException("the fragment must be instanceof BringToFrontListener");
        }
        if (!isUserVisible()) {
            return;
        }
        // One string serves as both the back stack name and the fragment tag, which lets the back
        // stack listener find the fragment again.
        String fragmentTag = fragment.toString();
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.addToBackStack(fragmentTag);
        // The picker is added into the activity's fragment_layout container, above this fragment.
        transaction.add(R.id.fragment_layout, fragment, fragmentTag);
        transaction.commit();
    }

    public void onEventMainThread(DistrictLocation location) {
        if (!isUserVisible()) {
            return;
        }
        final AreaPickerFragment fragment = new AreaPickerFragment();
        fragment.setWheelViewType(location.getLevel());
        // Level 1 preselects the province, 2 the city and 3 the district. Any other level passes
        // null.
        String defaultCode = null;
        switch (location.getLevel()) {
        case 1:
            defaultCode = location.getProvinceId();
            break;
        case 2:
            defaultCode = location.getCityId();
            break;
        case 3:
            defaultCode = location.getDistrictId();
            break;

        default:
            break;
        }
        fragment.initArea(getActivity(), defaultCode);
        // Only a cancel listener is set here. The picker itself handles any further selection.
        fragment.setCancelListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                getActivity().getSupportFragmentManager().popBackStack();

            }
        });
        showFragment(fragment);

    }

    /**
     * 图片选择
     */
    public void onEventMainThread(TimestampCount event) {
        if (!isUserVisible()) {
            return;
        }
        // Saved so onActivityResult can compress the picked image with these values.
        imageSize = event;
        IntentUtils.pickImage(getActivity());
    }

    public void onEventMainThread(SwitchEvent event) {
        if (!isUserVisible()) {
            return;
        }
        if (!event.matchesSenderObject(jsBridge)) {
            TruckLogger.logError(TAG, "ignore event:" + event);
            return;
        }
        // The page switches the loading dialog: enabled shows it, and anything else counts down
        // one dismiss.
        if (event.getEnabled() && isUserVisible()) {
            showProgressDialog(getActivity(), true);
        } else {
            dismissProgressDialog();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // parseActivityResult returns null for results that are not from the scanner. The image
        // and other request-code branches below are checked on every result.
        com.google.zxing.integration.android.IntentResult scanResult = com.google.zxing.integration.android.IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (scanResult != null) {
            ScanResultEntity result = new ScanResultEntity();
            // No contents means the scan was cancelled. A scan with contents sends code 0 and the
            // text as data.
            if (scanResult.getContents() == null) {
                TruckLogger.logDebug(TAG, "Scan Cancelled");
                result.setCode(RESULT_CANCELLED_CODE);
            } else {
                TruckLogger.logDebug(TAG, "Scan data :" + scanResult.getContents());
                ScanResultEntity.ResultEntity resultEntity = new ScanResultEntity.ResultEntity();
                resultEntity.setData(scanResult.getContents());
                result.setCode(0);
                result.setResult(resultEntity);
            }
            // pendingScanRequest holds the callback name saved when the scan started.
            String senderMethod = pendingScanRequest.getCallback();
            webView.loadUrl(WebViewJsHandler.getJsMethod(senderMethod, JsonParser2.toJsonOrNull(result)));
        }

        if (resultCode == Activity.RESULT_OK && requestCode == IMAGE_REQUEST_CODE) {
            // The image is compressed with the saved count and timestamp, then sent to the page as
            // a base64 data URI. A null result sends nothing.
            byte[] data = UiUtils.compressImageFromUri(getActivity().getContentResolver(), intent.getData(),
                    imageSize.getCount(), imageSize.getTimestamp());

            if (data != null) {
                String base64 = UiUtils.toBase64DataUri(data);
                webView.loadUrl(WebViewJsHandler.getUploadImageMethod(base64));
            }

        } else if (resultCode != 99) {
            // Results with code 99 skip all the branches below. 101 and 102 need RESULT_OK, 104 is
            // read for any result code with non-null data, and everything else goes to the share
            // API.
            if (resultCode == Activity.RESULT_OK && requestCode == 101) {

                String driverInfo = intent.getExtras().getString("driver_info");
                webView.loadUrl(WebViewJsHandler.getNoticeChangeDriverInfo(driverInfo));

            } else if (resultCode == Activity.RESULT_OK && requestCode == 102) {
                // Cookies for the current URL are synced with the token before the callback, so
                // the page's next requests carry the new login.
                CommonUtils.syncCookies(webView.getUrl(), getActivity(), true);
                String callback = intent.getStringExtra("quick_login_callback");
                String quickLoginItem = intent.getStringExtra("quick_login_item");
                webView.loadUrl(WebViewJsHandler.getJSCallBackFunc(callback, quickLoginItem));
            } else if (requestCode == 104) {
                if (intent != null) {
                    String callback=intent.getStringExtra("truck_edit_callback");
                    String editResult=intent.getStringExtra("truck_edit_item");
                    webView.loadUrl(WebViewJsHandler.getJSCallBackFunc(callback, editResult));
                }
            } else {
                UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, intent);
            }
        }

    }

    /**
     * Entry point for the host screen. It runs the bridge's mark-all-read script and does nothing
     * before the view exists.
     */
    public void markAllMonitorRead() {
        if (webView != null) {
            webView.loadUrl(getJsBridge().setFMSSecutiryMonitorAllRead());
        }
    }

    /**
     * WebView client that sends load errors to WebMessageHandler, sends every navigation through
     * handleUrl, and runs page-finish hooks.
     */
    private class InnerWebViewClient extends NativeProxyWebViewClient {

        InnerWebViewClient(Context context) {
            super(context);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // The code goes through the handler, so showError runs on the UI thread queue.
            sendErrorMessage(errorCode);
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            // Only a 404 on the page's own URL counts. Failing subresources are ignored, so one
            // missing file does not replace the whole page.
            if (errorResponse.getStatusCode() == HTTP_NOT_FOUND && view.getUrl().equals(request.getUrl().toString())) {
                sendErrorMessage(errorResponse.getStatusCode());
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // handleUrl always returns true, so the WebView never navigates by itself.
            return handleUrl(url, view);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Calls the page's setWebViewFlag after each finished load.
            view.loadUrl(JS_SET_WEB_VIEW_FLAG);
            if (url != null && url.endsWith(INDEX_HTML_PATH)) {
                com.umeng.analytics.MobclickAgent.onPageStart(INDEX_HTML_NAME);
            }
        }

        private boolean handleUrl(String url, WebView view) {
            Uri u = Uri.parse(url);
            String scheme = u.getScheme();

            // http and https URLs are resolved through LocalStorageHelper and loaded here. URLs
            // with the ALI_PAYS scheme are opened as an intent. Other schemes are not loaded.
            if (!TextUtils.isEmpty(scheme)) {
                if (scheme.equals(ModuleType.HTTP.toString()) || scheme.equals(ModuleType.HTTPS.toString())) {
                    webView.loadUrl(com.bratavik.android.truck.superfleet.cache.LocalStorageHelper.resolveUrl(getActivity(), url));
                } else if (ModuleType.ALI_PAYS.toString().equals(scheme)) {
                    IntentUtils.openUriIntent(getActivity(), url);
                }
            }

            // Every URL, whatever its scheme, is also UTF-8 decoded and handed to UMHybrid. Any
            // failure is logged and the override still returns true.
            try {
                String _url = URLDecoder.decode(url, "UTF-8");

                UMHybrid qyHybrid = UMHybrid.getInstance(getActivity());
                qyHybrid.execute(_url, view);
            } catch (Exception e1) {
                TruckLogger.logException(TAG, e1);
            }
            return true;
        }

        private void sendErrorMessage(int errorCode) {
            Message message = new Message();
            message.what = WebMessageHandler.MSG_SHOW_ERROR;
            // Non-positive codes leave arg1 at the Message default of 0.
            if (errorCode > 0) {
                message.arg1 = errorCode;
            }
            messageHandler.sendMessage(message);
        }
    }
}
