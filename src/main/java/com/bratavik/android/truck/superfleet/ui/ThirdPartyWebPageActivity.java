/*
 * Hosts a web page in a WebView and lets the page drive native features through a JavaScript
 * bridge registered as "native". The bridge raises events that the onEventMainThread handlers turn
 * into top bar changes, a payment checkout, picker fragments, an image pick or a progress dialog.
 * Results go back to the page by loading "javascript:" URLs built by WebViewJsHandler or inline.
 * Two fields carry state between calls: topbarEvent holds the last accepted top bar request, which
 * the back handling reads, and imageUploadEvent is kept from the image request until
 * onActivityResult. Pickers are stacked as fragments, and back presses remove them before the page
 * is consulted or the activity exits.
 */
package com.bratavik.android.truck.superfleet.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.entity.InitTopBarStyleEntity;
import com.bratavik.android.truck.superfleet.entity.InitTopbarEntity;
import com.bratavik.android.truck.superfleet.entity.PayInfoEntity;
import com.bratavik.android.truck.superfleet.events.DistrictLocation;
import com.bratavik.android.truck.superfleet.events.PlainText;
import com.bratavik.android.truck.superfleet.events.SwitchEvent;
import com.bratavik.android.truck.superfleet.events.TextEvent;
import com.bratavik.android.truck.superfleet.events.TextHolder;
import com.bratavik.android.truck.superfleet.events.TextValue;
import com.bratavik.android.truck.superfleet.events.TimeSectionHolder;
import com.bratavik.android.truck.superfleet.events.TimestampCount;
import com.bratavik.android.truck.superfleet.events.TopbarState;
import com.bratavik.android.truck.superfleet.net.entity.TimeEntity;
import com.bratavik.android.truck.superfleet.net.entity.TimeRangeEntity;
import com.bratavik.android.truck.superfleet.net.entity.TimeSectionEntity;
import com.bratavik.android.truck.superfleet.quickpay.CheckStandParams;
import com.bratavik.android.truck.superfleet.quickpay.PayCallback;
import com.bratavik.android.truck.superfleet.quickpay.QuickPayLauncher;
import com.bratavik.android.truck.superfleet.ui.fragment.AreaPickerFragment;
import com.bratavik.android.truck.superfleet.ui.fragment.DatePickerDialogFragment;
import com.bratavik.android.truck.superfleet.ui.fragment.TimeSelectionFragment;
import com.bratavik.android.truck.superfleet.utils.BaseJsHandler;
import com.bratavik.android.truck.superfleet.utils.IntentUtils;
import com.bratavik.android.truck.superfleet.utils.JsonParser2;
import com.bratavik.android.truck.superfleet.utils.ThemeStyler;
import com.bratavik.android.truck.superfleet.utils.ThirdPartyJsHandler;
import com.bratavik.android.truck.superfleet.utils.TruckLogger;
import com.bratavik.android.truck.superfleet.utils.UiUtils;
import com.bratavik.android.truck.superfleet.utils.CommonUtils;
import com.bratavik.android.truck.superfleet.utils.WebViewJsHandler;
import com.bratavik.android.truck.superfleet.view.TitleBar;
import com.umeng.socialize.UMShareAPI;

import java.io.IOException;

public class ThirdPartyWebPageActivity extends BaseWebViewActivity2 {

    private static final String TAG = "ThirdPartyWebPageActivity";

    protected String pageName;

    /**
     * Last top bar request accepted from this activity's own bridge. It stays null until one
     * arrives, and handleBackCallback reads its back callback function.
     */
    protected TopbarState topbarEvent;

    /**
     * Set when the page asks for an image; onActivityResult later passes its count and timestamp
     * to the compression step.
     */
    protected TimestampCount imageUploadEvent;

    @Override
    protected BaseJsHandler createPresenter() {
        // Returns the same lazily created bridge as getJsBridge, so the presenter and the event
        // sender checks share one instance.
        return getJsBridge();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPage();
    }

    @Override
    protected int getLayoutId() {
        return 1;
    }

    protected void loadNativePage() {
        // The bridge is registered before loadUrl so the page's scripts can reach "native" from
        // the first load.
        webView.addJavascriptInterface(jsBridge, "native");
        webView.loadUrl(pageUrl);
    }

    protected void initPage() {
        // Listeners are attached before the first load so that a load failure during it already
        // reaches reloadHandler.
        setupListeners();
        loadNativePage();
    }

    protected void setupListeners() {
        getJsBridge().setUrlLoadFailedListener(new ThirdPartyJsHandler.UrlLoadFailedListener() {

            @Override
            public void onLoadFailed(String url) {
                reloadHandler.sendEmptyMessage(1);
            }
        });

        errorPage.setReloadListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // pageLoading is raised before the reload message is posted.
                pageLoading = true;
                reloadHandler.sendEmptyMessage(3);
            }
        });
    }

    protected ThirdPartyJsHandler getJsBridge() {
        // Created on first use with this activity, its WebView and fragment manager. The cast
        // holds only while jsBridge is set through this method.
        if (null == jsBridge) {
            jsBridge = new ThirdPartyJsHandler(this, webView, getSupportFragmentManager());
        }
        return (ThirdPartyJsHandler) jsBridge;
    }

    public TitleBar getTitleBar() {
        return titleBar;
    }

    public android.webkit.WebView getWebView() {
        return webView;
    }

    /**
     * 修改Topbar样式
     */
    public void onEventMainThread(TopbarState event) {
        // Top bar requests are dropped while the activity is not resumed.
        if (!isResumed2()) {
            return;
        }
        // Only events whose sender is this activity's bridge are applied; others are logged and
        // dropped.
        if (!event.matchesSenderObject(getJsBridge())) {
            TruckLogger.logError(TAG, "ignore event:" + event);
            return;
        }
        // Stored before the bar is changed, so a later back press can run this request's back
        // callback.
        this.topbarEvent = event;
        final InitTopbarEntity topbarEntity = event.getTopbar();
        // The left button is touched only when showMenu is set. It is hidden when showBack and
        // hideBackKey are both true; otherwise it is shown and routed to onBackPressed.
        if (event.getShowMenu()) {
            if (event.getShowBack() && topbarEntity.isHideBackKey()) {
                getTitleBar().setVisibility(View.GONE, TitleBar.LEFT);
            } else {
                getTitleBar().setVisibility(View.VISIBLE, TitleBar.LEFT);
                getTitleBar().setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        onBackPressed();
                    }
                });
            }
        }
        // A non-empty right text shows the right button, which runs the page function named by
        // rightBtnCallFunc when tapped. Empty or null text hides the button.
        if (!TextUtils.isEmpty(topbarEntity.getRightBtnText())) {
            titleBar.setTitle(topbarEntity.getRightBtnText(), TitleBar.RIGHT);
            titleBar.setVisibility(View.VISIBLE, TitleBar.RIGHT);
            titleBar.setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    webView.loadUrl(WebViewJsHandler.getJsMethod(topbarEntity.getRightBtnCallFunc()));
                }
            });
        } else {
            titleBar.setVisibility(View.GONE, TitleBar.RIGHT);
        }
        // The style part is optional; without it the status bar and title bar keep their current
        // theme.
        InitTopBarStyleEntity entity = topbarEntity.getStyleEntity();
        if (entity != null) {
            ThemeStyler.applyStatusBarColor(this, entity.getTheme());
            ThemeStyler.applyThemeToView(this, titleBar, entity.getTheme());
        }
    }

    /**
     * 接收H5支付请求
     */
    public void onEventMainThread(PlainText event) {
        if (!isResumed2()) {
            return;
        }
        // The WebView stays inactive during checkout. Every payment callback, and the parse
        // failure branch, turns it back on.
        setWebViewActive(false);
        handlePayInfo(event);
    }

    protected void handlePayInfo(PlainText event) {
        final String payInfo = event.getText();
        try {
            // The event text is JSON mapped to PayInfoEntity. If parsing fails, the WebView is
            // reactivated and the error is logged, but no page function is called.
            final PayInfoEntity entity = CommonUtils.createJsonMapper().readValue(payInfo, PayInfoEntity.class);
            PayCallback callback = new PayCallback() {

                @Override
                public void onCheckResult(boolean success) {
                    activateWebView();
                    // The result is passed as a bare boolean literal: with payComplete "done" and
                    // success true, the page gets "javascript:done(true)".
                    String call_back = entity.getCallback().getPayComplete() + "(%s)";
                    String functionStr = String.format(call_back, String.valueOf(success));
                    webView.loadUrl("javascript:" + functionStr);
                }

                @Override
                public void onSuccess(String data) {
                    activateWebView();
                    TextValue error = new TextValue();
                    error.setText(data);
                    // The returned data is wrapped in a TextValue and handed to handleForceLogout
                    // instead of a page function.
                    handleForceLogout(error);
                }

                @Override
                public void onCancel() {
                    activateWebView();
                    // Cancel calls the payCancel function with no arguments.
                    String call_back = entity.getCallback().getPayCancel() + "()";
                    webView.loadUrl("javascript:" + call_back);
                }

                @Override
                public void onError(String message) {
                    activateWebView();
                    String call_back = entity.getCallback().getException() + "(%s)";
                    // The message goes through JsonParser2.toJsonOrNull before it is placed inside
                    // the exception function's parentheses.
                    String functionStr = String.format(call_back, JsonParser2.toJsonOrNull(message));
                    webView.loadUrl("javascript:" + functionStr);
                }
            };
            // Checkout parameters are taken from the parsed entity, and the checkout is started on
            // this activity with the callback above.
            CheckStandParams params = new CheckStandParams.Builder().setCallback(callback).setAuthorization(entity.getToken())
                .setOrderNo(entity.getTradingNum()).setAppToken(entity.getSum()).build();
            QuickPayLauncher.getInstance().startCheckStand(this, params);
        } catch (IOException e) {
            activateWebView();
            TruckLogger.logException(TAG, e);
        }
    }

    /**
     * 将prompt结果回调给h5
     */
    public void onEventMainThread(TextHolder event) {
        if (isResumed2()) {
            // The prompt value is returned to the page through the bridge's promptCallBack script.
            webView.loadUrl(jsBridge.promptCallBack(event.getValue()));
        }
    }

    /**
     * 接收h5设置页面名称
     */
    public void onEventMainThread(TextEvent event) {
        if (!isResumed2()) {
            return;
        }
        // The page name is accepted only from this activity's own bridge.
        if (!event.matchesSenderObject(jsBridge)) {
            TruckLogger.logError(TAG, "ignore event:" + event);
            return;
        }
        pageName = event.getText();
        TruckLogger.logDebug(TAG, "enter page:" + pageName);
        // Builds a top bar request with an empty entity and this bridge as sender, so it passes
        // the sender check. With showMenu false the left button is left alone. The call also
        // replaces topbarEvent, so the back handling then reads this fresh entity's back callback.
        TopbarState topbarState = new TopbarState();
        topbarState.setTopbar(new InitTopbarEntity());
        topbarState.setSenderFromObject(jsBridge);
        topbarState.setShowMenu(false);
        onEventMainThread(topbarState);
    }

    /**
     * 调用日期时间选择器
     */
    public void onEventMainThread(TimeSectionHolder event) {
        // Unlike most handlers, this one does not check isResumed2; showFragment still skips the
        // display while paused. A null event or time section does nothing.
        if (event == null) {
            return;
        }
        final TimeSectionEntity timeSection = event.getTimeSection();
        if (timeSection != null) {
            // Type 0 opens the range picker, type 1 opens the single date picker, and any other
            // type is ignored.
            switch (timeSection.getType()) {
                case 0:
                    showTimeRangePicker(timeSection);
                    break;
                case 1:
                    showDatePicker(timeSection);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 内部使用的方法，弹出日期选择界面
     * 
     * @param timeSection {@linkplain TimeSectionEntity}
     */
    protected void showDatePicker(final TimeSectionEntity timeSection) {
        final DatePickerDialogFragment datePicker = new DatePickerDialogFragment();
        datePicker.setTitle(timeSection.getTitle());
        datePicker.setMaxTime(timeSection.getMaxTimestamp());
        datePicker.setMinTime(timeSection.getMinTimestamp());
        datePicker.setConfirmListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The chosen time is wrapped in a TimeEntity and passed to the page's
                // callBackMethod. popBackStack then removes the picker that showFragment placed on
                // the back stack.
                TimeEntity time = new TimeEntity();
                time.setTimestamp(datePicker.getSelectedTime());
                webView.loadUrl(WebViewJsHandler.getDatePickerCallBackFunc(timeSection.getCallBackMethod(), time));
                getSupportFragmentManager().popBackStack();
            }
        });
        datePicker.setCancelListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancelling only removes the picker; the page is not told.
                getSupportFragmentManager().popBackStack();
            }
        });
        datePicker.setTimeAndStyle(timeSection.getTimestamp(), timeSection.getDateFormatter());
        showFragment(datePicker);
    }

    /**
     * 内部使用的方法，弹出时间范围选择界面
     * 
     * @param timeSection {@linkplain TimeSectionEntity}
     */
    protected void showTimeRangePicker(final TimeSectionEntity timeSection) {
        final TimeSelectionFragment timePicker = new TimeSelectionFragment();
        timePicker.setMaxTime(timeSection.getMaxTimestamp());
        timePicker.setMinTime(timeSection.getMinTimestamp());
        // Start, end, step interval, display format and time type all come from the page request;
        // min and max bound the selection.
        timePicker.setTimeRangeWithConfig(timeSection.getStartTime(), timeSection.getEndTime(), timeSection.getInterval(),
            timeSection.getDateFormatter(), timeSection.getTimeType());
        timePicker.setOnTimeRangeListener(new TimeSelectionFragment.OnTimeRangeSelectedListener() {

            @Override
            public void onTimeRangeSelected(long startTime, long endTime) {
                // Both ends of the selection are sent to the same callBackMethod in one
                // TimeRangeEntity.
                TimeRangeEntity time = new TimeRangeEntity();
                time.setStartTime(startTime);
                time.setEndTime(endTime);
                webView.loadUrl(WebViewJsHandler.getDatePickerCallBackFunc(timeSection.getCallBackMethod(), time));
                getSupportFragmentManager().popBackStack();
            }
        });
        showFragment(timePicker);
    }

    public void showFragment(Fragment fragment) {
        // Every fragment shown here must implement InnerWebViewActivity.BackStackListener, or an
        // IllegalArgumentException is thrown before anything is added.
        if (!(fragment instanceof InnerWebViewActivity.BackStackListener))
            throw new IllegalArgumentException("the fragment must be instanceof BringToFrontListener");
        // While the activity is not resumed, the fragment is dropped without any notice to the
        // page.
        if (isResumed2()) {
            // The fragment's toString serves as both the back stack entry name and the fragment
            // tag. Because of the back stack entry, a later popBackStack or back press removes it.
            String tag = fragment.toString();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.addToBackStack(tag);
            transaction.add(R.id.fragment_layout, fragment, tag);
            transaction.commit();
        }
    }

    public void onEventMainThread(DistrictLocation event) {
        final AreaPickerFragment fragment = new AreaPickerFragment();
        fragment.setWheelViewType(event.getLevel());
        String data = null;
        // Level 1 passes the province id, 2 the city id and 3 the district id. Any other level
        // passes null to initArea.
        switch (event.getLevel()) {
            case 1:
                data = event.getProvinceId();
                break;
            case 2:
                data = event.getCityId();
                break;
            case 3:
                data = event.getDistrictId();
                break;
            default:
                break;
        }
        fragment.initArea(this, data);
        // Cancel only pops the picker off the back stack.
        fragment.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSupportFragmentManager().popBackStack();

            }
        });
        showFragment(fragment);
    }

    public void onEventMainThread(TimestampCount imageUploadResult) {
        if (!isResumed2()) {
            return;
        }
        // Saved before the picker opens, so onActivityResult can read its count and timestamp.
        imageUploadEvent = imageUploadResult;
        IntentUtils.pickImage((Activity) this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 100 with RESULT_OK, the picked image is compressed using the saved count and
        // timestamp, then sent to the page as a Base64 data URI. If compression returns null,
        // nothing is sent.
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            byte[] dataByte = UiUtils
                .compressImageFromUri(getContentResolver(), data.getData(), imageUploadEvent.getCount(), imageUploadEvent.getTimestamp());
            if (null != dataByte) {
                String encodeStr = UiUtils.toBase64DataUri(dataByte);
                webView.loadUrl(WebViewJsHandler.getUploadImageMethod(encodeStr));
            }
        } else if (resultCode == 99) {
        } else {
            // Request 101 with RESULT_OK sends the driver_info extra to the page.
            if (resultCode == Activity.RESULT_OK && requestCode == 101) {
                Bundle bundle = data.getExtras();
                String driverInfo = bundle.getString("driver_info");
                webView.loadUrl(WebViewJsHandler.getNoticeChangeDriverInfo(driverInfo));
            } else if (resultCode == Activity.RESULT_OK && requestCode == 102) {
                // Cookies are synced for the current URL before the page's quick login callback
                // runs.
                CommonUtils.syncCookies(webView.getUrl(), this, true);
                String quickLoginCallback = data.getStringExtra("quick_login_callback");
                String quickLoginItem = data.getStringExtra("quick_login_item");
                webView.loadUrl(WebViewJsHandler.getJSCallBackFunc(quickLoginCallback, quickLoginItem));
            } else if (requestCode == 104) {
                if (data != null) {
                    String truckInfoCallback = data.getStringExtra("truck_edit_callback");
                    String truckEditItem = data.getStringExtra("truck_edit_item");
                    webView.loadUrl(WebViewJsHandler.getJSCallBackFunc(truckInfoCallback, truckEditItem));
                }

            } else {
                // Every other result is handed to the share SDK so its own flows can complete.
                UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public void onEventMainThread(SwitchEvent event) {
        if (!isResumed2()) {
            return;
        }
        if (!event.matchesSenderObject(jsBridge)) {
            TruckLogger.logError(TAG, "ignore event:" + event);
            return;
        }
        // The page switches the native progress dialog on or off through this event.
        if (event.getEnabled()) {
            showProgress(this);
        } else {
            dismissProgress();
        }
    }

    public static void openPage(final Context context, final String pageUrl, final String title, final String umengPage, final boolean valideToken) {
        // A null or empty URL opens nothing and records no analytics event.
        if (!TextUtils.isEmpty(pageUrl)) {
            final Intent intent = new Intent(context, ThirdPartyWebPageActivity.class);
            intent.putExtra("PAGE_URL", pageUrl);
            intent.putExtra("TITLE_VALUE", title);
            // need_token is always true, whatever valideToken is.
            intent.putExtra("need_token", true);
            // valideToken only decides whether the analytics page name extra is attached.
            if (valideToken) {
                intent.putExtra("umeng_page_name", context.getString(R.string.page_name_message_center_third_part));
            }
            if (!TextUtils.isEmpty(umengPage)) {
                // The analytics event is recorded before the activity starts, and only for a
                // non-empty umengPage.
                com.umeng.analytics.MobclickAgent.onEvent(context, umengPage);
            }
            context.startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // Back presses first pop picker fragments, then try the page's back callback, then the
        // subclass hook. The page exits only when all three decline.
        if (0 < getBackStackCount()) {
            getSupportFragmentManager().popBackStack();
        } else if (!handleBackCallback() && !handleBackPress()) {
            exitPage();
        }
    }

    protected int getBackStackCount() {
        return getSupportFragmentManager().getBackStackEntryCount();
    }

    protected boolean handleBackCallback() {
        if (null != topbarEvent) {
            final InitTopbarEntity initTopbar = topbarEvent.getTopbar();
            // This returns true only when the stored top bar request names a back callback. That
            // function is run in the page instead of leaving it.
            if (null != initTopbar && null != initTopbar.getBackCallbackFunc()) {
                webView.loadUrl(WebViewJsHandler.getJsMethod(initTopbar.getBackCallbackFunc()));
                return true;
            }
        }
        return false;
    }

    protected boolean handleBackPress() {
        // Subclasses can return true to consume the back press; by default it is never consumed.
        return false;
    }

}
