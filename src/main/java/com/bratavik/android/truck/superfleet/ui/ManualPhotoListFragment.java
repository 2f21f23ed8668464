/*
 * Shows a truck's camera photos in a paged pull-to-refresh list grouped by day, filtered by a time
 * range and a camera source chosen in a host-owned condition bar. Loading runs as a chain:
 * loadProductType, then loadDeviceInfo, then, if both the product edition and the device allow it,
 * refreshPhotos and loadPhotos; otherwise the buy-product layout or the error page is shown. The
 * host activity supplies the condition bar, title bar and dropdown display through
 * ManualPhotoHost, and may receive load results through LoadCallbacks. Filter state
 * (timeRangeType, pickedDate, channelFilter, startTime/endTime, pageNumber) is shared between the
 * dropdown listeners and the request code, and photos is the same list object that PhotoAdapter
 * renders. Unread marks come from a local database through ReadStatusCache.
 */
package com.bratavik.android.truck.superfleet.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.event.SmartEyeCacheChangedEvent;
import com.bratavik.android.truck.superfleet.database.OrmDBHelper;
import com.bratavik.android.truck.superfleet.database.SmartEyeCacheHelper;
import com.bratavik.android.truck.superfleet.database.SmartEyeImage;
import com.bratavik.android.truck.superfleet.entity.ReportOptionEntity;
import com.bratavik.android.truck.superfleet.entity.SearchPhotoInfoEntity;
import com.bratavik.android.truck.superfleet.net.request.RequestHelper;
import com.bratavik.android.truck.superfleet.net.request.RemoteCameraApi;
import com.bratavik.android.truck.superfleet.net.request.TruckApi;
import com.bratavik.android.truck.superfleet.net.entity.GSPTruckProduceTypeResponse;
import com.bratavik.android.truck.superfleet.net.entity.GSPTruckProductTypeEntity;
import com.bratavik.android.truck.superfleet.net.entity.TruckDeviceInfoEntity;
import com.bratavik.android.truck.superfleet.net.entity.TruckDeviceResponse;
import com.bratavik.android.truck.superfleet.net.entity.smarteye.SmartEyePhotoEntity;
import com.bratavik.android.truck.superfleet.net.entity.smarteye.SmartEyePhotoListResponse;
import com.bratavik.android.truck.superfleet.net.entity.smarteye.SmartParamsEntity;
import com.bratavik.android.truck.superfleet.ui.fragment.DatePickerDialogFragment;
import com.bratavik.android.truck.superfleet.ui.fragment.SmartEyeTimeRangeFragment;
import com.bratavik.android.truck.superfleet.ui.reports.DefaultOptionListFragment;
import com.bratavik.android.truck.superfleet.utils.ReportsCenterUtils;
import com.bratavik.android.truck.superfleet.utils.ToastManager;
import com.bratavik.android.truck.superfleet.utils.CommonUtils;
import com.bratavik.android.truck.superfleet.utils.IntentUtils;
import com.bratavik.android.truck.superfleet.utils.TruckLogger;
import com.bratavik.android.truck.superfleet.view.EmptyView;
import com.bratavik.android.truck.superfleet.view.ReportsConditionBar;
import com.bratavik.android.truck.superfleet.view.SimpleConditionBar;
import com.bratavik.android.truck.superfleet.view.SmartEyeThumbnailItemView;
import com.bratavik.android.truck.superfleet.view.TitleBar;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ManualPhotoListFragment extends BaseFragment implements
        AdapterView.OnItemClickListener,
        EmptyView.OnActionClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {

    private static final String TAG = "ManualPhotoListFragment";
    private static final int CHANNEL_ALL = 0;
    /**
     * Delay before a failed request ends the list's refresh state and sets its mode back to BOTH.
     */
    public static final long REFRESH_DELAY_MS = 20;

    private String truckId;

    @InjectView(R.id.error_page)
    EmptyView mErrorPage;

    @InjectView(R.id.rlMainContent)
    RelativeLayout mMainContent;

    @InjectView(R.id.buy_product_layout)
    LinearLayout mBuyProduct;

    @InjectView(R.id.empty_view)
    EmptyView mEmptyView;

    @InjectView(R.id.photo_list_view)
    PullToRefreshListView mPullToRefreshListView;

    private PhotoAdapter adapter = new PhotoAdapter();
    private boolean loading = false;
    private boolean deviceInfoLoaded = false;

    /**
     * The adapter is handed this same list object, so after any change to it setItems must run
     * again to rebuild the day sections and redraw.
     */
    private List<SmartEyePhotoEntity> photos = new ArrayList<>();
    /**
     * Earliest time in milliseconds that may be picked; it also becomes the start of the query
     * window once the first page of recent photos arrives.
     */
    private static final long MIN_DATE_MILLIS = 1488297600000L;
    /**
     * Day in milliseconds that refreshPhotos turns into a query window when timeRangeType is 1.
     */
    private long pickedDate = MIN_DATE_MILLIS;
    /**
     * Camera channel sent with requests; 0 means no channel filter and is sent as null.
     */
    private int channelFilter = CHANNEL_ALL;

    /**
     * Both default to true, so a failed or empty product or device lookup leaves photos available.
     */
    private boolean hasSmartEye = true;
    private boolean professionalEdition = true;

    private static final int PAGE_START = 1;
    /**
     * Page last requested. loadMorePhotos raises it before the request, and a failed next-page
     * request lowers it back.
     */
    private int pageNumber = PAGE_START;
    private static final int FIRST_PAGE = 1;
    private static final int PAGE_SIZE = 10;

    /**
     * Query window in milliseconds, sent to the server in seconds; it is 0 to 0 for recent photos
     * until the first page arrives.
     */
    private long startTime;
    private long endTime;
    /**
     * True while the last request was a next-page load, so an empty response can be reported as
     * the end of data.
     */
    private boolean loadingMore;
    // 0: all recent photos, 1: photos of a single picked day
    private int timeRangeType = 0;
    private LoadCallbacks loadListener;
    private ManualPhotoHost host2;
    private SimpleConditionBar conditionBar;
    /**
     * The dropdown and picker fragments are created on first use and stay null until then.
     */
    private SmartEyeTimeRangeFragment timeRangeFragment;
    private DatePickerDialogFragment datePicker;
    private DefaultOptionListFragment optionFragment;
    private String[] timeRangeNames;
    /**
     * Handler on the main looper, used to delay the refresh-state reset after a failed request.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private ReadStatusCache readStatusCache;
    private ArrayList<ReportOptionEntity> sourceOptions;
    /**
     * Position chosen in the source dropdown; it also indexes the photo_source titles shown on the
     * right.
     */
    private int sourceIndex;
    /**
     * Picked day in milliseconds, shown in the left title and preset in the date picker; it is 0
     * in recent mode.
     */
    private long selectedDate;
    /**
     * Server clock in milliseconds from the last response, used to decide which section header is
     * today.
     */
    private long serverTime;
    /**
     * Set when the condition bar is set up; it bounds the latest date the picker allows, but only
     * when the picker is first created.
     */
    private long lastQueryTime;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater,
            @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.smart_eye_photo_list_fragment, null);
        // Fills the @InjectView fields and binds onViewClick to the buy-product layout; the fields
        // are null until this has run.
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The activity is cast to ManualPhotoHost and LoadCallbacks only when it implements them;
        // otherwise those references stay null.
        final Activity host = getActivity();
        if (host != null) {
            if (host instanceof ManualPhotoHost) {
                host2 = (ManualPhotoHost) host;
            }
            if (host instanceof LoadCallbacks) {
                loadListener = (LoadCallbacks) host;
            }
            // The truck id must be read before the cache and the product lookup, since both query
            // with it.
            truckId = getArguments().getString("extra_string_truck_id");
            // The OrmLite helper obtained here is released in onDestroy, so each getHelper is
            // paired with a releaseHelper.
            readStatusCache = new ReadStatusCache(getActivity(),
                    OpenHelperManager.getHelper(getActivity(), OrmDBHelper.class), truckId);
            setupListView();
            // Starts the lookup chain that ends in the first photo load, the buy-product layout or
            // the error page.
            loadProductType();
            setupConditionBar();
            setupBackButton();
            // While deviceInfoLoaded is false this only stores the 0 to 0 window and logs; the
            // first request is then started from loadDeviceInfo.
            setTimeRange(0l, 0l);
        }
    }

    @Override
    public void onDestroy() {
        // Drops the cache's map and references before the shared database helper is released.
        readStatusCache.release();
        OpenHelperManager.releaseHelper();
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The condition bar and title bar belong to the host, so their titles and click listeners
        // are set again each time this fragment becomes visible.
        if (!hidden) {
            setupConditionBar();
            setupBackButton();
        }
    }

    @Override
    public boolean hideLoadingView() {
        return closePopups();
    }

    /**
     * Tries each popup in turn and stops at the first call that returns true. It returns false
     * only when all three return false, which the back button treats as nothing left to close.
     */
    private boolean closePopups() {
        return isTimeRangeOpen() || toggleTimeRange(true)
                || toggleSourceOption(true);
    }

    private void setupConditionBar() {
        if (host2 != null) {
            timeRangeNames = getResources().getStringArray(R.array.smart_eye_time_range);
            String[] sources = getResources().getStringArray(R.array.photo_source);
            // The option list is rebuilt on each call, but the option fragment receives it only
            // when getOptionFragment first creates it.
            sourceOptions = new ArrayList<>();
            for (String source : sources) {
                ReportOptionEntity entity = new ReportOptionEntity(source, true);
                sourceOptions.add(entity);
            }
            // The condition bar is owned by the host and obtained through getConditionBar.
            conditionBar = host2.getConditionBar();
            // In mode 1 the left title shows the picked day instead of the range name.
            if (timeRangeType == 0) {
                conditionBar.setLeftTitle(timeRangeNames[timeRangeType]);
            } else {
                String title = CommonUtils.formatTimestampUs(selectedDate, "yyyy年MM月dd日");
                conditionBar.setLeftTitle(title);
            }
            // sourceIndex keeps the earlier source choice, so the right title survives a hide and
            // show.
            conditionBar.setRightTitle(sources[sourceIndex]);
            conditionBar.setLeftTitleOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Each title acts as a toggle: a tap closes its dropdown if shown, and
                    // otherwise opens it.
                    if (isTimeRangeShowing()) {
                        toggleTimeRange(true);
                    } else {
                        showTimeRangeDropdown();
                    }
                }
            });
            conditionBar.setRightTitleOnCLickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (isSourceShowing()) {
                        toggleSourceOption(true);
                    } else {
                        showSourceDropdown(true);
                    }
                }
            });
            lastQueryTime = System.currentTimeMillis();
        }
    }

    private void setupBackButton() {
        host2.getTitleBar().setLeftClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The activity finishes only when this press closed no popup.
                if (!hideLoadingView()) {
                    getActivity().finish();
                }
            }
        });
    }

    private void setupListView() {
        // BOTH allows a pull from the top to reload and a pull from the bottom to fetch the next
        // page; the pull handlers narrow it while a request runs.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefreshListView.getRefreshableView().setAdapter(adapter);
        mPullToRefreshListView.getRefreshableView().setSelector(new ColorDrawable(0));
        // The start-end proxy labels the top pull; the proxy fetched next labels the bottom pull.
        ILoadingLayout pullLabel = mPullToRefreshListView.getLoadingLayoutProxy(true, false);
        pullLabel.setPullLabel(getString(R.string.refresh_pull_label));
        pullLabel.setReleaseLabel(getString(R.string.refresh_release_label));
        pullLabel.setRefreshingLabel(getString(R.string.refresh_refreshing_label));

        ILoadingLayout loadMoreLabels = mPullToRefreshListView.getLoadingLayoutProxy(false, true);
        loadMoreLabels.setPullLabel(getString(R.string.refresh_down_label));
        loadMoreLabels.setReleaseLabel(getString(R.string.refresh_release_load_more_label));
        loadMoreLabels.setRefreshingLabel(getString(R.string.refresh_refreshing_label));

        mPullToRefreshListView.setOnRefreshListener(this);
        mPullToRefreshListView.setOnItemClickListener(this);

        mEmptyView.setLabel(getString(R.string.label_no_photo));
        mPullToRefreshListView.setEmptyView(mEmptyView);
        setVisible(mEmptyView, false);
    }

    /**
     * Swaps the main content for the error page and tells the listener that the load failed. The
     * page type follows the code: no network first, an HTTP client error shown as a server error,
     * and any other code as a network error. Passing this makes the page's action call
     * onActionClick.
     */
    private void showError(int errorCode) {
        setVisible(mErrorPage, true);
        setVisible(mMainContent, false);
        if (loadListener != null) {
            loadListener.onLoadFailed();
        }

        if (CommonUtils.isNoNetworkCode(errorCode)) {
            mErrorPage.setType(EmptyView.ViewType.TYPE_NET_NOT_AVAILABLE.getValue(), this);
        } else if (CommonUtils.isHttpClientError(errorCode)) {
            mErrorPage.setType(EmptyView.ViewType.TYPE_SERVER_ERROR.getValue(), this);
        } else {
            mErrorPage.setType(EmptyView.ViewType.TYPE_NET_ERROR.getValue(), this);
        }
    }

    private void clearPhotos() {
        // Empties the shared list; setItems then rebuilds the empty sections and redraws.
        photos.clear();
        adapter.setItems(photos);
        setVisible(mEmptyView, false);
    }

    private void setVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void loadProductType() {
        // The progress dialog shown here is dismissed by whichever later step ends the chain.
        showProgressDialog(getActivity(), true);

        List<String> truckIds = new ArrayList<String>();
        truckIds.add(truckId);

        TruckApi.loadGspTrialEndTime(getActivity(), truckIds,
                new RequestHelper.ResponseCallback<GSPTruckProduceTypeResponse>() {

                    @Override
                    public void onSuccess(int statusCode,
                            GSPTruckProduceTypeResponse responseEntity) {
                        // Only the first entry is read; a missing or unsuccessful response keeps
                        // the default true.
                        if (responseEntity != null && responseEntity.isSuccess()) {
                            List<GSPTruckProductTypeEntity> list = responseEntity.getData();
                            if (!CommonUtils.isCollectionEmpty(list)) {
                                GSPTruckProductTypeEntity entity = list.get(0);
                                professionalEdition = entity.isProfessionalEdition();
                            }
                        }
                        // Any success continues the chain, whatever the response held.
                        loadDeviceInfo();
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error) {
                        // With no network the chain stops on the error page; other failures
                        // continue with the current professionalEdition value.
                        if (CommonUtils.isNoNetworkCode(statusCode)) {
                            dismissProgressDialog();
                            showError(statusCode);
                            CommonUtils.showServerError(getActivity(), statusCode);
                        } else {
                            loadDeviceInfo();
                        }
                    }
                });
    }

    /**
     * Reads whether the truck has the camera device, then starts the first page or shows the
     * buy-product layout.
     */
    private void loadDeviceInfo() {
        TruckApi.loadDeviceByTruck(getActivity(), truckId,
                new RequestHelper.ResponseCallback<TruckDeviceResponse>() {

                    @Override
                    public void onSuccess(int statusCode, TruckDeviceResponse responseEntity) {
                        // Set on any success or non-network failure, so later filter changes and
                        // retries load photos directly instead of restarting the chain.
                        deviceInfoLoaded = true;

                        if (responseEntity != null && responseEntity.isSuccess()) {
                            List<TruckDeviceInfoEntity> list = responseEntity.getData();
                            if (!CommonUtils.isCollectionEmpty(list)) {
                                TruckDeviceInfoEntity entity = list.get(0);
                                hasSmartEye = entity.hasSmartEye();
                            }
                        }
                        // The dialog from loadProductType is still up; loadPhotos does not show a
                        // second one and dismisses it when its response arrives.
                        if (isSmartEyeAvailable()) {
                            refreshPhotos(true);
                        } else {
                            dismissProgressDialog();
                            setVisible(mMainContent, true);
                            setVisible(mErrorPage, false);
                            setVisible(mBuyProduct, true);
                            if (loadListener != null) {
                                loadListener.onLoadFinished();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error) {
                        // Same split as in loadProductType: no network ends on the error page, and
                        // other failures continue with hasSmartEye unchanged.
                        if (CommonUtils.isNoNetworkCode(statusCode)) {
                            dismissProgressDialog();
                            showError(statusCode);
                            CommonUtils.showServerError(getActivity(), statusCode);
                        } else {
                            deviceInfoLoaded = true;
                            setVisible(mMainContent, true);
                            setVisible(mErrorPage, false);
                            if (loadListener != null) {
                                loadListener.onLoadFinished();
                            }
                            if (isSmartEyeAvailable()) {
                                refreshPhotos(true);
                            } else {
                                dismissProgressDialog();
                                setVisible(mBuyProduct, true);
                            }
                        }
                    }
                });
    }

    /**
     * Example: a failed edition lookup leaves professionalEdition true, so hasSmartEye alone
     * decides.
     */
    private boolean isSmartEyeAvailable() {
        return hasSmartEye && professionalEdition;
    }

    /**
     * requestPage starts at 1 with PAGE_SIZE rows per page. reset replaces the list instead of
     * appending, and on failure it leaves pageNumber as it is.
     */
    private void loadPhotos(int requestPage, boolean showLoading, final boolean reset) {
        if (showLoading && !isProgressShowing()) {
            showProgressDialog(getActivity(), true);
        }

        Integer channelId = (channelFilter == 0) ? null : channelFilter;
        loading = true;

        // Example: a startTime of 1,500,000 ms is sent as 1500 s, and 0 stays 0.
        long startTimeSecond = startTime / 1000;
        long endTimeSecond = endTime / 1000;

        SearchPhotoInfoEntity searchPhotoEntity = new SearchPhotoInfoEntity();
        searchPhotoEntity.setTruckId(truckId);
        searchPhotoEntity.setFromTime(startTimeSecond);
        searchPhotoEntity.setToTime(endTimeSecond);
        searchPhotoEntity.setChannelId(channelId);
        searchPhotoEntity.setIsEventType(0);
        searchPhotoEntity.setEventTypeId(null);

        RemoteCameraApi.searchPicture(getActivity(),
                searchPhotoEntity,
                new RequestHelper.Page(requestPage, PAGE_SIZE),
                new RequestHelper.ResponseCallback<SmartEyePhotoListResponse>() {
                    @Override
                    public void onSuccess(int statusCode, SmartEyePhotoListResponse responseEntity) {
                        // The loading flag is cleared first, so pull gestures are accepted again.
                        loading = false;
                        dismissProgressDialog();
                        mPullToRefreshListView.onRefreshComplete();

                        handlePhotoResponse(reset, responseEntity);
                        setVisible(mMainContent, true);
                        setVisible(mErrorPage, false);

                        if (loadListener != null) {
                            loadListener.onLoadFinished();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error) {
                        loading = false;
                        // A failed next page undoes the increment from loadMorePhotos. For
                        // example, page 3 failing sets pageNumber back to 2, so the next pull asks
                        // for page 3 again.
                        if (!reset) {
                            pageNumber--;
                        }
                        dismissProgressDialog();
                        // The refresh-complete call and the mode reset are posted REFRESH_DELAY_MS
                        // later on the main looper instead of running at once.
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mPullToRefreshListView.onRefreshComplete();
                                mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                        }, REFRESH_DELAY_MS);

                        // With nothing listed, the error page replaces the list; with photos
                        // shown, only an error message appears and the list stays.
                        if (adapter.getCount() == 0) {
                            showError(statusCode);
                        } else {
                            CommonUtils.showServerError(getActivity(), statusCode);
                        }
                    }
                });
    }

    /**
     * Applies one page to photos: reset clears first, data is appended, and the list mode is set
     * from the outcome. setItems runs on every path, so a failed reset still shows the cleared
     * list.
     */
    private void handlePhotoResponse(boolean reset, SmartEyePhotoListResponse responseEntity) {
        if (reset) {
            photos.clear();
        }
        if (responseEntity != null) {
            // The response time is in seconds; it is converted to milliseconds for the isSameDay
            // check that picks the today header.
            serverTime = responseEntity.getCurrentTime() * 1000L;
            if (responseEntity.isSuccess()) {
                if (!CommonUtils.isCollectionEmpty(responseEntity.getData())) {
                    photos.addAll(responseEntity.getData());
                    // After the first page of recent photos, the window becomes MIN_DATE_MILLIS up
                    // to the time of photos.get(0), so later pages query that fixed window instead
                    // of 0 to 0. Example: a first photo at 1,600,000,000 s gives an endTime of
                    // 1,600,000,000,000 ms.
                    if (reset && timeRangeType == 0) {
                        SmartEyePhotoEntity lastPhoto = photos.get(0);
                        startTime = MIN_DATE_MILLIS;
                        endTime = lastPhoto.getPhotoTime() * 1000L;
                    }
                    mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                } else {
                    // An empty page after a pull-up ends paging: PULL_FROM_START turns off the
                    // bottom pull until a reload sets BOTH again.
                    if (loadingMore) {
                        showToast(getString(R.string.label_no_more_data));
                        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                }
            } else {
                showErrorToast(responseEntity.getMessage(), responseEntity.getCode());
            }
        } else {
            CommonUtils.showNoDataError(getActivity());
        }
        adapter.setItems(photos);
    }

    /**
     * Mode 1 recomputes the window from pickedDate with ReportsCenterUtils period bounds. Mode 0
     * resets it to 0 to 0, which handlePhotoResponse replaces after the first page. Either way,
     * page 1 is then requested with reset.
     */
    private void refreshPhotos(boolean showLoading) {
        if (timeRangeType == 1) {
            startTime = ReportsCenterUtils.getPeriodStart(pickedDate, 2);
            endTime = ReportsCenterUtils.getPeriodEnd(pickedDate, 2);
        } else {
            startTime = 0;
            endTime = 0;
        }
        loadingMore = false;
        pageNumber = FIRST_PAGE;
        loadPhotos(FIRST_PAGE, showLoading, true);
    }

    private void loadMorePhotos(boolean showLoading) {
        // loadingMore is set before the request so that handlePhotoResponse can tell an empty next
        // page from an empty reload.
        loadingMore = true;
        pageNumber++;
        loadPhotos(pageNumber, showLoading, false);
    }

    /**
     * Both delegate to the host, which decides how f is shown; the returned boolean is the host's.
     */
    private boolean toggleFragment(Fragment f, boolean visible) {
        return host2.toggleFragment(f, visible);
    }

    private void showFragment(Fragment f, boolean visible) {
        host2.setFragmentVisible(f, visible);
    }

    public interface LoadCallbacks {
        public void onLoadFinished();

        public void onLoadFailed();
    }

    /**
     * Retry from the error page: once device info has been loaded only the photos are reloaded;
     * otherwise the whole chain restarts from the product lookup.
     */
    @Override
    public void onActionClick(View view, int type) {
        if (type == EmptyView.ViewType.TYPE_NET_NOT_AVAILABLE.getValue()
                || type == EmptyView.ViewType.TYPE_SERVER_ERROR.getValue()
                || type == EmptyView.ViewType.TYPE_NET_ERROR.getValue()) {

            if (deviceInfoLoaded) {
                refreshPhotos(true);
            } else {
                loadProductType();
            }
        }
    }

    /**
     * Reloads unread marks from the database and redraws rows; it does nothing if the cache has
     * not been created yet.
     */
    public void onEventMainThread(SmartEyeCacheChangedEvent event) {
        if (readStatusCache != null) {
            readStatusCache.loadReadStatus();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected String getPageName() {
        return getString(R.string.label_truck_camera);
    }

    /**
     * Keeps, by image URL, the locally cached entries not yet read, and writes read marks back
     * through SmartEyeCacheHelper. release drops its map, context and helper.
     */
    private static class ReadStatusCache {
        Context context;
        OrmDBHelper dbHelper;
        /**
         * Keys are image URLs whose stored entry is not read; every value is false.
         */
        HashMap<String, Boolean> readStatus;
        String truckId;

        ReadStatusCache(Context c, OrmDBHelper helper, String tid) {
            context = c;
            dbHelper = helper;
            truckId = tid;

            loadReadStatus();
        }

        private boolean isReadStatusEmpty() {
            return readStatus == null || readStatus.isEmpty();
        }

        /**
         * Only URLs of entries not yet read are added. When the query returns nothing, readStatus
         * is not replaced and keeps its earlier content.
         */
        private void loadReadStatus() {
            List<SmartEyeImage> entities = SmartEyeCacheHelper.getPhotoGraphSuccessfulData(context,
                    dbHelper, truckId);
            if (!CommonUtils.isCollectionEmpty(entities)) {
                readStatus = new HashMap<>();
                for (SmartEyeImage entity : entities) {
                    if (!entity.isHasRead()) {
                        readStatus.put(entity.getImageUrl(), false);
                    }
                }
            }
        }

        /**
         * True when the map is empty or lacks the URL, and false only for a URL still in the map.
         * For example, with {a: false}, isUnread(a) is false and isUnread(b) is true.
         */
        public boolean isUnread(String fileUrl) {
            return isReadStatusEmpty() || !readStatus.containsKey(fileUrl);
        }

        /**
         * Removes the URL from the map and stores it as read in the database; an empty or null URL
         * changes nothing.
         */
        public void markRead(String fileUrl) {
            if (!TextUtils.isEmpty(fileUrl)) {
                if (!isReadStatusEmpty()) {
                    readStatus.remove(fileUrl);
                }
                SmartEyeCacheHelper.updateReadStatus(dbHelper, fileUrl, true);
            }
        }

        public void release() {
            if (readStatus != null) {
                readStatus.clear();
                readStatus = null;
            }
            context = null;
            dbHelper = null;
        }
    }

    /**
     * Groups rows by day. sectionStarts maps the first position of each date to its day-of-year,
     * and only those rows get a header.
     */
    private class PhotoAdapter extends BaseAdapter {
        private static final int NO_SECTION = -1;
        private List<SmartEyePhotoEntity> items;
        private SparseIntArray sectionStarts = new SparseIntArray();

        @Override
        public Object getItem(int position) {
            return getPhoto(position);
        }

        /**
         * Keeps the given list by reference and recomputes sectionStarts in one pass, comparing
         * each row's date with the previous row, then redraws.
         */
        public void setItems(List<SmartEyePhotoEntity> entities) {
            items = entities;
            sectionStarts.clear();
            if (items != null) {
                int size = items.size();
                for (int pos = 0; pos < size; pos++) {
                    // Photo times are in seconds, hence the * 1000L before isSameDay.
                    int day = CommonUtils.getDayOfYear(entities.get(pos).getPhotoTime());
                    // A day is recorded at each position whose date differs from the previous
                    // row. For example, days 100, 100, 99 give {0: 100, 2: 99}.
                    if (pos == 0 || !ReportsCenterUtils.isSameDay(
                            entities.get(pos - 1).getPhotoTime() * 1000L,
                            entities.get(pos).getPhotoTime() * 1000L)) {
                        sectionStarts.put(pos, day);
                    }
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items != null ? items.size() : 0;
        }

        public SmartEyePhotoEntity getPhoto(int position) {
            // position must lie between 0 and getCount() - 1.
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.smart_eye_photo_list_view_item,
                        null);
            }

            SmartEyePhotoEntity photo = getPhoto(position);

            SmartEyeThumbnailItemView thumbView = (SmartEyeThumbnailItemView) convertView
                    .findViewById(R.id.image_preview);
            TextView timeTextView = (TextView) convertView.findViewById(R.id.text_view_time);
            TextView addressTextView = (TextView) convertView.findViewById(R.id.text_view_address);
            TextView sectionTxt = (TextView) convertView.findViewById(R.id.section_title);
            // channel 2 is the road camera
            if (photo.getChannelId() == 2) {
                timeTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.icon_road, 0);
            } else {
                timeTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.icon_lab, 0);
            }

            View todayTitleLayout = convertView.findViewById(R.id.today_section_title);
            LinearLayout sectionTitleLayout = (LinearLayout) convertView
                    .findViewById(R.id.section_title_layout);

            // Rows are recycled through convertView, so both header layouts are set on every path.
            // In mode 1 all rows belong to one period, and only position 0 shows a header;
            // otherwise the first row of each day does. A header is the today layout when its
            // date matches the server date, and a dated header otherwise.
            boolean opensSection = timeRangeType == 1 ? position == 0
                    : sectionStarts.indexOfKey(position) >= 0;
            if (opensSection) {
                if (ReportsCenterUtils.isSameDay(serverTime,
                        photo.getPhotoTime() * 1000L)) {
                    sectionTitleLayout.setVisibility(View.GONE);
                    todayTitleLayout.setVisibility(View.VISIBLE);
                } else {
                    sectionTxt.setText(formatSectionTitle(photo));
                    sectionTitleLayout.setVisibility(View.VISIBLE);
                    todayTitleLayout.setVisibility(View.GONE);
                }
            } else {
                sectionTitleLayout.setVisibility(View.GONE);
                todayTitleLayout.setVisibility(View.GONE);
            }

            thumbView.setRead(readStatusCache.isUnread(photo.getFilePath()));
            // The default thumbnail is set before loadThumbnail on every bind, so a recycled row
            // starts from it rather than from the previous photo.
            thumbView.setThumbnailResource(R.drawable.icon_default_thumbnail);
            thumbView.loadThumbnail(photo.getFilePath());
            // The photo time is in seconds and is shown as milliseconds with both date and time.
            timeTextView.setText(CommonUtils.formatTimestampUs(photo.getPhotoTime() * 1000L,
                    "yyyy年MM月dd日 HH:mm:ss"));
            addressTextView.setText(photo.getAddress());

            return convertView;
        }

        private String formatSectionTitle(SmartEyePhotoEntity photo) {
            return CommonUtils.formatTimestamp(photo.getPhotoTime(), "yyyy年MM月dd日");
        }
    }

    /**
     * Stores the window and reloads only once device info is known and the camera is available.
     * The list is cleared first, even when no reload follows. Before device info arrives it only
     * logs.
     */
    private void setTimeRange(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
        if (deviceInfoLoaded) {
            clearPhotos();
            if (isSmartEyeAvailable()) {
                refreshPhotos(true);
            }
        } else {
            TruckLogger.logDebug(TAG, "waiting deviceinfo loading...");
        }
    }

    private void closeDateDropdown() {
        conditionBar.setLeftTitleOpened(false);
    }

    private void closeSourceDropdown() {
        conditionBar.setRightTitleOpened(false);
    }

    /**
     * Created once and reused; the options and the selected index 0 are set only at creation.
     */
    private Fragment getOptionFragment() {
        if (optionFragment == null) {
            optionFragment = (DefaultOptionListFragment) Fragment.instantiate(getActivity(),
                    DefaultOptionListFragment.class.getName());
            optionFragment.setBackgroundColor(getResources().getColor(R.color.black_translucent));
            optionFragment.setItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                @Instrumented
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    VdsAgent.onItemClick(this, parent, view, position, id);
                    ReportOptionEntity source = (ReportOptionEntity) parent
                            .getAdapter().getItem(position);
                    sourceIndex = position;

                    // source list position to camera channel id
                    switch (sourceIndex) {
                        case 1:
                            channelFilter = 2;
                            break;
                        case 2:
                            channelFilter = 1;
                            break;
                        case 0:
                        default:
                            channelFilter = 0;
                    }
                    conditionBar.setRightTitle(source.getOptionName());
                    toggleSourceOption(true);
                    // Same gating as setTimeRange: no request goes out before device info is
                    // known.
                    if (deviceInfoLoaded) {
                        clearPhotos();
                        if (isSmartEyeAvailable()) {
                            refreshPhotos(true);
                        }
                    } else {
                        TruckLogger.logDebug(TAG, "waiting deviceinfo loading...");
                    }
                }
            });
            optionFragment.setOptions(sourceOptions);
            optionFragment.setSelectedIndex(0);
        }
        return optionFragment;
    }

    /**
     * Created once, with the minimum MIN_DATE_MILLIS and the maximum the period end around
     * lastQueryTime, both fixed at creation. Each call presets the picker to the selected day, or
     * to now when none is selected.
     */
    private void showDatePicker() {
        if (datePicker == null) {
            datePicker = (DatePickerDialogFragment) Fragment.instantiate(getActivity(),
                    DatePickerDialogFragment.class.getName());
            datePicker.setTitle(getString(R.string.label_select_date));
            datePicker.setMinTime(CommonUtils.millisToSeconds(MIN_DATE_MILLIS));
            datePicker.setMaxTime(CommonUtils
                    .millisToSeconds(ReportsCenterUtils.getPeriodEnd(lastQueryTime, 2)));
            datePicker.setConfirmListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // The picker returns seconds.
                    long time = datePicker.getSelectedTime() * 1000L;
                    if (time < MIN_DATE_MILLIS) {
                        ToastManager.show(getActivity(),
                                R.string.msg_date_time_invalid_as_too_early);
                    } else {
                        long start = ReportsCenterUtils.getPeriodStart(time, 2);
                        long end = ReportsCenterUtils.getPeriodEnd(time, 2);
                        // pickedDate and timeRangeType are set before setTimeRange because
                        // refreshPhotos reads them. It recomputes the same window from pickedDate,
                        // so the start and end passed here only stay when no reload follows.
                        pickedDate = time;
                        timeRangeFragment.setSelectedIndex(1);
                        timeRangeType = 1;
                        setSelectedDate(pickedDate);
                        String title = CommonUtils.formatTimestampUs(time, "yyyy年MM月dd日");
                        conditionBar.setLeftTitle(title);
                        setTimeRange(start, end);
                    }
                    // Both the picker and the time range dropdown close whether or not the date
                    // was accepted.
                    toggleFragment(datePicker, false);
                    toggleTimeRange(true);
                    com.umeng.analytics.MobclickAgent.onEvent(getActivity(), "PhotoFilterByDate");
                }
            });
            datePicker.setCancelListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    toggleFragment(datePicker, false);
                }
            });
        }
        long now = selectedDate > 0 ? CommonUtils.millisToSeconds(selectedDate)
                : CommonUtils.millisToSeconds(System.currentTimeMillis());
        datePicker.setTimeAndStyle(now, 2);
        if (host2 != null) {
            host2.showFragment(datePicker);
        }
    }

    /**
     * timeRangeFragment must already exist; this is reached only from its listener and from the
     * date picker that listener opens.
     */
    private void setSelectedDate(long date) {
        selectedDate = date;
        timeRangeFragment.setCustomRangeLabel(selectedDate);
    }

    /**
     * Created once; each call refreshes the custom label when a day is selected.
     */
    private Fragment getTimeRangeFragment() {
        if (timeRangeFragment == null) {
            timeRangeFragment = (SmartEyeTimeRangeFragment) Fragment.instantiate(getActivity(),
                    SmartEyeTimeRangeFragment.class.getName());
            timeRangeFragment.setConditionSelectListener(new ReportsConditionBar.ConditionSelectListener() {

                @Override
                public void onConditionSelected(String title, int position) {
                    // Position 0 switches to recent photos at once. Any other position only opens
                    // the date picker, and the mode changes on confirm.
                    if (position == 0) {
                        timeRangeFragment.setSelectedIndex(0);
                        timeRangeType = 0;
                        setSelectedDate(0);
                        conditionBar.setLeftTitle(title);
                        toggleTimeRange(true);
                        setTimeRange(0l, 0l);
                    } else {
                        showDatePicker();
                    }
                }
            });
        }
        if (selectedDate > 0) {
            timeRangeFragment.setCustomRangeLabel(selectedDate);
        }
        return timeRangeFragment;
    }

    /**
     * Each dropdown first passes the other one to its toggle method, which also clears that
     * title's opened state, before asking the host to show itself.
     */
    private void showTimeRangeDropdown() {
        toggleSourceOption(false);
        showFragment(getTimeRangeFragment(), true);
    }

    private void showSourceDropdown(boolean alwaysVisible) {
        toggleTimeRange(false);
        showFragment(getOptionFragment(), alwaysVisible);
    }

    private boolean isTimeRangeOpen() {
        return toggleFragment(datePicker, true);
    }

    /**
     * alwaysHide is true wherever a dropdown must end closed, and false only when the other
     * dropdown is being opened.
     */
    private boolean toggleTimeRange(boolean alwaysHide) {
        closeDateDropdown();
        return toggleFragment(timeRangeFragment, alwaysHide);
    }

    private boolean toggleSourceOption(boolean alwaysHide) {
        closeSourceDropdown();
        return toggleFragment(optionFragment, alwaysHide);
    }

    /**
     * Setup of the title bar, the condition bar and all dropdown and picker display goes through
     * these methods.
     */
    public interface ManualPhotoHost {
        public SimpleConditionBar getConditionBar();

        public TitleBar getTitleBar();

        public void showFragment(Fragment f);

        public boolean toggleFragment(Fragment f, boolean alwaysHide);

        public void setFragmentVisible(Fragment f, boolean visible);
    }

    /**
     * A dropdown counts as showing once it has been created and is not hidden.
     */
    public boolean isTimeRangeShowing() {
        return timeRangeFragment != null && !timeRangeFragment.isHidden();
    }

    public boolean isSourceShowing() {
        return optionFragment != null && !optionFragment.isHidden();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Ignored while a request is running. The mode stays narrowed to the pulled end until the
        // response sets it again.
        if (!loading) {
            mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            refreshPhotos(false);
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Pull-up narrows the mode to the bottom end and asks for the next page.
        if (!loading) {
            mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            loadMorePhotos(false);
        }
    }

    @OnClick(R.id.buy_product_layout)
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.buy_product_layout:
                if (professionalEdition) {
                    IntentUtils.openInnerWebView(getActivity(), 353, 1200, getPageName());
                } else {
                    IntentUtils.openInnerWebView(getActivity(), 308, 1200, getPageName());
                }
                break;
            default:
                break;
        }
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        SmartEyePhotoEntity photo = (SmartEyePhotoEntity) parent
                .getItemAtPosition(position);
        readStatusCache.markRead(photo.getFilePath());
        adapter.notifyDataSetChanged();
        SmartParamsEntity params = new SmartParamsEntity();
        if (photo.getChannelId() == 2) {
            params.setRoadUrl(photo.getFilePath());
        } else {
            params.setCabUrl(photo.getFilePath());
        }
        params.setPicLat(photo.getLat());
        params.setPicLng(photo.getLng());
        IntentUtils.openSmartEyePicturePreview(getActivity(), params);
    }

}
