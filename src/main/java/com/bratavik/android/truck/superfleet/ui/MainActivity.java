/*
 * Hosts the app's three main tabs (notifications, truck manager, my truck manager) in a TabHost
 * bound to a paging view through TabPagerAdapter, and keeps the title bar, tab badge and
 * background syncs in step with the selected page. onCreate builds the tabs and starts one-time
 * work: user info, the truck list, a once-a-day location upload and the phone-binding flag. Each
 * onResume reloads notification summaries, the unread message count, banner images and
 * advertisements. Notification summaries are merged with stored rows on a background task, and
 * then the badge is recounted from the database. The subscribe dialog waits until both a network
 * truck list and a resource-update event have arrived.
 */
package com.bratavik.android.truck.superfleet.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.adapter.TabPagerAdapter;
import com.bratavik.android.truck.superfleet.events.TextValue;
import com.bratavik.android.truck.superfleet.events.ResourceUpdatedEvent;
import com.bratavik.android.truck.superfleet.events.PageInfo;
import com.bratavik.android.truck.superfleet.database.AdvertisementImageByType;
import com.bratavik.android.truck.superfleet.database.AppImageResource;
import com.bratavik.android.truck.superfleet.database.NotificationSummary;
import com.bratavik.android.truck.superfleet.database.OrmDBHelper;
import com.bratavik.android.truck.superfleet.database.OrmDBUtils;
import com.bratavik.android.truck.superfleet.database.Truck;
import com.bratavik.android.truck.superfleet.net.request.HostUrlRequestHelper;
import com.bratavik.android.truck.superfleet.net.request.ImageRequest;
import com.bratavik.android.truck.superfleet.net.request.MessageApi;
import com.bratavik.android.truck.superfleet.net.request.NotificationApi;
import com.bratavik.android.truck.superfleet.net.request.RequestHelper;
import com.bratavik.android.truck.superfleet.net.request.SettingApi;
import com.bratavik.android.truck.superfleet.net.request.UserApi;
import com.bratavik.android.truck.superfleet.net.request.UserRequest;
import com.bratavik.android.truck.superfleet.net.entity.AdvertisementEntity;
import com.bratavik.android.truck.superfleet.net.entity.AdvertisementResponse;
import com.bratavik.android.truck.superfleet.net.entity.CustomImageEntity;
import com.bratavik.android.truck.superfleet.net.entity.CustomImageResponse;
import com.bratavik.android.truck.superfleet.net.entity.NotificationSummaryEntity;
import com.bratavik.android.truck.superfleet.net.entity.NotificationSummaryListResponse;
import com.bratavik.android.truck.superfleet.net.entity.SimpleNumEntity;
import com.bratavik.android.truck.superfleet.net.entity.SimpleNumResponse;
import com.bratavik.android.truck.superfleet.net.entity.SimpleResponse;
import com.bratavik.android.truck.superfleet.net.entity.SimpleResultEntity;
import com.bratavik.android.truck.superfleet.service.ResourceConfigService;
import com.bratavik.android.truck.superfleet.utils.ImageResourceHelper;
import com.bratavik.android.truck.superfleet.utils.LocationHelper;
import com.bratavik.android.truck.superfleet.utils.ObtainTruckListHelper;
import com.bratavik.android.truck.superfleet.utils.UmengHelper;
import com.bratavik.android.truck.superfleet.utils.JsonParser2;
import com.bratavik.android.truck.superfleet.utils.PreferenceUtils;
import com.bratavik.android.truck.superfleet.utils.ToastManager;
import com.bratavik.android.truck.superfleet.utils.CommonUtils;
import com.bratavik.android.truck.superfleet.utils.TruckUrlHelper;
import com.bratavik.android.truck.superfleet.utils.AppDataCleaner;
import com.bratavik.android.truck.superfleet.utils.TruckLogger;
import com.bratavik.android.truck.superfleet.utils.RefreshTimeUtil;
import com.bratavik.android.truck.superfleet.view.CustomViewPager;
import com.bratavik.android.truck.superfleet.view.SimpleMessageDialog;
import com.bratavik.android.truck.superfleet.view.TabItemView;
import com.bratavik.android.truck.superfleet.view.TitleBar;
import com.growingio.android.sdk.collection.GrowingIO;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Receives tab selection from the pager adapter, restart requests from the my-truck page,
 * title-bar and refresh callbacks from the notification fragments, and truck lists from
 * ObtainTruckListHelper.
 */
public class MainActivity extends FragmentHostActivity
        implements TabPagerAdapter.OnTabSelectedListener,
        MyTruckManagerFragment.OnRestartListener, NotificationContainerFragment.NotificationTabCallback, NotificationFragment.NotificationFragmentCallback,
        ObtainTruckListHelper.OnTruckListListener{
    private static final String TAG = "MainActivity";

    private static final long NO_TIME = -1;

    public static final String EXTRA_FROM_FMS_NOTIFICATION = "from_fms_notification";

    public static final String EXTRA_ENTER_FROM_SPLASH = "enterFromSplash";

    /**
     * Sent as the flag_resource_update extra when onIconConfigMissing asks ResourceConfigService
     * for a full resource refresh.
     */
    private static final int REFRESH_ALL = 1;

    //是否加载了服务器上车辆列表数据
    private boolean hasTrucks = false;

    /**
     * Time in ms of the previous handled back press; starting at -1 makes the first press produce
     * a huge delta, so it only shows the exit toast.
     */
    private long lastBackPressTime = -1;

    /**
     * Start of the current window for counting user refreshes; 0 means no window is open, and
     * onRefreshRequested opens one on the next refresh.
     */
    private long firstEmptyLoadTime;

    /**
     * Number of user-requested refreshes since firstEmptyLoadTime; raised in onRefreshRequested
     * and reset in handleNotificationResponse.
     */
    private int emptyLoadCount;

    /**
     * The "no more data" dialog needs the count to equal exactly 5, with the fifth empty response
     * arriving within 30 s of the first refresh, e.g. refreshes at 0 s and 25 s both inside the
     * window.
     */
    private static final int MAX_EMPTY_LOAD_COUNT = 5;
    private static final long EMPTY_LOAD_WINDOW_MS = 30 * 1000;

    /**
     * A second back press within 3 s of the previous one closes the activity.
     */
    private static final long EXIT_CONFIRM_INTERVAL_MS = 3 * 1000L;

    /**
     * Tab indices must match the order of the addTab calls in initTabs: notification page 0, truck
     * page 1, my-truck page 2.
     */
    private static final int TAB_NOTIFICATION = 0;

    private static final int TAB_TRUCK_MANAGER = 1;
    private static final int TAB_MY_TRUCK_MANAGER = 2;
    private static final int TAB_DEFAULT = TAB_TRUCK_MANAGER;
    private TabHost tabHost;

    private CustomViewPager viewPager;

    private TabPagerAdapter pagerAdapter;

    /**
     * Used on the main thread to count unread summaries for the badge, while the save task opens
     * its own helper.
     */
    private OrmDBHelper dbHelper;

    /**
     * Custom GrowingIO key under which the login account is reported in onCreate.
     */
    private static final String USER_ID_KEY = "user_id";

    /**
     * Delivers truck lists to onTrucksReceived; it is created with this activity as listener
     * before loadTrucks runs.
     */
    private ObtainTruckListHelper truckDataHelper;
    private TitleBar titleBar;

    /**
     * True only after an unread-count request has finished. It is cleared when a request starts,
     * so fetchMessageCount(false) from tab changes does nothing while a request is in flight or
     * before onResume's forced fetch.
     */
    private boolean needMessageCountRefresh = false;
    /**
     * Read from the subscribe_state extra with default true, so the subscribe dialog can only
     * appear when the caller explicitly passes false.
     */
    private boolean subscribeState = true;
    /**
     * Makes the subscribe dialog a one-shot per activity instance; showSubscribeDialog clears it
     * before starting the dialog.
     */
    private boolean subscribeDialogAllowed = true;

    /**
     * Set by ResourceUpdatedEvent and cleared after the dialog is shown; together with hasTrucks
     * it gates showSubscribeDialog.
     */
    private boolean resourceUpdated = false;
    /**
     * Forwarded as the need_query extra to the subscribe dialog and reset to false right after.
     */
    boolean needQuery = false;
    /**
     * False while a banner image request is outstanding, so repeated resumes or tab switches do
     * not start overlapping requests.
     */
    private boolean bannerSyncAllowed = true;

    /**
     * Order matters here: old notification codes are cleared before any notification load, and the
     * truck helper and tabs must exist before loadTrucks, because onTrucksReceived reads
     * viewPager.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.truck_main_activity);
        dbHelper = getDbHelper();
        // Absent extra means true, which keeps the subscribe dialog from showing.
        subscribeState = getIntent().getBooleanExtra("subscribe_state", true);
        truckDataHelper = new ObtainTruckListHelper(this);
        truckDataHelper.setListener(this);
        // Runs before initTabs and before the first summary load, so stale check codes are never
        // sent.
        applySettingsKey();
        initTabs();
        com.umeng.analytics.MobclickAgent.enableEncrypt(true);
        UserApi.loadUserInfo(this, false, null);
        loadTrucks();
        requestLocation();
        syncUserSettings();
        AppDataCleaner.clearUserDataAsync(this, null);
        // Runs after the tabs are built, so a truck_id extra opens the risk detail page on top of
        // a fully set-up main screen.
        openTruckFromIntent();

        GrowingIO.getInstance().setCS1(USER_ID_KEY, PreferenceUtils.getLoginAccount(this));
    }

    /**
     * Returns the adapter's fragment for the pager's current position, so it tracks swipes as well
     * as tab clicks.
     */
    @Override
    protected Fragment getCurrentPageFragment() {
        int current = viewPager.getCurrentItem();
        return pagerAdapter.getItem(current);
    }

    /**
     * One-time migration: when the stored old version code is below 6 (e.g. 5), the notification
     * and check codes are wiped and the version is recorded, so later launches skip this branch.
     */
    private void applySettingsKey() {
        int oldCode = PreferenceUtils.getOldVersionCode(this);
        if (oldCode < 6) {
            PreferenceUtils.clearNotificationAndCheckCodes(this);
            PreferenceUtils.setOldVersionCode(this);
        }
    }

    private void initTabs() {
        tabHost = (TabHost) findViewById(android.R.id.tabhost);
        tabHost.setup();
        // A transparent divider removes the default separators between tab indicators.
        tabHost.getTabWidget().setDividerDrawable(android.R.color.transparent);

        viewPager = (CustomViewPager) findViewById(R.id.fragments_pager);

        //create TabPagerAdapter
        pagerAdapter = new TabPagerAdapter(this, tabHost, viewPager);
        pagerAdapter.setOnTabSelectedListener(this);

        //set Pager adapter
        viewPager.setAdapter(pagerAdapter);
        //set the number of pages that should be retained to either side of the current page in the view hierarchy in an idle state.
        //Pages beyond this limit will be recreated from the adapter when needed.
        viewPager.setOffscreenPageLimit(1);


        //build tab fragments and insert them to the tabHost
        getTitleBar().setMessageBadgeVisibility(View.GONE);
        // Only the notification tab receives arguments: the from_fms_notification flag and the
        // truck_id extra from the launch intent.
        Bundle bundle = new Bundle();
        if (getIntent() != null) {
            bundle.putBoolean(EXTRA_FROM_FMS_NOTIFICATION, getIntent().getBooleanExtra(EXTRA_FROM_FMS_NOTIFICATION, false));
            bundle.putString("truck_id", getIntent().getStringExtra("truck_id"));
        }
        // These three calls fix the tab order that the TAB_ constants and every getItem index in
        // this class rely on.
        addTab(NotificationContainerFragment.class, R.drawable.selector_tab_notification, R.string.tab_notifacation_page_label, bundle);
        addTab(TruckPageFragment.class, R.drawable.selector_tab_s, R.string.tab_truck_manager_page_label, null);
        addTab(MyTruckManagerFragment.class, R.drawable.selector_tab_my, R.string.tab_my_truck_manager_page_label, null);

        // choose current tab
        if (getIntent() != null && getIntent().getBooleanExtra(EXTRA_FROM_FMS_NOTIFICATION, false)) {
            tabHost.setCurrentTab(TAB_NOTIFICATION);
            onPageSelected(TAB_NOTIFICATION);
        } else {
            tabHost.setCurrentTab(TAB_DEFAULT);
        }
    }

    /**
     * Any non-empty truck_id extra opens that truck's risk detail page in the inner web view.
     */
    private void openTruckFromIntent() {
        String truckId = getIntent().getStringExtra("truck_id");
        if (!TextUtils.isEmpty(truckId)) {
            InnerWebViewActivity.openPage(this, TruckUrlHelper.getRiskDetailUrl(this, truckId), null, null, false);
        }
    }

    /**
     * Uploads the location at most once per day. The helper runs only when the last successful
     * upload is not from today, and the listener removes itself and stops the helper after the
     * first non-null fix, so each start yields at most one upload.
     */
    private void requestLocation(){
        if (!CommonUtils.isToday(PreferenceUtils.getLastLoadLocationTime(this))) {
            final LocationHelper locationHelper = new LocationHelper(this);
            locationHelper.addLocationListener(new BDLocationListener(){
                @Override
                public void onReceiveLocation(BDLocation bdLocation) {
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
            public void onSuccess(int statusCode, SimpleResponse response) {
                if (response.isSuccess()) {
                    // Saved in seconds, and only when the server accepts the area code, so failed
                    // uploads are retried on the next launch.
                    PreferenceUtils.setLastLoadLocationTime(MainActivity.this, System.currentTimeMillis() / 1000);
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {

            }
        });
    }

    /**
     * A relaunch from the splash screen lands on the truck manager tab (index 1); every other new
     * intent switches to the notification tab. getIntent() keeps returning the original intent
     * because setIntent is not called.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle data = intent.getExtras();
        boolean hasFromSplash = false;
        if (null != data) {
            hasFromSplash = data.getBoolean(EXTRA_ENTER_FROM_SPLASH);
        }
        if (hasFromSplash) {
            tabHost.setCurrentTab(1);
        } else {
            tabHost.setCurrentTab(TAB_NOTIFICATION);
        }
    }

    /**
     * The tab label string also serves as the tab's tag in the adapter, and applyTabTitle later
     * matches titles against these same strings.
     */
    private void addTab(Class<? extends Fragment> clazz, int drawableRes, int textId, Bundle bundle) {
        TabItemView view = new TabItemView(this);
        view.setTabName(textId);
        view.setDrawable(drawableRes, 102);
        view.setBackgroundResource(R.drawable.bg_tab_indicator);
        pagerAdapter.addTab(view, getString(textId), clazz, bundle);
    }

    /**
     * Chooses the title bar layout by comparing against localized tab labels. The notification tab
     * shows all three slots, with mark-all-read on the left and the message button on the right.
     * The truck tab hides the left slot. Any other title falls through to the my-truck layout with
     * only the middle title. title must be non-null.
     */
    private void applyTabTitle(String title) {
        if (title.equals(getResources().getString(R.string.tab_notifacation_page_label))) {

            getTitleBar().setTitle(getResources().getString(R.string.title_notification_page_label),
                    TitleBar.MIDDLE);

            getTitleBar().setTitle(getResources().getString(R.string.btn_label_mark_all_as_read),
                    TitleBar.LEFT);

            getTitleBar().setTitle(getResources().getString(R.string.btn_label_message),TitleBar.RIGHT);

            getTitleBar().setRightClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    openMessageCenter();
                }
            });

            getTitleBar().setVisibility(View.VISIBLE, TitleBar.LEFT);

            getTitleBar().setVisibility(View.VISIBLE,TitleBar.MIDDLE);

            getTitleBar().setVisibility(View.VISIBLE, TitleBar.RIGHT);

        } else if (title.equals(getResources().getString(R.string.tab_truck_manager_page_label))) {

            getTitleBar().setTitle(getString(R.string.title_truck_manager_label),
                    TitleBar.MIDDLE);

            getTitleBar().setTitle(getResources().getString(R.string.btn_label_message),TitleBar.RIGHT);

            getTitleBar().setRightClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    openMessageCenter();
                }
            });

            getTitleBar().setVisibility(View.GONE, TitleBar.LEFT);

            getTitleBar().setVisibility(View.VISIBLE,TitleBar.MIDDLE);

            getTitleBar().setVisibility(View.VISIBLE, TitleBar.RIGHT);
        } else {
            getTitleBar().setTitle(getResources().getString(R.string.title_my_truck_manager_page_label),
                    TitleBar.MIDDLE);

            getTitleBar().setVisibility(View.GONE, TitleBar.LEFT);

            getTitleBar().setVisibility(View.VISIBLE,TitleBar.MIDDLE);

            getTitleBar().setVisibility(View.GONE, TitleBar.RIGHT);
        }
    }

    /**
     * 获取标题栏 {@link TitleBar}
     */
    protected TitleBar getTitleBar() {
        // Created lazily so that early callers such as initTabs and the request callbacks always
        // get the same instance.
        if (titleBar == null) {
            titleBar = TitleBar.create(this);
        }
        return titleBar;
    }

    /**
     * 加载车辆列表
     */
    private void loadTrucks() {
        // The result arrives asynchronously in onTrucksReceived through the listener set in
        // onCreate.
        truckDataHelper.requestTruckList(false);
    }

    /**
     * All four conditions must hold: the dialog is still allowed, the intent said not subscribed,
     * preferences agree, and the activity is alive. After the dialog starts, the trigger flags are
     * reset, so any later attempt would need fresh truck and resource events.
     */
    private void showSubscribeDialog() {
        if (subscribeDialogAllowed && !subscribeState && !PreferenceUtils.isSubscribed(this) && !isDestroyed()) {
            subscribeDialogAllowed = false;
            Intent i = new Intent(this, SubscribeDialogActivity.class);
            i.putExtra("need_query", needQuery);
            startActivity(i);
            needQuery = false;
            resourceUpdated = false;
            hasTrucks = false;
        }
    }

    @Override
    public void onAllMarkedRead() {
        // Sets the badge to zero directly instead of recounting from the database.
        setNotificationBadge(0);
    }

    @Override
    public void onNotificationDeleted() {
        // Recounts from the database so the badge reflects the deletion.
        int unreadCount = countUnreadNotifications();
        setNotificationBadge(unreadCount);
    }

    @Override
    public void onIconConfigMissing() {
        // Asks the resource service for a full refresh when the notification page finds icon
        // configuration missing.
        Intent match = new Intent(this, ResourceConfigService.class);
        match.putExtra("flag_resource_update", REFRESH_ALL);
        startService(match);
    }

    /**
     * Runs on every tab change. It sets the title bar for the new tab, requests the message count
     * only if the previous request finished, and on the truck tab also starts banner and ad syncs,
     * which throttle themselves through RefreshTimeUtil.
     */
    @Override
    public void onPageSelected(int position) {
        TitleBar titleBar = getTitleBar();
        switch (position) {
            case TAB_NOTIFICATION:
                applyTabTitle(getString(R.string.tab_notifacation_page_label));
                fetchMessageCount(false);
                break;

            case TAB_TRUCK_MANAGER:
                applyTabTitle(getString(R.string.tab_truck_manager_page_label));
                fetchMessageCount(false);
                syncBannerImages();
                syncAdvertisement();
                break;

            case TAB_MY_TRUCK_MANAGER:
                applyTabTitle(getString(R.string.tab_my_truck_manager_page_label));
                // The my-truck tab has no message button, so the badge is hidden there.
                titleBar.setMessageBadgeVisibility(View.GONE);
                break;
        }
        tabHost.clearFocus();
        // Host URLs are refreshed on every tab change, including the direct call from initTabs.
        HostUrlRequestHelper.updateHostUrls(this);
    }

    /**
     * Only a list loaded from the network counts, because hasTrucks comes from isNetLoaded.
     * Whichever of this callback and ResourceUpdatedEvent arrives second opens the subscribe
     * dialog.
     */
    @Override
    public void onTrucksReceived(List<Truck> list) {
        hasTrucks = truckDataHelper.isNetLoaded();
        if (hasTrucks) {
            refreshNotificationFragment();
        }
        if (hasTrucks && resourceUpdated) {
            showSubscribeDialog();
        }
    }

    private void openMessageCenter() {
        startActivity(new Intent(this, MessageCenterActivity.class));
    }

    /**
     * The current fragment first gets the chance to consume the press by hiding its loading view.
     * Otherwise a double press is needed: presses at 10000 ms and 11500 ms give a delta of 1500,
     * which exits. delta > 0 rejects an equal or backwards clock reading.
     */
    @Override
    public void onBackPressed() {
        if (getCurrentFragment() == null || !getCurrentFragment().hideLoadingView()) {

            long now = System.currentTimeMillis();
            long delta = now - lastBackPressTime;
            if (delta < EXIT_CONFIRM_INTERVAL_MS && delta > 0) { // exit
                // Before finishing, the request helper is re-initialised and the analytics channel
                // is cleared.
                RequestHelper.init();
                UmengHelper.setChannel(null);
                finish();
            } else {                            // ask to next confirm
                ToastManager.show(this, R.string.toast_exit_reminding);
            }
            // Updated on every handled press, so a slow third press restarts the 3 s window from
            // the second.
            lastBackPressTime = now;
        }
    }

    /**
     * The forced logout is handled only while this activity is resumed, and the activity then
     * closes.
     */
    @Override
    public void onEventMainThread(TextValue event) {
        if (isResumed2()){
            handleForceLogout(event);
            finish();
        }
    }

    /**
     * Records the resource update and opens the subscribe dialog if a network truck list has
     * already arrived.
     */
    public void onEventMainThread(ResourceUpdatedEvent event){
        resourceUpdated = true;
        if (hasTrucks && resourceUpdated) {
            showSubscribeDialog();
        }
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.title_main_activity);
    }

    @Override
    public void onPause() {
        // Any progress dialog is dismissed before the activity stops being in the foreground.
        dismissProgress();
        super.onPause();
    }

    /**
     * Each return to the foreground reloads summaries and forces a message-count request; banner
     * and ad syncs still honour their refresh intervals.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadNotificationSummaries(PreferenceUtils.getUserId(this));
        fetchMessageCount(true);
        syncBannerImages();
        syncAdvertisement();

    }

    /**
     * Type 100 reloads notification summaries and type 101 forces a message-count request; other
     * types are ignored.
     */
    public void onEventMainThread(PageInfo event) {
        if (event.getType() == 100) {
            loadNotificationSummaries(PreferenceUtils.getUserId(this));
        } else if (event.getType() == 101) {
            fetchMessageCount(true);
        }
    }

    /**
     * Drives the "no more data" dialog. A successful but empty response with emptyLoadCount at
     * exactly 5 shows the dialog if it is within 30 s of the first refresh, and otherwise resets
     * silently. A non-empty list always resets the counters. Null or failed responses leave them
     * untouched. Loads from onResume pass through here but do not raise the count.
     */
    private void handleNotificationResponse(NotificationSummaryListResponse response) {
        if (response != null && response.isSuccess()) {
            int count = response.getList().size();
            if (count == 0) {
                long current = System.currentTimeMillis();
                if (emptyLoadCount == MAX_EMPTY_LOAD_COUNT) {
                    if (current - firstEmptyLoadTime <= EMPTY_LOAD_WINDOW_MS) {
                        SimpleMessageDialog dialog = new SimpleMessageDialog();
                        dialog.setMessage(getString(R.string.msg_no_more_data_to_loading));
                        dialog.setTitle(getString(R.string.label_default_dialog_title));
                        dialog.setPositiveText(getString(R.string.label_verify_code_confirm));
                        FragmentManager fm = getSupportFragmentManager();
                        dialog.show(fm, TAG);
                        firstEmptyLoadTime = 0;
                        emptyLoadCount = 0;
                    } else {
                        firstEmptyLoadTime = 0;
                        emptyLoadCount = 0;
                    }
                }
            } else {
                firstEmptyLoadTime = 0;
                emptyLoadCount = 0;
            }
        }
    }

    /**
     * userId is captured when the request is made, so the background save writes rows for the user
     * who asked. On success the empty-load check runs before the save, and the save task's
     * completion refreshes the fragment and badge. On failure the fragment and badge are updated
     * at once with the status code.
     */
    private void loadNotificationSummaries(final String userId) {
        NotificationApi.getNoticeSummary(this, new RequestHelper.ResponseCallback<NotificationSummaryListResponse>() {
            @Override
            public void onSuccess(int statusCode, NotificationSummaryListResponse response) {
                if (!isDestroyed()) {
                    handleNotificationResponse(response);
                    new SaveNotificationSummaryTask(userId).execute(response);
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                if (!isDestroyed()) {
                    onNotificationLoadFailed(false, statusCode);
                }
            }
        });
    }

    /**
     * Owns its own ORMLite helper: it is acquired in onPreExecute on the main thread and released
     * in onPostExecute, so every executed task releases exactly what it acquired.
     */
    private class SaveNotificationSummaryTask extends AsyncTask<NotificationSummaryListResponse, Void, Boolean> {

        private String userId;

        private OrmDBHelper helper;

        SaveNotificationSummaryTask(String userId) {
            this.userId = userId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (helper == null) {
                helper = OpenHelperManager.getHelper(getApplicationContext(), OrmDBHelper.class);
            }
        }

        @Override
        protected Boolean doInBackground(NotificationSummaryListResponse... params) {
            if (params.length > 0) {
                NotificationSummaryListResponse r = params[0];
                if (r != null && r.isSuccess()) {
                    // The server's check code is stored before the merge, whatever the result of
                    // the later database writes.
                    PreferenceUtils.setNotificationCheckCode(MainActivity.this, r.getCheckCode());
                    // Existing rows keyed by truck id let the merge below keep local state for
                    // trucks whose latest notification has not changed.
                    Map<String, NotificationSummary> summaryMap = mapNotificationsByTruck(helper, userId);
                    List<NotificationSummary> list = new ArrayList<NotificationSummary>();
                    for (NotificationSummaryEntity entity : r.getList()) {
                        NotificationSummary summary = entity.toDao();
                        NotificationSummary s = summaryMap.get(summary.getTruckId());
                        // The local deleted flag, address and resolved GPS time are kept only when
                        // the latest create time matches. For example, a stored row and a server
                        // row both at 1500 keep the local flags, while a newer server time
                        // replaces them with server values.
                        if (s != null && summary.getLatestCreateTime() == s.getLatestCreateTime()) {
                            summary.setIsDeleted(s.getIsDeleted());
                            summary.setAddress(s.getAddress());
                            summary.setResolveGpsTime(s.getResolveGpsTime());
                        }
                        summary.setUserId(userId);
                        list.add(summary);
                    }

                    // An empty server list writes nothing; existing rows are left in place.
                    if (list.size() > 0) {
                        OrmDBUtils.createOrUpdateNotificationSummaryList(helper, userId, list);
                    }

                    // If the user has no stored summaries after the write, the check code is
                    // cleared so it is kept only while summaries exist.
                    if (!OrmDBUtils.hasNotificationSummaryInDB(getDbHelper(), userId)) {
                        PreferenceUtils.clearNotificationCheckCode(getApplicationContext());
                    }
                }
            }
            // Every path returns true, so onPostExecute reports success after each run.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            if (result == true) {
                // Reports success with status 0 once the database write is done, which updates the
                // notification fragment and recounts the badge.
                onNotificationLoadFailed(true, 0);
            }

            // Releases the helper taken in onPreExecute and clears the reference so it cannot be
            // released twice.
            if (helper != null) {
                OpenHelperManager.releaseHelper();
                helper = null;
            }
        }
    }

    /**
     * Forwards the load result only when the pager shows tab 0 and the container's first inner tab
     * is an attached NotificationFragment. The tab badge is recounted from the database in every
     * case.
     */
    private void onNotificationLoadFailed(boolean success, int statusCode) {
        int current = viewPager.getCurrentItem();
        if (current == 0) {
            Fragment fragment = getNotificationFragment(current, 0);
            if (fragment != null && fragment instanceof NotificationFragment && fragment.isAdded()) {
                ((NotificationFragment)fragment).handleLoadResult(success, statusCode);
            }
        }
        int count = countUnreadNotifications();

        setNotificationBadge(count);
    }

    /**
     * Same lookup as onNotificationLoadFailed; asks an attached notification fragment to reload
     * its icon configuration once network trucks are available.
     */
    private void refreshNotificationFragment() {
        int current = viewPager.getCurrentItem();
        if (current == 0) {
            Fragment fragment = getNotificationFragment(current, 0);
            if (fragment != null && fragment instanceof NotificationFragment && fragment.isAdded()) {
                ((NotificationFragment)fragment).refreshIconConfig();
            }
        }
    }

    /**
     * Two-level lookup: outIndex selects the pager page and innerIndex the container's inner tab.
     * It returns null when that page is not a NotificationContainerFragment.
     */
    private Fragment getNotificationFragment(int outIndex, int innerIndex) {
        Fragment fragment = pagerAdapter.getItem(outIndex);
        if (fragment != null && fragment instanceof NotificationContainerFragment) {
            NotificationContainerFragment containerFragment = (NotificationContainerFragment)fragment;
            return containerFragment.getTabFragment(innerIndex);
        }
        return null;
    }

    protected void refreshNotifications() {
        setNotificationBadge(0);
    }

    /**
     * Passes marquee visibility to the truck page when the fragment at its tab index is a
     * TruckPageFragment.
     */
    protected void updateTruckPage(int visible) {
        Fragment fragment = pagerAdapter.getItem(TAB_TRUCK_MANAGER);
        if (fragment instanceof TruckPageFragment) {
            TruckPageFragment truckPageFragment = (TruckPageFragment)fragment;
            truckPageFragment.setMarqueeVisibility(visible);
        }
    }

    /**
     * The tab view at the notification index is cast to TabItemView because addTab creates every
     * indicator as one.
     */
    private void setNotificationBadge(int count) {
        TabWidget tabWidget = tabHost.getTabWidget();
        View v = tabWidget.getChildTabViewAt(TAB_NOTIFICATION);
        if (v != null) {
            TabItemView t = (TabItemView)v;
            t.setCount(count);
        }
    }

    /**
     * Sums unreadCount over the current user's rows with a positive count. For example, rows with
     * 3, 0 and 2 give 5. It runs on the calling thread and returns 0 when the database is closed
     * or the query throws.
     */
    private int countUnreadNotifications() {
        int count = 0;
        if (dbHelper.isOpen()) {
            try {
                RuntimeExceptionDao<NotificationSummary, String> dao = dbHelper.getNotificationSummaryDao();
                QueryBuilder<NotificationSummary, String> builder = dao.queryBuilder();
                Where<NotificationSummary, String> where = builder.where();
                where.gt("unreadCount", 0);
                where.eq("userId", PreferenceUtils.getUserId(this));
                where.and(2);
                List<NotificationSummary> query = where.query();
                if (null != query) {
                    for (NotificationSummary summary : query) {
                        count += summary.getUnreadCount();
                    }
                }
            } catch (SQLException e) {
                TruckLogger.logException(TAG, e);
            }
        }
        return count;
    }

    /**
     * Maps stored summaries by truck id for the merge in SaveNotificationSummaryTask; if two rows
     * share a truck id, the later one in the query result wins.
     */
    private Map<String, NotificationSummary> mapNotificationsByTruck(OrmDBHelper helper, String userId) {
        Map<String, NotificationSummary> keyMap = new HashMap<String, NotificationSummary>();
        List<NotificationSummary> list = queryNotificationSummaries(helper, userId);
        if (null != list) {
            for (NotificationSummary summary : list) {
                keyMap.put(summary.getTruckId(), summary);
            }
        }
        return keyMap;
    }

    /**
     * Never returns null: a failed query is logged and yields an empty list.
     */
    private List<NotificationSummary> queryNotificationSummaries(OrmDBHelper helper, String userId) {
        List<NotificationSummary> list = null;
        try {
            RuntimeExceptionDao<NotificationSummary, String> dao = helper.getNotificationSummaryDao();
            QueryBuilder<NotificationSummary, String> builder = dao.queryBuilder();
            Where<NotificationSummary, String> where = builder.where();
            where.eq("userId", userId);
            list = where.query();
        } catch (SQLException e) {
            TruckLogger.logException(TAG, e);
        }
        return list == null ? new ArrayList<NotificationSummary>() : list;
    }

    /**
     * Runs when forced, or when the previous request has finished. The flag is cleared before the
     * request and set again by either callback, so at most one tab-triggered request is in flight
     * at a time.
     */
    private void fetchMessageCount(boolean refresh) {
        if (refresh || needMessageCountRefresh) {
            needMessageCountRefresh = false;
            MessageApi.getUnreadMessageCount(this, new RequestHelper.ResponseCallback<SimpleNumResponse>() {
                @Override
                public void onSuccess(int statusCode, SimpleNumResponse response) {
                    if (!isDestroyed()) {
                        needMessageCountRefresh = true;
                        if (response.isSuccess()) {
                            SimpleNumEntity data = response.getData();
                            if (data != null) {
                                int number = data.getNumber();
                                getTitleBar().setMessageCount(number);
                                // The badge shows only for a positive count while the pager is on
                                // the notification or truck tab, the two pages whose title bar has
                                // the message button.
                                if (number > 0 && isNotificationTabVisible()) {
                                    getTitleBar().setMessageBadgeVisibility(View.VISIBLE);
                                } else {
                                    getTitleBar().setMessageBadgeVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Throwable error) {
                    // Failure also re-enables the next request; nothing else changes, so the
                    // previous count stays on screen.
                    needMessageCountRefresh = true;
                    TruckLogger.logException(TAG, error);
                }
            });
        }
    }

    /**
     * True for tab indices 0 and 1 only.
     */
    private boolean isNotificationTabVisible() {
        int current = viewPager.getCurrentItem();
        return current == TAB_NOTIFICATION || current == TAB_TRUCK_MANAGER ? true : false;
    }



    @Override
    public void restart() {
        // Restarting means going back through the splash screen.
        jumpToSplash();
    }

    @Override
    public void onActionClicked(View view, Activity activity) {
        // The title bar's left action marks everything read on the first inner notification tab,
        // if it is a NotificationFragment.
        Fragment fragment = getNotificationFragment(0, 0);
        if (fragment != null && fragment instanceof NotificationFragment) {
            ((NotificationFragment)fragment).markAllRead(view, activity);
        }
    }

    @Override
    public boolean isFilterEnabled() {
        // Enabled only when the first inner notification tab reports unread items; false when that
        // fragment is absent.
        Fragment fragment = getNotificationFragment(0, 0);
        if (fragment != null && fragment instanceof NotificationFragment) {
            return ((NotificationFragment)fragment).hasUnread();
        }
        return false;
    }

    /**
     * Opens the empty-load window on the first refresh and counts every refresh. For example, the
     * fifth pull-to-refresh within 30 s that returns an empty list shows the dialog. Both
     * summaries and trucks are reloaded.
     */
    @Override
    public void onRefreshRequested() {
        if (firstEmptyLoadTime == 0) {
            firstEmptyLoadTime = System.currentTimeMillis();
        }
        emptyLoadCount++;
        loadNotificationSummaries(PreferenceUtils.getUserId(this));
        loadTrucks();
    }

    @Override
    public void onRefreshClicked() {
        // The refresh action targets the second inner tab and marks its monitor items read when it
        // is an InnerWebViewFragment.
        Fragment fragment = getNotificationFragment(0, 1);
        if (fragment != null && fragment instanceof InnerWebViewFragment) {
            ((InnerWebViewFragment)fragment).markAllMonitorRead();
        }
    }

    //同步管车广告位
    private void syncBannerImages() {
        // Two gates: no request may be in flight, and the banner refresh interval must have
        // elapsed.
        if (bannerSyncAllowed) {
            if (RefreshTimeUtil.needsRefreshDefault(this,
                    RefreshTimeUtil.RefreshType.MANAGE_TRUCK_BANNER)) {
                bannerSyncAllowed = false;
                ImageRequest.loadAppImage(this,
                        AppImageResource.ResourceGroup.TRUCK_MAIN_IMAGE.getType(),
                        new RequestHelper.ResponseCallback<CustomImageResponse>() {
                            @Override
                            public void onSuccess(int statusCode, CustomImageResponse response) {
                                if (!isFinishing()) {
                                    // The flag is reopened only while the activity is not
                                    // finishing.
                                    bannerSyncAllowed = true;
                                    if (response != null && response.isSuccess()) {
                                        List<CustomImageEntity> imageEntities = response.getList();
                                        if (imageEntities != null) {
                                            if (imageEntities.size() > 0) {
                                                List<AppImageResource> imageResources = new ArrayList<AppImageResource>();
                                                for (int i = 0; i < imageEntities.size(); i++) {
                                                    AppImageResource imageResource = imageEntities.get(i)
                                                            .createEntity(AppImageResource.ResourceGroup.TRUCK_MAIN_IMAGE.getType());
                                                    // pictureIndex records the server order, so stored
                                                    // banners keep their sequence.
                                                    imageResource.setPictureIndex(i);
                                                    imageResources.add(imageResource);
                                                }
                                                OrmDBUtils.saveAppImageResource(getDbHelper(), imageResources);
                                            } else {
                                                // An empty list from the server removes all stored
                                                // images of this group; a null list leaves them as
                                                // they are.
                                                OrmDBUtils.deleteAllAppImageResource(MainActivity.this,
                                                        AppImageResource.ResourceGroup.TRUCK_MAIN_IMAGE.getType());
                                            }
                                        }
                                    }
                                    // The refresh time is marked after any non-finishing response,
                                    // successful or not, so the next attempt waits a full
                                    // interval.
                                    RefreshTimeUtil.markRefreshed(MainActivity.this,
                                            RefreshTimeUtil.RefreshType.MANAGE_TRUCK_BANNER);
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Throwable error) {
                                // A failure reopens the gate at once, and the refresh time is
                                // still marked, which delays the next request by the refresh
                                // interval.
                                bannerSyncAllowed = true;
                                if (!isDestroyed()) {
                                    RefreshTimeUtil.markRefreshed(MainActivity.this,
                                            RefreshTimeUtil.RefreshType.MANAGE_TRUCK_BANNER);
                                }
                            }
                        });
            } else {
                // Logged when the refresh interval has not yet elapsed.
                TruckLogger.logError(TAG, "syncAdvertiseImage aborted.");
            }
        }


    }

    /**
     * Stores the phone-binding flag from the nested result when the response succeeds and the
     * activity is alive.
     */
    private void syncUserSettings() {
        UserRequest.queryMobileBinding(this, new RequestHelper.ResponseCallback<SimpleResponse>() {
            @Override
            public void onSuccess(int statusCode, SimpleResponse response) {
                if (!isDestroyed()) {
                    if (response != null && response.isSuccess()) {
                        SimpleResultEntity result = response.getData();
                        if (result != null) {
                            PreferenceUtils.setBindPhone(MainActivity.this, result.isSuccess());
                        }
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                TruckLogger.logException(TAG, error);
            }
        });
    }

    /**
     * The refresh time is marked only when a successful response carries data, so failed or empty
     * responses are retried on the next resume or truck-tab selection.
     */
    private void syncAdvertisement() {
        if (RefreshTimeUtil.needsRefreshDefault(this, RefreshTimeUtil.RefreshType.MANAGE_ADVERTISEMENT_TYPE_IMAGE)) {
            ImageRequest.loadAdvertisements(this, AdvertisementImageByType.ImageGroup.TRUCK_IMAGE.getType(), new RequestHelper.ResponseCallback<AdvertisementResponse>() {
                @Override
                public void onSuccess(int statusCode, AdvertisementResponse response) {
                    if (response != null && response.isSuccess()) {
                        AdvertisementEntity data = response.getData();
                        if (data != null) {
                            RefreshTimeUtil.markRefreshed(MainActivity.this, RefreshTimeUtil.RefreshType.MANAGE_ADVERTISEMENT_TYPE_IMAGE);
                            showAdvertisement(data);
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
     * Checks for duplicates off the main thread. The stored content for this group and user is
     * compared with the new entity's JSON by MD5. A match, or either side empty, drops the entity.
     * When nothing is stored, the entity always goes on to image caching, which is skipped once
     * the activity is destroyed.
     */
    private void showAdvertisement(AdvertisementEntity entity) {
        new AsyncTask<AdvertisementEntity, Void, AdvertisementEntity>() {

            @Override
            protected AdvertisementEntity doInBackground(AdvertisementEntity... params) {
                AdvertisementEntity temp = params[0];
                AdvertisementImageByType entityByType = OrmDBUtils.getAdvertisementImageByType(
                        MainActivity.this, AdvertisementImageByType.ImageGroup.TRUCK_IMAGE.getType(),
                        PreferenceUtils.getUserId(MainActivity.this));
                if (entityByType != null) {
                    String currentContent = JsonParser2.toJsonOrNull(temp);
                    String resultContent = entityByType.getContent();
                    if (TextUtils.isEmpty(currentContent) || TextUtils.isEmpty(resultContent)
                            || CommonUtils.md5(currentContent).equals(CommonUtils.md5(resultContent))) {
                        temp = null;
                    }
                }

                return temp;
            }

            @Override
            protected void onPostExecute(AdvertisementEntity entity) {
                super.onPostExecute(entity);
                if (entity != null) {
                    if (!isDestroyed()) {
                        ImageResourceHelper.cacheAdvertisementImages(MainActivity.this, entity,
                                AdvertisementImageByType.ImageGroup.TRUCK_IMAGE.getType(),
                                PreferenceUtils.getUserId(MainActivity.this));
                    }
                }
            }
        }.execute(entity);
    }
}
