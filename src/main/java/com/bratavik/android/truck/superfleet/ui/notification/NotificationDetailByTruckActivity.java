/*
 * Shows one truck's notification events in a pull-to-refresh expandable list, and adds a mileage
 * mode in which two picked events bound a span for mileage, duration and oil queries. List data
 * moves in a loop through loaders and the network: the REFRESH_TYPE loader reads rows into the
 * adapter, onDetailAppended decides whether startLoad must ask the server, listCallback's response
 * is serialized to the LOAD_MORE_TYPE loader, and a true result there restarts FIRST_LOAD_TYPE,
 * whose rows land in onDetailLoaded. dataLimit, isPullRefresh, isSilentLoad, reloadPending,
 * isLoading and noMoreData are shared by these steps, and the pull, scroll and load-more entry
 * points set them before restarting a loader. A popup menu toggles follow and silence state
 * through the server, and bound resolving services are handed to the adapter once connected.
 * Event-bus handlers reload the list, icons or title, or show a new-message banner.
 */
package com.bratavik.android.truck.superfleet.ui.notification;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.v4.app.LoaderManager;
import android.support.v4.app.NavUtils;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bratavik.android.network.http.client.RequestHandle;
import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.database.BaseNotificationDetail;
import com.bratavik.android.truck.superfleet.database.Driver;
import com.bratavik.android.truck.superfleet.database.NotificationSummary;
import com.bratavik.android.truck.superfleet.database.OrmDBHelper;
import com.bratavik.android.truck.superfleet.database.OrmDBUtils;
import com.bratavik.android.truck.superfleet.database.ResourceConfigure;
import com.bratavik.android.truck.superfleet.database.Truck;
import com.bratavik.android.truck.superfleet.database.TrucksNotificationDetail;
import com.bratavik.android.truck.superfleet.entity.EventPhotoEvent;
import com.bratavik.android.truck.superfleet.events.CountHolder;
import com.bratavik.android.truck.superfleet.events.ModeHolder;
import com.bratavik.android.truck.superfleet.events.PageInfo;
import com.bratavik.android.truck.superfleet.events.TextValue;
import com.bratavik.android.truck.superfleet.events.TitleRefreshEvent;
import com.bratavik.android.truck.superfleet.net.entity.AliasOptionEntity;
import com.bratavik.android.truck.superfleet.net.entity.AliasOptionResponse;
import com.bratavik.android.truck.superfleet.net.entity.GSPTruckProduceTypeResponse;
import com.bratavik.android.truck.superfleet.net.entity.GSPTruckProductTypeEntity;
import com.bratavik.android.truck.superfleet.net.entity.LoginDataEntity;
import com.bratavik.android.truck.superfleet.net.entity.MileageEntity;
import com.bratavik.android.truck.superfleet.net.entity.MileageResponse;
import com.bratavik.android.truck.superfleet.net.entity.OilConsumptionEntity;
import com.bratavik.android.truck.superfleet.net.entity.OilConsumptionResponse;
import com.bratavik.android.truck.superfleet.net.entity.SimpleResponse;
import com.bratavik.android.truck.superfleet.net.entity.SimpleResultEntity;
import com.bratavik.android.truck.superfleet.net.entity.TruckDetailResponse;
import com.bratavik.android.truck.superfleet.net.entity.TruckDeviceInfoEntity;
import com.bratavik.android.truck.superfleet.net.entity.TruckDeviceResponse;
import com.bratavik.android.truck.superfleet.net.entity.TruckEntityDetail;
import com.bratavik.android.truck.superfleet.net.entity.TruckNotificationDetailListResponse;
import com.bratavik.android.truck.superfleet.net.entity.TruckServiceOutOfDateEntity;
import com.bratavik.android.truck.superfleet.net.request.NotificationApi;
import com.bratavik.android.truck.superfleet.net.request.RequestHelper;
import com.bratavik.android.truck.superfleet.net.request.SettingApi;
import com.bratavik.android.truck.superfleet.net.request.TruckApi;
import com.bratavik.android.truck.superfleet.service.NotificationDetailResolveGpsService;
import com.bratavik.android.truck.superfleet.service.NotificationDetailResolveSmartPhotoService;
import com.bratavik.android.truck.superfleet.service.ResolveSmartPhotoService;
import com.bratavik.android.truck.superfleet.service.TaskQueueService;
import com.bratavik.android.truck.superfleet.ui.InnerWebViewActivity;
import com.bratavik.android.truck.superfleet.ui.LoginActivity;
import com.bratavik.android.truck.superfleet.ui.StatisticsBaseActivity;
import com.bratavik.android.truck.superfleet.utils.CommonUtils;
import com.bratavik.android.truck.superfleet.utils.ImageLoaderHelper;
import com.bratavik.android.truck.superfleet.utils.IntentUtils;
import com.bratavik.android.truck.superfleet.utils.PreferenceUtils;
import com.bratavik.android.truck.superfleet.utils.ServiceOutOfDateHelper;
import com.bratavik.android.truck.superfleet.utils.ToastManager;
import com.bratavik.android.truck.superfleet.utils.TruckLogger;
import com.bratavik.android.truck.superfleet.utils.TruckUrlHelper;
import com.bratavik.android.truck.superfleet.utils.UiUtils;
import com.bratavik.android.truck.superfleet.view.ExpandableListViewWithPinnedHead;
import com.bratavik.android.truck.superfleet.view.MileageStatisticsErrorDialog;
import com.bratavik.android.truck.superfleet.view.MileageStatisticsView;
import com.bratavik.android.truck.superfleet.view.NotificationMorePopWindow;
import com.bratavik.android.truck.superfleet.view.SimpleMessageDialog;
import com.bratavik.android.truck.superfleet.view.TitleBar;
import com.handmark.pulltorefresh.library.CustomPullToRefreshExpandableListView;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 按车辆查询
 */
public class NotificationDetailByTruckActivity extends StatisticsBaseActivity
        implements LoaderManager.LoaderCallbacks,
        AbsListView.OnScrollListener, Callback {

    /**
     * Intent extra keys read in initData and onCreate. ARG_TRUCK_ID also keys the truck id in
     * every loader Bundle built by buildLoaderArgs and buildCacheArgs.
     */
    public static final String ARG_TRUCK_ID = "id";

    public static final String ARG_PHONE_NUM = "phone_num";

    public static final String ARG_TITLE = "title";

    public static final String ARG_FOLLOW = "follow";

    public static final String ARG_DISPLAY_BOTTOM_LAYOUT = "display_bottom_layout";

    public static final String ARG_CAR_ALIAS = "car_alias";

    public static final String ARG_USER_ID = "user_id";

    /**
     * Result code set when back leaves through super.onBackPressed instead of navigating up to a
     * parent.
     */
    public static final int RESULT_CODE_REFRESH = 99;

    /**
     * When this extra is true, onBackPressed skips navigating up and finishes with
     * RESULT_CODE_REFRESH, even if a parent activity is declared.
     */
    public static final String ARG_START_FROM_NOTIFICATION_BAR = "start_from_notification_bar";

    /**
     * 分页
     */
    public static final int PAGE_SIZE = 10;

    public static final int ACTION_SELECT = 1;

    private static final String LOG_TAG = "NotificationDetailByTruckActivity";

    /**
     * Scroll-triggered load-more fires once the last visible position is within this many rows of
     * the end; see shouldLoadMore.
     */
    private static final int LOAD_MORE_THRESHOLD = 5;

    /**
     * Query parameter names appended to the event map URL in openEventDetail.
     */
    private static final String TRUCK_ID_PARAM = "truckid";

    private static final String FROM_PARAM = "from";

    private static final String TO_PARAM = "to";

    private static final String CAR_NUM_PARAM = "carnum";

    private static final String ALIAS_NAME_PARAM = "aliasname";

    private static final String ADDRESS_PARAM = "address";

    private static final String DRIVER_NAME_PARAM = "drivername";

    private static final String TYPE_PARAM = "type";

    private static final String LAT_PARAM = "lat";

    private static final String LNG_PARAM = "lng";

    private static final String DESC_PARAM = "desc";

    /**
     * Thirty seconds, compared in showNoMoreHint against firstRefreshTime.
     */
    private static final long RETRY_INTERVAL_MS = 30 * 1000;

    /**
     * Loader ids. FIRST_LOAD_TYPE and REFRESH_TYPE both create the detail loader but their results
     * go to different handlers. LOAD_MORE_TYPE creates the saver loader, which receives a
     * serialized list response and yields a Boolean.
     */
    private static final int FIRST_LOAD_TYPE = 1;

    private static final int LOAD_MORE_TYPE = 2;

    private static final int REFRESH_TYPE = 3;

    /**
     * Number of counted pull-downs without new data at which showNoMoreHint considers its dialog
     * and resets the counters.
     */
    private static final int MAX_RETRY_COUNT = 5;

    private static final int DEFAULT_FETCH_COUNT = 50;

    private static final String EMPTY = "";

    /**
     * Query parameter names for the notification id and photo flag on the event map URL. Also the
     * analytics map key and event id used by trackEventDetail.
     */
    private static final String NOTICE_ID_KEY = "noticeid";

    private static final String HAS_PHOTO_KEY = "hasphoto";

    private static final String TYPE_NAME_KEY = "typeName";

    private static final String VIEW_EVENT_DETAIL_ID = "viewEventDetail";

    private static final int MODE_ENABLED = 1;

    private static final int MODE_DISABLED = 0;

    private String truckId;

    private String truckTitle;

    private String phoneNum;

    private String carAlias;

    /**
     * Row limit passed to the detail loaders, starting at one page. setLoadLimit and
     * onDetailAppended keep it a multiple of PAGE_SIZE, and load-more asks for dataLimit +
     * PAGE_SIZE.
     */
    private long dataLimit = PAGE_SIZE;

    /**
     * Largest notification id found in the local table when loadOlder last ran. When it is 0, no
     * id is sent with the request.
     */
    private long lastNotificationId = 0;

    private String userId;

    /**
     * Set when a load-more response brings fewer than PAGE_SIZE items. It blocks scroll-triggered
     * and automatic load-more until a pull-down clears it.
     */
    private boolean noMoreData = false;

    /**
     * When true, list errors and the empty-result toast are suppressed. It is set for
     * scroll-triggered and automatic loads.
     */
    private boolean isSilentLoad = false;

    /**
     * True on the load-more paths (scroll, pull-up, automatic), false for the first load and for
     * pull-down. It picks loadNewer or loadOlder in startLoad, and the branches in
     * applyListResponse and onDetailAppended.
     */
    private boolean isPullRefresh;

    /**
     * Guards startLoad and loadMore so only one list request runs at a time. Cleared by both list
     * callbacks and by onFoldDataSet.
     */
    private boolean isLoading = false;

    private boolean following;

    private boolean notificationEnabled = true;

    /**
     * Number of counted pull-downs since the last refresh that brought data. Reset in
     * applyListResponse and showNoMoreHint.
     */
    private int refreshCount;

    /**
     * Time of the first counted pull-down in the current run, or 0 when no run is active.
     */
    private long firstRefreshTime;

    /**
     * Ensures the progress dialog opened in initData is dismissed once, on the first REFRESH_TYPE
     * result.
     */
    private boolean initialLoadDone;

    /**
     * Set by a photo event. When scrolling is in progress, the list reload waits for the next idle
     * scroll state.
     */
    private boolean pendingPhotoReload = false;

    private boolean isScrolling = false;

    /**
     * Set after a pull-down brings new items. The next onDetailLoaded collapses all groups and
     * clears it.
     */
    private boolean scrollToTopPending = false;

    /**
     * Tells onDetailAppended that a network request follows the local read when isPullRefresh is
     * false. Both list callbacks clear it.
     */
    private boolean reloadPending = false;

    /**
     * Set when the service-expiry header is tapped, so the next onResume checks expiry again and
     * can remove the header.
     */
    private boolean needsRefresh = false;

    /**
     * Remembers that mileage mode hid a visible new-message banner, so leaving the mode shows it
     * again.
     */
    private boolean showNewMessageAfterMileage = false;

    /**
     * True until the first list response is applied. While true, pull-downs are not counted and
     * applyListResponse skips the no-more hint.
     */
    private boolean firstLoad = true;

    private NotificationMorePopWindow morePopWindow;

    private TitleBar titleBar;

    private NotificationDetailResolveGpsService gpsService;

    private NotificationDetailResolveSmartPhotoService smartPhotoService;

    private RequestHelper.ResponseCallback<AliasOptionResponse> aliasCallback;

    /**
     * Direction of the last touch gesture, written by the gesture detector. Scroll-triggered
     * load-more needs it true, and onScroll clears it after triggering so one gesture starts one
     * load.
     */
    private boolean scrollingDown;

    private boolean scrollTriggerLock;

    /**
     * Span picked in mileage mode. It is kept for the duration shown with the result and for the
     * playback URL.
     */
    private long mileageStartTime;

    private long mileageEndTime;

    /**
     * List mode saved on entering mileage mode and restored on leaving it.
     */
    private PullToRefreshBase.Mode listModeBeforeMileage;

    /**
     * Icon options read on entering mileage mode and passed with each picked point to the
     * statistics view.
     */
    private HashMap<Integer, ImageLoaderHelper.ImageOptions> iconConfigMap;

    private ExpandableListViewWithPinnedHead expandableList;

    /**
     * Wrapper added once as a list header. showHeaderView swaps its content and removeHeaderView
     * empties it, so the header count of the list stays fixed after the first show.
     */
    private FrameLayout headerFrame;

    /**
     * True while a pull-down was started by tapping the new-message banner. Such a pull-down is
     * not counted toward the no-more-data dialog.
     */
    private boolean manualPullRefresh;

    private GestureDetector gestureDetector;

    /* ---- 注解 ---- */

    @InjectView(R.id.detail_list)
    com.handmark.pulltorefresh.library.CustomPullToRefreshExpandableListView mListView;

    @InjectView(R.id.new_message_notice)
    TextView mNewMessageNotice;

    @InjectView(R.id.mileage_statistics)
    MileageStatisticsView mMileageStatistics;

    @InjectView(R.id.mileage_statistics_shade)
    View mMileageStatisticsShade;

    @InjectView(R.id.loading_view)
    View mLoadingView;

    /**
     * First event picked in mileage mode. A later pick sets the end point only while this is set.
     */
    private BaseNotificationDetail selectedDetail;

    private NotificationDetailListByTruckAdapter adapter;

    /**
     * Handles of the oil, product-type and device requests for the current mileage span, cancelled
     * when a new span is picked. The mileage request itself is bound to its progress dialog
     * instead.
     */
    private List<RequestHandle> pendingRequests = new ArrayList<RequestHandle>();

    /**
     * Hands the GPS resolving service to the adapter once bound. The cast relies on the binder
     * being the task queue service's local binder.
     */
    private ServiceConnection gpsConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(final ComponentName name, final IBinder binder) {
            gpsService = (NotificationDetailResolveGpsService) ((TaskQueueService.LocalBinder) binder).getService();
            if (adapter != null) {
                adapter.setGpsService(gpsService);
            }
        }

        @Override
        public void onServiceDisconnected(final ComponentName name) {
            gpsService = null;
        }
    };

    /**
     * Same as gpsConnection, for the photo resolving service.
     */
    private ServiceConnection photoConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            smartPhotoService = (NotificationDetailResolveSmartPhotoService) ((TaskQueueService.LocalBinder) binder)
                    .getService();
            if (adapter != null) {
                adapter.setSmartPhotoService(smartPhotoService);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            smartPhotoService = null;
        }
    };

    /**
     * 加载货车详细回调
     */
    protected RequestHelper.ResponseCallback<TruckNotificationDetailListResponse> listCallback =
            new RequestHelper.ResponseCallback<TruckNotificationDetailListResponse>() {

                // Results that arrive after destroy are dropped. isLoading and reloadPending are
                // cleared before anything else, so a new load may start from here on. A null
                // response only hides the loading view and clears these flags.
                @Override
                public void onSuccess(final int statusCode, final TruckNotificationDetailListResponse response) {
                    if (isDestroyed()) {
                        return;
                    }
                    hideLoading();
                    isLoading = false;
                    reloadPending = false;
                    if (null != response) {
                        if (response.isSuccess()) {
                            applyListResponse(response);
                        } else {
                            if (!isSilentLoad) {
                                ToastManager.show(getApplicationContext(), response.getMessage());
                            }
                            stopListRefreshing();
                            // Outside mileage mode both pull directions come back. In mileage mode
                            // the mode set on entering it is kept.
                            if (mMileageStatistics.getVisibility() == View.GONE) {
                                mListView.setMode(Mode.BOTH);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(final int errorCode, final Throwable e) {
                    if (isDestroyed()) {
                        return;
                    }
                    hideLoading();
                    if (!isSilentLoad) {
                        CommonUtils.showServerError(NotificationDetailByTruckActivity.this, errorCode);
                    }
                    isLoading = false;
                    reloadPending = false;
                    stopListRefreshing();
                    if (mMileageStatistics.getVisibility() == View.GONE) {
                        mListView.setMode(Mode.BOTH);
                    }
                }
            };

    /**
     * Result of the detail loaders, handed whole to the adapter's setFoldData. getDetails never
     * returns null, so callers can read its size directly.
     */
    static class NotificationListHolder {

        private List<TrucksNotificationDetail> details;

        private int position;

        @NonNull
        public List<TrucksNotificationDetail> getDetails() {
            return details == null ? new ArrayList<TrucksNotificationDetail>() : details;
        }

        public void setDetails(final List<TrucksNotificationDetail> details) {
            this.details = details;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(final int position) {
            this.position = position;
        }
    }

    /**
     * Handles both pull gestures of the list.
     */
    class PullRefreshListener implements OnRefreshListener2<ExpandableListView> {

        /**
         * Pull-down path: the load is marked as not load-more and noMoreData is cleared.
         * reloadPending is set so that onDetailAppended goes on to the network. The counting check
         * runs before hideNewMessageNotice, because that call clears manualPullRefresh.
         */
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
            mListView.setMode(Mode.PULL_FROM_START);
            isPullRefresh = false;
            isSilentLoad = false;
            noMoreData = false;
            reloadPending = true;
            // 非初始加载或手动刷新时才开始计时
            if (!firstLoad && !manualPullRefresh) {
                if (firstRefreshTime == 0) {
                    firstRefreshTime = System.currentTimeMillis();
                }
                refreshCount++;
            }
            hideNewMessageNotice();
            // The loader first rereads the cached rows with the current limit. Its result in
            // onDetailAppended then starts the request.
            getSupportLoaderManager().restartLoader(REFRESH_TYPE, buildLoaderArgs(dataLimit),
                    NotificationDetailByTruckActivity.this);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
            // Pull-up is a visible load-more: isSilentLoad becomes false, so errors and the empty
            // toast are shown.
            loadMore(false);
        }
    }

    /**
     * initData must run before the list setup below, because it creates the adapter and starts the
     * first loader. The user check runs after setup. If the intent names a user and nobody is
     * logged in, the task is cleared and login opens. If it names a different user, the screen
     * navigates up.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_detail_activity_new);
        ButterKnife.inject(this);

        userId = PreferenceUtils.getUserId(this);

        // 加载数据,显示标题栏
        initData();
        String user_id = getIntent().getStringExtra(ARG_USER_ID);
        expandableList = (ExpandableListViewWithPinnedHead) mListView.getRefreshableView();
        expandableList.setPineViewScrollable(true);
        expandableList.setGroupIndicator(null);
        adapter.setListView(expandableList);
        expandableList.setChildDivider(getResources().getDrawable(R.drawable.transparent));
        expandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(final ExpandableListView parent, final View v, final int groupPosition, final long id) {
                // Group clicks act only on rows the adapter's filter accepts. Filter 0 opens the
                // event page, filter 1 picks mileage points, and any other filter ignores the
                // click. Returning true stops the list from expanding or collapsing the group.
                TrucksNotificationDetail detail = adapter.getGroupDetail(groupPosition);
                if (adapter.matchesFilter(detail)) {
                    switch (adapter.getFilterType()) {
                        case 0:
                            openEventDetail(detail, getCarAlias());
                            break;
                        case 1:
                            onDetailSelected(groupPosition, detail);
                            break;
                        default:
                            break;
                    }
                }
                return true;
            }
        });
        expandableList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(final ExpandableListView parent, final View v, final int groupPosition,
                                        final int childPosition, final long id) {

                // Child rows are the events folded under a group, and only the normal filter opens
                // them.
                TrucksNotificationDetail detail = adapter.getGroupDetail(groupPosition).getFoldEventList().get(childPosition);
                switch (adapter.getFilterType()) {
                    case 0:
                        openEventDetail(detail, getCarAlias());
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        if (!TextUtils.isEmpty(user_id)) {
            if (TextUtils.isEmpty(PreferenceUtils.getUserId(this))) {
                Intent intent = new Intent(this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            } else if (!isCurrentUserTruck(user_id)) {
                ToastManager.show(this, R.string.msg_notification_belong_to_other_user);
                NavUtils.navigateUpFromSameTask(this);
            }
        }
        // Tracks finger direction for shouldLoadMore. A fling of more than 50 pixels downward
        // clears scrollingDown and one upward sets it. During a scroll, a positive distanceY (the
        // finger moving up) sets it.
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1 != null && e2 != null) {
                    if (e2.getRawY() - e1.getRawY() > 50) {
                        // 向下滑动
                        scrollingDown = false;
                    } else if (e1.getRawY() - e2.getRawY() > 50) {
                        scrollingDown = true;
                    }
                }
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (distanceY > 0) {
                    scrollingDown = true;
                } else {
                    scrollingDown = false;
                }
                return super.onScroll(e1, e2, distanceX, distanceY);
            }
        });
        // The listener only feeds the detector and returns false, so the list still handles every
        // touch itself.
        expandableList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return false;
            }
        });
    }

    /**
     * The frame is created and added as a header on the first call only. Later calls just replace
     * its content with a newly inflated banner.
     */
    private void showHeaderView() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.notificaion_detail_header, null);
        if (headerFrame == null) {
            headerFrame = new FrameLayout(this);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            headerFrame.setLayoutParams(params);
            expandableList.addHeaderView(headerFrame);
        }
        headerFrame.removeAllViews();
        headerFrame.addView(view);
        // Tapping the banner opens an inner web page and sets needsRefresh, so onResume rechecks
        // expiry on return.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.openInnerWebView(NotificationDetailByTruckActivity.this, 103, 106,
                        getTitleText());
                needsRefresh = true;
            }
        });
    }

    /**
     * Empties the frame but leaves it in the list, where showHeaderView reuses it.
     */
    private void removeHeaderView() {
        if (headerFrame != null) {
            headerFrame.removeAllViews();
        }
    }

    /**
     * Truck detail is reloaded on every resume, so follow and silence state follow the server.
     * Expiry is rechecked only after the expiry banner was tapped.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadTruckDetail();
        if (needsRefresh) {
            needsRefresh = false;
            checkServiceExpiry();
        }
    }

    /**
     * Stops the photo resolving service, unbinds both bound services and removes this activity as
     * the adapter's listener.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ResolveSmartPhotoService.stop(this);
        unbindResolveServices();
        if (adapter != null) {
            adapter.clearListener();
        }
    }

    private String getCarAlias() {
        return carAlias;
    }

    /**
     * An idle state runs a photo reload that was held back during scrolling. Any other state marks
     * the list as scrolling.
     */
    @Override
    public void onScrollStateChanged(final AbsListView view, final int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            isScrolling = false;
            if (pendingPhotoReload) {
                pendingPhotoReload = false;
                getSupportLoaderManager().restartLoader(FIRST_LOAD_TYPE, buildLoaderArgs(dataLimit), this);
            }
        } else {
            isScrolling = true;
        }
    }

    /**
     * Counts only data rows, by subtracting header and footer views. When shouldLoadMore agrees, a
     * silent load-more starts: the refreshing indicator is shown and the loader is asked for
     * dataLimit + PAGE_SIZE rows.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        int totalCount = 0;
        int lastItem = 0;
        if (expandableList != null && visibleItemCount > 0) {
            totalCount = totalItemCount - expandableList.getFooterViewsCount() - expandableList.getHeaderViewsCount();
            lastItem = expandableList.getLastVisiblePosition();
        }

        if (shouldLoadMore(totalCount, lastItem)) {
            // 必须手动告知用户滑动状态被改变，避免loadMore Trigger被过多调用
            scrollingDown = false;
            scrollTriggerLock = false;
            // 加载下一页
            isPullRefresh = true;
            isSilentLoad = true;
            reloadPending = true;
            mListView.setMode(Mode.MANUAL_REFRESH_ONLY);
            mListView.setRefreshing(false);
            getSupportLoaderManager().restartLoader(REFRESH_TYPE, buildLoaderArgs(dataLimit + PAGE_SIZE), this);
        }
    }

    /**
     * Example: with 12 data rows the trigger is position 7, so showing position 7 or later
     * qualifies. With 3 rows the trigger clamps to 0. The load also needs noMoreData and isLoading
     * false and scrollingDown true.
     */
    private boolean shouldLoadMore(final int totalCount, final int lastVisibleItem) {
        int triggerPosition = totalCount - LOAD_MORE_THRESHOLD;
        if (triggerPosition < 0) {
            triggerPosition = 0;
        }
        boolean shouldTrigger = triggerPosition <= lastVisibleItem;

        // 最后一条数据对应的item可见时才算要加载更多
        return shouldTrigger && !noMoreData && !isLoading && scrollingDown;
    }

    /**
     * Called back by the adapter (registered with setListener), and clears isLoading so the next
     * load may start.
     */
    @Override
    public void onFoldDataSet() {
        isLoading = false;
    }

    /**
     * A TextValue event runs the forced-logout handling and closes this screen.
     */
    @Override
    public void onEventMainThread(final TextValue textValue) {
        handleForceLogout(textValue);
        finish();
    }

    /**
     * 加载车辆详情,包括关注状态等
     */
    private void loadTruckDetail() {
        // The popup's follow and message items stay disabled until the request ends. followStatus
        // 1 means followed and noticeSilence 0 means notifications on, and SaveTruckTask also
        // writes the detail to the local table. On failure the popup shows the previous state
        // again.
        if (!TextUtils.isEmpty(truckId)) {
            setPopupRefreshEnabled(false);
            setPopupLoadEnabled(false);
            TruckApi.loadTruckDetail(this, truckId, new RequestHelper.ResponseCallback<TruckDetailResponse>() {
                @Override
                public void onSuccess(final int statusCode, final TruckDetailResponse response) {
                    setPopupRefreshEnabled(true);
                    setPopupLoadEnabled(true);
                    if (response != null && response.isSuccess()) {
                        TruckEntityDetail detail = response.getData();
                        if (detail != null) {
                            following = detail.getFollowStatus() == 1;
                            notificationEnabled = detail.getNoticeSilence() == 0;
                            new SaveTruckTask().execute(detail);
                        }
                    }
                    setPopupSilenceState(notificationEnabled);
                    setPopupFollowState(following);
                }

                @Override
                public void onFailure(final int errorCode, final Throwable e) {
                    setPopupFollowState(following);
                    setPopupSilenceState(notificationEnabled);
                    setPopupRefreshEnabled(true);
                    setPopupLoadEnabled(true);
                }
            });
        }
    }

    /**
     * Stores a truck detail in the local truck table off the main thread. The database helper is
     * taken in onPreExecute and released in finishSave, both on the main thread, so each task
     * holds one helper reference for its run.
     */
    private class SaveTruckTask extends AsyncTask<TruckEntityDetail, Void, Void> {
        private OrmDBHelper dbHelper;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (dbHelper == null) {
                dbHelper = OpenHelperManager.getHelper(getApplicationContext(), OrmDBHelper.class);
            }
        }

        @Override
        protected Void doInBackground(final TruckEntityDetail... args) {
            return saveTruck(args);
        }

        @Override
        protected void onPostExecute(final Void aVoid) {
            finishSave(aVoid);
        }

        protected Void saveTruck(final TruckEntityDetail... args) {
            OrmDBHelper helper = dbHelper;
            // Nothing is written when the helper is missing or closed, or when the argument is
            // null.
            if (helper != null && helper.isOpen() && args[0] != null) {
                Truck truck = args[0].toDao();
                OrmDBUtils.createOrUpdateTruck(helper.getTruckDao(), userId, truck);
            }
            return null;
        }

        protected void finishSave(final Void aVoid) {
            super.onPostExecute(aVoid);
            if (dbHelper != null) {
                OpenHelperManager.releaseHelper();
                dbHelper = null;
            }
        }
    }

    /**
     * 切换车辆关注状态
     */
    private void toggleFollow() {
        // Requests the opposite of the current follow state. following flips, and the local follow
        // flag is updated, only when both the response and its inner result report success; every
        // other outcome keeps the old state and shows an error. Cancelling the progress dialog
        // re-enables the popup item.
        setPopupRefreshEnabled(false);
        UiUtils.bindRequestHandleToDialog(showProgress(this),
                TruckApi.setTruckFollow(this, truckId, !following, new RequestHelper.ResponseCallback<SimpleResponse>() {
                    @Override
                    public void onSuccess(final int statusCode, final SimpleResponse response) {
                        dismissProgress();
                        setPopupRefreshEnabled(true);
                        if (response != null) {
                            if (response.isSuccess()) {
                                SimpleResultEntity result = response.getData();
                                if (result != null) {
                                    if (result.isSuccess()) {
                                        following = !following;
                                        setTruckFollowed(truckId, following);
                                    } else {
                                        showFollowError();
                                    }
                                } else {
                                    CommonUtils.showNoDataError(NotificationDetailByTruckActivity.this);
                                }
                            } else {
                                ToastManager.show(NotificationDetailByTruckActivity.this, response.getMessage());
                            }
                        } else {
                            CommonUtils.showNoDataError(NotificationDetailByTruckActivity.this);
                        }
                        setPopupFollowState(following);
                    }

                    @Override
                    public void onFailure(final int errorCode, final Throwable e) {
                        dismissProgress();
                        setPopupRefreshEnabled(true);
                        setPopupFollowState(following);
                        ToastManager.show(NotificationDetailByTruckActivity.this,
                                R.string.msg_network_error);
                    }
                }), new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(final DialogInterface dialog) {
                setPopupRefreshEnabled(true);
            }
        });
    }

    /**
     * Sends the current notificationEnabled as 1 or 0. The flag flips only when both response
     * levels report success, and the popup checkbox is then set from it. Cancelling the dialog
     * re-enables the popup's message item.
     */
    private void toggleSilence() {
        final ProgressDialog dialog = showProgress(this, true);
        int enable = notificationEnabled ? 1 : 0;
        setPopupLoadEnabled(false);
        UiUtils.bindRequestHandleToDialog(dialog, NotificationApi.setSilentStatus(this, truckId, enable, new RequestHelper
                .ResponseCallback<SimpleResponse>() {
            @Override
            public void onSuccess(final int i, final SimpleResponse response) {
                if (isDestroyed()) {
                    return;
                }
                setPopupLoadEnabled(true);
                dismissProgress();
                if (response != null) {
                    if (response.isSuccess()) {
                        SimpleResultEntity result = response.getData();
                        if (result != null) {
                            if (result.isSuccess()) {
                                notificationEnabled = !notificationEnabled;
                            } else {
                                showSilenceError();
                            }
                        } else {
                            CommonUtils.showNoDataError(NotificationDetailByTruckActivity.this);
                        }
                    } else {
                        showToast(response.getMessage());
                    }
                } else {
                    CommonUtils.showNoDataError(NotificationDetailByTruckActivity.this);
                }
                setPopupSilenceState(notificationEnabled);
            }

            @Override
            public void onFailure(final int errorCode, final Throwable e) {
                dismissProgress();
                setPopupLoadEnabled(true);
                setPopupSilenceState(notificationEnabled);
                CommonUtils.showServerError(NotificationDetailByTruckActivity.this, errorCode);
            }
        }), new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(final DialogInterface dialog) {
                setPopupLoadEnabled(true);
            }
        });
    }

    /**
     * 打开事件详情
     *
     * @param detail  事件详情记录
     * @param aliasNm 车辆别名
     */
    protected void openEventDetail(final TrucksNotificationDetail detail, final String aliasNm) {
        // Records the view for analytics, then opens the event map page in the inner web view. The
        // query parameters carry the truck, time span, address, plate, driver, type, position,
        // alias, description, notification id and photo flag. An empty description or address is
        // sent as EMPTY.
        trackEventDetail(detail);
        String desc = detail.getContentDesc();
        if (TextUtils.isEmpty(desc)) {
            desc = EMPTY;
        }
        Uri.Builder builder = Uri.parse(TruckUrlHelper.getEventMapUrl(this)).buildUpon();
        builder.appendQueryParameter(TRUCK_ID_PARAM, detail.getTruckId())
                .appendQueryParameter(FROM_PARAM, String.valueOf(detail.getStartTimeStamp()))
                .appendQueryParameter(TO_PARAM, String.valueOf(detail.getEndTimeStamp()))
                .appendQueryParameter(ADDRESS_PARAM, TextUtils.isEmpty(detail.getAddress())
                        ? EMPTY : detail.getAddress())
                .appendQueryParameter(CAR_NUM_PARAM, detail.getCarNum())
                .appendQueryParameter(DRIVER_NAME_PARAM, detail.getDriverName())
                .appendQueryParameter(TYPE_PARAM, String.valueOf(detail.getType()))
                .appendQueryParameter(LAT_PARAM, String.valueOf(detail.getLatitude()))
                .appendQueryParameter(LNG_PARAM, String.valueOf(detail.getLongitude()))
                .appendQueryParameter(ALIAS_NAME_PARAM, aliasNm)
                .appendQueryParameter(DESC_PARAM, desc)
                .appendQueryParameter(NOTICE_ID_KEY, String.valueOf(detail.getNotificationId()))
                .appendQueryParameter(HAS_PHOTO_KEY, getPhotoFlag(detail));
        InnerWebViewActivity.openPage(this, builder.build().toString(), getString
                (R.string.title_event_location), null, false);
    }

    /**
     * Types 1, 2 and 11 use local label strings. Every other type sends the server's type name.
     */
    private void trackEventDetail(final TrucksNotificationDetail detail) {
        Map<String, String> map = new HashMap<>();
        String typeName;
        switch (detail.getType()) {
            case 1:
                typeName = getString(R.string.type_arrive);
                break;
            case 2:
                typeName = getString(R.string.type_depart);
                break;
            case 11:
                typeName = getString(R.string.type_arrive_province_and_city);
                break;
            default:
                typeName = detail.getTypeName();
                break;
        }
        map.put(TYPE_NAME_KEY, typeName);
        MobclickAgent.onEventValue(this, VIEW_EVENT_DETAIL_ID, map, 0);
    }

    /**
     * Gives "1" when showPhoto is 1 and "0" for any other value.
     */
    private String getPhotoFlag(final TrucksNotificationDetail detail) {
        return detail.getShowPhoto() == 1 ? String.valueOf(1) : String
                .valueOf(0);
    }

    /**
     * 设置车辆关注状态
     *
     * @param truckId 车辆ID
     * @param flag    是否关注
     */
    private void setTruckFollowed(final String truckId, final boolean flag) {
        // Demo accounts and a missing login leave the local follow flag unchanged.
        LoginDataEntity loginDataEntity = PreferenceUtils.getLoginData(this);
        if (loginDataEntity == null || loginDataEntity.isDemoAccount()) {
            return;
        }
        OrmDBUtils.setTruckFollowed(getDbHelper(), truckId, userId, flag);
    }

    /**
     * Reads the intent extras. An empty truck id calls finish, but setup still runs to the end.
     * reloadPending is set before the first loader so its result goes on to the network, and
     * markInitialLoaded dismisses the progress dialog shown here.
     */
    private void initData() {
        carAlias = getIntent().getStringExtra(ARG_CAR_ALIAS);
        truckId = getIntent().getStringExtra(ARG_TRUCK_ID);
        truckTitle = getIntent().getStringExtra(ARG_TITLE);
        phoneNum = getIntent().getStringExtra(ARG_PHONE_NUM);
        following = getIntent().getBooleanExtra(ARG_FOLLOW, false);
        setPopupFollowState(following);
        if (TextUtils.isEmpty(truckId)) {
            finish();
        }

        reloadPending = true;
        // 首次加载时显示进度框，加载完成后在markInitialLoaded中关闭
        showProgress(this);

        // initLoader reuses a REFRESH_TYPE loader that already exists; every later load goes
        // through restartLoader.
        getSupportLoaderManager().initLoader(REFRESH_TYPE, buildLoaderArgs(dataLimit), this);

        // 读取IconConfigure，传给Adapter
        HashMap<Integer, ImageLoaderHelper.ImageOptions> iconConfigs = OrmDBUtils.getIconConfigMap(getDbHelper(), ResourceConfigure
                .Group.NOTICE_CENTER);
        adapter = new NotificationDetailListByTruckAdapter(this, iconConfigs);
        adapter.setListener(this);

        mListView.getRefreshableView().setAdapter(adapter);
        // 统计事件详情点击
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MobclickAgent.onEvent(NotificationDetailByTruckActivity.this, "showEventDetail");
            }
        });
        mListView.getRefreshableView().setOnScrollListener(this);
        mListView.setMode(Mode.BOTH);
        mListView.setOnRefreshListener(new PullRefreshListener());
        // 设置一个空的视图
        View emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view, null);
        mListView.setEmptyView(emptyView);

        // The proxy (true, false) targets only the top header and (false, true) only the bottom
        // footer, so each end gets its own labels.
        ILoadingLayout topLabel = mListView.getLoadingLayoutProxy(true, false);
        topLabel.setPullLabel(getString(R.string.refresh_pull_label));
        topLabel.setReleaseLabel(getString(R.string.refresh_release_label));
        topLabel.setRefreshingLabel(getString(R.string.refresh_refreshing_label));

        ILoadingLayout bottomLabel = mListView.getLoadingLayoutProxy(false, true);
        bottomLabel.setPullLabel(getString(R.string.refresh_down_label));
        bottomLabel.setReleaseLabel(getString(R.string.refresh_release_load_more_label));
        bottomLabel.setRefreshingLabel(getString(R.string.refresh_refreshing_label));


        titleBar = TitleBar.create(this);
        titleBar.setLeftClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        configureTitleBar(titleBar);

        bindResolveServices();
        checkServiceExpiry();
    }

    /**
     * Both services are bound with BIND_AUTO_CREATE, and their connections pass them to the
     * adapter. unbindResolveServices in onDestroy undoes both bindings.
     */
    private void bindResolveServices() {
        Intent gpsIntent = new Intent();
        gpsIntent.setClass(this, NotificationDetailResolveGpsService.class);
        bindService(gpsIntent, gpsConnection, BIND_AUTO_CREATE);
        Intent smartPhotoIntent = new Intent();
        smartPhotoIntent.setClass(this, NotificationDetailResolveSmartPhotoService.class);
        bindService(smartPhotoIntent, photoConnection, BIND_AUTO_CREATE);
    }

    private void unbindResolveServices() {
        unbindService(gpsConnection);
        unbindService(photoConnection);
    }

    /**
     * The right title button opens the more popup in normal mode. While mileage mode shows, it
     * reads cancel and leaves that mode.
     */
    private void configureTitleBar(final TitleBar titleBar) {
        titleBar.setTitle(getString(R.string.title_more), TitleBar.RIGHT);
        titleBar.setRightClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMileageStatistics.getVisibility() == View.VISIBLE) {
                    toggleMileageMode();
                } else {
                    showMorePopWindow();
                }
            }
        });
    }

    /**
     * Toggles the tapped row, then acts on how many rows are checked. None resets the picks. One
     * sets the first point and makes the adapter use its time as reference. Two or more set the
     * second point and switch the adapter to filter 2. Times reach the view divided by 1000.
     */
    private void onDetailSelected(int position, BaseNotificationDetail detail) {
        adapter.toggleChecked(position);
        switch (adapter.getCheckedCount()) {
            case 0:
                // 重置数据状态
                adapter.setReferenceTime(-1);
                selectedDetail = null;
                mMileageStatistics.reset();
                break;
            case 1:
                mMileageStatistics.setFirstPoint(detail.getType(), detail.getStartTimeStamp() / 1000,
                        iconConfigMap.get(detail.getType()));
                selectedDetail = detail;
                adapter.setReferenceTime(detail.getStartTimeStamp());
                break;
            default:
                if (selectedDetail != null) {
                    mMileageStatistics.setSecondPoint(detail.getType(), detail.getStartTimeStamp() / 1000,
                            iconConfigMap.get(detail.getType()));
                    adapter.setFilterType(2);
                }
                break;
        }
    }

    /**
     * Entering reloads icon settings and hides the banner, remembering whether it was shown. It
     * also saves the list mode, collapses all groups, allows pulling only from the end and sets
     * adapter filter 1. Leaving restores the saved mode, clears checks and reference time, returns
     * to filter 0 and shows the banner again if entry hid it.
     */
    private void toggleMileageMode() {
        if (mMileageStatistics.getVisibility() == View.GONE) {
            // 重新检索Config
            iconConfigMap = OrmDBUtils.getIconConfigMap(getDbHelper(),
                    ResourceConfigure.Group.NOTICE_CENTER);

            if (mNewMessageNotice.isShown()) {
                showNewMessageAfterMileage = true;
            }
            hideNewMessageNotice();
            listModeBeforeMileage = mListView.getMode();
            expandableList.collapseAllGroups();
            mListView.setMode(Mode.PULL_FROM_END);
            mMileageStatistics.reset();
            mMileageStatistics.setFinishedCallback(new MileageStatisticsView.FinishedCallback() {
                @Override
                public void onPointsSelected(long startTimeStamp, long endTimeStamp) {
                    // A new span cancels the oil, product-type and device requests still running
                    // for the previous span before both queries start.
                    if (pendingRequests != null && pendingRequests.size() > 0) {
                        for (RequestHandle requestHandle : pendingRequests) {
                            if (requestHandle == null || requestHandle.isFinished()
                                    || requestHandle.isCancelled()) {
                                continue;
                            } else {
                                requestHandle.cancel();
                            }
                        }
                        pendingRequests.clear();
                    }
                    queryMileage(startTimeStamp, endTimeStamp);
                    queryOilConsumption(startTimeStamp, endTimeStamp);
                }
            });
            mMileageStatistics.setMileagePlaybackListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    openMileagePlayback();
                }
            });
            titleBar.setTitle(getString(R.string.label_cancel), TitleBar.RIGHT);
            titleBar.setTextColor(getResources().getColorStateList(R.color.textcolor_red_btn),
                    TitleBar.RIGHT);
            mMileageStatistics.setVisibility(View.VISIBLE);
            mMileageStatisticsShade.setVisibility(View.VISIBLE);
            adapter.setFilterType(1);
        } else {
            mListView.setMode(listModeBeforeMileage);
            mMileageStatistics.setVisibility(View.GONE);
            mMileageStatisticsShade.setVisibility(View.GONE);
            adapter.clearChecked();
            adapter.setReferenceTime(-1);
            adapter.setFilterType(0);

            titleBar.setTextColor(getResources().getColorStateList(R.color.textcolor_white_btn),
                    TitleBar.RIGHT);
            titleBar.setTitle(getString(R.string.title_more), TitleBar.RIGHT);
            if (showNewMessageAfterMileage) {
                mNewMessageNotice.setVisibility(View.VISIBLE);
                showNewMessageAfterMileage = false;
            }
        }
    }

    /**
     * Takes the plate from the first row, and callers pass only a non-empty list.
     */
    private String applyListResponseCarNum(List<TrucksNotificationDetail> trucksNotificationDetailList) {
        TrucksNotificationDetail notificationDetail = trucksNotificationDetailList.get(0);
        return notificationDetail.getCarNum();
    }

    /**
     * Looks up this user's row for the truck, and and(2) joins the two eq clauses. Returns EMPTY
     * when no row exists or the query fails.
     */
    private String queryCarNum(String truckId) {
        Truck dbTruck = null;
        Where<Truck, String> where = getDbHelper().getTruckDao().queryBuilder().where();
        try {
            where.eq("userId", userId);
            where.eq("truckId", truckId);
            where.and(2);
            dbTruck = where.queryForFirst();
            if (dbTruck != null) {
                return dbTruck.getCarNum();
            }
        } catch (SQLException e) {
            TruckLogger.logException(getTitleText(), e);
        }
        return EMPTY;
    }

    /**
     * Same lookup as queryCarNum, returning the stored alias.
     */
    private String queryAlias(String truckId) {
        Truck dbTruck = null;
        Where<Truck, String> where = getDbHelper().getTruckDao().queryBuilder().where();
        try {
            where.eq("userId", userId);
            where.eq("truckId", truckId);
            where.and(2);
            dbTruck = where.queryForFirst();
            if (dbTruck != null) {
                return dbTruck.getAlias();
            }
        } catch (SQLException e) {
            TruckLogger.logException(getTitleText(), e);
        }
        return EMPTY;
    }

    private String getDefaultTitle() {
        return getString(R.string.default_title_truck_notification_detail);
    }

    private android.support.v4.content.AsyncTaskLoader createDetailLoader(Bundle args) {
        return new NotificationDetailByTruckLoader(this, args);
    }

    private android.support.v4.content.AsyncTaskLoader createCacheLoader(Bundle args) {
        return new NotificationDetailSaver(this, args);
    }

    private boolean isCurrentTruckEvent(PageInfo pi) {
        return truckId.equals(pi.getTruckId());
    }

    /**
     * Sorting ascending by start time and taking the first row gives the earliest cached event for
     * this user and truck. Returns 0 when none is cached or the query fails.
     */
    private long queryEarliestStartTime() {
        Where<TrucksNotificationDetail, String> where = getDbHelper().getTrucksNotificationDetailDao().queryBuilder()
                .orderBy("starttimesstamp", true).where();
        try {
            where.eq("userId", userId);
            where.eq("truckid", truckId);
            where.and(2);
            TrucksNotificationDetail detail = where.queryForFirst();
            if (detail != null) {
                return detail.getStartTimeStamp();
            }
        } catch (SQLException e) {
            TruckLogger.logException(getTitleText(), e);
        }
        return 0;
    }

    /**
     * Sorting descending by notification id gives the largest cached id, or 0 when none exists.
     */
    private long queryLatestNotificationId() {
        Where<TrucksNotificationDetail, String> where = getDbHelper().getTrucksNotificationDetailDao().queryBuilder()
                .orderBy("notification_id", false).where();
        try {
            where.eq("userId", userId);
            where.eq("truckid", truckId);
            where.and(2);
            TrucksNotificationDetail detail = where.queryForFirst();
            if (detail != null) {
                return detail.getNotificationId();
            }
        } catch (SQLException e) {
            TruckLogger.logException(getTitleText(), e);
        }
        return 0;
    }

    /**
     * and(4) joins the four clauses: this truck, this user, and a phone number that is neither
     * null nor empty.
     */
    private void applyQueryFilters(final QueryBuilder builder) throws SQLException {
        Where where = builder.where();
        where.eq("truckId", truckId);
        where.isNotNull("phoneNum");
        where.eq("userId", userId);
        where.ne("phoneNum", EMPTY);
        where.and(4);
    }

    /**
     * 加载货车事件数据
     */
    private void loadNoticeDetails(String startTimeStr, long startTimeStamp, boolean loadMore) {
        /* 处理加载 */
        NotificationApi.getTruckNoticeDetails(this, truckId, listCallback, startTimeStr, startTimeStamp, loadMore);
        // The list request reports to listCallback, and the read mark is sent alongside it. On
        // success the local unread count for this truck becomes 0; a failure is ignored.
        NotificationApi.markNoticeRead(this, truckId, new RequestHelper.ResponseCallback<SimpleResponse>() {
            @Override
            public void onSuccess(int i, SimpleResponse response) {
                if (response != null && response.isSuccess()) {
                    clearUnreadCount(truckId);
                }
            }

            @Override
            public void onFailure(int i, Throwable throwable) {

            }
        });
    }

    /**
     * Used as the title of the expiry banner's web page and as a log tag.
     */
    @Override
    protected String getTitleText() {
        return getString(R.string.default_title_truck_notification_detail);
    }

    /**
     * Sets unreadCount to 0 on every summary row of this user and truck. An SQL error is only
     * logged.
     */
    private void clearUnreadCount(String truckId) {
        // clear summary
        try {
            UpdateBuilder<NotificationSummary, String> builder = getDbHelper().getNotificationSummaryDao()
                    .updateBuilder();
            builder.updateColumnValue("unreadCount", 0);
            Where<NotificationSummary, String> where = builder.where();
            where.eq("userId", userId);
            where.eq("truckId", truckId);
            where.and(2);
            builder.update();
        } catch (SQLException e) {
            TruckLogger.logException(LOG_TAG, e);
        }
    }

    private void showLoading() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Changes the view only when it is shown.
     */
    private void hideLoading() {
        if (mLoadingView != null && mLoadingView.isShown()) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Back closes one layer at a time: first the loading view, then mileage mode (filter 1 or 2),
     * then the popup. After that it navigates up when a parent is declared and the screen was not
     * opened from the notification bar. Otherwise it finishes with RESULT_CODE_REFRESH.
     */
    @Override
    public void onBackPressed() {
        if (mLoadingView != null && mLoadingView.isShown()) {
            mLoadingView.setVisibility(View.GONE);
        } else if (adapter.getFilterType() == 1
                || adapter.getFilterType() == 2) {
            toggleMileageMode();
        } else if (morePopWindow != null && morePopWindow.isShowing()) {
            morePopWindow.dismiss();
        } else {
            if (null != NavUtils.getParentActivityIntent(this) && !getIntent().getBooleanExtra(ARG_START_FROM_NOTIFICATION_BAR, false)) {
                NavUtils.navigateUpFromSameTask(this);
            } else {
                setResult(RESULT_CODE_REFRESH, new Intent());
                super.onBackPressed();
            }
        }
    }

    /**
     * Compares the intent's user with the logged-in user.
     */
    private boolean isCurrentUserTruck(final String userId) {
        return userId.equals(PreferenceUtils.getUserId(this));
    }

    /**
     * Shows a cancelable progress dialog and stores the span for playback. The timestamps are sent
     * narrowed to int. On success the mileage and the absolute span length are shown and playback
     * is enabled. A missing body or a failure opens the error dialog, whose button leaves mileage
     * mode.
     */
    private void queryMileage(long startTimeStamp, long endTimeStamp) {
        // 查询里程，先显示loading动画
        final ProgressDialog dialog = showProgress(this, true);
        mileageStartTime = startTimeStamp;
        mileageEndTime = endTimeStamp;
        RequestHandle requestHandle = TruckApi.loadMileage(this, new RequestHelper.ResponseCallback<MileageResponse>() {
            @Override
            public void onSuccess(final int statusCode, final MileageResponse response) {
                if (isDestroyed()) {
                    return;
                }
                if (response != null && response.isSuccess()) {
                    MileageEntity entity = response.getData();
                    if (entity != null) {
                        String mileage = entity.getMileage();
                        long durationStamp = Math.abs(mileageStartTime - mileageEndTime);
                        mMileageStatistics.showResult(mileage, formatDuration(durationStamp));
                        mMileageStatistics.setMileagePlaybackVisible(true);
                    } else {
                        showMileageError(getString(R.string.message_millage_statistic_error));
                    }
                } else {
                    showMileageError(getString(R.string.message_millage_statistic_error));
                }
                dismissProgress();
            }

            @Override
            public void onFailure(final int errorCode, final Throwable e) {
                dismissProgress();
                showMileageError(getString(R.string.msg_mileage_statistics_error));
            }
        }, truckId, (int) startTimeStamp, (int) endTimeStamp);
        UiUtils.bindRequestHandleToDialog(dialog, requestHandle, null);
        MobclickAgent.onEvent(this, "mileageCalc");
    }

    /**
     * Oil data counts as available only when the body exists and neither total nor average is
     * "-1", so entity is non-null whenever oilAvailable is true. Any completed response goes on to
     * the product-type query, while a failed request shows nothing.
     */
    private void queryOilConsumption(final long startTimeStamp, final long endTimeStamp) {
        RequestHandle requestHandle = TruckApi.loadOilConsumption(this, truckId, startTimeStamp, endTimeStamp, new
                RequestHelper.ResponseCallback<OilConsumptionResponse>() {
                    @Override
                    public void onSuccess(final int statusCode, final OilConsumptionResponse response) {
                        if (isDestroyed()) {
                            return;
                        }
                        boolean oilMileage = false;
                        OilConsumptionEntity oilConsumptionEntity = null;
                        if (response != null && response.isSuccess()) {
                            oilConsumptionEntity = response.getData();
                            if (oilConsumptionEntity != null
                                    && !oilConsumptionEntity.getAvgOilConsumption().equals("-1")
                                    && !oilConsumptionEntity.getOilConsumption().equals("-1")) {
                                oilMileage = true;
                            }
                        }
                        queryProduceType(oilMileage, oilConsumptionEntity);
                    }

                    @Override
                    public void onFailure(final int errorCode, final Throwable e) {
                        // ignored
                    }
                });
        pendingRequests.add(requestHandle);
    }

    /**
     * Checks only this truck. When the first returned entry is expired the header banner is shown,
     * otherwise it is removed. An empty list or an error leaves the header as it is.
     */
    private void checkServiceExpiry() {
        if (!TextUtils.isEmpty(truckId)) {
            List<String> truckIds = new ArrayList<>();
            truckIds.add(truckId);
            ServiceOutOfDateHelper.checkServiceOutOfDate(this, truckIds, false, new ServiceOutOfDateHelper.OutOfDateCallback() {
                @Override
                public void onSuccess(final List<TruckServiceOutOfDateEntity> entityList) {
                    if (isDestroyed()) {
                        return;
                    }
                    if (entityList != null && entityList.size() > 0) {
                        TruckServiceOutOfDateEntity entity = entityList.get(0);
                        if (ServiceOutOfDateHelper.isExpired(entity.getDays())) {
                            showHeaderView();
                        } else {
                            removeHeaderView();
                        }
                    }
                }

                @Override
                public void onError(final int errorCode) {
                    // ignored
                }
            });
        }
    }

    /**
     * Fetches this truck's product type, and applyOilStatus then decides what the statistics view
     * shows.
     */
    private void queryProduceType(final boolean oilAvailable, final OilConsumptionEntity entity) {
        List<String> list = new ArrayList<>();
        list.add(truckId);
        final RequestHandle requestHandle = TruckApi.loadGspTrialEndTime(this, list, new RequestHelper.ResponseCallback<GSPTruckProduceTypeResponse>() {
            @Override
            public void onSuccess(final int statusCode, final GSPTruckProduceTypeResponse
                    gspTruckProduceTypeResponse) {
                if (isDestroyed()) {
                    return;
                }
                applyOilStatus(gspTruckProduceTypeResponse, oilAvailable, entity);
            }

            @Override
            public void onFailure(final int errorCode, final Throwable e) {
                // ignored
            }
        });
        pendingRequests.add(requestHandle);
    }

    /**
     * Uses the first entry only if it belongs to this truck. With oil data, professional edition
     * or countdown -1 shows the values, and a positive countdown shows them with a probation
     * prompt. Countdown 0 shows the professional prompt without values. Without oil data, the
     * first two cases ask for device info, and countdown 0 shows the same prompt. Any other
     * countdown shows nothing, and an unusable response goes to applyOilStatusFallback.
     */
    private void applyOilStatus(final GSPTruckProduceTypeResponse response, final boolean oilAvailable, final OilConsumptionEntity entity) {
        boolean validStatus = false;
        if (response != null && response.isSuccess()) {
            List<GSPTruckProductTypeEntity> list = response.getData();
            if (list != null && list.size() > 0) {
                GSPTruckProductTypeEntity typeEntity = list.get(0);
                if (typeEntity != null && typeEntity.getTruckId().equals(truckId)) {
                    validStatus = true;
                    if (oilAvailable) {
                        if (typeEntity.isProfessionalEdition() || typeEntity.getTrailCountDown() == -1) {
                            mMileageStatistics.showOilAndPrompt(true, false, entity.getOilConsumption(), entity.getAvgOilConsumption(),
                                    null, 0);
                        } else if (typeEntity.getTrailCountDown() > 0) {
                            mMileageStatistics.showOilAndPrompt(true, true, entity.getOilConsumption(), entity.getAvgOilConsumption(),
                                    getString(R.string.view_oil_prompt_probation, typeEntity.getTrailCountDown()), 2);
                        } else if (typeEntity.getTrailCountDown() == 0) {
                            mMileageStatistics.showOilAndPrompt(false, true, null, null,
                                    getString(R.string.view_oil_prompt_profession),
                                    2);
                        }
                    } else {
                        if (typeEntity.isProfessionalEdition() || typeEntity.getTrailCountDown() == -1) {
                            queryDeviceInfo(typeEntity);
                        } else if (typeEntity.getTrailCountDown() > 0) {
                            queryDeviceInfo(typeEntity);
                        } else if (typeEntity.getTrailCountDown() == 0) {
                            mMileageStatistics.showOilAndPrompt(false, true, null, null,
                                    getString(R.string.view_oil_prompt_profession),
                                    2);
                        }
                    }
                }
            }
        }
        if (!validStatus) {
            applyOilStatusFallback(oilAvailable, entity);
        }
    }

    /**
     * Without a usable product type, the oil values are shown when available. Otherwise neither
     * values nor a prompt are shown.
     */
    private void applyOilStatusFallback(final boolean oilAvailable, final OilConsumptionEntity entity) {
        if (oilAvailable) {
            mMileageStatistics.showOilAndPrompt(true, false, entity.getOilConsumption(), entity.getAvgOilConsumption(),
                    null, 0);
        } else {
            mMileageStatistics.showOilAndPrompt(false, false, null, null,
                    null, 0);
        }
    }

    /**
     * Reached only from applyOilStatus, with a non-null type entity.
     */
    private void queryDeviceInfo(final GSPTruckProductTypeEntity typeEntity) {
        RequestHandle requestHandle = TruckApi.loadDeviceByTruck(this, truckId, new RequestHelper.ResponseCallback<TruckDeviceResponse>() {
            @Override
            public void onSuccess(final int statusCode, final TruckDeviceResponse response) {
                if (isDestroyed()) {
                    return;
                }
                applyDeviceStatus(response, typeEntity);
            }

            @Override
            public void onFailure(final int errorCode, final Throwable e) {
                // ignored
            }
        });
        pendingRequests.add(requestHandle);
    }

    /**
     * Uses the first entry only if it belongs to this truck. For the professional edition, a CAN
     * bus clears the prompt and no CAN bus shows the install prompt with type 1. Other editions
     * show the install prompt with type 2 when there is no CAN bus. With a CAN bus, a positive
     * countdown shows the probation prompt and nothing changes otherwise. An unusable response
     * goes to applyTrialStatus.
     */
    private void applyDeviceStatus(final TruckDeviceResponse response, final GSPTruckProductTypeEntity entity) {
        boolean validStatus = false;
        if (response != null && response.isSuccess()) {
            List<TruckDeviceInfoEntity> list = response.getData();
            if (list != null && list.size() > 0) {
                TruckDeviceInfoEntity infoEntity = list.get(0);
                if (infoEntity != null && infoEntity.getTruckId().equals(truckId)) {
                    validStatus = true;
                    if (entity != null && entity.isProfessionalEdition()) {
                        if (infoEntity.getHasCanBus()) {
                            mMileageStatistics.showOilAndPrompt(false, false, null, null,
                                    null, 0);
                        } else {
                            mMileageStatistics.showOilAndPrompt(false, true, null, null,
                                    getString(R.string.view_oil_prompt_install), 1);
                        }
                    } else {
                        if (!infoEntity.getHasCanBus()) {
                            mMileageStatistics.showOilAndPrompt(false, true, null, null,
                                    getString(R.string.view_oil_prompt_install), 2);
                        } else {
                            if (entity != null && entity.getTrailCountDown() > 0) {
                                mMileageStatistics.showOilAndPrompt(false, true, null, null,
                                        getString(R.string.view_oil_prompt_probation, entity.getTrailCountDown()),
                                        2);
                            }
                        }
                    }
                }
            }
        }
        if (!validStatus) {
            applyTrialStatus(entity);
        }
    }

    /**
     * Fallback by edition alone: professional clears the prompt and a positive countdown shows
     * probation. Anything else leaves the view unchanged.
     */
    private void applyTrialStatus(final GSPTruckProductTypeEntity typeEntity) {
        if (typeEntity.isProfessionalEdition()) {
            mMileageStatistics.showOilAndPrompt(false, false, null, null,
                    null, 0);
        } else if (typeEntity.getTrailCountDown() > 0) {
            mMileageStatistics.showOilAndPrompt(false, true, null, null,
                    getString(R.string.view_oil_prompt_probation, typeEntity.getTrailCountDown()),
                    2);
        }
    }

    /**
     * Builds the playback URL from the stored span and the plate read from the local table.
     */
    private void openMileagePlayback() {
        String url = TruckUrlHelper.buildReviewMapUrlFromParams(this, truckId, queryCarNum(truckId),
                mileageStartTime, mileageEndTime);
        String title = getString(R.string.label_mileage_playback);
        InnerWebViewActivity.openPage(this, url, title, null, false);
    }

    /**
     * Takes seconds and shows the two largest units, dropping the smaller unit when it is zero.
     * Example: 90061 s gives 1 day 1 hour, 86400 s gives 1 day, 3720 s gives 1 hour 2 minutes, and
     * 59 s gives 59 seconds.
     */
    private String formatDuration(final long durationStamp) {
        String duration;
        final long millisecond = durationStamp * 1000;
        if (millisecond >= 86400 * 1000) {
            // 大于1天
            int dayCount = (int) (millisecond / (86400 * 1000));
            int hourCount = (int) (millisecond % (86400 * 1000) / (60 * 60 * 1000));
            if (hourCount != 0) {
                duration = getString(R.string.label_in_day_hour, dayCount, hourCount);
            } else {
                duration = getString(R.string.label_in_day, dayCount);
            }
        } else if (millisecond >= 3600 * 1000) {
            // 大于1小时
            int hourCount = (int) (millisecond / (3600 * 1000));
            int minuteCount = (int) (millisecond % (3600 * 1000) / (60 * 1000));
            if (minuteCount != 0) {
                duration = getString(R.string.label_in_hour_minute, hourCount, minuteCount);
            } else {
                duration = getString(R.string.label_in_hour, hourCount);
            }
        } else {
            // 小于1小时
            int minuteCount = (int) (millisecond / (60 * 1000));
            int secondCount = (int) ((millisecond % (60 * 1000)) / 1000);
            if (minuteCount != 0) {
                if (secondCount != 0) {
                    duration = getString(R.string.label_in_minute_second, minuteCount, secondCount);
                } else {
                    duration = getString(R.string.label_in_minute, minuteCount);
                }
            } else {
                duration = getString(R.string.label_in_second, secondCount);
            }
        }
        return duration;
    }

    /**
     * The dialog's button leaves mileage mode.
     */
    private void showMileageError(final String message) {
        MileageStatisticsErrorDialog dialog = MileageStatisticsErrorDialog.newInstance(this, message);
        dialog.setPositiveClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                toggleMileageMode();
            }
        });
        dialog.show(getSupportFragmentManager(), "MileageStatisticsErrorDialog");
    }

    /**
     * An unknown id returns null.
     */
    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        Loader loader = null;
        switch (id) {
            case FIRST_LOAD_TYPE:
            case REFRESH_TYPE:
                loader = createDetailLoader(args);
                break;
            case LOAD_MORE_TYPE:
                loader = createCacheLoader(args);
                break;
        }
        return loader;
    }

    /**
     * FIRST_LOAD_TYPE data goes to onDetailLoaded and REFRESH_TYPE data to onDetailAppended.
     * LOAD_MORE_TYPE yields a Boolean, and only true restarts FIRST_LOAD_TYPE with the current
     * limit.
     */
    @Override
    public void onLoadFinished(Loader loader, Object data) {
        switch (loader.getId()) {
            case NotificationDetailByTruckActivity.FIRST_LOAD_TYPE:
                onDetailLoaded((NotificationListHolder) data);
                break;
            case NotificationDetailByTruckActivity.LOAD_MORE_TYPE:
                //数据存入缓存后,重新加载列表
                if ((Boolean) data) {
                    getSupportLoaderManager().restartLoader(FIRST_LOAD_TYPE, buildLoaderArgs(dataLimit), this);
                }
                break;
            case NotificationDetailByTruckActivity.REFRESH_TYPE:
                onDetailAppended((NotificationListHolder) data);
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // ignored
    }

    /**
     * Does nothing while a request is marked running. Otherwise it sets the load-more state and
     * asks the REFRESH_TYPE loader for one page more than dataLimit; onDetailAppended then decides
     * whether the network is needed. triggeredByAppend makes the load silent.
     */
    private void loadMore(boolean triggeredByAppend) {
        // 如果在上一个任何请求没有完成之前，并且当前不是刷新操作，那么忽略加载更多操作
        // 因为当前page在请求没有成功之前还没有被设置
        if (!isLoading) {
            // 只在确定触发了loadMore之后才设置isPullRefresh为true
            mListView.setMode(Mode.PULL_FROM_END);
            isPullRefresh = true;
            this.isSilentLoad = triggeredByAppend;
            reloadPending = true;
            getSupportLoaderManager().restartLoader(REFRESH_TYPE, buildLoaderArgs(dataLimit + PAGE_SIZE),
                    NotificationDetailByTruckActivity.this);
        }
    }

    /**
     * Value 1 rereads the icon settings and hands them to the adapter. Other values are ignored.
     */
    public void onEventMainThread(final CountHolder holder) {
        if (holder.getValue() == 1) {
            HashMap<Integer, ImageLoaderHelper.ImageOptions> iconConfigs = OrmDBUtils.getIconConfigMap(getDbHelper(),
                    ResourceConfigure
                            .Group.NOTICE_CENTER);
            adapter.setImageConfigs(iconConfigs);
        }
    }

    /**
     * The flag is set even when the reload runs at once, so the next idle scroll state reloads
     * again.
     */
    public void onEventMainThread(EventPhotoEvent event) {
        pendingPhotoReload = true;
        if (!isScrolling) {
            getSupportLoaderManager().restartLoader(FIRST_LOAD_TYPE, buildLoaderArgs(dataLimit), this);
        }
    }

    private void applyListResponse(TruckNotificationDetailListResponse response) {
        int count = response.getList().size();
        stopListRefreshing();
        // Load-more branch: an empty visible result on a non-empty list toasts, and fewer than
        // PAGE_SIZE items set noMoreData. Pull directions stay open when the load was silent or
        // brought items. Otherwise only the top stays open, or nothing in mileage mode.
        if (isPullRefresh) {
            if (!adapter.isEmpty() && !isSilentLoad && count == 0) {
                ToastManager.show(this, R.string.msg_no_more_notification, 1);
            }
            if (count < PAGE_SIZE) {
                noMoreData = true;
            }
            if (isSilentLoad || count > 0) {
                if (mMileageStatistics.getVisibility() == View.VISIBLE) {
                    mListView.setMode(Mode.PULL_FROM_END);
                } else {
                    mListView.setMode(Mode.BOTH);
                }
            } else {
                if (mMileageStatistics.getVisibility() == View.VISIBLE) {
                    mListView.setMode(Mode.DISABLED);
                } else {
                    mListView.setMode(Mode.PULL_FROM_START);
                }
            }
        } else {
            // First-load and pull-down branch: the list jumps to the top. After the first load,
            // new items reset the refresh counters and schedule a group collapse, while no items
            // go to showNoMoreHint.
            if (mMileageStatistics.getVisibility() == View.GONE) {
                mListView.setMode(Mode.BOTH);
            }
            mListView.getRefreshableView().setSelection(0);
            if (!firstLoad) {
                if (count > 0) {
                    firstRefreshTime = 0;
                    refreshCount = 0;
                    scrollToTopPending = true;
                } else {
                    showNoMoreHint();
                }
            }
        }
        // Items go as JSON to the saver loader. Before that, the first load and pull-down widen
        // the limit. Example: 18 groups shown plus 5 new items gives 23, rounded up to 30, so the
        // reload after saving has room for the new rows.
        if (count > 0) {
            if (!isPullRefresh) {
                setLoadLimit(adapter.getFoldDataCount() + count);
            }
            getSupportLoaderManager().restartLoader(LOAD_MORE_TYPE, buildCacheArgs(response),
                    NotificationDetailByTruckActivity.this);
        } else if (!noMoreData) {
            // An empty response without noMoreData checks whether the list is short enough to fill
            // with a silent load-more.
            autoLoadMoreIfShort();
        }
        firstLoad = false;
    }

    private void showNoMoreHint() {
        // From the fifth counted refresh on, a dialog appears only if the first one was within
        // RETRY_INTERVAL_MS. The counters reset either way. Earlier refreshes just toast when the
        // list is not empty.
        if (refreshCount >= MAX_RETRY_COUNT) {
            if (System.currentTimeMillis() - firstRefreshTime <= RETRY_INTERVAL_MS) {
                SimpleMessageDialog dialog = new SimpleMessageDialog();
                dialog.setMessage(getString(R.string.msg_no_more_data_to_loading));
                dialog.setTitle(getString(R.string.label_default_dialog_title));
                dialog.show(getSupportFragmentManager(), LOG_TAG);
            }
            firstRefreshTime = 0;
            refreshCount = 0;
        } else {
            if (!adapter.isEmpty()) {
                ToastManager.show(this, R.string.msg_already_latest_notification,
                        1);
            }
        }
    }

    private void markInitialLoaded() {
        if (!initialLoadDone) {
            initialLoadDone = true;
            dismissProgress();
        }
    }

    /**
     * Applies rows read back after saving. A pending collapse from a pull-down happens here, and
     * the limit follows the shown group count, rounded up to a page. With no title from the
     * intent, the first row's plate is used, or the loadDefaultTitle fallback. The alias option is
     * fetched on every call.
     */
    private void onDetailLoaded(final NotificationListHolder holder) {
        stopListRefreshing();
        if (adapter != null) {
            List<TrucksNotificationDetail> details;
            int count;
            if (holder != null) {
                details = holder.getDetails();
                count = details.size();
                adapter.setFoldData(holder);
                if (scrollToTopPending) {
                    expandableList.collapseAllGroups();
                    scrollToTopPending = false;
                }
                setLoadLimit(adapter.getFoldDataCount());
                if (TextUtils.isEmpty(truckTitle)) {
                    if (count > 0) {
                        truckTitle = applyListResponseCarNum(details);
                        titleBar.setTitle(truckTitle, TitleBar.MIDDLE);
                    } else {
                        loadDefaultTitle();
                    }
                }
                loadAliasOption();
            }
            if (!noMoreData) {
                autoLoadMoreIfShort();
            }
        }
        updateTitleBarState();
    }

    /**
     * Rounds a positive count up to a multiple of PAGE_SIZE: 20 stays 20 and 23 becomes 30. Zero
     * or less leaves dataLimit unchanged.
     */
    private void setLoadLimit(int loadLimit) {
        if (loadLimit > 0) {
            if (loadLimit % PAGE_SIZE == 0) {
                dataLimit = loadLimit;
            } else {
                dataLimit = (loadLimit / PAGE_SIZE + 1) * PAGE_SIZE;
            }
        }
    }

    /**
     * Applies rows from the REFRESH_TYPE loader and decides whether a network request follows.
     */
    private void onDetailAppended(final NotificationListHolder holder) {
        markInitialLoaded();
        if (adapter != null) {
            // 因为有合并的NotificationDetail，所以在这里处理加载完成状态
            boolean reloadCompleted = true;
            if (holder != null) {
                List<TrucksNotificationDetail> details = holder.getDetails();
                adapter.setFoldData(holder);
                int count = details.size();
                if (TextUtils.isEmpty(truckTitle)) {
                    if (count > 0) {
                        truckTitle = applyListResponseCarNum(details);
                        titleBar.setTitle(truckTitle, TitleBar.MIDDLE);
                    } else {
                        loadDefaultTitle();
                    }
                }
                loadAliasOption();
                // For a load-more, when the loader returned fewer groups than dataLimit +
                // PAGE_SIZE, the limit grows by a page and a request is needed. Example: limit 10
                // and 14 groups gives 20 > 14, so dataLimit becomes 20. With 20 groups, 20 > 20
                // fails and the limit is simply set to 20.
                if (isPullRefresh && dataLimit + PAGE_SIZE > adapter.getFoldDataCount()) {
                    dataLimit = dataLimit + PAGE_SIZE;
                    reloadCompleted = false;
                } else {
                    setLoadLimit(adapter.getFoldDataCount());
                }
            }
            boolean isReloading;
            // For load-more, the request follows only when the cache fell short; for the first
            // load and pull-down it follows reloadPending.
            if (isPullRefresh) {
                isReloading = !reloadCompleted;
                if (!isReloading) {
                    autoLoadMoreIfShort();
                }
            } else {
                isReloading = reloadPending;
            }
            // A request runs through startLoad, with the loading view shown only over an empty
            // list. Otherwise the refresh ends and the pull mode returns to both ends, or to the
            // end only in mileage mode.
            if (isReloading) {
                if (adapter.getGroupCount() == 0) {
                    showLoading();
                }
                startLoad();
            } else {
                stopListRefreshing();
                mListView.setMode(mMileageStatistics.getVisibility() == View.VISIBLE ? Mode.PULL_FROM_END : Mode.BOTH);
            }
        }
        updateTitleBarState();
    }

    /**
     * The right title button is disabled while the list has no groups.
     */
    private void updateTitleBarState() {
        if (adapter.getGroupCount() == 0) {
            titleBar.setRightEnabled(false);
        } else {
            titleBar.setRightEnabled(true);
        }
    }

    /**
     * After layout, a silent load-more starts when the count of visible positions minus headers
     * equals the group count. Example: first position 0, last 4 and one header give 3, which
     * matches 3 groups.
     */
    private void autoLoadMoreIfShort() {
        final int groupCount = adapter.getGroupCount();
        if (groupCount > 0) {
            expandableList.post(new Runnable() {
                @Override
                public void run() {
                    int firstVisibleItem = expandableList.getFirstVisiblePosition();
                    int visibleCount = expandableList.getLastVisiblePosition() - firstVisibleItem
                            - expandableList.getHeaderViewsCount();
                    if (groupCount == visibleCount) {
                        reloadPending = true;
                        mListView.setMode(Mode.MANUAL_REFRESH_ONLY);
                        mListView.setRefreshing(false);
                        expandableList.setSelection(0);
                        loadMore(true);
                    }
                }
            });
        }
    }

    /**
     * Reads the alias from the local table and titles the screen by the account's alias option.
     * Option 0 shows truckTitle, 1 replaces it with a non-empty alias, and 2 shows the alias
     * beside it. An unsuccessful response leaves the title as it is, while a failed request shows
     * truckTitle.
     */
    private void loadAliasOption() {
        aliasCallback = new RequestHelper.ResponseCallback<AliasOptionResponse>() {
            @Override
            public void onSuccess(final int i, final AliasOptionResponse aliasOptionResponse) {
                if (aliasOptionResponse != null && aliasOptionResponse.isSuccess()) {
                    AliasOptionEntity entity = aliasOptionResponse.getData();
                    String carAlias = queryAlias(truckId);
                    NotificationDetailByTruckActivity.this.carAlias = carAlias;
                    if (entity != null) {
                        switch (entity.getOption()) {
                            case 0:
                                titleBar.setTitle(truckTitle, TitleBar.MIDDLE);
                                break;
                            case 1:
                                if (!TextUtils.isEmpty(carAlias)) {
                                    truckTitle = carAlias;
                                }
                                titleBar.setTitle(truckTitle, TitleBar.MIDDLE);
                                break;
                            case 2:
                                if (TextUtils.isEmpty(carAlias)) {
                                    titleBar.setTitle(truckTitle, TitleBar.MIDDLE);
                                } else {
                                    titleBar.setTitle(truckTitle, carAlias);
                                }
                                break;
                            default:
                                titleBar.setTitle(truckTitle, TitleBar.MIDDLE);
                                break;
                        }
                    } else {
                        titleBar.setTitle(truckTitle, TitleBar.MIDDLE);
                    }
                }
            }

            @Override
            public void onFailure(final int i, final Throwable throwable) {
                titleBar.setTitle(truckTitle, TitleBar.MIDDLE);
            }
        };
        SettingApi.getAliasnameOption(this, aliasCallback);
    }


    /**
     * Mode 1 reloads the list from the local table with the current limit.
     */
    public void onEventMainThread(final ModeHolder holder) {
        if (holder.getMode() == 1) {
            getSupportLoaderManager().restartLoader(FIRST_LOAD_TYPE, buildLoaderArgs(dataLimit), this);
        }
    }

    /**
     * Falls back from the locally stored plate to the default title when none is stored.
     */
    private void loadDefaultTitle() {
        truckTitle = queryCarNum(truckId);
        if (TextUtils.isEmpty(truckTitle)) {
            truckTitle = getDefaultTitle();
        }
        titleBar.setTitle(truckTitle, TitleBar.MIDDLE);
    }

    /**
     * A second call while a request runs is ignored. isLoading is cleared only by the list
     * callbacks or onFoldDataSet.
     */
    private void startLoad() {
        if (!isLoading) {
            isLoading = true;
            // Load-more goes through loadNewer; the first load and pull-down go through loadOlder.
            if (isPullRefresh) {
                loadNewer();
            } else {
                loadOlder();
            }
        }
    }

    /**
     * Sends the earliest cached start time with no id and the flag false.
     */
    private void loadNewer() {
        long earliestStartTime = queryEarliestStartTime();
        loadNoticeDetails(null, earliestStartTime, false);
    }

    /**
     * Sends the largest cached notification id (null when it is 0), the earliest start time and
     * the flag true, then rechecks service expiry.
     */
    private void loadOlder() {
        lastNotificationId = queryLatestNotificationId();
        long earliestStartTime = queryEarliestStartTime();
        loadNoticeDetails(lastNotificationId > 0 ? String.valueOf(lastNotificationId) : null, earliestStartTime, true);
        checkServiceExpiry();
    }

    /**
     * The limit is stored under the key data_limit.
     */
    private Bundle buildLoaderArgs(long limit) {
        Bundle args = new Bundle();
        args.putString(ARG_TRUCK_ID, truckId);
        args.putLong("data_limit", limit);
        return args;
    }

    /**
     * Serializes the whole response as JSON under data. If serialization fails, the error is
     * logged and the Bundle carries only the truck id.
     */
    private Bundle buildCacheArgs(final TruckNotificationDetailListResponse response) {
        Bundle args = new Bundle();
        args.putString(ARG_TRUCK_ID, truckId);
        if (response != null) {
            try {
                String data = CommonUtils.createJsonMapper().writeValueAsString(response);
                args.putString("data", data);
            } catch (IOException e) {
                TruckLogger.logException(LOG_TAG, e);
            }
        }
        return args;
    }

    private void stopListRefreshing() {
        if (mListView.isRefreshing()) {
            mListView.onRefreshComplete();
        }
    }

    /**
     * Tapping the banner runs the same path as a pull-down from the top.
     */
    @OnClick(R.id.new_message_notice)
    public void onNewMessageClick() {
        startPullRefreshFromTop();
    }

    /**
     * Type 100 for this truck shows the banner with its enter animation, but only under filter 0.
     */
    public void onEventMainThread(PageInfo pi) {
        if (pi.getType() == 100 && isCurrentTruckEvent(pi)) {
            Animation enterAnim = AnimationUtils.loadAnimation(this, R.anim.new_message_enter);
            if (adapter.getFilterType() == 0) {
                mNewMessageNotice.setVisibility(View.VISIBLE);
                mNewMessageNotice.startAnimation(enterAnim);
            }
        }
    }

    /**
     * Fills an empty title from the locally stored plate.
     */
    public void onEventMainThread(final TitleRefreshEvent event) {
        if (TextUtils.isEmpty(truckTitle)) {
            truckTitle = queryCarNum(truckId);
            titleBar.setTitle(truckTitle, TitleBar.MIDDLE);
        }
    }

    /**
     * 从头部刷新
     */
    private void startPullRefreshFromTop() {
        // manualPullRefresh is set before onPullDownToRefresh runs, so it does not count this
        // refresh. setRefreshing() only shows the header; it calls no refresh listener.
        if (!mListView.isRefreshing()) {
            manualPullRefresh = true;
            mListView.setMode(Mode.PULL_FROM_START);
            mListView.setRefreshing();
            new PullRefreshListener().onPullDownToRefresh(mListView);
        }
    }

    /**
     * Also clears manualPullRefresh, so later pull-downs are counted again.
     */
    protected void hideNewMessageNotice() {
        if (mNewMessageNotice.isShown()) {
            mNewMessageNotice.setVisibility(View.GONE);
        }
        manualPullRefresh = false;
    }

    /**
     * Calls the intent's phone number directly. Without one, it shows a contact dialog listing
     * drivers from the local table.
     */
    private void callDriverDialog() {
        if (!TextUtils.isEmpty(phoneNum)) {
            CommonUtils.makePhoneCall(this, phoneNum);
        } else {
            List<Driver> driverList = getDriverList();
            UiUtils.showContactDriverDialog(this, getSupportFragmentManager(), driverList);
        }
    }

    /**
     * Returns null when the query fails.
     */
    protected List<Driver> getDriverList() {
        QueryBuilder<Driver, String> builder = null;
        List<Driver> drivers = null;
        try {
            builder = getDbHelper().getDriverDao().queryBuilder();
            applyQueryFilters(builder);
            drivers = builder.query();
        } catch (SQLException e) {
            TruckLogger.logException(LOG_TAG, e);
        }

        return drivers;
    }

    /**
     * Unlike the other popup setters, this one updates the popup even while it is hidden.
     */
    private void setPopupFollowState(final boolean following) {
        if (morePopWindow != null) {
            morePopWindow.setFollowChecked(following);
        }
    }

    /**
     * Any touch while the popup is showing only closes it, and the event is consumed.
     */
    @Override
    public boolean dispatchTouchEvent(final MotionEvent event) {
        if (morePopWindow != null && morePopWindow.isShowing()) {
            morePopWindow.dismiss();
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Acts only while the popup is showing, enabling or disabling its follow item.
     */
    private void setPopupRefreshEnabled(final boolean enabled) {
        if (morePopWindow != null && morePopWindow.isShowing()) {
            morePopWindow.setFollowEnabled(enabled);
        }
    }

    private void setPopupLoadEnabled(final boolean enabled) {
        if (morePopWindow != null && morePopWindow.isShowing()) {
            morePopWindow.setMessageEnabled(enabled);
        }
    }

    /**
     * The checkbox shows silence, so it is checked when notifications are off.
     */
    private void setPopupSilenceState(final boolean enabled) {
        if (morePopWindow != null && morePopWindow.isShowing()) {
            morePopWindow.setMessageChecked(!enabled);
        }
    }

    /**
     * The message is picked from the state before the failed toggle, since the flag was not
     * flipped.
     */
    private void showSilenceError() {
        showToast(notificationEnabled ? getString(R.string.message_notice_open_silence_error) : getString(R.string
                .message_notice_close_silence_error));
    }

    /**
     * Like showSilenceError, the message follows the unchanged follow state.
     */
    private void showFollowError() {
        showToast(following ? getString(R.string.msg_follow_cancel_failed) : getString(R.string.msg_follow_failed));
    }

    /**
     * The popup and its listeners are created on first use, and each later call toggles it. The
     * mileage, call and notice items dismiss the popup first. The follow and silence items leave
     * it open so their new state shows.
     */
    private void showMorePopWindow() {
        if (this.morePopWindow == null) {
            this.morePopWindow = new NotificationMorePopWindow(this);
            this.morePopWindow.setMileageListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    morePopWindow.dismiss();
                    toggleMileageMode();
                }
            });
            this.morePopWindow.setCallDriverListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    morePopWindow.dismiss();
                    callDriverDialog();
                }
            });
            this.morePopWindow.setFollowListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    toggleFollow();
                }
            });
            this.morePopWindow.setMessageListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    toggleSilence();
                }
            });
            this.morePopWindow.setNoticeListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    morePopWindow.dismiss();
                    String url = TruckUrlHelper.getNoticeExplainUrl(NotificationDetailByTruckActivity.this);
                    InnerWebViewActivity.openPage(NotificationDetailByTruckActivity.this, url, "", "", false);
                }
            });
        }
        if (!morePopWindow.isShowing()) {
            // Follow and silence state are refreshed on every show, because they may have changed
            // while the popup was hidden.
            morePopWindow.setFollowChecked(following);
            morePopWindow.setMessageChecked(!notificationEnabled);
            morePopWindow.showAsDropDown(titleBar.getRightView());
        } else {
            morePopWindow.dismiss();
        }
    }

    /**
     * Declares a lookup of an item view by list position.
     */
    public interface ItemViewProvider {
        View getViewAt(int position);
    }

}
