/*
 * Shows a paged, pull-to-refresh list of event photos for one truck, filtered by a time range or a
 * single day and by event type. On start it chains three requests: product edition, then device
 * info, then the first photo page. The first page loads once those checks report the smart-eye
 * device and the professional edition; otherwise a buy-product entry is shown. Filter panels and a
 * date picker are shown through the host activity, which also owns the title and condition bars. A
 * nested tracker keeps unread photo URLs from the local database, and a nested adapter draws rows
 * with per-day section headers.
 */
package com.bratavik.android.truck.superfleet.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.database.OrmDBHelper;
import com.bratavik.android.truck.superfleet.database.OrmDBUtils;
import com.bratavik.android.truck.superfleet.database.ResourceConfigure;
import com.bratavik.android.truck.superfleet.database.SmartEyeCacheHelper;
import com.bratavik.android.truck.superfleet.database.SmartEyeImage;
import com.bratavik.android.truck.superfleet.entity.ReportOptionEntity;
import com.bratavik.android.truck.superfleet.entity.SearchPhotoInfoEntity;
import com.bratavik.android.truck.superfleet.event.SmartEyeCacheChangedEvent;
import com.bratavik.android.truck.superfleet.net.entity.GSPTruckProduceTypeResponse;
import com.bratavik.android.truck.superfleet.net.entity.GSPTruckProductTypeEntity;
import com.bratavik.android.truck.superfleet.net.entity.TruckDeviceInfoEntity;
import com.bratavik.android.truck.superfleet.net.entity.TruckDeviceResponse;
import com.bratavik.android.truck.superfleet.net.entity.smarteye.EventPhotoTypeEntity;
import com.bratavik.android.truck.superfleet.net.entity.smarteye.SmartEyePhotoEntity;
import com.bratavik.android.truck.superfleet.net.entity.smarteye.SmartEyePhotoListResponse;
import com.bratavik.android.truck.superfleet.net.entity.smarteye.SmartParamsEntity;
import com.bratavik.android.truck.superfleet.net.request.RemoteCameraApi;
import com.bratavik.android.truck.superfleet.net.request.RequestHelper;
import com.bratavik.android.truck.superfleet.net.request.TruckApi;
import com.bratavik.android.truck.superfleet.ui.fragment.DatePickerDialogFragment;
import com.bratavik.android.truck.superfleet.ui.fragment.EventPhotoTypeOptionListFragment;
import com.bratavik.android.truck.superfleet.ui.fragment.SmartEyeTimeRangeFragment;
import com.bratavik.android.truck.superfleet.utils.CommonUtils;
import com.bratavik.android.truck.superfleet.utils.ImageLoaderHelper;
import com.bratavik.android.truck.superfleet.utils.IntentUtils;
import com.bratavik.android.truck.superfleet.utils.ReportsCenterUtils;
import com.bratavik.android.truck.superfleet.utils.TruckLogger;
import com.bratavik.android.truck.superfleet.utils.TruckUrlHelper;
import com.bratavik.android.truck.superfleet.utils.ToastManager;
import com.bratavik.android.truck.superfleet.view.EmptyView;
import com.bratavik.android.truck.superfleet.view.ReportsConditionBar;
import com.bratavik.android.truck.superfleet.view.SimpleConditionBar;
import com.bratavik.android.truck.superfleet.view.SmartEyeThumbnailItemView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 事件拍照查询
 */
public class EventPhotoListFragment extends BaseFragment implements OnItemClickListener,
        EmptyView.OnActionClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    private static final String TAG = "EventPhotoListFragment";

    /**
     * Earliest allowed query time, in ms. The date picker rejects earlier days, and in range mode
     * the first response uses it to open the window that later pages search.
     */
    private static final long MIN_DATE_MILLIS = 1488297600000L;

    /**
     * Photos requested per page; pages are numbered from FIRST_PAGE.
     */
    private static final int PAGE_SIZE = 10;
    private static final int FIRST_PAGE = 1;

    private static final int STATE_IDLE = 0;
    private static final int STATE_ACTIVE = 1;

    /**
     * Filled by the generated view injector during ButterKnife.inject, so these fields stay
     * package-visible for it to assign.
     */
    @InjectView(R.id.error_page)
    EmptyView mErrorPage;
    @InjectView(R.id.rlMainContent)
    RelativeLayout mMainContent;
    @InjectView(R.id.buy_product_layout)
    LinearLayout mBuyProduct;
    @InjectView(R.id.empty_view)
    EmptyView mEmptyView;

    /**
     * Pull-down reloads page one and pull-up fetches the next page; the pull mode is narrowed
     * while a request runs.
     */
    @InjectView(R.id.photo_list_view)
    PullToRefreshListView mPullToRefreshListView;

    /**
     * Set while a photo search is in flight; both pull handlers ignore gestures until a callback
     * clears it.
     */
    private boolean isLoading = false;
    /**
     * Becomes true once the device-info request ends in success or a non-network failure. Filter
     * changes only reload photos after it is set.
     */
    private boolean deviceInfoLoaded = false;

    /**
     * Shared with the adapter by reference, so clearing or appending here changes what the adapter
     * shows once setPhotos runs again.
     */
    private List<SmartEyePhotoEntity> photoList = new ArrayList<SmartEyePhotoEntity>();

    private SimpleConditionBar conditionBar;
    private PhotoListAdapter photoAdapter;
    private ReadStatusTracker readStatusTracker;
    private DatePickerDialogFragment datePickerFragment;
    private EventPhotoTypeOptionListFragment eventTypeFragment;
    private SmartEyeTimeRangeFragment timeRangeFragment;
    /**
     * Set only when the host activity implements these interfaces. The back button, condition bar
     * and panel methods need titleBarHost to be present.
     */
    private ManualPhotoListFragment.ManualPhotoHost titleBarHost;
    private ManualPhotoListFragment.LoadCallbacks loadingCallback;
    /**
     * Labels for the time-range choices; index 0 is shown as the left title in range mode.
     */
    private String[] timeRangeOptions;

    /**
     * 服务器当前时间，用于判断照片是否为当天
     */
    private long serverTime;
    /**
     * Stamped on every condition-bar setup. The date picker reads it only when the picker is first
     * built, to fix its latest selectable day.
     */
    private long lastRefreshTime;
    /**
     * Day chosen in the date picker, in ms. In day mode loadFirstPage derives the query bounds
     * from it.
     */
    private long selectedDayMillis = MIN_DATE_MILLIS;

    /**
     * 过滤的事件类型
     */
    private String eventTypeId;

    /**
     * 选中的事件名称
     */
    private String selectedEventName;
    /**
     * Read from the fragment arguments; every request and the read tracker are scoped to this
     * truck.
     */
    private String truckId;
    /**
     * 通道id
     */
    private int channelId = 0;
    /**
     * Both flags default to true, so a non-network failure or an empty response still lets photos
     * load.
     */
    private boolean hasSmartEye = true;
    private boolean isProfessionalEdition = true;
    /**
     * Last requested page. It is advanced before a next-page request and stepped back if that
     * request fails.
     */
    private int pageIndex = FIRST_PAGE;
    /**
     * True while paging beyond the first page; it decides whether an empty result means the end of
     * the list.
     */
    private boolean hasMoreData;

    /**
     * 0:时间范围 1:日期 see {@link com.bratavik.android.truck.superfleet.ui.fragment.SmartEyeTimeRangeFragment}
     */
    private int timeRangeMode = 0;
    /**
     * 起始时间
     */
    private long startTime;
    /**
     * 结束时间
     */
    private long endTime;
    /**
     * Main-thread handler that delays the refresh-view reset after a failed search.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent. Views are bound right away, so the injected fields are usable
        // by onActivityCreated.
        View view = inflater.inflate(R.layout.smart_eye_photo_list_fragment, null);
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Activity activity = getActivity();
        // Nothing is set up without an activity, so the fragment stays blank in that case.
        if (activity == null) {
            return;
        }
        if (activity instanceof ManualPhotoListFragment.ManualPhotoHost) {
            titleBarHost = (ManualPhotoListFragment.ManualPhotoHost) activity;
        }
        if (activity instanceof ManualPhotoListFragment.LoadCallbacks) {
            loadingCallback = (ManualPhotoListFragment.LoadCallbacks) activity;
        }
        // The host must be a BaseActivity, or the cast throws. The adapter reads its database
        // helper for icon settings.
        BaseActivity baseActivity = (BaseActivity) activity;
        photoAdapter = new PhotoListAdapter(baseActivity);
        // The truck id must be in the arguments under this key.
        truckId = getArguments().getString("extra_string_truck_id");
        // The OrmLite helper obtained here is released in onDestroy, which keeps the acquire and
        // the release paired.
        readStatusTracker = new ReadStatusTracker(activity, OpenHelperManager.getHelper(activity, OrmDBHelper.class), truckId);
        // Order matters here. The adapter exists before the list view attaches it, and the tracker
        // exists before any row is drawn.
        setupListView();
        // Starts the product-type, device-info, photos chain.
        loadProductType();
        setupConditionBar();
        bindBackButton();
        // Range mode with no bounds. While device info is still pending this only logs, and the
        // device-info callback starts the real load.
        loadPhotosInRange(0, 0);
    }

    private void bindBackButton() {
        // Back on the title bar first closes an open panel or picker. Only when no toggle reports
        // true does it finish the activity.
        titleBarHost.getTitleBar().setLeftClickListener(new OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (!hideLoadingView()) {
                    getActivity().finish();
                }
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment is shown again, the host's shared bars get this fragment's labels and
        // listeners back.
        if (!hidden) {
            setupConditionBar();
            bindBackButton();
        }
    }

    @Override
    public void onDestroy() {
        // The tracker drops its map and references before the OrmLite helper usage taken in
        // onActivityCreated is released.
        readStatusTracker.release();
        OpenHelperManager.releaseHelper();
        super.onDestroy();
    }

    @Override
    public boolean hideLoadingView() {
        // Used by the host for back handling: true means a panel took the back press.
        return hasOpenPanel();
    }

    private boolean hasOpenPanel() {
        // Short-circuits in this order: date picker, time-range panel, event-type panel. Once one
        // host toggle reports true, the rest are not called.
        return isDatePickerShown() || hideTimeRangePanel(true) || hideEventTypePanel(true);
    }

    private void setupConditionBar() {
        if (titleBarHost != null) {
            timeRangeOptions = getResources().getStringArray(R.array.smart_eye_time_range);
            conditionBar = titleBarHost.getConditionBar();
            // Range mode shows the first option label. Day mode shows the stored filter day
            // formatted as a date.
            if (timeRangeMode == 0) {
                conditionBar.setLeftTitle(timeRangeOptions[timeRangeMode]);
            } else {
                String timeText = CommonUtils.formatTimestampUs(filterDateMillis, "yyyy年MM月dd日");
                conditionBar.setLeftTitle(timeText);
            }
            // No event chosen yet means the all-events label.
            if (TextUtils.isEmpty(selectedEventName)) {
                conditionBar.setRightTitle(getString(R.string.label_option_all_event));
            } else {
                conditionBar.setRightTitle(selectedEventName);
            }
            // The left title toggles the time-range panel and the right title the event-type
            // panel; opening either one hides the other first.
            conditionBar.setLeftTitleOnClickListener(new OnClickListener() {

                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (isTimeRangeShown()) {
                        hideTimeRangePanel(true);
                    } else {
                        showTimeRangePanel();
                    }
                }
            });
            conditionBar.setRightTitleOnCLickListener(new OnClickListener() {

                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (isEventTypeShown()) {
                        hideEventTypePanel(true);
                    } else {
                        showEventTypePanel(true);
                    }
                }
            });
            // Recorded on every setup, but the date picker reads it only when it is first created.
            lastRefreshTime = System.currentTimeMillis();
        }
    }

    private void setupListView() {
        // BOTH enables pull-down refresh and pull-up paging. The pull handlers and the response
        // handling change the mode later.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefreshListView.getRefreshableView().setAdapter(photoAdapter);
        // A transparent selector removes the default press highlight on rows.
        mPullToRefreshListView.getRefreshableView().setSelector(new ColorDrawable(Color.TRANSPARENT));
        // Header labels (pull-down) and footer labels (pull-up) are configured separately through
        // their own proxies.
        ILoadingLayout headerRefreshLayout = mPullToRefreshListView.getLoadingLayoutProxy(true,
                false);
        headerRefreshLayout.setPullLabel(getString(R.string.refresh_pull_label));
        headerRefreshLayout.setReleaseLabel(getString(R.string.refresh_release_label));
        headerRefreshLayout.setRefreshingLabel(getString(R.string.refresh_refreshing_label));
        ILoadingLayout footerRefreshLayout = mPullToRefreshListView.getLoadingLayoutProxy(false,
                true);
        footerRefreshLayout.setPullLabel(getString(R.string.refresh_down_label));
        footerRefreshLayout.setReleaseLabel(getString(R.string.refresh_release_load_more_label));
        footerRefreshLayout.setRefreshingLabel(getString(R.string.refresh_refreshing_label));
        mPullToRefreshListView.setOnRefreshListener(this);
        mPullToRefreshListView.setOnItemClickListener(this);
        mEmptyView.setLabel(getString(R.string.label_no_photo));
        // The list shows mEmptyView itself when the adapter is empty. It starts hidden until a
        // response arrives.
        mPullToRefreshListView.setEmptyView(mEmptyView);
        setViewVisible(mEmptyView, false);
    }

    /**
     * Replaces the content with the error page and picks its type from the status code: no
     * network, HTTP client error shown as server error, and anything else as network error.
     * Passing this fragment routes the retry action to onActionClick.
     */
    private void showErrorPage(int code) {
        setViewVisible(mErrorPage, true);
        setViewVisible(mMainContent, false);
        if (loadingCallback != null) {
            loadingCallback.onLoadFailed();
        }
        if (CommonUtils.isNoNetworkCode(code)) {
            mErrorPage.setType(EmptyView.ViewType.TYPE_NET_NOT_AVAILABLE.getValue(), this);
        } else if (CommonUtils.isHttpClientError(code)) {
            mErrorPage.setType(EmptyView.ViewType.TYPE_SERVER_ERROR.getValue(), this);
        } else {
            mErrorPage.setType(EmptyView.ViewType.TYPE_NET_ERROR.getValue(), this);
        }
    }

    /**
     * Empties the shared list and redraws, so old rows vanish before a new query returns.
     */
    private void clearPhotos() {
        photoList.clear();
        photoAdapter.setPhotos(photoList);
        setViewVisible(mEmptyView, false);
    }

    private void setViewVisible(View view, boolean isVisible) {
        view.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Step one of the start chain, and only the first product entry is read. A non-network failure
     * still moves on to device info with the default edition, while no network stops with the
     * error page.
     */
    private void loadProductType() {
        final Activity activity = getActivity();
        // The dialog stays up across the chain. It is dismissed by the stop paths below or by the
        // photo callbacks.
        showProgressDialog(activity, true);
        List<String> truckIdList = new ArrayList<String>();
        truckIdList.add(truckId);
        TruckApi.loadGspTrialEndTime(activity, truckIdList, new RequestHelper.ResponseCallback<GSPTruckProduceTypeResponse>() {

            @Override
            public void onSuccess(int statusCode, GSPTruckProduceTypeResponse data) {
                if (data != null && data.isSuccess()) {
                    List<GSPTruckProductTypeEntity> productTypeList = data.getData();
                    if (!CommonUtils.isCollectionEmpty(productTypeList)) {
                        GSPTruckProductTypeEntity productTypeEntity = productTypeList.get(0);
                        isProfessionalEdition = productTypeEntity.isProfessionalEdition();
                    }
                }
                loadDeviceInfo();
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                if (CommonUtils.isNoNetworkCode(statusCode)) {
                    dismissProgressDialog();
                    showErrorPage(statusCode);
                    CommonUtils.showServerError(getActivity(), statusCode);
                } else {
                    loadDeviceInfo();
                }
            }
        });
    }

    private void loadDeviceInfo() {
        final Activity activity = getActivity();

        // Step two. Success marks device info as loaded even when the body is empty or
        // unsuccessful, and then hasSmartEye keeps its previous value.
        TruckApi.loadDeviceByTruck(activity, truckId, new RequestHelper.ResponseCallback<TruckDeviceResponse>() {

            @Override
            public void onSuccess(int statusCode, TruckDeviceResponse data) {
                deviceInfoLoaded = true;
                if (data != null && data.isSuccess()) {

                    List<TruckDeviceInfoEntity> truckDeviceInfoEntityList = data.getData();
                    if (!CommonUtils.isCollectionEmpty(truckDeviceInfoEntityList)) {
                        TruckDeviceInfoEntity truckDeviceInfoEntity = truckDeviceInfoEntityList.get(0);
                        hasSmartEye = truckDeviceInfoEntity.hasSmartEye();
                    }

                }
                // When both checks pass, the first page loads under the dialog already shown.
                // Otherwise the dialog closes and the buy-product entry appears instead.
                if (canShowPhotos()) {
                    loadFirstPage(true);
                } else {
                    dismissProgressDialog();
                    setViewVisible(mMainContent, true);
                    setViewVisible(mErrorPage, false);
                    setViewVisible(mBuyProduct, true);
                    if (loadingCallback != null) {
                        loadingCallback.onLoadFinished();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                // Only a no-network code stops the chain. Other failures count as loaded and go on
                // with the current flag values.
                if (CommonUtils.isNoNetworkCode(statusCode)) {
                    dismissProgressDialog();
                    showErrorPage(statusCode);
                    CommonUtils.showServerError(getActivity(), statusCode);
                } else {
                    //设备信息获取失败时也加载照片
                    deviceInfoLoaded = true;
                    setViewVisible(mMainContent, true);
                    setViewVisible(mErrorPage, false);
                    if (loadingCallback != null) {
                        loadingCallback.onLoadFinished();
                    }
                    if (canShowPhotos()) {
                        loadFirstPage(true);
                    } else {
                        dismissProgressDialog();
                        setViewVisible(mBuyProduct, true);
                    }
                }

            }
        });
    }

    /**
     * Both flags start as true, so only an explicit negative from the product or device data hides
     * photos here.
     */
    private boolean canShowPhotos() {
        return hasSmartEye && isProfessionalEdition;
    }

    /**
     * Sends one search page. clearList marks a first-page load, which replaces the list; otherwise
     * the results are appended.
     */
    private void loadPhotos(int pageIndex, boolean showLoading, final boolean clearList) {
        final Activity activity = getActivity();
        // The dialog is not stacked when the start chain already shows one.
        if (showLoading && !isProgressShowing()) {
            showProgressDialog(activity, true);
        }
        // Channel 0 means no channel filter and is sent as null.
        final Integer channelIdValue = channelId == 0 ? null : channelId;

        isLoading = true;
        // Bounds are kept in ms and sent in seconds. For example, the first page in range mode
        // sends 0 and 0, and later pages send the window fixed by the first response.
        long fromTime = startTime / 1000;
        long toTime = endTime / 1000;
        SearchPhotoInfoEntity searchPhotoInfoEntity = new SearchPhotoInfoEntity();
        searchPhotoInfoEntity.setTruckId(truckId);
        searchPhotoInfoEntity.setFromTime(fromTime);
        searchPhotoInfoEntity.setToTime(toTime);
        searchPhotoInfoEntity.setChannelId(channelIdValue);
        searchPhotoInfoEntity.setIsEventType(1);
        searchPhotoInfoEntity.setEventTypeId(eventTypeId);

        RemoteCameraApi.searchPicture(activity, searchPhotoInfoEntity, new RequestHelper.Page(pageIndex, PAGE_SIZE),
                new RequestHelper.ResponseCallback<SmartEyePhotoListResponse>() {

                    @Override
                    public void onSuccess(int statusCode, SmartEyePhotoListResponse data) {
                        // Clears the flag and stops the spinners before applying the results, then
                        // swaps the error page for the content.
                        isLoading = false;
                        dismissProgressDialog();
                        mPullToRefreshListView.onRefreshComplete();
                        handlePhotoResponse(clearList, data);
                        setViewVisible(mMainContent, true);
                        setViewVisible(mErrorPage, false);
                        if (loadingCallback != null) {
                            loadingCallback.onLoadFinished();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error) {
                        isLoading = false;
                        dismissProgressDialog();
                        // A failed next page undoes the increment from loadNextPage. For example,
                        // if page 2 fails, pageIndex returns to 1 and the next pull-up asks for
                        // page 2 again.
                        if (!clearList) {
                            EventPhotoListFragment.this.pageIndex--;
                        }
                        // The refresh-view reset runs 20 ms later on the main looper rather than
                        // inline, and it restores both pull directions.
                        uiHandler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                mPullToRefreshListView.onRefreshComplete();
                                mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                        }, 20);
                        // With nothing on screen the full error page is shown. With rows already
                        // listed only an error message appears and the rows stay.
                        if (photoAdapter.getCount() == 0) {
                            showErrorPage(statusCode);
                        } else {
                            CommonUtils.showServerError(getActivity(), statusCode);
                        }
                    }
                });
    }

    private void handlePhotoResponse(final boolean clearList, SmartEyePhotoListResponse data) {
        // First-page responses replace the list; paging responses append to it.
        if (clearList) {
            photoList.clear();
        }
        if (data != null) {
            // The server clock arrives in seconds and is kept in ms for the today check in rows.
            // It is updated even when the response is unsuccessful.
            serverTime = data.getCurrentTime() * 1000L;
            if (data.isSuccess()) {
                List<SmartEyePhotoEntity> photoEntities = data.getData();
                if (!CommonUtils.isCollectionEmpty(photoEntities)) {
                    photoList.addAll(photoEntities);

                    // In range mode the first response fixes the window, from MIN_DATE_MILLIS to
                    // the first returned photo's time, so next pages search inside it.
                    // loadFirstPage resets the window on every reload.
                    if (clearList) {
                        if (timeRangeMode == 0) {
                            SmartEyePhotoEntity firstPhotoEntity = photoList.get(0);
                            startTime = MIN_DATE_MILLIS;
                            endTime = firstPhotoEntity.getPhotoTime() * 1000L;
                        }
                    }
                    mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                } else {
                    // An empty page while paging means the end, so pull-up is disabled by keeping
                    // only pull-from-start. An empty first page keeps both directions.
                    if (hasMoreData) {
                        showToast(getString(R.string.label_no_more_data));
                        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                }
            } else {
                showErrorToast(data.getMessage(), data.getCode());
            }
        } else {
            // A null body still lets a first-page list be cleared and the adapter be refreshed
            // below.
            CommonUtils.showNoDataError(getActivity());
        }
        // The same list is set again each time, so the section headers are recomputed.
        photoAdapter.setPhotos(photoList);
    }

    private void loadFirstPage(boolean showLoading) {
        // Resets the paging and the query bounds. Day mode uses kind-2 period bounds around the
        // chosen day, and range mode sends 0 and 0.
        if (timeRangeMode == 1) {
            startTime = ReportsCenterUtils.getPeriodStart(selectedDayMillis, 2);
            endTime = ReportsCenterUtils.getPeriodEnd(selectedDayMillis, 2);
        } else {
            startTime = 0;
            endTime = 0;
        }
        pageIndex = FIRST_PAGE;
        hasMoreData = false;
        loadPhotos(pageIndex, showLoading, true);
    }

    /**
     * Pre-increments, so with pageIndex at 1 this requests page 2. hasMoreData marks the request
     * as paging for the empty-result check.
     */
    private void loadNextPage(final boolean showLoading) {
        hasMoreData = true;
        loadPhotos(++pageIndex, showLoading, false);
    }

    private boolean toggleHostFragment(Fragment fragment, boolean finishPreviousCommand) {
        // Delegates to the host and returns its toggle result, which the back handling relies on.
        // titleBarHost must be set.
        return titleBarHost.toggleFragment(fragment, finishPreviousCommand);
    }

    private void showHostFragment(Fragment fragment, boolean finishPreviousCommand) {
        titleBarHost.setFragmentVisible(fragment, finishPreviousCommand);
    }

    @Override
    public void onActionClick(View view, int actionType) {
        // Retry from the error page handles only these three error types. Once device info is
        // known only the photos reload; otherwise the whole start chain runs again.
        if (actionType == EmptyView.ViewType.TYPE_NET_NOT_AVAILABLE.getValue()
                || actionType == EmptyView.ViewType.TYPE_SERVER_ERROR.getValue()
                || actionType == EmptyView.ViewType.TYPE_NET_ERROR.getValue()) {
            if (deviceInfoLoaded) {
                loadFirstPage(true);
            } else {
                loadProductType();
            }

        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(SmartEyeCacheChangedEvent event) {
        // A cache change reloads unread state from the database and redraws the rows. The list
        // itself is unchanged, so the sections stay valid.
        if (readStatusTracker != null) {
            readStatusTracker.loadReadStatus();
            photoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected String getPageName() {
        return getString(R.string.label_truck_camera);
    }

    /**
     * Stores the bounds, clears the list, and then reloads if the checks pass. loadFirstPage
     * recomputes startTime and endTime from the mode, so these arguments persist only when no load
     * starts.
     */
    private void loadPhotosInRange(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
        if (deviceInfoLoaded) {
            clearPhotos();
            if (canShowPhotos()) {
                loadFirstPage(true);
            }
        } else {
            TruckLogger.logDebug(TAG, "waiting deviceinfo loading...");
        }
    }

    private void closeLeftTitle() {
        conditionBar.setLeftTitleOpened(false);
    }

    private void closeRightTitle() {
        conditionBar.setRightTitleOpened(false);
    }

    private Fragment getEventTypeFragment() {
        // Created once and reused; reloadIfNeeded runs on every call.
        if (eventTypeFragment == null) {
            eventTypeFragment = (EventPhotoTypeOptionListFragment) Fragment.instantiate(getActivity(),
                    EventPhotoTypeOptionListFragment.class.getName());
            eventTypeFragment.setBackgroundColor(getResources().getColor(R.color.black_translucent));
            eventTypeFragment.setOnItemClickListener(new OnItemClickListener() {

                @Override
                @Instrumented
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    VdsAgent.onItemClick(this, parent, view, position, id);
                    // The option name is the key both for the analytics event and for looking up
                    // the event type.
                    ReportOptionEntity entity = (ReportOptionEntity) parent.getAdapter().getItem(position);
                    selectedEventName = entity.getOptionName();
                    Map<String, String> parameters = new HashMap<>();
                    parameters.put("EventList", selectedEventName);
                    MobclickAgent.onEvent(getActivity(), "PhotoFilterByEvent", parameters);
                    EventPhotoTypeEntity eventTypeEntity = eventTypeFragment.getEventPhotoType(selectedEventName);
                    // An unknown name clears the type filter, so the next search carries a null
                    // event type.
                    if (eventTypeEntity != null) {
                        eventTypeId = eventTypeEntity.getType();
                    } else {
                        eventTypeId = null;
                    }
                    conditionBar.setRightTitle(selectedEventName);
                    hideEventTypePanel(true);

                    // Same gating as loadPhotosInRange. Before device info arrives, the choice is
                    // only stored and the later first load uses it.
                    if (deviceInfoLoaded) {
                        clearPhotos();
                        if (canShowPhotos()) {
                            loadFirstPage(true);
                        }
                    } else {
                        TruckLogger.logDebug(TAG, "waiting deviceinfo loading...");
                    }
                }
            });
            // The first option is selected at start, matching the all-events title.
            eventTypeFragment.setSelectedIndex(0);
            eventTypeFragment.setLoadingClickListener(new OnClickListener() {

                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Tapping the loading overlay closes the panel only after loading has ended.
                    if (!eventTypeFragment.isLoading()) {
                        hideEventTypePanel(true);
                    }
                }
            });
        }
        eventTypeFragment.reloadIfNeeded();
        return eventTypeFragment;
    }

    private void showDatePicker() {
        // Built once, so the min and max days are fixed at creation; the default selection is
        // refreshed on each call.
        if (datePickerFragment == null) {
            datePickerFragment = (DatePickerDialogFragment) Fragment.instantiate(getActivity(),
                    DatePickerDialogFragment.class.getName());
            datePickerFragment.setTitle(getString(R.string.label_select_date));
            // Picker limits are in seconds. The max is the end of the kind-2 period that contains
            // lastRefreshTime.
            datePickerFragment.setMinTime(CommonUtils.millisToSeconds(MIN_DATE_MILLIS));
            datePickerFragment.setMaxTime(CommonUtils.millisToSeconds(ReportsCenterUtils.getPeriodEnd(lastRefreshTime, 2)));
            datePickerFragment.setConfirmListener(new OnClickListener() {

                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // The picker returns seconds, which are scaled to ms before the comparison
                    // with MIN_DATE_MILLIS.
                    long selectedMillis = datePickerFragment.getSelectedTime() * 1000L;
                    if (selectedMillis < MIN_DATE_MILLIS) {
                        ToastManager.show(getActivity(), R.string.msg_date_time_invalid_as_too_early);
                    } else {
                        long startTime = ReportsCenterUtils.getPeriodStart(selectedMillis, 2);
                        long endTime = ReportsCenterUtils.getPeriodEnd(selectedMillis, 2);
                        selectedDayMillis = selectedMillis;
                        // Switches to day mode. timeRangeFragment exists here because the picker
                        // is only opened from its listener.
                        timeRangeFragment.setSelectedIndex(1);
                        timeRangeMode = 1;
                        setFilterDate(selectedDayMillis);
                        String timeText = CommonUtils.formatTimestampUs(selectedMillis, "yyyy年MM月dd日");
                        conditionBar.setLeftTitle(timeText);
                        // These bounds match what loadFirstPage recomputes from selectedDayMillis
                        // in day mode.
                        loadPhotosInRange(startTime, endTime);
                    }
                    // Runs for both valid and rejected dates, closing the picker and the
                    // time-range panel.
                    toggleHostFragment(datePickerFragment, false);
                    hideTimeRangePanel(true);
                    MobclickAgent.onEvent(getActivity(), "PhotoFilterByDate");
                }
            });
            datePickerFragment.setCancelListener(new OnClickListener() {

                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    toggleHostFragment(datePickerFragment, false);
                }
            });
        }
        // Defaults to the current filter day, or to now when no day is set, in seconds.
        long datePickerDefaultSelected = filterDateMillis > 0 ? CommonUtils.millisToSeconds(filterDateMillis) : CommonUtils.millisToSeconds(System.currentTimeMillis());
        datePickerFragment.setTimeAndStyle(datePickerDefaultSelected, 2);
        if (titleBarHost != null) {
            titleBarHost.showFragment(datePickerFragment);
        }
    }

    /**
     * Selected filter day in ms; 0 means range mode with no day.
     */
    private long filterDateMillis;

    /**
     * Keeps the panel's custom-range label in step with the chosen day; timeRangeFragment must
     * exist.
     */
    private void setFilterDate(long dateMillis) {
        this.filterDateMillis = dateMillis;
        timeRangeFragment.setCustomRangeLabel(filterDateMillis);
    }

    private Fragment getTimeRangeFragment() {
        // Built once. Position 0 returns to range mode and reloads; any other position opens the
        // date picker, and the mode changes only when a date is confirmed.
        if (timeRangeFragment == null) {
            timeRangeFragment = (SmartEyeTimeRangeFragment) Fragment.instantiate(getActivity(),
                    SmartEyeTimeRangeFragment.class.getName());
            timeRangeFragment.setConditionSelectListener(new ReportsConditionBar.ConditionSelectListener() {

                @Override
                public void onConditionSelected(String conditionName, int position) {
                    if (position == 0) {
                        timeRangeFragment.setSelectedIndex(0);
                        timeRangeMode = 0;
                        setFilterDate(0);
                        conditionBar.setLeftTitle(conditionName);
                        hideTimeRangePanel(true);
                        loadPhotosInRange(0, 0);
                    } else {
                        showDatePicker();
                    }
                }
            });
        }
        // Restores the day label each time the panel is fetched again.
        if (filterDateMillis > 0) {
            timeRangeFragment.setCustomRangeLabel(filterDateMillis);
        }
        return timeRangeFragment;
    }

    private void showTimeRangePanel() {
        // The panels are exclusive: the event-type panel is hidden before the time-range panel
        // shows, and the reverse happens below.
        hideEventTypePanel(false);
        showHostFragment(getTimeRangeFragment(), true);
    }

    private void showEventTypePanel(boolean finishPreviousCommand) {
        hideTimeRangePanel(false);
        showHostFragment(getEventTypeFragment(), finishPreviousCommand);
    }

    private boolean isDatePickerShown() {
        // Returns the host's toggle result for the picker, and the call goes through
        // toggleFragment with finishPreviousCommand set to true.
        return toggleHostFragment(datePickerFragment, true);
    }

    private boolean hideTimeRangePanel(boolean finishPreviousCommand) {
        // Closes the bar's left-title indicator before toggling, then returns the host's result.
        closeLeftTitle();
        return toggleHostFragment(timeRangeFragment, finishPreviousCommand);
    }

    private boolean hideEventTypePanel(boolean finishPreviousCommand) {
        closeRightTitle();
        return toggleHostFragment(eventTypeFragment, finishPreviousCommand);
    }

    public boolean isTimeRangeShown() {
        // Null means the panel was never created, which counts as not shown.
        return timeRangeFragment != null && !timeRangeFragment.isHidden();
    }

    public boolean isEventTypeShown() {
        return eventTypeFragment != null && !eventTypeFragment.isHidden();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Ignored while a request runs. The mode is limited to pull-from-start during the reload,
        // and the response handling sets it again.
        if (!isLoading) {
            mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            loadFirstPage(false);
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (!isLoading) {
            // Limits the mode to pull-from-end while the next page loads.
            mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            loadNextPage(false);
        }
    }

    @OnClick(R.id.buy_product_layout)
    public void onViewClick(View view) {
        // Opens the in-app web page, choosing between the two ids by isProfessionalEdition.
        if (view.getId() == R.id.buy_product_layout) {
            if (isProfessionalEdition) {
                IntentUtils.openInnerWebView(getActivity(), 353, 1200, getPageName());
            } else {
                IntentUtils.openInnerWebView(getActivity(), 308, 1200, getPageName());
            }
        }
    }

    /**
     * Holds the set of unread photo URLs for the truck in memory, built from the local cache, so
     * rows can show read state without a query per row.
     */
    private static class ReadStatusTracker {

        Context context;
        OrmDBHelper dbHelper;
        HashMap<String, Boolean> unreadUrls;
        String truckId;

        ReadStatusTracker(Context context, OrmDBHelper dbHelper, String truckId) {
            this.context = context;
            this.dbHelper = dbHelper;
            this.truckId = truckId;
            loadReadStatus();
        }

        private boolean isUnreadEmpty() {
            return unreadUrls == null || unreadUrls.isEmpty();
        }

        private void loadReadStatus() {
            // Rebuilds the map only when the cache returns rows; an empty result leaves the
            // previous map as it was. Read rows are skipped, so only unread URLs become keys.
            List<SmartEyeImage> unreadPhoto = SmartEyeCacheHelper.getPhotoGraphSuccessfulData(context, dbHelper, truckId);
            if (!CommonUtils.isCollectionEmpty(unreadPhoto)) {
                unreadUrls = new HashMap<String, Boolean>();
                for (SmartEyeImage photo : unreadPhoto) {
                    if (!photo.isHasRead()) {
                        unreadUrls.put(photo.getImageUrl(), false);
                    }
                }
            }
        }

        public boolean isRead(String photoUrl) {
            // Absent means read. For example, with unread {a}, a is unread and b is read; with no
            // map, every URL counts as read.
            return isUnreadEmpty() || !unreadUrls.containsKey(photoUrl);
        }

        public void markAsRead(String photoUrl) {
            // Empty URLs are ignored. Otherwise both memory and the database are updated, and the
            // database is updated even when the map is empty.
            if (!TextUtils.isEmpty(photoUrl)) {
                if (!isUnreadEmpty()) {
                    unreadUrls.remove(photoUrl);
                }
                SmartEyeCacheHelper.updateReadStatus(dbHelper, photoUrl, true);
            }
        }

        /**
         * Called from onDestroy. Afterwards the tracker holds no context or database helper.
         */
        public void release() {
            if (unreadUrls != null) {
                unreadUrls.clear();
                unreadUrls = null;
            }
            context = null;
            dbHelper = null;
        }

    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        SmartEyePhotoEntity photoEntity = (SmartEyePhotoEntity) parent.getItemAtPosition(position);

        // 更新已读状态
        readStatusTracker.markAsRead(photoEntity.getFilePath());
        // Redraws after marking so the tapped row shows as read.
        photoAdapter.notifyDataSetChanged();
        SmartParamsEntity smartParamsEntity = new SmartParamsEntity();
        // Channel 2 photos go in the road URL slot and any other channel in the cab URL slot,
        // matching the row icon choice.
        if (photoEntity.getChannelId() == 2) {
            smartParamsEntity.setRoadUrl(photoEntity.getFilePath());
        } else {
            smartParamsEntity.setCabUrl(photoEntity.getFilePath());
        }
        smartParamsEntity.setPicLat(photoEntity.getLat());
        smartParamsEntity.setPicLng(photoEntity.getLng());
        IntentUtils.openSmartEyePicturePreview(getActivity(), smartParamsEntity);
    }

    /**
     * Adapter over the fragment's photo list. It keeps the section starts computed in setPhotos
     * and reads the fragment's server time, mode and read tracker while drawing.
     */
    private final class PhotoListAdapter extends BaseAdapter {

        private static final int NO_INDEX = -1;
        /**
         * Icon settings keyed by event type id, loaded once from the database for the
         * notice-center group.
         */
        private HashMap<Integer, ImageLoaderHelper.ImageOptions> iconConfigMap;
        private List<SmartEyePhotoEntity> photos;
        /**
         * Maps the first position of each date to its day-of-year. For example, days 100, 100, 99
         * give {0:100, 2:99}.
         */
        private SparseIntArray sectionPositions = new SparseIntArray();
        private BaseActivity hostActivity;

        private PhotoListAdapter(BaseActivity activity) {
            hostActivity = activity;
            iconConfigMap = OrmDBUtils.getIconConfigMap(hostActivity.getDbHelper(), ResourceConfigure.Group.NOTICE_CENTER);
        }

        /**
         * Must be called after every list change, because notifyDataSetChanged alone does not
         * recompute the sections.
         */
        public void setPhotos(List<SmartEyePhotoEntity> photos) {
            this.photos = photos;
            sectionPositions.clear();
            if (this.photos != null) {
                int count = this.photos.size();
                for (int i = 0; i < count; i++) {
                    int key = CommonUtils.getDayOfYear(photos.get(i).getPhotoTime());
                    // A row whose date differs from the previous row's starts a section.
                    if (i == 0 || !ReportsCenterUtils.isSameDay(photos.get(i - 1).getPhotoTime() * 1000L,
                            photos.get(i).getPhotoTime() * 1000L)) {
                        sectionPositions.put(i, key);
                    }
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            return photos != null ? photos.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return getPhotoAt(position);
        }

        public SmartEyePhotoEntity getPhotoAt(int position) {
            return photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view;
            // Rows are recycled, so every header, icon and text below is set in both directions.
            if (convertView == null) {
                view = View.inflate(getActivity(), R.layout.event_photo_list_view_item, null);
            } else {
                view = convertView;
            }

            SmartEyePhotoEntity photoEntity = getPhotoAt(position);

            SmartEyeThumbnailItemView smartEyeThumbnailItemView = (SmartEyeThumbnailItemView) view.findViewById(R.id.image_preview);
            TextView textViewTime = (TextView) view.findViewById(R.id.text_view_time);
            TextView textViewAddress = (TextView) view.findViewById(R.id.text_view_address);
            TextView sectionTitleView = (TextView) view.findViewById(R.id.section_title);
            ImageView notificationIconImageView = (ImageView) view.findViewById(R.id.notification_icon);

            // Channel 2 gets the road icon and any other channel gets the lab icon.
            if (photoEntity.getChannelId() == 2) {
                textViewTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_road, 0);
            } else {
                textViewTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_lab, 0);
            }

            View todaySectionTitle = view.findViewById(R.id.today_section_title);
            LinearLayout sectionLayTitle = (LinearLayout) view.findViewById(R.id.section_title_layout);

            // A single-day query gets only one header, on the first row; otherwise the first row
            // of each day gets one. It is compared against the server's clock, not the device's.
            // Photo time is in seconds, so it is scaled to ms.
            boolean opensSection = timeRangeMode == 1 ? position == 0
                    : sectionPositions.indexOfKey(position) >= 0;
            if (opensSection) {
                // A section on the server's current day shows the today header instead of a dated
                // one.
                if (ReportsCenterUtils.isSameDay(serverTime, photoEntity.getPhotoTime() * 1000L)) {
                    sectionLayTitle.setVisibility(View.GONE);
                    todaySectionTitle.setVisibility(View.VISIBLE);
                } else {
                    sectionTitleView.setText(formatSectionTitle(photoEntity));
                    sectionLayTitle.setVisibility(View.VISIBLE);
                    todaySectionTitle.setVisibility(View.GONE);
                }
            } else {
                sectionLayTitle.setVisibility(View.GONE);
                todaySectionTitle.setVisibility(View.GONE);
            }

            // Read state, placeholder and thumbnail are set on every row so recycled content is
            // replaced.
            smartEyeThumbnailItemView.setRead(readStatusTracker.isRead(photoEntity.getFilePath()));
            smartEyeThumbnailItemView.setThumbnailResource(R.drawable.icon_default_thumbnail);
            smartEyeThumbnailItemView.loadThumbnail(photoEntity.getFilePath());
            // Photo time is in seconds and is scaled to ms for the formatter.
            textViewTime.setText(CommonUtils.formatTimestampUs(photoEntity.getPhotoTime() * 1000L, "yyyy年MM月dd日 HH:mm:ss"));
            textViewAddress.setText(photoEntity.getAddress());
            int eventType = photoEntity.getEventTypeId();
            // Missing settings give null options, and loadEventIcon then falls back to the bundled
            // icon.
            ImageLoaderHelper.ImageOptions options = iconConfigMap.get(eventType);
            loadEventIcon(notificationIconImageView, eventType, options, hostActivity.getDbHelper());
            return view;
        }

        private String formatSectionTitle(SmartEyePhotoEntity eventEntity) {
            // Day title from the photo time, passed in seconds to formatTimestamp.
            return CommonUtils.formatTimestamp(eventEntity.getPhotoTime(), "yyyy年MM月dd日");
        }

        /**
         * Shows the bundled icon first when the remote image URL is empty or not on disk, then
         * displays the remote image. After a bitmap load completes while the fragment is attached,
         * the config row for that type is updated. Without options only the bundled icon is used.
         */
        private void loadEventIcon(ImageView imageView, final int eventType, ImageLoaderHelper.ImageOptions options, final OrmDBHelper dbHelper) {
            if (options != null) {
                // The empty and failure placeholders are the same bundled icon, so a failed
                // download leaves it visible.
                options.setEmptyResId(TruckUrlHelper.getNotificationIconRes(eventType));
                options.setFailResId(TruckUrlHelper.getNotificationIconRes(eventType));
                if (TextUtils.isEmpty(options.getUrl()) || !ImageLoaderHelper.isCachedOnDisk(options.getUrl())) {
                    imageView.setImageResource(TruckUrlHelper.getNotificationIconRes(eventType));
                }
                ImageLoaderHelper.displayImage(imageView, options);
                ImageLoaderHelper.loadBitmap(options, new ImageLoaderHelper.ImageLoadCallback() {

                    @Override
                    public void onLoadComplete(String imageUri, Bitmap loadedBitmap, com.nostra13.universalimageloader.core.imageaware.ImageAware loadedFrom, com.nostra13.universalimageloader.core.assist.LoadedFrom status) {
                        if (isAdded()) {
                            OrmDBUtils.updateResourceConfigure(dbHelper.getResourceConfigureDao(), eventType, ResourceConfigure.Group.NOTICE_CENTER.getGroup());
                        }
                    }
                });
            } else {
                imageView.setImageResource(TruckUrlHelper.getNotificationIconRes(eventType));
            }
        }

    }

}
