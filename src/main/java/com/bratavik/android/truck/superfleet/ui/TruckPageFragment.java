/*
 * Runs the truck-management home tab, which shows a scrolling announcement, an auto-scrolling
 * banner pager and a grid of app tiles. Announcement and grid-configuration requests are throttled
 * through RefreshTimeUtil, and their results are cached in PreferenceUtils. The grid is built from
 * the cached server config, or from a bundled raw JSON file when no usable config is stored. Each
 * tile is sorted for the current column count and padded to fill the last row. A tap is routed by
 * its URL scheme to a built-in screen, a web page or a score check. The resumeRefresh flag links
 * onPause, onResume and setUserVisibleHint, so that returning to the tab reloads the grid and asks
 * for a new config.
 */
package com.bratavik.android.truck.superfleet.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.adapter.WebViewLauncher;
import com.bratavik.android.truck.superfleet.database.AdvertisementImageByType;
import com.bratavik.android.truck.superfleet.database.AppImageResource;
import com.bratavik.android.truck.superfleet.database.HomeAppConfigure;
import com.bratavik.android.truck.superfleet.events.PlaceholderBeanL;
import com.bratavik.android.truck.superfleet.events.TokenHolder;
import com.bratavik.android.truck.superfleet.net.entity.AnnouncementEntity;
import com.bratavik.android.truck.superfleet.net.entity.AnnouncementResponse;
import com.bratavik.android.truck.superfleet.net.entity.HomeAppConfigEntity;
import com.bratavik.android.truck.superfleet.net.entity.HomeAppConfigResponse;
import com.bratavik.android.truck.superfleet.net.entity.HomeAppEntity;
import com.bratavik.android.truck.superfleet.net.entity.HomeAppSettingEntity;
import com.bratavik.android.truck.superfleet.net.entity.SimpleResponse;
import com.bratavik.android.truck.superfleet.net.request.AnnouncementRequest;
import com.bratavik.android.truck.superfleet.net.request.RequestHelper;
import com.bratavik.android.truck.superfleet.net.request.ScoreRequestHelper;
import com.bratavik.android.truck.superfleet.net.request.SecretInfoRequestHelper;
import com.bratavik.android.truck.superfleet.net.request.UserApi;
import com.bratavik.android.truck.superfleet.ui.etc.ETCMainActivity;
import com.bratavik.android.truck.superfleet.ui.etc.EtcGuideActivity;
import com.bratavik.android.truck.superfleet.ui.traffic.TrafficViolationSummaryActivity;
import com.bratavik.android.truck.superfleet.utils.CommonUtils;
import com.bratavik.android.truck.superfleet.utils.ImageLoaderHelper;
import com.bratavik.android.truck.superfleet.utils.ImageResourceHelper;
import com.bratavik.android.truck.superfleet.utils.IntentUtils;
import com.bratavik.android.truck.superfleet.utils.JsonParser2;
import com.bratavik.android.truck.superfleet.utils.ModuleType;
import com.bratavik.android.truck.superfleet.utils.PreferenceUtils;
import com.bratavik.android.truck.superfleet.utils.RefreshTimeUtil;
import com.bratavik.android.truck.superfleet.utils.TruckLogger;
import com.bratavik.android.truck.superfleet.utils.TruckUrlHelper;
import com.bratavik.android.truck.superfleet.utils.UiUtils;
import com.bratavik.android.truck.superfleet.utils.AnalyticsUtils;
import com.bratavik.android.truck.superfleet.utils.ViewCache;
import com.bratavik.android.truck.superfleet.view.AutoFitGridView;
import com.bratavik.android.truck.superfleet.view.MarqueeTextView;
import com.bratavik.android.truck.superfleet.view.SquareLayout;
import com.bratavik.android.truck.superfleet.view.ViewPagerContainer;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.JavaType;

public class TruckPageFragment extends BaseUmengCacheFragment {

    /**
     * Public so the tab host can label this page; it holds the same string that getPageName
     * returns.
     */
    public static final int titleRes = R.string.tab_truck_manager_page_label;

    public static final int iconRes = R.drawable.selector_tab_s;

    private static final String CLICK_AD_EVENT = "clickAdImage";

    private static final String TAG = "TruckPageFragment";

    /**
     * Column count used by the grid, the sort order and the last-row padding when the screen is
     * not wide.
     */
    private static final int COLUMNS_SMALL = 3;

    private static final int COLUMNS_LARGE = 4;

    /**
     * Threshold compared against UiUtils.getScreenWidth; a larger reported width switches the grid
     * to COLUMNS_LARGE.
     */
    private static final int WIDE_SCREEN_WIDTH = 1000;

    private static final String KEY_NAME = "name";

    private static final String EVENT_LAUNCH_SUB_APP = "launchSubApp";

    /**
     * Badges show the exact count up to this value and a shortened label above it.
     */
    private static final int MAX_BADGE_COUNT = 99;

    private MarqueeTextView announcementView;

    private AutoFitGridView appGrid;

    private HomeAppAdapter adapter;

    private ViewPagerContainer bannerPager;

    private LinearLayout announcementContainer;

    /**
     * Set by onPause and by setUserVisibleHint; when true, the next onResume rebuilds the grid and
     * calls requestConfigure.
     */
    private boolean resumeRefresh;

    private RelativeLayout containerLayout;

    /**
     * Cleared while an announcement request is in flight, so overlapping calls to syncAnnouncement
     * send no second request; either callback sets it again.
     */
    private boolean canSyncAnnouncement = true;

    /**
     * Chosen once in bindViews, before the adapter exists; ItemOrderComparator and padGridItems
     * both read it.
     */
    private int columnCount = COLUMNS_SMALL;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.truck_page_fragment, null);
        bindViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Posts a fresh PlaceholderBeanL on the default bus before any network work begins.
        EventBus.getDefault().post(new PlaceholderBeanL());

        // Runs before the adapter is created; it touches only the announcement views, which
        // bindViews has already set.
        syncAnnouncement();

        UserApi.loadProductType(getActivity(), null);

        // The adapter starts empty. Tiles arrive only through reloadHomeApps, which onResume or
        // setUserVisibleHint calls.
        adapter = new HomeAppAdapter(getActivity());
        appGrid.setAdapter(adapter);
        appGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                TruckLogger.logError(TAG, "position is: " + position);
                HomeAppItem item = (HomeAppItem)adapter.getItem(position);

                // Placeholder tiles added by padGridItems have no URL, so taps on them are dropped
                // here.
                if (item != null && !item.isPlaceholder) {

                    Map<String,String> values = new HashMap<>();
                    values.put(KEY_NAME,item.title);
                    com.umeng.analytics.MobclickAgent.onEventValue(getActivity(),EVENT_LAUNCH_SUB_APP,values,0);
                    TruckLogger.logError(TAG, "current item is: " + item.title);

                    // A tile flagged as new or with a badge resets the config refresh timer, so
                    // the next requestConfigure fetches again and can pick up the cleared flag.
                    if (item.isNew || item.badgeCount > 0) {
                        RefreshTimeUtil.resetRefresh(getActivity(), RefreshTimeUtil.RefreshType.MANAGE_TRUCK_CONFIG);
                    }

                    Uri url = Uri.parse(item.url);
                    String scheme = url.getScheme();
                    // Schemes are lower-cased with Locale.US before they are compared with the
                    // ModuleType strings. An empty scheme, or one that matches none of the
                    // branches below, leaves the tap without effect.
                    if (!TextUtils.isEmpty(scheme)) {
                        scheme = scheme.toLowerCase(Locale.US);

                        if (scheme.equals(ModuleType.GPS.toString())) {

                            InnerWebViewActivity.openPage(getActivity(), TruckUrlHelper.getTruckGpsUrl(getActivity()),
                                                          null, null, false);
                        } else if (scheme.equals(ModuleType.FLEET.toString())) {

                            InnerWebViewActivity.openPage(getActivity(), TruckUrlHelper.getTruckTeamsUrl(getActivity()),
                                                          null, null, false);
                        } else if (scheme.equals(ModuleType.ETC.toString())) {

                            openEtc();
                        } else if (scheme.equals(ModuleType.REPORT.toString())) {

                            openReport();
                        } else if (scheme.equals(ModuleType.SCORE.toString())) {

                            openScore();
                        } else if (scheme.equals(ModuleType.VIOLATION.toString())) {

                            openViolation();
                        } else if (scheme.equals(ModuleType.HTTP.toString())
                                   || scheme.equals(ModuleType.HTTPS.toString())) {

                            // Both plain web schemes go to WebViewLauncher with the tile's own URL
                            // and category. Every other branch opens a fixed page or screen and
                            // ignores the URL apart from its scheme.
                            WebViewLauncher.openWebView(3, item.category, getActivity(),
                                                        item.url, null, null);
                        } else if (scheme.equals(ModuleType.SMART_EYE.toString())) {

                            com.umeng.analytics.MobclickAgent.onEvent(getActivity(),"TapSmarteyeIcon");
                            InnerWebViewActivity.openPage(getActivity(),
                                                          TruckUrlHelper.getSmarteyeIndexUrl(getActivity()), null,
                                                          null, false);
                        }

                    }

                }
            }

        });
    }

    private void bindViews(View view) {
        containerLayout = (RelativeLayout)view.findViewById(R.id.container_layout);
        // getView sizes tiles only once containerLayout has a height. This one-shot listener waits
        // for the first layout with a non-zero height, removes itself and redraws the grid so the
        // tiles pick up that height.
        containerLayout.getViewTreeObserver()
        .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (containerLayout.getHeight() > 0) {
                    containerLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // The adapter is created later, in onActivityCreated, so it can still be null
                    // when layout first completes.
                    if(adapter != null ){
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
        bannerPager = (ViewPagerContainer)view.findViewById(R.id.pager_container);
        bannerPager.setPagerDefaultImage(R.drawable.ic_default_truck_main);
        bannerPager.setOnPagerItemClickListener(new ViewPagerContainer.OnBannerClickListener() {
            @Override
            public void onBannerClick(int position, ViewPagerContainer.BannerItem banner) {
                // A null banner is ignored. Otherwise the click is logged first and the redirect
                // is then opened with the banner's link type, tagged with CLICK_AD_EVENT.
                if (banner != null) {
                    //  用户点击进行统计
                    AnalyticsUtils.logBannerClick(getActivity(), 0, banner.isInner(), position);
                    WebViewLauncher.openWebView(2, banner.getLinkType(), getActivity(), banner.getRedirectUrl(), null,
                                                CLICK_AD_EVENT);
                }
            }
        });

        announcementView = (MarqueeTextView)view.findViewById(R.id.label_marquee);
        announcementView.setFocusable(true);
        announcementView.requestFocus();

        announcementContainer = (LinearLayout)view.findViewById(R.id.marque_container);
        appGrid = (AutoFitGridView)view.findViewById(R.id.home_grid);
        // For example, a reported width of 1080 gives 4 columns and one of 720 gives 3.
        if (UiUtils.getScreenWidth(getActivity()) > WIDE_SCREEN_WIDTH) {
            columnCount = COLUMNS_LARGE;
        } else {
            columnCount = COLUMNS_SMALL;
        }
        appGrid.setNumColumns(columnCount);

        // The grid is made unfocusable only on devices that UiUtils does not report as a
        // television; on a television it keeps its default focus behaviour.
        if (getActivity() != null && !UiUtils.isTelevision(getActivity())) {
            appGrid.setFocusable(false);
            appGrid.setFocusableInTouchMode(false);
        }
    }

    private void requestConfigure() {
        // The request is skipped entirely while the MANAGE_TRUCK_CONFIG refresh interval has not
        // passed, or until a tile tap resets it.
        final boolean needsRefresh = RefreshTimeUtil.needsRefreshDefault(getActivity(),
                                                                         RefreshTimeUtil.RefreshType.MANAGE_TRUCK_CONFIG);
        if (needsRefresh) {

            SecretInfoRequestHelper.getHomeAppConfig(getActivity(), "10",
                                                     new RequestHelper.ResponseCallback<HomeAppConfigResponse>() {

                @Override
                public void onSuccess(int status, HomeAppConfigResponse response) {

                    // Results that arrive after the fragment is destroyed are dropped without
                    // marking the refresh. Otherwise any reply marks it, even a failed or
                    // unchanged one.
                    if (!isDestroyed()) {
                        RefreshTimeUtil.markRefreshed(getActivity(), RefreshTimeUtil.RefreshType.MANAGE_TRUCK_CONFIG);

                        if (response != null && response.isSuccess()) {
                            String md5 = "";
                            HomeAppConfigEntity data = response.getData();
                            if (data != null) {
                                md5 = data.getMd5();
                            }

                            String lastMd5 = PreferenceUtils.getHomeAppConfigMd5(getActivity());
                            // The whole response is stored, and the grid rebuilt, only when the
                            // server sends a non-empty md5 that differs from the stored one. An
                            // empty md5 or a matching one leaves the cached JSON and the grid as
                            // they are.
                            if (!TextUtils.isEmpty(md5) && !md5.equals(lastMd5)) {

                                try {
                                    ObjectMapper mapper = CommonUtils.createJsonMapper();
                                    // The full response object is written as JSON, so
                                    // reloadHomeApps can parse it back as a HomeAppConfigResponse.
                                    String json = mapper.writeValueAsString(response);
                                    PreferenceUtils.setLastHomeAppConfigJson(getActivity(), json);
                                    reloadHomeApps(true);
                                } catch (IOException e) {
                                    TruckLogger.logException(TAG, e);
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(int status, Throwable throwable) {
                    // A failure with status 4004 leaves the refresh unmarked, so the next call
                    // tries again at once. Any other failure waits out the normal interval.
                    if (!isDestroyed() && status != 4004) {
                        RefreshTimeUtil.markRefreshed(getActivity(), RefreshTimeUtil.RefreshType.MANAGE_TRUCK_CONFIG);
                    }
                }
            });

        } else {
            TruckLogger.logError(TAG, "requestConfigure aborted.");
        }
    }

    /**
     * The grid is rebuilt from the stored server config when it parses and lists apps, otherwise
     * from the bundled default config. Each entity is written to JSON and read back into a new
     * HomeAppEntity, and an entry that fails to parse is skipped rather than failing the whole
     * list.
     */
    private void reloadHomeApps(boolean force) {

        String json = PreferenceUtils.getLastHomeAppConfigJson(getActivity());

        List<HomeAppEntity> homeAppsList = new ArrayList<>();
        HomeAppConfigResponse stored = JsonParser2.parseOrNull(json, HomeAppConfigResponse.class);
        // Falls back to readDefaultConfig when nothing parses from the stored JSON, when it has no
        // data, or when its list is empty. If the bundled file fails as well, result is null and
        // an empty grid is bound.
        List<HomeAppEntity> result = stored != null && stored.getData() != null && !stored.getData().getList().isEmpty()
                ? stored.getData().getList() : readDefaultConfig();
        if (result != null) {
            for (int i = 0; i < result.size(); i++) {
                // A fresh mapper is built for every entry; an IOException on one entry only drops
                // that entry.
                String content = JsonParser2.toJsonOrNull(result.get(i));
                ObjectMapper mapper = CommonUtils.createJsonMapper();
                try {
                    HomeAppEntity HomeAppEntity = mapper.readValue(content, HomeAppEntity.class);
                    if (HomeAppEntity != null) {
                        homeAppsList.add(HomeAppEntity);
                    }
                } catch (IOException e) {
                    TruckLogger.logException(TAG, e);
                }

            }
        }
        bindAppItems(homeAppsList);
    }

    /**
     * Copies each entity field by field into a new HomeAppConfigure; a null list gives an empty
     * result.
     */
    private static List<HomeAppConfigure> toHomeAppConfigures(List<HomeAppEntity> entities) {
        List<HomeAppConfigure> configures = new ArrayList<>();
        if (entities != null) {
            for (HomeAppEntity entity : entities) {
                HomeAppConfigure configure = new HomeAppConfigure();
                configure.setAppId(entity.getId());
                configure.setParentAppId(entity.getPid());
                configure.setAppName(entity.getAppName());
                configure.setIconUrl(entity.getIconUrl());
                configure.setUrl(entity.getUrl());
                configure.setThreeColumnOrder(entity.getThreeColumnOrder());
                configure.setFourColumnOrder(entity.getFourColumnOrder());
                configure.setCategory(entity.getCategory());
                configure.setHomeAppSettingEntity(entity.getHomeAppSettingEntity());

                configures.add(configure);
            }
        }
        return configures;
    }

    /**
     * Parses the bundled raw resource as a JSON array of HomeAppEntity. It returns null rather
     * than throwing when parsing fails, and it needs an attached activity for getResources.
     */
    public List<HomeAppEntity> readDefaultConfig() {
        InputStream inputStream = getActivity().getResources().openRawResource(R.raw.home_app_default_config);
        ObjectMapper mapper = CommonUtils.createJsonMapper();
        JavaType type = mapper.getTypeFactory().constructCollectionType(List.class, HomeAppEntity.class);
        List<HomeAppEntity> resultList;
        try {
            resultList = mapper.readValue(inputStream, type);
        } catch (IOException e) {
            TruckLogger.logException(TAG, e);
            resultList = null;
        }
        return resultList;
    }

    private void bindAppItems(List<HomeAppEntity> configures) {

        List<HomeAppItem> items = new ArrayList<>();

        if (!CommonUtils.isCollectionEmpty(configures)) {

            for (HomeAppEntity configure : configures) {
                // Only top-level entries, those with a pid of 0, become tiles; entries that point
                // to a parent are left out of the grid.
                if (configure.getPid() == 0) {
                    HomeAppItem item = new HomeAppItem();
                    item.title = configure.getAppName();
                    item.iconUrl = configure.getIconUrl();
                    item.url = configure.getUrl();
                    item.threeColumnOrder = configure.getThreeColumnOrder();
                    item.fourColumnOrder = configure.getFourColumnOrder();
                    item.category = configure.getCategory();
                    item.isPlaceholder = false;
                    // Tiles without a setting entity keep the defaults false and 0, so they show
                    // no badge.
                    if (configure.getHomeAppSettingEntity() != null) {
                        HomeAppSettingEntity setting = configure.getHomeAppSettingEntity();
                        item.isNew = setting.isNew();
                        item.badgeCount = setting.getBadge();
                    }

                    items.add(item);

                }
            }

            // Sorting happens before padding: adapter.setItems appends placeholders after this
            // call, so they always sit at the end.
            Collections.sort(items, new ItemOrderComparator(columnCount));
        }
        adapter.setItems(items);
        // The banners are refreshed as well, each time the grid is rebound.
        bannerPager.refresh();
    }

    private void openEtc() {

        // The first visit goes to the guide screen, and later visits go straight to the ETC main
        // screen, depending on the flag kept in PreferenceUtils.
        boolean isEntered = PreferenceUtils.isEtcEntered(getActivity());
        if (isEntered) {
            Intent intent = new Intent(getActivity(), ETCMainActivity.class);
            getActivity().startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), EtcGuideActivity.class);
            getActivity().startActivity(intent);
        }
    }

    private void openReport() {
        IntentUtils.openReportFormCenter(getActivity());
    }

    private void openScore() {

        // No screen opens here. The score URL travels as a TokenHolder event, which
        // onEventMainThread picks up while this fragment is registered between onResume and
        // onPause.
        TokenHolder tokenHolder = new TokenHolder();
        tokenHolder.setToken(TruckUrlHelper.getScoreIndexUrl(getActivity()));
        EventBus.getDefault().post(tokenHolder);
    }

    private void openViolation() {

        Intent intent = new Intent(getActivity(), TrafficViolationSummaryActivity.class);

        getActivity().startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the marquee animation as the view goes away, after the base class has handled its
        // own teardown.
        announcementView.stopMarquee();
    }

    @Override
    protected String getPageName() {
        return getString(R.string.tab_truck_manager_page_label);
    }

    @Override
    public void onPause() {
        // Marks the tab for a grid and config refresh on the next onResume. It also unregisters
        // from the bus and stops the banner, the reverse of onResume.
        resumeRefresh = true;
        EventBus.getDefault().unregister(this);
        bannerPager.stopAutoScroll();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // False on the very first resume unless setUserVisibleHint set it first, so a fresh
        // fragment does not fetch config here.
        if (resumeRefresh) {
            reloadHomeApps(false);
            requestConfigure();
        }

        EventBus.getDefault().register(this);
        // Banners and the advertisement check run on every resume, whether or not resumeRefresh is
        // set.
        loadBanners();
        loadAdvertisement();
        bannerPager.startAutoScroll();

    }

    private void syncAnnouncement() {

        if (canSyncAnnouncement) {
            // When the interval has not passed, no request is sent and the cached announcement is
            // shown instead.
            final boolean needsRefresh = RefreshTimeUtil.needsRefreshDefault(getActivity(),
                                                                             RefreshTimeUtil.RefreshType.MANAGE_TRUCK_ANNOUNCEMENT);

            if (needsRefresh) {
                canSyncAnnouncement = false;
                AnnouncementRequest.loadAnnouncement(getActivity(),
                                                     new RequestHelper.ResponseCallback<AnnouncementResponse>() {
                    @Override
                    public void onSuccess(int status, AnnouncementResponse response) {
                        if (!isDestroyed()) {
                            canSyncAnnouncement = true;
                            if (response != null && response.isSuccess()) {
                                AnnouncementEntity entity = response.getData();

                                if(entity != null){
                                    String result = entity.getMessage();

                                    if (!TextUtils.isEmpty(result)) {
                                        // Only text that differs from what is shown is set and
                                        // cached, so the marquee is not restarted for the same
                                        // message.
                                        if (!result.equals(announcementView.getText())) {
                                            announcementView.setText(result);
                                            announcementContainer.setVisibility(View.VISIBLE);
                                            announcementView.startMarquee();
                                            PreferenceUtils.setAppAnnouncement(getActivity(), result);
                                        }
                                    } else {
                                        // An empty message from the server hides the bar and
                                        // clears the cached text, so showCachedAnnouncement will
                                        // not bring it back later.
                                        announcementView.stopMarquee();
                                        announcementContainer.setVisibility(View.GONE);
                                        PreferenceUtils.setAppAnnouncement(getActivity(), "");

                                    }
                                }

                            }

                            // Any successful reply, even one with no data, counts as a refresh for
                            // the throttling interval.
                            RefreshTimeUtil.markRefreshed(getActivity(),
                                                          RefreshTimeUtil.RefreshType.MANAGE_TRUCK_ANNOUNCEMENT);
                        }

                    }

                    @Override
                    public void onFailure(int status, Throwable throwable) {
                        if (!isDestroyed()) {
                            canSyncAnnouncement = true;
                            // Status 4004 is left unmarked, as in requestConfigure, so the request
                            // is retried on the next sync. The cached text is shown in either
                            // case.
                            if (status != 4004) {
                                RefreshTimeUtil.markRefreshed(getActivity(),
                                                              RefreshTimeUtil.RefreshType.MANAGE_TRUCK_ANNOUNCEMENT);
                            }
                            showCachedAnnouncement();
                        }
                    }
                });
            } else {
                TruckLogger.logError(TAG, "syncAnnouncement aborted.");
                showCachedAnnouncement();
            }
        }
    }

    private void showCachedAnnouncement() {
        String announcement = PreferenceUtils.getAppAnnouncement(getActivity());
        // Nothing happens when no announcement is cached or when the same text is already on
        // screen.
        if (!TextUtils.isEmpty(announcement) && !announcement.equals(announcementView.getText())) {
            announcementView.setText(announcement);
            announcementContainer.setVisibility(View.VISIBLE);
            announcementView.startMarquee();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        super.setUserVisibleHint(isVisibleToUser);
        // Recorded before the views exist, so that if bannerPager is still null, the next onResume
        // does the reload instead.
        resumeRefresh = isVisibleToUser;
        if (isVisibleToUser && bannerPager != null) {
            syncAnnouncement();
            reloadHomeApps(false);
            // The reload has just run, so the flag is cleared to keep the next onResume from
            // repeating it right away.
            resumeRefresh = false;

            UserApi.loadProductType(getActivity(), null);
        } else if (bannerPager != null) {
            bannerPager.stopAutoScroll();
        }
    }

    /**
     * Hiding with GONE also clears the marquee text. A later showCachedAnnouncement then sees a
     * difference and can show the cached message again.
     */
    public void setMarqueeVisibility(int visibility) {

        if (announcementContainer != null) {
            announcementContainer.setVisibility(visibility);
            if (visibility == View.GONE) {
                announcementView.setText("");
                announcementView.stopMarquee();
            }
        }
    }

    private void loadBanners() {
        // Banner items come from the stored images of the TRUCK_MAIN_IMAGE group; nothing is
        // fetched from the network here.
        List<ViewPagerContainer.BannerItem> items = ImageResourceHelper
                .loadAppImages(getActivity(), AppImageResource.ResourceGroup.TRUCK_MAIN_IMAGE.getType());
        bannerPager.setItems(items);
    }

    /**
     * Static, so the task holds no hidden reference to the fragment. It keeps explicit activity
     * and fragment references, which showAdPreview drops once it has run.
     */
    private static final class AdvertisementLoadTask extends AsyncTask<Void, Void, AdvertisementImageByType> {

        private Activity activity;

        private TruckPageFragment fragment;

        private AdvertisementLoadTask(Activity activity, TruckPageFragment fragment) {
            this.activity = activity;
            this.fragment = fragment;
        }

        @Override
        protected AdvertisementImageByType doInBackground(Void... aVoid) {
            // Runs on the AsyncTask worker thread, so the image lookup stays off the main thread.
            return queryAdInBackground(aVoid);
        }

        @Override
        protected void onPostExecute(AdvertisementImageByType result) {
            // Runs on the main thread, where starting an activity is allowed.
            showAdPreview(result);
        }

        protected AdvertisementImageByType queryAdInBackground(Void... voids) {
            return ImageResourceHelper.getAdvertisementImage(activity,
                                                             AdvertisementImageByType.ImageGroup.TRUCK_IMAGE.getType(),
                                                             PreferenceUtils.getUserId(activity));
        }

        protected void showAdPreview(AdvertisementImageByType result) {
            super.onPostExecute(result);

            // The preview opens only if a matching ad was found and the fragment is still alive
            // and visible to the user. A task that finishes after the user has left the tab shows
            // nothing.
            if (activity != null && fragment != null && !fragment.isDestroyed() && fragment.getUserVisibleHint()
                && result != null) {
                if (!activity.isFinishing()) {
                    AdvertisementPreviewActivity.start(activity, result.getType());
                    // Passing 0 for both animations makes the preview appear without a transition.
                    activity.overridePendingTransition(0, 0);
                }
            }

            // 清除引用
            activity = null;
            fragment = null;
        }
    }

    private void openApplyLeaguer(String url) {

        Intent intent = new Intent(getActivity(), ApplyLeaguerActivity.class);
        // The score URL is passed on under the PAGE_URL extra.
        intent.putExtra("PAGE_URL", url);
        startActivity(intent);
    }

    /**
     * Named for greenrobot EventBus, which calls it on the main thread for each TokenHolder posted
     * while the fragment is registered. openScore is one such poster.
     */
    public void onEventMainThread(TokenHolder tokenHolder) {

        // The dialog is dismissed in both callbacks before the destroyed check, so it closes even
        // if the fragment is gone.
        showProgressDialog(getActivity());

        ScoreRequestHelper.requestIsGotCard(getActivity(), new RequestHelper.ResponseCallback<SimpleResponse>() {
            @Override
            public void onSuccess(int status, SimpleResponse response) {
                dismissProgressDialog();
                // Only a reply with code 0 acts. A card-holder then gets the score center page,
                // and anyone else is sent to ApplyLeaguerActivity with the same URL. A non-zero
                // code only closes the dialog.
                if (!isDestroyed() && response != null && response.getCode() == 0) {

                    if (response.isSuccess() && response.getData().isSuccess()) {
                        String navString = getString(R.string.label_score_center);
                        InnerWebViewActivity.openPage(getActivity(), tokenHolder.getToken(), navString, null, false);
                    } else {
                        openApplyLeaguer(tokenHolder.getToken());
                    }
                }
            }

            @Override
            public void onFailure(int status, Throwable error) {
                dismissProgressDialog();
                if (!isDestroyed()) {
                    CommonUtils.showServerError(getActivity(), status);
                }
            }
        });
    }

    private void loadAdvertisement() {
        // A new task is started on each resume; the current activity and this fragment are handed
        // to it.
        new AdvertisementLoadTask(getActivity(), this).execute();
    }

    private void padGridItems(List<HomeAppItem> items) {
        if (items != null) {

            // 用空的item补充grid最后一行
            int count = items.size();
            // For example, with 3 columns and 7 items, 7 % 3 is 1, so 2 placeholders are added,
            // giving 9. With 6 items, fake equals 3, so nothing is added, and an empty list also
            // stays empty.
            int fake = columnCount - (count % columnCount);

            if (fake != columnCount) {

                for (int i = 0; i < fake; i++) {
                    HomeAppItem emptyItem = new HomeAppItem();
                    // Placeholders have an empty title, which getView uses to give them the plain,
                    // non-selectable background.
                    emptyItem.isPlaceholder = true;
                    emptyItem.iconUrl = "";
                    emptyItem.title = "";
                    items.add(emptyItem);
                }
            }
        }
    }

    /**
     * Orders tiles by whichever order field matches the column count chosen in bindViews. For
     * example, with 4 columns a tile whose fourColumnOrder is 1 sorts before one whose order is 2,
     * whatever their three-column orders are.
     */
    private static class ItemOrderComparator implements Serializable, Comparator<HomeAppItem> {

        int columnCount;

        ItemOrderComparator(int columnCount) {
            this.columnCount = columnCount;
        }

        @Override
        public int compare(HomeAppItem first, HomeAppItem second) {
            return compareByOrder(first, second);
        }

        public int compareByOrder(HomeAppItem o1, HomeAppItem o2) {

            Integer num1 = 0;
            Integer num2 = 0;

            // Any count other than COLUMNS_LARGE falls back to the three-column order.
            if (columnCount == COLUMNS_LARGE) {
                num1 = o1.fourColumnOrder;
                num2 = o2.fourColumnOrder;
            } else {
                num1 = o1.threeColumnOrder;
                num2 = o2.threeColumnOrder;
            }
            // The int fields are boxed to Integer here, so compareTo gives the ascending order
            // expected by Collections.sort.
            return num1.compareTo(num2);

        }
    }

    /**
     * A tile view model with one of two order fields for each layout. isPlaceholder marks the
     * padding entries, which have no URL.
     */
    private static class HomeAppItem {
        String iconUrl;

        String title;

        String url;

        int badgeCount;

        boolean isNew;

        boolean isPlaceholder;

        int threeColumnOrder;

        int fourColumnOrder;

        int category;
    }

    /**
     * An inner class, not a static one, because it reads the fragment's containerLayout and calls
     * padGridItems and getString.
     */
    private class HomeAppAdapter extends BaseAdapter {

        /**
         * Screen height, in dp, held back for the rest of the page before the grid's share is
         * worked out.
         */
        private static final int RESERVED_HEIGHT_DP = 132;

        /**
         * Added before the cast to int, so a positive pixel value rounds to the nearest whole
         * number instead of being cut down.
         */
        private static final float ROUNDING_OFFSET = 0.5f;

        private Context context;

        private List<HomeAppItem> items = new ArrayList<>();

        private com.nostra13.universalimageloader.core.display.BitmapDisplayer imageLoadListener;

        private com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions;

        HomeAppAdapter(Context context) {

            this.context = context;
            // The displayer ignores a null bitmap, so a failed load keeps the fallback icon that
            // loadIcon set earlier.
            this.imageLoadListener = new com.nostra13.universalimageloader.core.display.BitmapDisplayer() {
                @Override
                public void display(Bitmap loadedImage, com.nostra13.universalimageloader.core.imageaware.ImageAware view, com.nostra13.universalimageloader.core.assist.LoadedFrom loadedFrom) {
                    if (loadedImage != null) {
                        view.setImageBitmap(loadedImage);
                    }
                }
            };

            displayOptions = ImageLoaderHelper.newBuilder().displayer(imageLoadListener).build();
        }

        public void setItems(List<HomeAppItem> result) {
            // The adapter keeps its own list. The caller's list is padded in place and then
            // copied, so a null list simply empties the grid.
            items.clear();
            if (result != null) {
                padGridItems(result);
                items.addAll(result);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * 计算应用图标显示区域高度
         * <p/>
         * 计算公式：屏幕高度 - 预留高度[默认值] - 容器布局高度
         * 
         * @return 显示区域高度
         */
        private int computeImageHeight() {
            WindowManager manager = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            manager.getDefaultDisplay().getMetrics(dm);
            // For example, with a 1920-pixel display, a density of 2.0 (132 dp is 264 px) and a
            // containerLayout 900 px tall, the result is 1920 - 264 - 900 = 756.
            int displayHeight = dm.heightPixels - dpToPx(context, RESERVED_HEIGHT_DP) - containerLayout.getHeight();

            return displayHeight;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            if (convertView == null) {
                view = LayoutInflater.from(context).inflate(R.layout.truck_page_grid_item, null);
            } else {
                view = convertView;
            }

            SquareLayout squareLayout = (SquareLayout)ViewCache.findViewCached(view, R.id.square_layout);

            // Tiles are sized only after layout has given containerLayout a height, and only when
            // the computed height is positive; otherwise SquareLayout keeps its own sizing.
            if (containerLayout.getHeight() > 0) {
                int displayHeight = computeImageHeight();
                if (displayHeight > 0) {
                    squareLayout.setGridViewDisplayHeight(displayHeight);
                }
            }

            ImageView iconView = (ImageView)ViewCache.findViewCached(view, R.id.icon);

            TextView nameView = (TextView)ViewCache.findViewCached(view, R.id.text);
            TextView badge = (TextView)ViewCache.findViewCached(view, R.id.badge_content);

            // Content is bound only when the position equals the number of children the grid
            // currently holds. The view is otherwise returned with whatever it already showed.
            if (parent.getChildCount() == position) {
                HomeAppItem item = (HomeAppItem)getItem(position);
                if (item.isPlaceholder) {
                    // 占位置
                    iconView.setImageDrawable(null);
                } else {
                    loadIcon(item, iconView);
                }

                nameView.setText(item.title);
                // An empty title marks a placeholder from padGridItems, which gets the plain C9
                // background instead of the selector.
                if (TextUtils.isEmpty(item.title)) {
                    // 占位置时，设置背景不可点击
                    squareLayout.setBackgroundResource(R.color.C9);
                } else {
                    squareLayout.setBackgroundResource(R.drawable.bg_default_list_item_selector);
                }

                // The new label takes precedence over any count. Otherwise the badge stays hidden
                // for a count of 0 or less, shows 1 to 99 as a number, and shows the omit label
                // from 100 up.
                if (item.isNew) {
                    badge.setText(getString(R.string.label_badge_new_notification));
                    badge.setVisibility(View.VISIBLE);
                } else {
                    badge.setVisibility(View.INVISIBLE);
                    int count = item.badgeCount;
                    if (count > 0) {
                        badge.setVisibility(View.VISIBLE);
                        if (count <= MAX_BADGE_COUNT) {
                            badge.setText(String.valueOf(count));
                        } else {
                            badge.setText(getString(R.string.label_badge_omit_notification));
                        }
                    }
                }
            }

            return view;
        }

        public int dpToPx(Context context, float dp) {
            Resources resources = context.getResources();
            DisplayMetrics metrics = resources.getDisplayMetrics();
            // For example, 132 dp at a density of 2.0 is 264.0 + 0.5, which is cut to 264; at 1.5
            // it is 198.0 + 0.5, giving 198.
            return (int)(dp * metrics.density + ROUNDING_OFFSET);
        }

        private void loadIcon(HomeAppItem item, ImageView iconView) {

            // When there is no icon URL, or the image is not yet cached on disk, a built-in icon
            // chosen by URL scheme is shown first. Schemes with no icon of their own get the
            // generic placeholder.
            if (TextUtils.isEmpty(item.iconUrl) || !ImageLoaderHelper.isCachedOnDisk(item.iconUrl)) {

                Uri uri = Uri.parse(item.url);
                String scheme = uri.getScheme();
                int iconRes = R.drawable.ic_home_placeholder;
                if (!TextUtils.isEmpty(scheme)) {
                    scheme = scheme.toLowerCase(Locale.US);

                    if (scheme.equals(ModuleType.GPS.toString())) {
                        iconRes = R.drawable.ic_home_gps;
                    } else if (scheme.equals(ModuleType.FLEET.toString())) {
                        iconRes = R.drawable.ic_home_wheel;
                    } else if (scheme.equals(ModuleType.ETC.toString())) {
                        iconRes = R.drawable.ic_home_etc;
                    } else if (scheme.equals(ModuleType.REPORT.toString())) {
                        iconRes = R.drawable.ic_home_doc;
                    } else if (scheme.equals(ModuleType.SCORE.toString())) {
                        iconRes = R.drawable.ic_home_gifts;
                    }
                }
                iconView.setImageResource(iconRes);
            }

            // Any non-empty URL is still handed to ImageLoader, which replaces the built-in icon
            // once a bitmap loads.
            if (!TextUtils.isEmpty(item.iconUrl)) {
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(item.iconUrl, iconView, displayOptions);
            }
        }

    }
}
