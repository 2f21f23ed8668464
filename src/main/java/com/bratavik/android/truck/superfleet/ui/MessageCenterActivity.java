/*
 * Shows the user's message center as one list. Its first rows are per-type message summaries and
 * the remaining rows are promotion messages, both read from the local database through loaders. A
 * pull-down, also started on resume, asks the server for messages starting at the newest stored
 * promotion. The response's summaries and promotions are handed as JSON to saver loaders, and
 * their results restart the reading loaders so the list is rebuilt from the database. A pull-up
 * raises the local row limit by ten and, when the database holds fewer rows than that limit,
 * fetches one older page from the server before reading again. Swipe-to-delete changes local rows,
 * rereads them and reports the deletion to the server, while the boolean fields tie these
 * asynchronous steps together and decide when the refresh indicator is dismissed.
 */
package com.bratavik.android.truck.superfleet.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.events.CountHolder;
import com.bratavik.android.truck.superfleet.events.PageInfo;
import com.bratavik.android.truck.superfleet.events.TextValue;
import com.bratavik.android.truck.superfleet.loader.BaseLoader;
import com.bratavik.android.truck.superfleet.loader.MessageDetailLoader;
import com.bratavik.android.truck.superfleet.loader.MessageDetailSaver;
import com.bratavik.android.truck.superfleet.loader.MessageSummaryLoader;
import com.bratavik.android.truck.superfleet.loader.MessageSummarySaver;
import com.bratavik.android.truck.superfleet.database.MessageDetailTable;
import com.bratavik.android.truck.superfleet.database.MessageSummary;
import com.bratavik.android.truck.superfleet.database.OrmDBHelper;
import com.bratavik.android.truck.superfleet.database.OrmDBUtils;
import com.bratavik.android.truck.superfleet.database.ResourceConfigure;
import com.bratavik.android.truck.superfleet.net.request.MessageApi;
import com.bratavik.android.truck.superfleet.net.request.RequestHelper;
import com.bratavik.android.truck.superfleet.net.entity.MessageDetailData;
import com.bratavik.android.truck.superfleet.net.entity.MessageDetailEntity;
import com.bratavik.android.truck.superfleet.net.entity.MessageDetailResponse;
import com.bratavik.android.truck.superfleet.net.entity.MessageSummaryEntity;
import com.bratavik.android.truck.superfleet.net.entity.MessageSummaryResponse;
import com.bratavik.android.truck.superfleet.net.entity.MessageSummaryTotalEntity;
import com.bratavik.android.truck.superfleet.net.entity.SimpleResponse;
import com.bratavik.android.truck.superfleet.utils.CommonUtils;
import com.bratavik.android.truck.superfleet.utils.ImageLoaderHelper;
import com.bratavik.android.truck.superfleet.utils.JsonParser2;
import com.bratavik.android.truck.superfleet.utils.PreferenceUtils;
import com.bratavik.android.truck.superfleet.utils.TruckLogger;
import com.bratavik.android.truck.superfleet.utils.UiUtils;
import com.bratavik.android.truck.superfleet.utils.ViewCache;
import com.bratavik.android.truck.superfleet.view.EmptyView;
import com.bratavik.android.truck.superfleet.view.MessageCenterIcon;
import com.bratavik.android.truck.superfleet.view.TitleBar;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.LocalPullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.j256.ormlite.android.AndroidDatabaseConnection;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageCenterActivity extends StatisticsBaseActivity implements LoaderManager.LoaderCallbacks {

    /**
     * Loader ids; onCreateLoader and onLoadFinished switch on them to pick the loader class and
     * how its result is handled.
     */
    private static final int SUMMARY_LOADER = 1;
    /**
     * Its loader is a MessageSummarySaver given the server response as JSON; a true result resets
     * limit to 10 and restarts SUMMARY_LOADER.
     */
    private static final int PROMOTION_LOADER = 2;
    private static final int DETAIL_LOADER = 3;
    /**
     * Its loader stores promotions; a positive row count restarts DETAIL_LOADER, otherwise the
     * refresh ends.
     */
    private static final int SAVE_LOADER = 4;

    /**
     * Message type used both for the promotion query in getLastPromotion and in every detail
     * loader bundle.
     */
    private static final int DEFAULT_TYPE = 0;

    private static final String TAG = "MessageCenterActivity";
    /**
     * Analytics event sent on each row tap, with KEY_NAME mapped to the summary's type name or a
     * fixed label for promotions.
     */
    private static final String EVENT_MESSAGE_READ = "MessageCenterRead";
    private static final String KEY_NAME = "name";

    private MessageCenterActivity.MessageAdapter adapter;
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener;
    @InjectView(R.id.list_view)
    LocalPullToRefreshListView mPullListView;

    /**
     * Page size sent to the server per request; separate from limit, which bounds the local
     * promotion query.
     */
    private int pageSize = 10;

    /**
     * Newest stored promotion's type id at the time of a pull-down, sent as the start id of that
     * request; 0 when nothing is stored.
     */
    private long refreshStartId = 0;

    /**
     * Type id of the last promotion read locally during a pull-up, sent as the end id of the
     * next-page request; 0 when the local read was empty.
     */
    private long loadMoreId = 0;

    /**
     * Row limit for the local promotion query; grows by 10 per pull-up and returns to 10 after a
     * successful summary save.
     */
    private long limit = 10;

    /**
     * True from a pull-up until the next pull-down; switches updatePromotions and
     * handleSummaryData into load-more handling.
     */
    private boolean isLoadingMore = false;

    private boolean isRefreshing = false;

    /**
     * Set once a pull-up has sent its one server request and cleared by the next pull-up, so the
     * local read after the save ends the refresh instead of requesting again.
     */
    private boolean isAllLoaded = false;

    /**
     * True while a promotion save started from a server response is outstanding, so a later
     * non-load-more detail read ends the refresh; cleared at the start of each request.
     */
    private boolean hasPendingPromotion = false;

    /**
     * Attached to the list only in finishRefreshing, so the empty label can appear only after a
     * load ends.
     */
    private EmptyView emptyView;

    /**
     * Set in initViews and shared with the adapter for every query, delete and update.
     */
    private OrmDBHelper dbHelper;

    /**
     * The content view and injection must come before initViews, which uses mPullListView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.message_summary);
        ButterKnife.inject(this);

        initViews();

    }

    /**
     * Starts a pull-down refresh and attaches both reading loaders; initLoader reuses a loader
     * already created under the same id instead of starting a fresh load.
     */
    @Override
    public void onResume() {
        super.onResume();
        startRefreshing();
        getSupportLoaderManager().initLoader(SUMMARY_LOADER, new Bundle(), this);
        //load promotion information
        getSupportLoaderManager().initLoader(DETAIL_LOADER, buildRequestBundle(), this);
    }

    /**
     * Unlike onResume, restartLoader discards the existing loaders, so both lists are read again
     * from the database before a new refresh starts.
     */
    private void restartLoaders() {
        getSupportLoaderManager().restartLoader(SUMMARY_LOADER, new Bundle(), this);
        getSupportLoaderManager().restartLoader(DETAIL_LOADER, buildRequestBundle(), this);
        startRefreshing();
    }

    /**
     * Shows the refreshing header and runs the pull-down load: the PullToRefresh 2.1.1 on the class
     * path only shows the header on setRefreshing() and never calls the refresh listener itself.
     */
    private void startRefreshing() {
        // Skipped while a refresh is already showing, so repeated resumes or events don't stack
        // network requests.
        if (!mPullListView.isRefreshing()) {
            mPullListView.setRefreshing();
            refreshListener.onPullDownToRefresh(mPullListView);
        }
    }

    private void initViews() {
        TitleBar titleBar = TitleBar.create(this);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                MessageCenterActivity.this.finish();
            }
        });

        titleBar.setTitle(getString(R.string.title_message_center), TitleBar.MIDDLE);
        emptyView = new EmptyView(this);
        emptyView.setLabel(getString(R.string.label_message_empty));
        // BOTH allows pull-down refresh and pull-up load-more; handleSummaryData narrows it to
        // PULL_FROM_START once no older promotions arrive, and a pull-down restores it.
        mPullListView.setMode(PullToRefreshBase.Mode.BOTH);
        UiUtils.setupPullToRefreshLabels(this, mPullListView);
        dbHelper = getDbHelper();
        // The adapter gets the same helper for its reads and edits.
        adapter = new MessageCenterActivity.MessageAdapter(this, dbHelper);
        mPullListView.setAdapter(adapter);
        refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Re-enables pull-up in case an earlier load-more turned it off.
                mPullListView.setMode(PullToRefreshBase.Mode.BOTH);
                isRefreshing = true;
                isLoadingMore = false;
                // Read before the request so the server is asked from the newest stored promotion.
                refreshStartId = getLastTypeId();
                reloadFromStart();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isLoadingMore = true;
                isRefreshing = false;
                // Allows updatePromotions one server request for this pull-up.
                isAllLoaded = false;
                // Example: after two pull-ups limit is 30, so the detail loader reads up to 30
                // stored promotions.
                limit += 10;
                getSupportLoaderManager().restartLoader(DETAIL_LOADER, buildRequestBundle(), MessageCenterActivity.this);
            }
        };
        mPullListView.setOnRefreshListener(refreshListener);
        mPullListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // While any row is swiped open, a tap only closes the rows, so it cannot open a
                // message under an open delete button.
                if (!adapter.isAllClosed()) {
                    adapter.closeAllItems();
                    return;
                }
                Object details = parent.getAdapter().getItem(position);
                MessageSummary summary = null;
                MessageDetailTable detailList = null;
                Intent intent = null;
                Map<String, String> event = new HashMap<String, String>();
                // Summary rows open the per-type message list with the type, its title and the
                // current user id.
                if (details instanceof MessageSummary) {
                    summary = (MessageSummary) details;
                    intent = new Intent(MessageCenterActivity.this, MessageDetailActivity.class);
                    intent.putExtra("group_type", summary.getType());
                    intent.putExtra("group_title", summary.getTypeName());
                    intent.putExtra("user_id", PreferenceUtils.getUserId(MessageCenterActivity.this));

                    event.put(KEY_NAME, summary.getTypeName());
                } else if (details instanceof MessageDetailTable) {
                    detailList = (MessageDetailTable) details;
                    intent = new Intent(MessageCenterActivity.this, PromotionMessageDetailActivity.class);
                    intent.putExtra("message_id", detailList.getTypeId());
                    intent.putExtra("user_id", PreferenceUtils.getUserId(MessageCenterActivity.this));
                    event.put(KEY_NAME, getString(R.string.key_umeng_message_other_information));
                }
                // The analytics event is sent before the screen starts, with a value of 0.
                MobclickAgent.onEventValue(MessageCenterActivity.this, EVENT_MESSAGE_READ, event, 0);
                startActivity(intent);
            }
        });
        mPullListView.setShowViewWhileAdapterEmpty(true);
    }

    @Override
    public void onEventMainThread(TextValue event) {
        // Handles the forced-logout event, then closes this screen.
        handleForceLogout(event);
        finish();
    }

    public void onEventMainThread(CountHolder event) {
        // A value of 1 reloads the message-center icon options from the database and rebinds the
        // rows with them.
        if (event.getValue() == 1) {
            HashMap<Integer, ImageLoaderHelper.ImageOptions> configs = OrmDBUtils.getIconConfigMap(getDbHelper(), ResourceConfigure.Group.MESSAGE_CENTER);
            adapter.setIconConfigs(configs);
        }
    }

    public void onEventMainThread(PageInfo event) {
        // Only acted on while resumed; a matching event restarts both reading loaders and a
        // refresh.
        if (isResumed2() && event.getType() == 101) {
            restartLoaders();
        }
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.title_message_center);
    }

    @Override
    public Loader onCreateLoader(int requestId, Bundle bundle) {
        // Maps each loader id to its loader class; any other id yields null.
        BaseLoader loader = null;
        switch (requestId) {
            case SUMMARY_LOADER:
                loader = new MessageSummaryLoader(this);
                break;
            case PROMOTION_LOADER:
                loader = new MessageSummarySaver(this, bundle);
                break;
            case DETAIL_LOADER:
                loader = new MessageDetailLoader(this, bundle);
                break;
            case SAVE_LOADER:
                loader = new MessageDetailSaver(this, bundle);
                break;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // Results are dispatched by loader id, and each cast relies on the type that loader
        // returns.
        int requestId = loader.getId();
        switch (requestId) {
            case SUMMARY_LOADER:
                List<MessageSummary> summaryList = (List<MessageSummary>) data;
                updateSummaries(summaryList);
                break;
            case PROMOTION_LOADER:
                // A successful summary save resets limit to 10 and rereads the summaries.
                boolean success = (Boolean) data;
                if (success) {
                    limit = 10;
                    getSupportLoaderManager().restartLoader(SUMMARY_LOADER, new Bundle(), this);
                }
                break;
            case DETAIL_LOADER:
                updatePromotions((List<MessageDetailTable>) data);
                break;
            case SAVE_LOADER:
                // Rows written by the promotion saver: any written rereads the promotions, none
                // ends the refresh.
                int row = (Integer) data;
                if (row > 0) {
                    // update
                    getSupportLoaderManager().restartLoader(DETAIL_LOADER, buildRequestBundle(), this);
                } else {
                    finishRefreshing();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Can be reached twice for one response, once for summaries and once for promotions; the
     * isRefreshing check makes the second call only reattach the empty view.
     */
    private void finishRefreshing() {
        mPullListView.setEmptyView(emptyView);
        if (mPullListView.isRefreshing()) {
            mPullListView.onRefreshComplete();
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Stops the loader when the manager resets it; the adapter keeps its last lists.
        loader.stopLoading();
    }

    private void updateSummaries(List<MessageSummary> summaries) {
        adapter.updateSummaryList(summaries);
    }

    /**
     * Decides, from a local read of at most limit promotions, whether a pull-up still needs a
     * server page or the refresh can end, then always replaces the adapter's promotion rows; a
     * null list clears them.
     */
    private void updatePromotions(List<MessageDetailTable> details) {
        if (isLoadingMore) {
            if (details != null) {
                // Fewer rows than limit means the database can't fill the page. Example: limit 20
                // and 13 rows read, so on the first read of this pull-up the 13th row's type id
                // becomes the end id of a server request; once that save rereads, isAllLoaded is
                // set and the refresh ends.
                if (details.size() > 0 && details.size() < limit) {
                    if (!isAllLoaded) {
                        loadMoreId = details.get(details.size() - 1).getTypeId();
                        loadNextPage();
                    } else {
                        finishRefreshing();
                    }
                } else if (details.size() == 0) {
                    if (!isAllLoaded) {
                        loadMoreId = 0;
                        loadNextPage();
                    } else {
                        finishRefreshing();
                    }
                } else {
                    finishRefreshing();
                }
            }
        } else {
            // Outside load-more, the refresh ends only on a read that follows a promotion save;
            // the read started by onResume leaves the indicator for the network response.
            if (hasPendingPromotion) {
                finishRefreshing();
            }
        }
        adapter.updateDetailList(details);
    }

    /**
     * Arguments for the detail loader: the default message type and the current limit.
     */
    private Bundle buildRequestBundle() {
        Bundle args = new Bundle();
        args.putInt("message_type", DEFAULT_TYPE);
        args.putLong("message_limit", limit);
        return args;
    }

    /**
     * Marks the pull-up's server request as sent before issuing it.
     */
    private void loadNextPage() {
        isAllLoaded = true;
        requestMessages(0, loadMoreId);
    }

    /**
     * Starts at the newest stored promotion, with no end id.
     */
    private void reloadFromStart() {
        requestMessages(refreshStartId, 0);
    }

    /**
     * Type id of the newest stored promotion, or 0 when none exists or the query fails.
     */
    private long getLastTypeId() {
        MessageDetailTable detailTable = getLastPromotion();
        return detailTable != null ? detailTable.getTypeId() : 0;
    }

    /**
     * Asks the server for summaries and promotions between startId and endId, pageSize at a time,
     * passing the check code stored from the previous response. A usable response has its new
     * check code stored before its data is handled; any other outcome ends the refresh, and a
     * failure also shows the server error.
     */
    private void requestMessages(long startId, long endId) {
        String version = PreferenceUtils.getMessageSummaryCheckCode(this);
        // Reset so only a save started by this response can end the refresh from a detail read.
        hasPendingPromotion = false;
        MessageApi.getMessageSummary(this, version, startId, endId, pageSize,
                new RequestHelper.ResponseCallback<MessageSummaryResponse>() {
                    @Override
                    public void onSuccess(int statusCode, MessageSummaryResponse response) {
                        if (response.isSuccess()) {
                            MessageSummaryTotalEntity data = response.getData();
                            if (data != null) {
                                String checkCode = data.getCheckCode();
                                // Stored even when handleSummaryData then finds no new rows.
                                PreferenceUtils.setMessageSummaryCheckCode(MessageCenterActivity.this, checkCode);
                                handleSummaryData(data, checkCode);
                            } else {
                                finishRefreshing();
                            }
                        } else {
                            finishRefreshing();
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error) {
                        finishRefreshing();
                        CommonUtils.showServerError(MessageCenterActivity.this, statusCode);
                    }
                }
        );
    }

    /**
     * Splits a response into its two parts. Each part is handed to a saver loader as JSON, or ends
     * the refresh when it is empty.
     */
    private void handleSummaryData(MessageSummaryTotalEntity data, String checkCode) {
        List<MessageSummaryEntity> summaries = data.getSummary();
        if (summaries != null && summaries.size() > 0) {
            //has new summary, update local database
            Bundle args = new Bundle();
            // The whole response object is serialised for the summary saver, not only its summary
            // list.
            String json = JsonParser2.toJsonOrNull(data);
            args.putString("params_message", json);
            getSupportLoaderManager().restartLoader(PROMOTION_LOADER, args, this);
        } else {
            finishRefreshing();
        }

        List<MessageDetailEntity> details = data.getPromotion();
        if (details != null && details.size() > 0) {
            // Promotions are rewrapped as a detail response with code 0 and the response's check
            // code, the shape given to the promotion saver.
            MessageDetailResponse detailResponse = new MessageDetailResponse();
            MessageDetailData<MessageDetailEntity> detailData = new MessageDetailData<>();
            detailData.setList(details);
            detailData.setCheckCode(checkCode);
            detailResponse.setCode(0);
            detailResponse.setData(detailData);
            String json = JsonParser2.toJsonOrNull(detailResponse);
            Bundle saverBundle = new Bundle();
            saverBundle.putString("save_data", json);
            // Tells the saver whether stored promotions should be removed; see needDeleteOld.
            saverBundle.putBoolean("need_to_delete", needDeleteOld(details));
            hasPendingPromotion = true;
            getSupportLoaderManager().restartLoader(SAVE_LOADER, saverBundle, this);
        } else {
            finishRefreshing();
            // During a pull-up an empty promotion list shows a no-more-data notice and disables
            // pull-up until the next pull-down.
            if (isLoadingMore) {
                showToast(getString(R.string.label_no_more_data));
                mPullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        }
    }

    /**
     * Only on a pull-down with promotions received: true when the last received entity's id
     * differs from the newest stored promotion's type id. Example: stored 50 and last received 50
     * gives false; last received 48 gives true. With nothing stored, or during a pull-up, it is
     * false.
     */
    private boolean needDeleteOld(List<MessageDetailEntity> messageDetailEntity) {
        if (!isLoadingMore && messageDetailEntity != null && messageDetailEntity.size() > 0) {
            MessageDetailEntity entity = messageDetailEntity.get(messageDetailEntity.size() - 1);
            MessageDetailTable table = getLastPromotion();
            // if old data exist and the last received entity differs from the newest stored one, delete old
            if (table != null && entity != null) {
                return table.getTypeId() != entity.getId();
            }
        }
        return false;
    }

    /**
     * Newest promotion of the current user by create_time; null when the database is closed or the
     * query throws.
     */
    private MessageDetailTable getLastPromotion() {
        // newest stored promotion of the current user
        QueryBuilder<MessageDetailTable, String> qb = dbHelper.getMessageDetailDao().queryBuilder();
        try {
            qb.where().eq("userId", PreferenceUtils.getUserId(this))
                    .and().eq("type", DEFAULT_TYPE);
            qb.orderBy("create_time", false);
            MessageDetailTable table = null;
            if (dbHelper.isOpen()) {
                table = qb.queryForFirst();
            }
            return table;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Only reports the deletion to the server and logs the outcome; local data is changed by the
     * callers.
     */
    private void deleteMessage(int groupType, long id) {
        MessageApi.removeMessage(this, groupType, id, new RequestHelper.ResponseCallback<SimpleResponse>() {
            @Override
            public void onSuccess(int statusCode, SimpleResponse response) {
                if (response.isSuccess()) {
                    TruckLogger.logDebug(TAG, "delete message success");
                } else {
                    TruckLogger.logDebug(TAG, "delete message fail");
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                TruckLogger.logException(TAG, error);
            }
        });
    }

    /**
     * Rows are the summaries first, then the promotions, so a position below summaries.size() is a
     * summary and the rest index details after subtracting that size. Example: 3 summaries and 5
     * promotions give 8 rows, and position 4 is promotion 1.
     */
    private class MessageAdapter extends BaseSwipeAdapter {


        private static final int TYPE_SUMMARY_NONE = 0;
        private static final int TYPE_SUMMARY = 1;
        private static final int TYPE_DETAIL = 2;

        /**
         * Both lists are only replaced whole through the update methods, each followed by
         * notifyDataSetChanged.
         */
        private List<MessageSummary> summaries = new ArrayList<MessageSummary>();
        private List<MessageDetailTable> details = new ArrayList<MessageDetailTable>();

        /**
         * Image address shown when a promotion has no thumbnail.
         */
        private String defaultThumbUri = "drawable://2130837796";

        /**
         * Icon options keyed by summary type, read at construction and replaced by setIconConfigs.
         */
        private Map<Integer, ImageLoaderHelper.ImageOptions> iconConfigs;

        private Context context;

        MessageAdapter(Context context, OrmDBHelper dbHelper) {
            super();
            iconConfigs = OrmDBUtils.getIconConfigMap(dbHelper, ResourceConfigure.Group.MESSAGE_CENTER);
            this.context = context;
        }

        private void updateSummaryList(List<MessageSummary> summaries) {
            this.summaries.clear();
            if (summaries != null && summaries.size() > 0) {
                this.summaries.addAll(summaries);
            }
            notifyDataSetChanged();
        }

        /**
         * False when any tracked open layout is not fully closed; true when there are no open
         * layouts.
         */
        public boolean isAllClosed() {
            boolean allowSwipe = true;
            List<SwipeLayout> openList = getOpenLayouts();
            if (openList.size() > 0) {
                for (SwipeLayout swipeLayout : openList) {
                    if (swipeLayout.getOpenStatus() != SwipeLayout.Status.Close) {
                        allowSwipe = false;
                    }
                }
            }
            return allowSwipe;
        }

        public void setIconConfigs(Map<Integer, ImageLoaderHelper.ImageOptions> iconConfigs) {
            this.iconConfigs = iconConfigs;
            notifyDataSetChanged();
        }

        private void updateDetailList(List<MessageDetailTable> details) {
            this.details.clear();
            if (details != null && details.size() > 0) {
                this.details.addAll(details);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getSwipeLayoutResourceId(int position) {

            return R.id.swipe;
        }

        @Override
        public View generateView(int position, ViewGroup parent) {
            View view = null;
            switch (getItemViewType(position)) {
                case TYPE_SUMMARY_NONE:
                    view = LayoutInflater.from(context).inflate(R.layout.message_center_promotion_item, parent, false);
                    break;
                case TYPE_SUMMARY:
                    view = LayoutInflater.from(context).inflate(R.layout.message_summary_item, parent, false);
                    break;
            }
            return view;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return position < summaries.size() ? TYPE_SUMMARY : TYPE_SUMMARY_NONE;
        }

        @Override
        public void fillValues(final int position, View convertView) {
            TextView delete = (TextView) ViewCache.findViewCached(convertView, R.id.delete_btn);
            TextView title = (TextView) ViewCache.findViewCached(convertView, R.id.item_title);
            TextView date = (TextView) ViewCache.findViewCached(convertView, R.id.item_date);
            TextView desc = (TextView) ViewCache.findViewCached(convertView, R.id.item_desc);
            View swipeREmptyView = ViewCache.findViewCached(convertView, R.id.swipe_right_empty);
            View swipeLEmptyView = ViewCache.findViewCached(convertView, R.id.swipe_left_empty);
            View leftLineView = ViewCache.findViewCached(convertView, R.id.left_line);
            View rightLineView = ViewCache.findViewCached(convertView, R.id.right_line);

            // The spacers are hidden first because row views are recycled, then shown on row 0 and
            // on the first promotion row after the summaries. Example: with 3 summaries, that is
            // positions 0 and 3.
            swipeREmptyView.setVisibility(View.GONE);
            swipeLEmptyView.setVisibility(View.GONE);
            if (position == 0 || (position > 0 && (getItemViewType(position) == TYPE_SUMMARY_NONE && getItemViewType(position - 1) == TYPE_SUMMARY))) {
                swipeREmptyView.setVisibility(View.VISIBLE);
                swipeLEmptyView.setVisibility(View.VISIBLE);
                leftLineView.setVisibility(View.VISIBLE);
                rightLineView.setVisibility(View.VISIBLE);
            }

            // The listener captures this row's position; the row is closed before its data is
            // deleted.
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    closeItem(position);
                    onDeleteItem(position);
                }

            });

            switch (getItemViewType(position)) {
                case TYPE_SUMMARY_NONE:
                    ImageView thumb = (ImageView) ViewCache.findViewCached(convertView, R.id.message_icon);
                    MessageDetailTable detailItem = getDetailItem(position);
                    title.setText(detailItem.getTitle());
                    date.setText(CommonUtils.formatRelativeTime(MessageCenterActivity.this, detailItem.getCreateTime(), true));
                    desc.setText(detailItem.getDescription());
                    loadThumb(thumb, detailItem.getThumb());
                    break;
                case TYPE_SUMMARY:
                    MessageCenterIcon centerIcon = (MessageCenterIcon) ViewCache.findViewCached(convertView, R.id.message_icon);
                    MessageSummary summary = summaries.get(position);
                    title.setText(summary.getTypeName());
                    date.setText(CommonUtils.formatRelativeTime(MessageCenterActivity.this, summary.getCreateTime(), true));
                    desc.setText(summary.getLastTitle());
                    // Icon options come from iconConfigs by the summary's type.
                    centerIcon.bindMessage(summary.getType(), summary.getUnreadCount(), iconConfigs.get(summary.getType()), dbHelper);
                    break;
            }
        }

        @Override
        public int getCount() {
            // Sum of both lists.
            return (summaries == null ? 0 : summaries.size()) + (details != null ? details.size() : 0);
        }

        @Override
        public Object getItem(int position) {
            int summarySize = this.summaries.size();
            return position < summarySize ? summaries.get(position) : details.get(position - summarySize);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids.
            return position;
        }

        private void loadThumb(ImageView imageView, String thumb) {
            // Rounded corners with the promotion placeholder drawable while loading or on error.
            DisplayImageOptions options = ImageLoaderHelper.createRoundedOptions(R.drawable.ic_promotion_default, context.getResources().getDimensionPixelOffset(R.dimen.promotion_message_icon_radius));
            if (!TextUtils.isEmpty(thumb)) {
                ImageLoaderHelper.displayUrl(imageView, thumb, options);
            } else {
                ImageLoaderHelper.displayUrl(imageView, defaultThumbUri, options);
            }
        }

        /**
         * Promotion rows clear flags for that one message, reread promotions, then tell the
         * server. Summary rows remove the type's summaries locally, then clear flags for every
         * message of that type.
         */
        private void onDeleteItem(int position) {
            switch (getItemViewType(position)) {
                case TYPE_SUMMARY_NONE:
                    MessageDetailTable entity = getDetailItem(position);
                    int type = entity.getType();
                    long id = entity.getTypeId();
                    clearDeleteFlags(type, id);
                    getSupportLoaderManager().restartLoader(DETAIL_LOADER, buildRequestBundle(), MessageCenterActivity.this);
                    deleteMessage(type, id);
                    break;
                case TYPE_SUMMARY:
                    MessageSummary summaryEntity = summaries.get(position);
                    deleteSummary(summaryEntity.getType());
                    // -1 drops the id filter in clearDeleteFlags, so all the type's messages
                    // match.
                    clearDeleteFlags(summaryEntity.getType(), -1);
                    break;
            }
        }

        /**
         * Deletes the current user's summaries of this type through a connection with auto-commit
         * off, rereads summaries, commits, then asks the server to remove the whole type with id
         * 0. A SQLException skips the reload, commit and server call.
         */
        private void deleteSummary(int type) {
            AndroidDatabaseConnection connection = new AndroidDatabaseConnection(dbHelper.getWritableDatabase(), true);
            connection.setAutoCommit(false);
            DeleteBuilder<MessageSummary, Long> deleteBuilder = dbHelper.getMessageSummaryDao().deleteBuilder();
            try {
                deleteBuilder.where().eq("type", type).and().eq("userId", PreferenceUtils.getUserId(MessageCenterActivity.this));
                if (dbHelper.isOpen()) {
                    deleteBuilder.delete();
                }
                getSupportLoaderManager().restartLoader(SUMMARY_LOADER, new Bundle(), MessageCenterActivity.this);
                connection.commit(null);
                deleteMessage(type, 0);
            } catch (SQLException e) {
                TruckLogger.logException(TAG, e);
            }
        }

        /**
         * Finds the user's promotions of this type whose delete column is 1, and for itemId above
         * -1 only the one with that id. Each is written back with the flag set to 0; nothing is
         * queried or changed while the database is closed.
         */
        private void clearDeleteFlags(long type, long itemId) {
            QueryBuilder<MessageDetailTable, String> qb = dbHelper.getMessageDetailDao().queryBuilder();
            try {
                AndroidDatabaseConnection connection = new AndroidDatabaseConnection(dbHelper.getWritableDatabase(), true);
                connection.setAutoCommit(false);
                Where<MessageDetailTable, String> where = qb.where().eq("userId", PreferenceUtils.getUserId(MessageCenterActivity.this))
                        .and().eq("type", type).and().eq("delete", 1);
                if (itemId > -1) {
                    where.and().eq("id", itemId);
                }
                if (dbHelper.isOpen()) {
                    List<MessageDetailTable> details = qb.query();
                    RuntimeExceptionDao<MessageDetailTable, String> runtimeDao = dbHelper.getMessageDetailDao();
                    for (MessageDetailTable detailTable : details) {
                        detailTable.setIsDelete(0);
                        runtimeDao.update(detailTable);
                    }
                }
                connection.commit(null);
            } catch (SQLException e) {
                TruckLogger.logException(TAG, e);
            }
        }

        private MessageDetailTable getDetailItem(int position) {
            // Example: with 3 summaries, position 5 reads details index 2.
            int itemIndex = position - summaries.size(); // details follow the summaries
            return details.get(itemIndex);
        }
    }
}
