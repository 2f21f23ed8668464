/*
 * Base screen that lists one truck's notifications, showing rows cached in the local database
 * first and then reconciling them with the server. Control loops through loaders: the query loader
 * reads up to a row limit, handleLoadedData decides whether a server request is needed, the
 * response goes to handleListResponse, which adjusts dataLimit and starts the save loader, and a
 * successful save restarts the query. The shared flags loadingOlder, replaceData, initialLoad,
 * refreshRequested and requesting steer each pass. Subclasses supply the loaders, the request,
 * titles, ids and driver filter, while this class also handles follow toggling, two-way
 * pull-to-refresh and calling a driver.
 */
package com.bratavik.android.truck.superfleet.ui;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.events.CountHolder;
import com.bratavik.android.truck.superfleet.events.ModeHolder;
import com.bratavik.android.truck.superfleet.events.PageInfo;
import com.bratavik.android.truck.superfleet.events.TitleRefreshEvent;
import com.bratavik.android.truck.superfleet.events.TextValue;
import com.bratavik.android.truck.superfleet.adapter.NotificationDetailListAdapter;
import com.bratavik.android.truck.superfleet.database.BaseNotificationDetail;
import com.bratavik.android.truck.superfleet.database.Driver;
import com.bratavik.android.truck.superfleet.database.OrmDBHelper;
import com.bratavik.android.truck.superfleet.database.OrmDBUtils;
import com.bratavik.android.truck.superfleet.database.ResourceConfigure;
import com.bratavik.android.truck.superfleet.database.Truck;
import com.bratavik.android.truck.superfleet.net.request.RequestHelper;
import com.bratavik.android.truck.superfleet.net.request.RequestHelper.ResponseCallback;
import com.bratavik.android.truck.superfleet.net.request.SettingApi;
import com.bratavik.android.truck.superfleet.net.request.TruckApi;
import com.bratavik.android.truck.superfleet.net.entity.AliasOptionEntity;
import com.bratavik.android.truck.superfleet.net.entity.AliasOptionResponse;
import com.bratavik.android.truck.superfleet.net.entity.LoginDataEntity;
import com.bratavik.android.truck.superfleet.net.entity.NotificationDetailEntity;
import com.bratavik.android.truck.superfleet.net.entity.NotificationDetailListResponse;
import com.bratavik.android.truck.superfleet.net.entity.SimpleResponse;
import com.bratavik.android.truck.superfleet.net.entity.TruckDetailResponse;
import com.bratavik.android.truck.superfleet.net.entity.TruckEntityDetail;
import com.bratavik.android.truck.superfleet.utils.CommonUtils;
import com.bratavik.android.truck.superfleet.utils.ImageLoaderHelper;
import com.bratavik.android.truck.superfleet.utils.IntentUtils;
import com.bratavik.android.truck.superfleet.utils.PreferenceUtils;
import com.bratavik.android.truck.superfleet.utils.ToastManager;
import com.bratavik.android.truck.superfleet.utils.TruckLogger;
import com.bratavik.android.truck.superfleet.utils.TruckUrlHelper;
import com.bratavik.android.truck.superfleet.utils.UiUtils;
import com.bratavik.android.truck.superfleet.view.SimpleMessageDialog;
import com.bratavik.android.truck.superfleet.view.TitleBar;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseNotificationDetailActivity<T extends BaseNotificationDetail> extends StatisticsBaseActivity
        implements LoaderManager.LoaderCallbacks {

    protected final static String EMPTY = "";
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_PHONE_NUM = "phone_num";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_FOLLOW = "follow";
    public static final String EXTRA_DISPLAY_BOTTOM_LAYOUT = "display_bottom_layout";
    protected static final String EXTRA_TRUCK_ID = "truckid";
    public static final String EXTRA_CAR_ALIAS = "car_alias";
    protected static final String EXTRA_FROM = "from";
    protected static final String EXTRA_TO = "to";
    protected static final String EXTRA_CAR_NUM = "carnum";
    protected static final String EXTRA_ALIAS_NAME = "aliasname";
    protected static final String EXTRA_ADDRESS = "address";
    protected static final String EXTRA_DRIVER_NAME = "drivername";
    protected static final String EXTRA_TYPE = "type";
    protected static final String EXTRA_LATITUDE = "lat";
    protected static final String EXTRA_LONGITUDE = "lng";
    public static final String EXTRA_USER_ID = "user_id";
    public static final int REQUEST_CODE = 99;

    private static final String EXTRA_TYPE_NAME = "typeName";
    private static final String EXTRA_DESC = "desc";
    private static final String TAG = "NotificaitonDetialActivity";
    private static final String EVENT_VIEW_DETAIL = "viewEventDetail";
    /**
     * Pull-downs after the initial load are counted; when a refresh finds nothing new and the
     * count equals this maximum, a dialog appears if the first counted pull was at most
     * LOAD_MORE_INTERVAL_MS (30 * 1000 = 30000 ms) earlier, and the counter resets either way.
     */
    private static final int MAX_LOAD_MORE_COUNT = 5;
    private static final long LOAD_MORE_INTERVAL_MS = 30 * 1000;
    /**
     * Step by which dataLimit grows when older items arrive, and the headroom added to the query
     * limit when the screen opens or the user pulls up.
     */
    private static final int PAGE_SIZE = 10;

    /**
     * Dispatched in onCreateLoader and onLoadFinished: the query loader delivers a List<T>, the
     * save loader a Boolean that says whether to query again.
     */
    protected static final int LOADER_ID_QUERY = 1;
    protected static final int LOADER_ID_SAVE = 2;

    @InjectView(R.id.btn_follow)
    LinearLayout mFollowBtnLayout;
    @InjectView(R.id.text_follow)
    TextView mFollowTextView;
    @InjectView(R.id.detail_list)
    PullToRefreshListView mListView;
    @InjectView(R.id.new_message_notice)
    TextView mNewMessageNotice;
    @InjectView(R.id.separator_line)
    ImageView mSeparatorLine;
    @InjectView(R.id.bottom_item)
    LinearLayout mBottomView;
    protected NotificationDetailListAdapter adapter;
    /**
     * List currently handed to the adapter; each time a fully shown query result replaces it, the
     * old list is cleared first.
     */
    private List<T> notificationList;
    protected String truckId;
    protected String userAccount;
    protected boolean followed;
    protected String phoneNumber;
    protected TitleBar titleBar;
    private String headerTitle;
    private String carAlias;
    /**
     * While true, a query result smaller than dataLimit + PAGE_SIZE is shown and then followed by
     * a server request; handleListResponse clears it, so the query after a save goes to the branch
     * that shows its rows as final.
     */
    private boolean replaceData = true;
    /**
     * True until the first server response is handled; while set, handleLoadedData always asks the
     * server and the single-item "already latest" check is skipped.
     */
    private boolean initialLoad = true;
    /**
     * Keeps loadNotifications from starting a second request while one is pending; both callbacks
     * of notificationCallback clear it.
     */
    private boolean requesting = false;
    /**
     * Set by a pull-down so that the next query result always triggers a server request, even on
     * the branch that would otherwise stop.
     */
    private boolean refreshRequested = false;
    /**
     * Number of rows the next query should read; 0 means no count is known yet, and each branch
     * that sees 0 fills it from the data or from PAGE_SIZE.
     */
    private long dataLimit = 0;
    /**
     * Id sent as the lower bound of the last newer-request; handleListResponse compares response
     * items with it to find "nothing new" and gaps.
     */
    private long lastNotificationId = 0;
    private boolean loadingOlder;
    /**
     * The progress dialog shown in initViews is dismissed through dismissProgressOnce, which uses
     * this flag to do it only once.
     */
    private boolean progressDismissed;
    private long lastLoadMoreTime;
    private int loadMoreCount;

    /**
     * Callback for the list request; results that arrive after the activity is destroyed are
     * dropped. On failure the refresh indicator stops and the list mode goes back to BOTH, so the
     * user can pull either way again.
     */
    protected ResponseCallback<NotificationDetailListResponse> notificationCallback =
            new ResponseCallback<NotificationDetailListResponse>() {
                @Override
                public void onSuccess(int requestId, NotificationDetailListResponse response) {
                    if (!isDestroyed()) {
                        // requesting is cleared before the response is handled, because the loader
                        // round trip that follows may call loadNotifications again.
                        requesting = false;
                        handleListResponse(response);
                    }
                }

                @Override
                public void onFailure(int requestId, Throwable error) {
                    if (!isDestroyed()) {
                        ToastManager.show(getApplicationContext(), R.string.msg_network_error);
                        requesting = false;
                        stopListRefresh();
                        mListView.setMode(Mode.BOTH);
                    }
                }
            };

    /**
     * Replaced with a new callback on each requestAliasOption call.
     */
    RequestHelper.ResponseCallback aliasOptionCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_detail_activity);
        // Views must be bound before initViews, which reads and configures them straight away.
        butterknife.ButterKnife.inject(this);

        // userAccount scopes the database writes in saveFollowStatus and SaveTruckTask.
        userAccount = PreferenceUtils.getUserId(this);
        initViews();

    }

    protected String getCarAlias() {
        return carAlias;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(truckId)) {
            TruckApi.loadTruckDetail(this, truckId,
                    new ResponseCallback<TruckDetailResponse>() {
                        @Override
                        public void onSuccess(int requestId, TruckDetailResponse response) {
                            if (null != response && response.isSuccess()) {
                                TruckEntityDetail truck = response.getData();
                                if (truck != null) {
                                    // A follow status of 1 means followed; any other value is
                                    // treated as not followed.
                                    followed = truck.getFollowStatus() == 1;
                                    updateFollowButton(followed);
                                    new SaveTruckTask().execute(truck);
                                }
                            }
                        }

                        @Override
                        public void onFailure(int requestId, Throwable error) {
                        }
                    });

        }
    }

    @Override
    public void onEventMainThread(TextValue event) {
        handleForceLogout(event);
        finish();
    }

    @OnClick(R.id.btn_follow)
    public void onFollowClick() {
        mFollowBtnLayout.setEnabled(false);
        DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mFollowBtnLayout.setEnabled(true);
            }
        };

        // The request handle is tied to the progress dialog; cancelListener re-enables the button
        // if the dialog is cancelled.
        UiUtils.bindRequestHandleToDialog(showProgress(this),
                TruckApi.setTruckFollow(this, truckId, !followed, new ResponseCallback<SimpleResponse>() {
                    @Override
                    public void onSuccess(int requestId, SimpleResponse response) {
                        dismissProgress();
                        mFollowBtnLayout.setEnabled(true);
                        if (response != null) {
                            if (response.isSuccess()) {
                                // Flip first, then persist and redraw, so the database and the
                                // button both show the new state.
                                followed = !followed;
                                saveFollowStatus(truckId, followed);
                                updateFollowButton(followed);
                            } else {
                                ToastManager.show(BaseNotificationDetailActivity.this, response.getMessage());
                            }
                        } else {
                            ToastManager.show(BaseNotificationDetailActivity.this,
                                    R.string.msg_follow_failed);
                        }
                    }

                    @Override
                    public void onFailure(int requestId, Throwable error) {
                        dismissProgress();
                        mFollowBtnLayout.setEnabled(true);
                        ToastManager.show(BaseNotificationDetailActivity.this,
                                R.string.msg_network_error);
                    }
                }), cancelListener);
    }

    protected void openDetailWebView(BaseNotificationDetail detail, String alias) {
        // Logs an analytics event carrying the notification's type name, then builds the event map
        // URL with the notification's truck id, time range, place, car number, driver, type,
        // coordinates, the given alias and its description, and opens it in the in-app web view.
        // An empty description or address becomes an empty parameter; Uri.Builder encodes every
        // value.
        final String name = detail.getTypeName();
        Map<String, String> map = new HashMap<String, String>();
        map.put(EXTRA_TYPE_NAME, name);
        com.umeng.analytics.MobclickAgent.onEventValue(BaseNotificationDetailActivity.this, EVENT_VIEW_DETAIL, map, 0);
        String desc = detail.getContentDesc();
        if (TextUtils.isEmpty(desc)) {
            desc = EMPTY;
        }
        Uri.Builder builder = Uri.parse(TruckUrlHelper.getEventMapUrl(this)).buildUpon();
        builder.appendQueryParameter(EXTRA_TRUCK_ID, detail.getTruckId())
                .appendQueryParameter(EXTRA_FROM, String.valueOf(detail.getStartTimeStamp()))
                .appendQueryParameter(EXTRA_TO, String.valueOf(detail.getEndTimeStamp()))
                .appendQueryParameter(EXTRA_ADDRESS, TextUtils.isEmpty(detail.getAddress()) ? "" : detail.getAddress())
                .appendQueryParameter(EXTRA_CAR_NUM, detail.getCarNum())
                .appendQueryParameter(EXTRA_DRIVER_NAME, detail.getDriverName())
                .appendQueryParameter(EXTRA_TYPE, String.valueOf(detail.getType()))
                .appendQueryParameter(EXTRA_LATITUDE, String.valueOf(detail.getLatitude()))
                .appendQueryParameter(EXTRA_LONGITUDE, String.valueOf(detail.getLongitude()))
                .appendQueryParameter(EXTRA_ALIAS_NAME, alias)
                .appendQueryParameter(EXTRA_DESC, desc);
        InnerWebViewActivity.openPage(BaseNotificationDetailActivity.this, builder.build().toString(),
                getString(R.string.title_event_location), null, false);
    }

    private void saveFollowStatus(String truckId, boolean followed) {
        // The follow state is written to the database only when login data exists and it is not a
        // demo account.
        LoginDataEntity loginData = PreferenceUtils.getLoginData(this);
        if (loginData != null && !loginData.isDemoAccount()) {
            OrmDBUtils.setTruckFollowed(getDbHelper(), truckId, userAccount, followed);
        }
    }

    private void updateFollowButton(boolean followed) {
        // The label offers the opposite action: a followed truck shows the unfollow text with the
        // filled icon, an unfollowed one the follow text with the add icon.
        Drawable iconDrawable;
        if (followed) {
            mFollowTextView.setText(R.string.label_make_unfollowed);
            iconDrawable = getResources().getDrawable(R.drawable.btn_already_favorite);
        } else {
            mFollowTextView.setText(R.string.label_make_followed);
            iconDrawable = getResources().getDrawable(R.drawable.btn_add_favorite);
        }

        mFollowTextView.setCompoundDrawablesWithIntrinsicBounds(iconDrawable, null, null, null);
    }

    private void initViews() {
        // The list and visibility are set up before the intent extras are read; the follow button
        // and its separator are hidden together when the subclass has no follow button.
        if (notificationList == null) {
            notificationList = new ArrayList<>();
        }
        if (!hasFollowButton()) {
            mFollowBtnLayout.setVisibility(View.GONE);
            mSeparatorLine.setVisibility(View.GONE);
        }
        if (!hasBottomLayout()) {
            mBottomView.setVisibility(View.GONE);
        } else {
            mBottomView.setVisibility(View.VISIBLE);
        }
        carAlias = getIntent().getStringExtra(EXTRA_CAR_ALIAS);
        truckId = getIntent().getStringExtra(EXTRA_ID);
        headerTitle = getIntent().getStringExtra(EXTRA_TITLE);
        phoneNumber = getIntent().getStringExtra(EXTRA_PHONE_NUM);
        followed = getIntent().getBooleanExtra(EXTRA_FOLLOW, false);
        updateFollowButton(followed);

        // finish() only schedules closing, so the rest of the setup below still runs with an empty
        // truckId.
        if (TextUtils.isEmpty(truckId)) {
            finish();
        }


        // Dismissed later by dismissProgressOnce when the first data is shown.
        showProgress(this);

        // load the cached notifications first; the server request follows once they are shown
        getSupportLoaderManager().initLoader(LOADER_ID_QUERY, buildListArgs(dataLimit + PAGE_SIZE), this);
        // Icon settings for the notice center come from the database; a CountHolder event with
        // value 1 loads them again.
        HashMap<Integer, ImageLoaderHelper.ImageOptions> configs = OrmDBUtils
                .getIconConfigMap(getDbHelper(), ResourceConfigure.Group.NOTICE_CENTER);
        adapter = new NotificationDetailListAdapter(this, configs);
        ListView actualListView = mListView.getRefreshableView();
        actualListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                com.umeng.analytics.MobclickAgent.onEvent(BaseNotificationDetailActivity.this, "showEventDetail");
            }
        });
        // BOTH allows pulling down for newer items and pulling up for older ones; each pull
        // narrows the mode until its result arrives.
        mListView.setMode(Mode.BOTH);
        PullRefreshListener listener = new PullRefreshListener();
        mListView.setOnRefreshListener(listener);
        View emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view, null);
        mListView.setEmptyView(emptyView);
        // The proxy for (true, false) labels the top header used for pulling down, the one for
        // (false, true) the bottom footer used for pulling up.
        ILoadingLayout loadingLayoutProxy = mListView
                .getLoadingLayoutProxy(true, false);
        loadingLayoutProxy.setPullLabel(getString(R.string.refresh_pull_label));
        loadingLayoutProxy.setReleaseLabel(getString(R.string.refresh_release_label));
        loadingLayoutProxy.setRefreshingLabel(getString(R.string.refresh_refreshing_label));
        loadingLayoutProxy = mListView.getLoadingLayoutProxy(false, true);
        loadingLayoutProxy.setPullLabel(getString(R.string.refresh_down_label));
        loadingLayoutProxy.setReleaseLabel(getString(R.string.refresh_release_load_more_label));
        loadingLayoutProxy.setRefreshingLabel(getString(R.string.refresh_refreshing_label));

        titleBar = TitleBar.create(BaseNotificationDetailActivity.this);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setupTitleBar(titleBar);

    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        if (id == LOADER_ID_QUERY) {
            return createListLoader(args);
        } else if (id == LOADER_ID_SAVE) {
            return createSaveLoader(args);
        } else {
            return null;
        }
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        if (loader.getId() == LOADER_ID_QUERY) {
            handleLoadedData((List<T>) data);
            updateEmptyState();
        } else if (loader.getId() == LOADER_ID_SAVE) {
            if (((Boolean) data)) {
                getSupportLoaderManager().restartLoader(LOADER_ID_QUERY, buildListArgs(dataLimit), this);
            }
        }
    }

    private void updateEmptyState() {
        // The title bar's right button is hidden while the adapter has no rows.
        if (adapter.getCount() == 0) {
            titleBar.setRightButtonVisible(false);

        } else {
            titleBar.setRightButtonVisible(true);
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    public void onEventMainThread(CountHolder event) {
        // Only a value of 1 reloads the icon settings into the adapter.
        if (event.getValue() == 1) {
            HashMap<Integer, ImageLoaderHelper.ImageOptions> configs = OrmDBUtils
                    .getIconConfigMap(getDbHelper(), ResourceConfigure.Group.NOTICE_CENTER);
            adapter.setResourceConfigs(configs);
        }
    }

    private void handleListResponse(NotificationDetailListResponse response) {
        // Newer results move the list to the top and may be judged "nothing new" or a gap; the
        // save step then gets the response and a flag that says whether to clear the stored rows.
        // Example for dataLimit: with dataLimit 10 and a newer reply of 4 items that include the
        // last known one, dataLimit becomes 10 + 4 - 1 = 13, because that item is already stored;
        // a reply without it counts as a gap, so the cache is cleared and dataLimit becomes
        // PAGE_SIZE (10); an older page adds 10.
        this.replaceData = false;
        List<NotificationDetailEntity> notificationDetails = response
                .getData();
        boolean notificationInvalid = false;
        if (notificationDetails != null && notificationDetails.size() > 0) {
            if (!loadingOlder) {
                ListView actualListView = mListView.getRefreshableView();
                actualListView.setSelection(0);
                // A reply holding only the last known notification means nothing is newer; the
                // refresh stops here without saving, and the first load skips this check.
                if (!initialLoad && notificationDetails.size() == 1
                        && notificationDetails.get(0).getNotificationId() == lastNotificationId) {
                    showLatestHint();
                    stopListRefresh();
                    mListView.setMode(Mode.BOTH);
                    return;
                }
                // the cache is replaced when the last known notification is not part of the response
                if (lastNotificationId != 0) {
                    notificationInvalid = true;
                    for (NotificationDetailEntity detail : notificationDetails) {
                        if (detail.getNotificationId() == lastNotificationId) {
                            notificationInvalid = false;
                            break;
                        }
                    }
                }
            }
            boolean clearData = notificationInvalid;
            if (clearData) {
                dataLimit = PAGE_SIZE;
            } else if (loadingOlder) {
                dataLimit += PAGE_SIZE;
            } else {
                if (dataLimit == 0) {
                    dataLimit = notificationDetails.size();
                } else {
                    dataLimit += notificationDetails.size() - 1;
                }
            }
            getSupportLoaderManager().restartLoader(LOADER_ID_SAVE, buildSaveArgs(clearData, response), this);
        } else if (loadingOlder) {
            ToastManager.show(this, R.string.msg_no_more_notification, Toast.LENGTH_LONG);
            stopListRefresh();
            mListView.setMode(Mode.PULL_FROM_START);
        }
        // Cleared after any response, including an empty one, so later results no longer force a
        // request.
        if (initialLoad) {
            initialLoad = false;
        }

    }

    private void showLatestHint() {
        // Shows a dialog only when the count equals MAX_LOAD_MORE_COUNT and those pulls fit in
        // LOAD_MORE_INTERVAL_MS; for example, five pull-downs within 20 seconds that each find
        // nothing give the dialog, five over 40 seconds give none. At the maximum the counters
        // reset whether or not the dialog showed; below it a toast says the list is already
        // latest.
        if (loadMoreCount == MAX_LOAD_MORE_COUNT) {
            long time = System.currentTimeMillis() - lastLoadMoreTime;
            if (time <= LOAD_MORE_INTERVAL_MS) {
                SimpleMessageDialog dialog = new SimpleMessageDialog();
                dialog.setMessage(getString(R.string.msg_no_more_data_to_loading));
                dialog.setTitle(getString(R.string.label_default_dialog_title));
                FragmentManager fragmentManager = getSupportFragmentManager();
                dialog.show(fragmentManager, TAG);
            }
            lastLoadMoreTime = 0;
            loadMoreCount = 0;
        } else {
            ToastManager.show(this, R.string.msg_already_latest_notification, Toast.LENGTH_LONG);
        }
    }


    private void dismissProgressOnce() {
        if (!progressDismissed) {
            progressDismissed = true;
            dismissProgress();
        }
    }

    private void handleLoadedData(List<T> notificationDetails) {
        // A result with fewer rows than dataLimit + PAGE_SIZE while replaceData is true is treated
        // as possibly stale: it is shown and then the server is asked. Otherwise the rows are
        // shown as final, dataLimit takes their count and the list is re-enabled in both
        // directions. Example: on first open dataLimit is 0 and the query limit is 10; a cache of
        // 7 rows gives 7 < 10, the adapter is empty, so the 7 rows are shown, dataLimit becomes 7
        // and newer items are requested.
        if (adapter != null) {
            boolean reload = true;
            if (notificationDetails != null) {
                // Location details are resolved on the rows before any branch shows them.
                IntentUtils.resolveDetailGps(this, notificationDetails);
                if (notificationDetails.size() < dataLimit + PAGE_SIZE && replaceData) {
                    reload = false;

                    if (adapter.isEmpty()) {
                        dismissProgressOnce();
                        if (dataLimit == 0) {
                            dataLimit = notificationDetails.size();
                        }
                        adapter.setData(notificationDetails);
                        stopListRefresh();
                    } else {
                        // During the initial load, cached rows do not replace what the adapter
                        // already shows.
                        if (!initialLoad) {
                            if (notificationList != null) {
                                notificationList.clear();
                            }
                            notificationList = notificationDetails;
                            adapter.setData(notificationList);
                        }
                    }
                    if (TextUtils.isEmpty(headerTitle)) {

                        resolveTitle();
                    }
                    requestAliasOption();
                    // The reload check at the end may call loadNotifications again while
                    // initialLoad is set; the requesting flag turns that second call into a no-op.
                    loadNotifications();
                } else {
                    dismissProgressOnce();
                    if (notificationList != null) {
                        notificationList.clear();
                    }
                    notificationList = notificationDetails;
                    adapter.setData(notificationList);

                    if (TextUtils.isEmpty(headerTitle) && notificationDetails.size() > 0) {
                        if (notificationDetails.size() > 0) {
                            headerTitle = getTitleFromList(notificationList);
                            titleBar.setTitle(headerTitle, TitleBar.MIDDLE);
                        } else {
                            resolveTitle();
                        }
                    }
                    requestAliasOption();

                    // dataLimit now matches the rows shown, so a later re-query reads the same
                    // number.
                    dataLimit = notificationList.size();
                    stopListRefresh();
                    mListView.setMode(Mode.BOTH);
                    reload = false;

                }

            }
            // A server request is forced when the query gave null, on the first load, or after a
            // pull-down.
            if (reload || initialLoad || refreshRequested) {
                refreshRequested = false;
                loadNotifications();
            }

        }
    }

    private void requestAliasOption() {
        // Sets the title based on the server's alias display option: 0, any unknown option, or no
        // entity shows only headerTitle; 1 replaces the title with the truck's alias when it has
        // one; 2 passes the alias as the title bar's second value when it is not empty. carAlias
        // is refreshed from the subclass lookup on each successful reply, and a failure still sets
        // the plain title.
        aliasOptionCallback = new RequestHelper.ResponseCallback<AliasOptionResponse>() {
            @Override
            public void onSuccess(int requestId, AliasOptionResponse response) {
                if (response.isSuccess()) {
                    AliasOptionEntity entity = response.getData();
                    String alias = getAliasByTruckId(truckId);
                    carAlias = alias;
                    if (entity != null) {
                        switch (entity.getOption()) {
                            case 0:
                                titleBar.setTitle(headerTitle, TitleBar.MIDDLE);
                                break;
                            case 1:
                                if (!TextUtils.isEmpty(alias)) {
                                    headerTitle = alias;
                                }
                                titleBar.setTitle(headerTitle, TitleBar.MIDDLE);
                                break;
                            case 2:
                                if (TextUtils.isEmpty(alias)) {
                                    titleBar.setTitle(headerTitle, TitleBar.MIDDLE);
                                } else {
                                    titleBar.setTitle(headerTitle, alias);
                                }
                                break;
                            default:
                                titleBar.setTitle(headerTitle, TitleBar.MIDDLE);
                                break;
                        }
                    } else {
                        titleBar.setTitle(headerTitle, TitleBar.MIDDLE);
                    }
                }
            }

            @Override
            public void onFailure(int requestId, Throwable error) {
                titleBar.setTitle(headerTitle, TitleBar.MIDDLE);
            }
        };
        SettingApi.getAliasnameOption(this, aliasOptionCallback);
    }

    protected abstract void setupTitleBar(TitleBar titleBar);

    public void onEventMainThread(ModeHolder modeHolder) {
        // Only mode 1 re-queries the database, with the current dataLimit.
        if (modeHolder.getMode() == 1) {
            getSupportLoaderManager().restartLoader(LOADER_ID_QUERY, buildListArgs(dataLimit), this);
        }
    }

    private void resolveTitle() {
        // The truck-based title is tried first, then the subclass default when it is empty.
        headerTitle = getTitleByTruckId(truckId);
        if (TextUtils.isEmpty(headerTitle)) {
            headerTitle = getDefaultTitle();
        }
        titleBar.setTitle(headerTitle, TitleBar.MIDDLE);
    }

    protected abstract String getDefaultTitle();

    private void loadNotifications() {
        // The direction comes from loadingOlder, which the pull listener set last.
        if (!requesting) {
            requesting = true;
            if (loadingOlder) {
                loadOlderDetails();
            } else {
                loadNewerDetails();
            }

        }
    }


    /**
     * Callers pass notification ids as strings and leave the other bound null: newer loads give
     * the latest id as startTime, older loads give the oldest id as endTime.
     */
    protected abstract void requestDetails(String startTime, String endTime);

    private void loadOlderDetails() {


        requestDetails(null, String.valueOf(getOldestNotificationId()));
    }

    private void loadNewerDetails() {


        // Recorded before the request so handleListResponse can compare the reply with the id that
        // was asked from.
        lastNotificationId = getLatestNotificationId();
        requestDetails(String.valueOf(lastNotificationId), null);
    }

    protected abstract String getTitleFromList(List<T> list);

    /**
     * Keys "id" and "data_limit" are what createListLoader receives; the limit is how many rows
     * the query should read.
     */
    private Bundle buildListArgs(long limit) {
        Bundle args = new Bundle();
        args.putString("id", truckId);
        args.putLong("data_limit", limit);
        return args;
    }

    /**
     * The response goes in as a JSON string under "data"; if writing it fails the exception is
     * logged and the bundle holds only the truck id and the delete flag.
     */
    private Bundle buildSaveArgs(boolean clearData, NotificationDetailListResponse data) {
        Bundle args = new Bundle();
        args.putString("id", truckId);
        args.putBoolean("need_to_delete", clearData);
        if (data != null) {
            try {
                args.putString("data", CommonUtils.createJsonMapper().writeValueAsString(data));
            } catch (IOException e) {
                TruckLogger.logException(TAG, e);
            }
        }
        return args;
    }

    protected abstract android.support.v4.content.AsyncTaskLoader createSaveLoader(Bundle args);

    protected abstract android.support.v4.content.AsyncTaskLoader createListLoader(Bundle args);

    protected abstract String getTitleByTruckId(String truckId);

    protected abstract String getAliasByTruckId(String truckId);

    protected abstract boolean hasBottomLayout();

    protected abstract boolean hasFollowButton();

    protected abstract long getOldestNotificationId();

    protected abstract long getLatestNotificationId();

    private void stopListRefresh() {
        // onRefreshComplete is called only while a refresh is running, so the several result paths
        // can call this without checking first.
        if (mListView.isRefreshing()) {
            mListView.onRefreshComplete();
        }
    }

    @OnClick(R.id.new_message_notice)
    public void onNewMessageClick() {
        reloadFromStart();
    }

    public void onEventMainThread(PageInfo info) {
        // The notice appears with its enter animation only for type 100 events that the subclass
        // accepts, and only while the adapter's mode is 0.
        if (info.getType() == 100 && isNewMessageEvent(info)) {
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.new_message_enter);
            if (adapter.getMode() == 0) {
                mNewMessageNotice.setVisibility(View.VISIBLE);
                mNewMessageNotice.startAnimation(anim);
            }

        }
    }

    protected abstract boolean isNewMessageEvent(PageInfo info);

    public void onEventMainThread(TitleRefreshEvent event) {
        // An event fills in the title only while none is set, so a title already chosen is kept.
        if (TextUtils.isEmpty(headerTitle)) {
            headerTitle = getTitleByTruckId(truckId);
            titleBar.setTitle(headerTitle, TitleBar.MIDDLE);
        }
    }

    private void reloadFromStart() {
        // Hides the notice, switches to newer-first loading with replaceData set, and asks the
        // server for items after the latest stored id.
        hideNewMessageNotice();
        loadingOlder = false;
        replaceData = true;
        loadNewerDetails();
    }

    protected void hideNewMessageNotice() {
        if (mNewMessageNotice.isShown()) {
            mNewMessageNotice.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.btn_dialing)
    public void onDialingClick(View v) {
        // A phone number from the intent is dialled directly; without one, the drivers chosen by
        // the subclass filter are offered in a contact dialog.
        if (!TextUtils.isEmpty(phoneNumber)) {
            CommonUtils.makePhoneCall(this, phoneNumber);
        } else {
            final List<Driver> driverList = queryDrivers();
            UiUtils.showContactDriverDialog(this, getSupportFragmentManager(), driverList);
        }
    }

    protected List<Driver> queryDrivers() {

        List<Driver> result = null;
        try {
            RuntimeExceptionDao<Driver, String> dao = getDbHelper().getDriverDao();
            QueryBuilder<Driver, String> builder = dao.queryBuilder();
            applyDriverFilter(builder);
            result = builder.query();
        } catch (SQLException e) {
            TruckLogger.logException(TAG, e);
        }

        return result;
    }

    protected abstract void applyDriverFilter(QueryBuilder builder) throws SQLException;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Each pull sets the direction and replaceData, then starts a database query whose result goes
     * through handleLoadedData.
     */
    class PullRefreshListener implements OnRefreshListener2<ListView> {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // While refreshing, only the top pull stays active; a result later sets the mode back
            // to BOTH.
            mListView.setMode(Mode.PULL_FROM_START);
            loadingOlder = false;
            refreshRequested = true;
            replaceData = true;

            hideNewMessageNotice();
            // Pull-downs are counted for showLatestHint only after the first load, and the time of
            // the first counted pull is kept until the counter resets.
            if (!initialLoad) {
                if (lastLoadMoreTime == 0) {
                    lastLoadMoreTime = System.currentTimeMillis();
                }
                loadMoreCount++;
            }
            // With no known count yet, at least one page of rows is read.
            if (dataLimit == 0) {
                dataLimit = PAGE_SIZE;
            }
            getSupportLoaderManager().restartLoader(LOADER_ID_QUERY, buildListArgs(dataLimit),
                    BaseNotificationDetailActivity.this);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            mListView.setMode(Mode.PULL_FROM_END);
            loadingOlder = true;
            replaceData = true;

            getSupportLoaderManager().restartLoader(LOADER_ID_QUERY, buildListArgs(dataLimit + PAGE_SIZE),
                    BaseNotificationDetailActivity.this);
        }
    }


    /**
     * The helper is obtained on the main thread in onPreExecute, used for the write in
     * doInBackground and released in onPostExecute; nothing is written when the helper is missing
     * or closed.
     */
    private class SaveTruckTask extends AsyncTask<TruckEntityDetail, Void, Void> {
        private OrmDBHelper dbHelper;

        @Override
        protected Void doInBackground(TruckEntityDetail... params) {
            return saveTruckDetail(params);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            releaseDbHelper(aVoid);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (dbHelper == null) {
                dbHelper = OpenHelperManager.getHelper(BaseNotificationDetailActivity.this.getApplicationContext(),
                        OrmDBHelper.class);
            }
        }

        /**
         * Saves a single truck to the database.
         */
        protected Void saveTruckDetail(TruckEntityDetail... truckData) {
            if (dbHelper != null && dbHelper.isOpen()) {
                TruckEntityDetail truck = truckData[0];
                if (truck != null) {
                    Truck truckDao = truck.toDao();

                    // The truck is stored under the current user's account, created or updated by
                    // the utility.
                    OrmDBUtils.createOrUpdateTruck(dbHelper.getTruckDao(), userAccount, truckDao);
                }
            }
            return null;
        }

        protected void releaseDbHelper(Void aVoid) {
            // Delegates to the base onPostExecute and then releases the helper once, clearing the
            // field so it cannot be released twice.
            super.onPostExecute(aVoid);

            if (dbHelper != null) {
                OpenHelperManager.releaseHelper();
                dbHelper = null;
            }
        }
    }
}
