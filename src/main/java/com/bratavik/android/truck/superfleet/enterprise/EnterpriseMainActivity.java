/*
 * Hosts the enterprise home screen as four tabs in a pager: three InnerWebViewFragment pages whose
 * URLs come from TruckUrlHelper, and a final EnterpriseMyFragment. onCreate starts several
 * one-shot jobs before building the tabs: the truck list, user info, a phone-binding query, and a
 * location upload that is skipped when one is already recorded for today. A subscription prompt
 * waits for two signals, a network-loaded truck list in onTrucksReceived and a SubscribeStateEvent
 * received while resumed. The prompt appears at most once per activity instance. Back presses
 * close the activity only when two arrive within three seconds.
 */
package com.bratavik.android.truck.superfleet.enterprise;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.TabHost;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.adapter.TabPagerAdapter;
import com.bratavik.android.truck.superfleet.database.Truck;
import com.bratavik.android.truck.superfleet.events.SubscribeStateEvent;
import com.bratavik.android.truck.superfleet.events.TextValue;
import com.bratavik.android.truck.superfleet.net.entity.SimpleResponse;
import com.bratavik.android.truck.superfleet.net.entity.SimpleResultEntity;
import com.bratavik.android.truck.superfleet.net.request.RequestHelper;
import com.bratavik.android.truck.superfleet.net.request.SettingApi;
import com.bratavik.android.truck.superfleet.net.request.UserApi;
import com.bratavik.android.truck.superfleet.net.request.UserRequest;
import com.bratavik.android.truck.superfleet.ui.BaseFragment;
import com.bratavik.android.truck.superfleet.ui.FragmentHostActivity;
import com.bratavik.android.truck.superfleet.ui.InnerWebViewActivity;
import com.bratavik.android.truck.superfleet.ui.InnerWebViewFragment;
import com.bratavik.android.truck.superfleet.ui.MyTruckManagerFragment;
import com.bratavik.android.truck.superfleet.ui.SubscribeDialogActivity;
import com.bratavik.android.truck.superfleet.utils.AppDataCleaner;
import com.bratavik.android.truck.superfleet.utils.CommonUtils;
import com.bratavik.android.truck.superfleet.utils.LocationHelper;
import com.bratavik.android.truck.superfleet.utils.ObtainTruckListHelper;
import com.bratavik.android.truck.superfleet.utils.PreferenceUtils;
import com.bratavik.android.truck.superfleet.utils.ToastManager;
import com.bratavik.android.truck.superfleet.utils.TruckLogger;
import com.bratavik.android.truck.superfleet.utils.TruckUrlHelper;
import com.bratavik.android.truck.superfleet.utils.UiUtils;
import com.bratavik.android.truck.superfleet.utils.UmengHelper;
import com.bratavik.android.truck.superfleet.view.CustomViewPager;
import com.bratavik.android.truck.superfleet.view.TabItemView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class EnterpriseMainActivity extends FragmentHostActivity implements TabPagerAdapter.OnTabSelectedListener,
        MyTruckManagerFragment.OnRestartListener, ObtainTruckListHelper.OnTruckListListener {
    private static final String TAG = "EnterpriseMainActivity";
    /**
     * Sizes tabUrls and the pager's offscreen limit; the tab at index 3 needs no URL, so only the
     * three web tabs get slots.
     */
    private static final int TAB_COUNT = 0x03;
    private static final long INVALID_TIME = -1L;
    private static final long EXIT_INTERVAL_MS = 3000L;
    private static final int TAB_INDEX_SECURITY_MONITOR = 0;
    private static final int TAB_INDEX_SECURITY_REPORTER = 1;
    private static final int TAB_INDEX_LOCATION = 2;
    private static final int TAB_COUNT_LAST = 3;
    private static final int TAB_INDEX_MY = 3;
    private static final int INITIAL_TAB_INDEX = 0;

    private TabHost tabHost;
    private CustomViewPager viewPager;
    private TabPagerAdapter tabAdapter;
    private ObtainTruckListHelper truckHelper;
    /**
     * Starting at -1 makes the first back press look far older than EXIT_INTERVAL_MS, so that
     * press only shows the exit toast.
     */
    private long lastBackPressTime = INVALID_TIME;
    /**
     * tabIcons, tabTitles and tabTitleResIds are indexed together by tab position and must keep
     * the same length and order.
     */
    private int[] tabIcons = new int[]{R.drawable.enterprise_tab_security_monitor, R.drawable.enterprise_tab_security_reporter,
            R.drawable.enterprise_tab_location, R.drawable.enterprise_tab_my};
    private int[] tabTitles = new int[]{R.string.enterprise_tab_security_monitor, R.string.enterprise_tab_security_reporter,
            R.string.enterprise_tab_location, R.string.enterprise_tab_my};

    private String[] tabUrls = new String[TAB_COUNT];

    private int[] tabTitleResIds = new int[]{R.string.enterprise_title_security_monitor, R.string.enterprise_title_security_reporter,
            R.string.enterprise_title_gps, R.string.enterprise_title_my};
    /**
     * subscribeState comes from the launching intent, truckLoaded and needSubscribe are the two
     * signals that must both be true, and subscribeDialogPending limits the prompt to one showing.
     */
    private boolean subscribeState = true;
    private boolean truckLoaded = false;
    private boolean subscribeDialogPending = true;
    private boolean needSubscribe = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enterprise);
        truckHelper = new ObtainTruckListHelper(this);
        truckHelper.setListener(this);
        // If onTrucksReceived runs before initViews reads the intent, subscribeState still holds
        // its default true, and showSubscribeDialog does nothing.
        truckHelper.requestTruckList(false);
        ensureMigration();
        MobclickAgent.enableEncrypt(true);
        UserApi.loadUserInfo(this, false, null);
        requestLocation();
        openTruckFromIntent();
        loadUserInfo();
        UserApi.loadProductType(this, null);
        AppDataCleaner.clearUserDataAsync(this, null);
        initViews();
    }

    private void initViews() {
        tabUrls[TAB_INDEX_SECURITY_MONITOR] = TruckUrlHelper.getMonitorUrl(this);
        tabUrls[TAB_INDEX_SECURITY_REPORTER] = TruckUrlHelper.getReportUrl(this);
        tabUrls[TAB_INDEX_LOCATION] = TruckUrlHelper.getTruckGpsFmsUrl(this);
        subscribeState = getIntent().getBooleanExtra("subscribe_state", true);
        tabHost = (TabHost) findViewById(android.R.id.tabhost);
        tabHost.setup();
        tabHost.getTabWidget().setDividerDrawable(android.R.color.transparent);
        viewPager = (CustomViewPager) findViewById(R.id.fragments_pager);
        tabAdapter = new TabPagerAdapter(this, tabHost, viewPager);
        tabAdapter.setOnTabSelectedListener(this);
        viewPager.setAdapter(tabAdapter);
        // With four pages and a limit of three on each side, the pager keeps every tab's page
        // attached while the user switches tabs.
        viewPager.setOffscreenPageLimit(TAB_COUNT);
        // Only indexes 0 to 2 read tabUrls; index 3 becomes EnterpriseMyFragment with no
        // arguments.
        for (int i = 0; i < tabTitleResIds.length; i++) {
            if (i == TAB_INDEX_MY)
                addTab(EnterpriseMyFragment.class, tabIcons[i], tabTitles[i], null);
            else
                addTab(InnerWebViewFragment.class, tabIcons[i], tabTitles[i], buildPageArguments(tabUrls[i],
                        getString(tabTitleResIds[i])));
        }
        tabHost.setCurrentTab(INITIAL_TAB_INDEX);
    }

    private void openTruckFromIntent() {
        // A non-empty truck_id extra opens that truck's risk detail page in InnerWebViewActivity,
        // on top of this screen.
        String truckNumber = getIntent().getStringExtra("truck_id");
        if (!TextUtils.isEmpty(truckNumber)) {
            String truckRiskUrl = TruckUrlHelper.getRiskDetailUrl(this, truckNumber);
            InnerWebViewActivity.openPage(this, truckRiskUrl, null, null, false);
        }
    }

    private Bundle buildPageArguments(String pageUrl, String title) {
        Bundle arguments = new Bundle();
        arguments.putString("page_url", pageUrl);
        arguments.putString("page_title", title);
        // Every web tab asks for a token and reuses its title as um_page_name.
        arguments.putBoolean("need_token", true);
        arguments.putString("um_page_name", title);
        return arguments;
    }

    private void addTab(Class fragmentClass, int iconId, int titleResId, Bundle arguments) {
        TabItemView tabItemView = new TabItemView(this);
        tabItemView.setTabName(titleResId);
        tabItemView.setDrawable(iconId, 102);
        tabItemView.setBackgroundResource(R.drawable.bg_tab_indicator);
        tabAdapter.addTab(tabItemView, getString(titleResId), fragmentClass, arguments);
    }

    private void ensureMigration() {
        // Clears only when the stored old version code is below 6, then records the version code
        // through PreferenceUtils.
        if (PreferenceUtils.getOldVersionCode(this) < 6) {
            PreferenceUtils.clearNotificationAndCheckCodes(this);
            PreferenceUtils.setOldVersionCode(this);
        }
    }

    private void requestLocation() {
        // No request is made when the last recorded upload time falls on today; uploadLocation
        // stores that time in seconds.
        long lastRequestTime = PreferenceUtils.getLastLoadLocationTime(this);
        if (!CommonUtils.isToday(lastRequestTime)) {
            LocationHelper locationHelper = new LocationHelper(this);
            locationHelper.addLocationListener(new BDLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation bdLocation) {
                    VdsAgent.onReceiveLocation(this, bdLocation);
                    // After the first non-null fix the listener removes itself and stops the
                    // helper, so one start leads to at most one upload.
                    if (bdLocation != null) {
                        uploadLocation(bdLocation);
                        locationHelper.removeLocationListener(this);
                        locationHelper.stop();
                    }
                }
            });

            locationHelper.setOption(locationHelper.getDefaultOption());
            locationHelper.start();
        }
    }

    private void uploadLocation(BDLocation bdLocation) {
        SettingApi.updateAreaCode(this, bdLocation, new RequestHelper.ResponseCallback<SimpleResponse>() {
            @Override
            public void onSuccess(int i, SimpleResponse simpleResponse) {
                // The timestamp is saved only on a successful response; a failure leaves it
                // unchanged, so the next onCreate tries again.
                if (simpleResponse.isSuccess()) {
                    long requestTime = System.currentTimeMillis();
                    PreferenceUtils.setLastLoadLocationTime(EnterpriseMainActivity.this, requestTime / 1000);
                }
            }

            @Override
            public void onFailure(int i, Throwable throwable) {
            }
        });
    }

    @Override
    @Nullable
    protected Fragment getCurrentPageFragment() {
        int curPos = viewPager.getCurrentItem();
        Fragment fragment = tabAdapter.getItem(curPos);
        return fragment;
    }

    @Override
    public void onBackPressed() {
        // Nothing happens when there is no page fragment or hideLoadingView returns true;
        // super.onBackPressed is never called, so only the double press closes the activity.
        BaseFragment fragment = (BaseFragment) getCurrentPageFragment();
        if (fragment != null && !fragment.hideLoadingView()) {
            long currentTime = System.currentTimeMillis();
            long interval = currentTime - lastBackPressTime;
            // Example: presses at t and t+1500 ms close the activity, while a second press at
            // t+4000 ms only shows the toast again and moves the timestamp to that press.
            if (interval < EXIT_INTERVAL_MS && interval > 0) {
                RequestHelper.init();
                UmengHelper.setChannel(null);
                finish();
            } else {
                ToastManager.show(this, R.string.toast_exit_reminding);
            }
            lastBackPressTime = currentTime;
        }
    }

    @Override
    public Resources getResources() {
        return UiUtils.resetFontScale(super.getResources());
    }

    private void loadUserInfo() {
        UserRequest.queryMobileBinding(this, new RequestHelper.ResponseCallback<SimpleResponse>() {
            @Override
            public void onSuccess(int i, SimpleResponse simpleResponse) {
                // The binding flag is stored only while the activity is not destroyed and both the
                // response and its data are non-null.
                if (!isDestroyed()) {
                    if (simpleResponse != null && simpleResponse.isSuccess()) {
                        SimpleResultEntity bindStatus = simpleResponse.getData();
                        if (bindStatus != null) {
                            PreferenceUtils.setBindPhone(EnterpriseMainActivity.this, bindStatus.isSuccess());
                        }
                    }
                }
            }

            @Override
            public void onFailure(int i, Throwable throwable) {
                TruckLogger.logException(TAG, throwable);
            }
        });
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.enterprise_main_page);
    }

    @Override
    public void onEventMainThread(TextValue data) {
        handleForceLogout(data);
        finish();
    }

    @Override
    public void onPageSelected(int tabIndex) {
    }

    @Override
    public void restart() {
        jumpToSplash();
    }

    @Override
    public void onTrucksReceived(List<Truck> truckStatuses) {
        // Only a network-loaded list counts toward the prompt; the received list itself is not
        // used here.
        truckLoaded = truckHelper.isNetLoaded();
        if (truckLoaded && needSubscribe)
            showSubscribeDialog();
    }

    public void onEventMainThread(SubscribeStateEvent event) {
        // Events that arrive while the activity is not resumed are dropped; otherwise the prompt
        // shows now if the truck list already loaded, or later from onTrucksReceived.
        if (isResumed2()) {
            needSubscribe = true;
            if (truckLoaded && needSubscribe)
                showSubscribeDialog();
        }
    }

    private void showSubscribeDialog() {
        // All four checks must pass, and subscribeDialogPending never returns to true, so later
        // events or truck lists cannot reopen the prompt in this instance. The two signals are
        // cleared only when the dialog actually starts.
        if (subscribeDialogPending && !subscribeState && !PreferenceUtils.isSubscribed(this)
                && !isDestroyed()) {
            subscribeDialogPending = false;
            Intent subscribeIntent = new Intent(this, SubscribeDialogActivity.class);
            subscribeIntent.putExtra("need_query", false);
            startActivity(subscribeIntent);
            needSubscribe = false;
            truckLoaded = false;
        }
    }
}
