/*
 * Shows one message group's list for the logged-in user, reading rows from the local database
 * through a list loader and fetching pages of PAGE_SIZE from the server. Loading runs as a cycle:
 * the list loader feeds showMessages, which calls loadPage when local rows fall short or a refresh
 * asks for it; the reply goes through handleResponse to a save loader, and a positive save count
 * restarts the list loader. The steps share paging fields such as loadedCount, hasMore,
 * loadingMore, needReload and firstLoad. A sliding new-message label, raised by a PageInfo event
 * for this group, starts the same refresh when tapped.
 */
package com.bratavik.android.truck.superfleet.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.IntEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.app.NavUtils;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.adapter.MessageDetailAdapter;
import com.bratavik.android.truck.superfleet.adapter.WebViewLauncher;
import com.bratavik.android.truck.superfleet.database.MessageDetailTable;
import com.bratavik.android.truck.superfleet.database.MessageSummary;
import com.bratavik.android.truck.superfleet.database.OrmDBHelper;
import com.bratavik.android.truck.superfleet.database.OrmDBUtils;
import com.bratavik.android.truck.superfleet.events.PageInfo;
import com.bratavik.android.truck.superfleet.events.TextValue;
import com.bratavik.android.truck.superfleet.loader.MessageDetailLoader;
import com.bratavik.android.truck.superfleet.loader.MessageDetailSaver;
import com.bratavik.android.truck.superfleet.net.entity.MessageDetailEntity;
import com.bratavik.android.truck.superfleet.net.entity.MessageDetailResponse;
import com.bratavik.android.truck.superfleet.net.request.MessageApi;
import com.bratavik.android.truck.superfleet.net.request.RequestHelper;
import com.bratavik.android.truck.superfleet.ui.traffic.TrafficViolationSummaryActivity;
import com.bratavik.android.truck.superfleet.utils.CommonUtils;
import com.bratavik.android.truck.superfleet.utils.IntentUtils;
import com.bratavik.android.truck.superfleet.utils.ModuleType;
import com.bratavik.android.truck.superfleet.utils.PreferenceUtils;
import com.bratavik.android.truck.superfleet.utils.ToastManager;
import com.bratavik.android.truck.superfleet.utils.TruckLogger;
import com.bratavik.android.truck.superfleet.view.EmptyView;
import com.bratavik.android.truck.superfleet.view.TitleBar;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.LocalPullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;
import java.util.Locale;

public class MessageDetailActivity extends StatisticsBaseActivity implements LoaderManager.LoaderCallbacks,
        AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * Intent extra keys read by init and initFromIntent; EXTRA_NOTIFICATION_BAR only changes back
     * navigation.
     */
    public static final String EXTRA_GROUP_TITLE = "group_title";
    public static final String EXTRA_GROUP_TYPE = "group_type";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_MESSAGE_ID = "message_id";
    public static final String EXTRA_NOTIFICATION_BAR = "notification_bar";

    /**
     * Default for a missing group type; initFromIntent calls onBackPressed when groupType stays at
     * this value.
     */
    private static final int NONE = -1;
    private static final int INVALID_ID = -1;

    /**
     * Rows added per page, and the page size passed to the server request.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * Loader ids told apart in onCreateLoader and onLoadFinished: 1 reads stored rows, 2 saves a
     * server reply.
     */
    private static final int LOADER_LIST_ID = 1;
    private static final int LOADER_SAVE_ID = 2;

    /**
     * createWidthAnimator runs from 1 to PERCENT_MAX and divides by SCALE_MAX, so the fraction
     * goes from 0.01 to 1.0.
     */
    private static final int PERCENT_MAX = 100;
    private static final int LABEL_ANIMATION_MS = 1000;

    /**
     * The label widens to 110% of its width during the slide-in, e.g. 200 px to 220 px.
     */
    private static final float WIDTH_SCALE = 1.1f;
    private static final float LABEL_OFFSET_PX = 40;
    private static final float SCALE_MAX = 100.0f;

    private static final int SLIDE_DISTANCE = 200;

    private static final String TAG = MessageDetailActivity.class.getName();

    @InjectView(R.id.list)
    LocalPullToRefreshListView mListView;
    @InjectView(R.id.new_message_hint)
    TextView mMessageLabel;

    private MessageDetailAdapter adapter;
    /**
     * Rows last shown by the full-page branch of showMessages; cleared and replaced each time a
     * new list takes its place.
     */
    private List<MessageDetailTable> messages = null;
    /**
     * Type id of the newest stored row, taken in loadLatest before the request and compared with
     * ids in the reply by handleResponse and hasNewMessages.
     */
    private long latestMessageId = 0;
    private View emptyView;
    private TitleBar titleBar;

    /**
     * False lets the next PageInfo event for this group slide the label in; it is set true while
     * the label shows and false again after it is tapped.
     */
    private boolean messageLabelHidden;
    // 加载下一页时置为true
    private boolean loadingMore;
    /**
     * True until the first server reply is handled; while true, showMessages always goes on to
     * loadPage and handleResponse skips its already-latest check.
     */
    private boolean firstLoad = true;
    /**
     * Guards loadPage so only one server request runs at a time; cleared in both response
     * callbacks.
     */
    private boolean loadInProgress;
    // 刷新时置为true，强制请求一次网络数据
    private boolean needReload = false;
    /**
     * Cleared by every handled reply, which stops showMessages from asking the server again after
     * the saved rows reload; set true again by pull-down and pull-up.
     */
    private boolean hasMore = true;

    private int groupType;
    /**
     * Number of rows the list should hold; every list loader limit is derived from it.
     */
    private int loadedCount;
    /**
     * Check code of the newest or oldest stored row, written by getMaxTypeId or getMinTypeId just
     * before requestMessages sends it.
     */
    private String checkCode;
    private long messageId;
    private String groupTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_detail_activity);
        // Binds mListView and mMessageLabel before init touches them.
        ButterKnife.inject(this);
        init();
    }

    @Override
    public void onBackPressed() {
        // A launch from the notification bar with a declared parent goes up to that parent; any
        // other launch uses the default back behaviour.
        if (NavUtils.getParentActivityIntent(this) != null && getIntent().getBooleanExtra(EXTRA_NOTIFICATION_BAR, false)) {
            NavUtils.navigateUpFromSameTask(this);
        } else {
            super.onBackPressed();
        }
    }

    private void init() {
        initFromIntent();
        // When a message id is given and that row is stored locally and not deleted, init calls
        // onBackPressed.
        messageId = getIntent().getLongExtra(EXTRA_MESSAGE_ID, INVALID_ID);
        if (messageId != INVALID_ID && hasLocalMessage()) {
            onBackPressed();
        }
        adapter = new MessageDetailAdapter(this);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);

        initListView();

        // The first list load asks for loadedCount + PAGE_SIZE rows, which is 0 + 10 at this
        // point.
        getSupportLoaderManager().initLoader(LOADER_LIST_ID,
                buildLoaderArgs(loadedCount + PAGE_SIZE), this);
        mMessageLabel.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Tapping the label hides it with a bounce and starts a pull-down style refresh.
                showMessageLabel(true);
            }
        });
    }

    private void initFromIntent() {
        groupType = getIntent().getIntExtra(EXTRA_GROUP_TYPE, NONE);
        groupTitle = getIntent().getStringExtra(EXTRA_GROUP_TITLE);
        String userId = getIntent().getStringExtra(EXTRA_USER_ID);
        // An empty user id, or one that differs from the stored user, sends the user to login in a
        // fresh task and finishes this activity.
        if (TextUtils.isEmpty(userId) || !userId.equals(PreferenceUtils.getUserId(this))) {
            startActivity(new Intent(this, LoginActivity.class).setFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            finish();
        }

        // 如果没有指定指定类型，不显示消息列表
        if (groupType == NONE) {
            onBackPressed();
        }
        titleBar = TitleBar.create(this);
        titleBar.setLeftClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                onBackPressed();
            }
        });
        titleBar.setTitle(groupTitle, TitleBar.MIDDLE);
    }

    private void initListView() {
        emptyView = new EmptyView(this);

        com.handmark.pulltorefresh.library.ILoadingLayout pullHeaderLoadingLayout = mListView.getLoadingLayoutProxy(true,
                false);
        pullHeaderLoadingLayout.setPullLabel(getString(R.string.refresh_pull_label));
        pullHeaderLoadingLayout.setReleaseLabel(getString(R.string.refresh_release_label));
        pullHeaderLoadingLayout.setRefreshingLabel(getString(R.string.refresh_refreshing_label));

        com.handmark.pulltorefresh.library.ILoadingLayout pullFooterLoadingLayout = mListView.getLoadingLayoutProxy(false,
                true);
        pullFooterLoadingLayout.setPullLabel(getString(R.string.refresh_down_label));
        pullFooterLoadingLayout.setReleaseLabel(getString(R.string.refresh_release_load_more_label));
        pullFooterLoadingLayout.setRefreshingLabel(getString(R.string.refresh_refreshing_label));

        // The list starts in refreshing state with only pull-down enabled; showMessages enables
        // both directions once a full page is shown.
        mListView.setShowViewWhileAdapterEmpty(true);
        mListView.setRefreshing();
        mListView.setMode(Mode.PULL_FROM_START);
        mListView.setOnRefreshListener(this);
    }

    /**
     * Looks up the row matching user, group type and messageId; and(3) joins the three eq clauses
     * with AND. Returns true only for a row whose isDelete is 0, and a SQL error counts as no row.
     */
    private boolean hasLocalMessage() {
        Where<MessageDetailTable, String> where = getDbHelper().getMessageDetailDao().queryBuilder().where();
        try {
            where.eq("userId", PreferenceUtils.getUserId(this));
            where.eq("type", groupType);
            where.eq("id", messageId);
            where.and(3);

            MessageDetailTable record = where.queryForFirst();
            if (record != null && record.getIsDelete() == 0) {
                return true;
            }

        } catch (SQLException e) {
            TruckLogger.logException(TAG, e);
        }
        return false;
    }

    /**
     * Ends any running refresh and lets the empty view show when the adapter has nothing.
     */
    private void stopRefreshAndShowEmpty() {
        mListView.setEmptyView(emptyView);
        if (mListView.isRefreshing()) {
            mListView.onRefreshComplete();
        }
    }

    /**
     * Shows rows from the list loader and decides whether to ask the server. A result shorter than
     * loadedCount + PAGE_SIZE while hasMore is true counts as short. Example: first load with 3
     * stored rows and loadedCount 0 gives 3 < 10, so loadedCount becomes 3, the rows are shown and
     * loadPage runs. After a reply hasMore is false, so the reloaded rows take the full branch,
     * loadedCount becomes their count and the cycle ends in stopRefreshAndShowEmpty.
     */
    private void showMessages(List<MessageDetailTable> dbMessages) {
        boolean reload = false;
        if (adapter != null) {
            if (dbMessages != null) {
                // 本地数据不足时，继续请求网络数据
                if (dbMessages.size() < loadedCount + PAGE_SIZE && hasMore) {
                    reload = true;
                    // On an empty adapter only the first short result fixes loadedCount; later
                    // ones keep it.
                    if (adapter.isEmpty()) {
                        if (loadedCount == 0) {
                            loadedCount = dbMessages.size();
                        }
                    } else if (!firstLoad) {
                        if (messages != null) {
                            messages.clear();
                        }
                        messages = dbMessages;
                    }
                    adapter.setMessages(dbMessages);
                } else {
                    if (messages != null) {
                        messages.clear();
                    }
                    messages = dbMessages;
                    loadedCount = messages.size();
                    adapter.setMessages(messages);
                    mListView.setMode(Mode.BOTH);
                }
            }
            // A short result, the first load or a forced refresh goes to the server; otherwise the
            // refresh just stops.
            if (!reload && !firstLoad && !needReload) {
                stopRefreshAndShowEmpty();
            } else {
                // needReload forces a single request; clearing it here keeps the next loader
                // result from forcing another.
                needReload = false;
                loadPage();
            }
        }
    }

    /**
     * Updates paging counters from a server reply and passes the reply to the save loader. hasMore
     * is cleared first so the reload after saving does not loop back to the server.
     */
    private void handleResponse(MessageDetailResponse response) {

        boolean hasNew = false;
        List<MessageDetailEntity> messages = response.getList();

        hasMore = false;

        if (loadingMore) {
            // 如果已经到了底部，给出提示并取消上拉加载
            if (messages.size() == 0) {
                ToastManager.show(this, R.string.msg_no_more_notification, Toast.LENGTH_LONG);
                stopRefreshAndShowEmpty();
                mListView.setMode(Mode.PULL_FROM_START);
            } else {
                hasNew = false;
                // Older page received: loadedCount grows by its size, e.g. 10 + 10 = 20.
                loadedCount += messages.size();
            }
        } else {
            // 如果没有收到新消息，不重置加载页数
            // 如果收到了新消息，重置加载页数，重新加载
            if (!firstLoad && messages.size() == 1 && messages.get(0).getId() == latestMessageId) {
                // 没有新消息，给出提示
                ToastManager.show(this, R.string.msg_already_latest_notification,
                        Toast.LENGTH_LONG);
                stopRefreshAndShowEmpty();
                mListView.setMode(Mode.BOTH);
                // Returns before the save loader, so a reply holding only the known latest row
                // writes nothing.
                return;
            } else {
                // hasNewMessages compares the reply's last entry with latestMessageId. A different
                // id resets loadedCount to one page; a match adds size - 1, e.g. 3 stored rows and
                // a reply of 5 give 3 + 4 = 7.
                hasNew = hasNewMessages(messages);
                if (hasNew) {
                    loadedCount = PAGE_SIZE;
                } else {
                    loadedCount += messages.size() - 1;
                }
            }
        }

        stopRefreshAndShowEmpty();
        firstLoad = false;
        // The saver receives need_to_delete true only when hasNew is true.
        Bundle args = buildSaveArgs(hasNew, response);
        getSupportLoaderManager().restartLoader(LOADER_SAVE_ID, args, this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Forces a server request through needReload; showMessageLabel(true) also resets paging
        // and calls back here only when the list is not refreshing.
        resetPagingState();
        showMessageLabel(true);
        if (loadedCount == 0) {
            // With nothing counted yet, the reload asks for one page, a limit of 10.
            loadedCount = PAGE_SIZE;
        }
        getSupportLoaderManager().restartLoader(LOADER_LIST_ID,
                buildLoaderArgs(loadedCount), this);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Only pull-up stays enabled while the older page loads, and loadingMore makes loadPage
        // call loadMore.
        mListView.setMode(Mode.PULL_FROM_END);
        loadingMore = true;
        hasMore = true;
        getSupportLoaderManager().restartLoader(LOADER_LIST_ID,
                buildLoaderArgs(loadedCount + PAGE_SIZE), this);
    }

    /**
     * large and small are the id bounds sent to the server: loadLatest passes the newest type id
     * and 0, loadMore passes 0 and the oldest type id.
     */
    private void requestMessages(long large, long small) {
        RequestHelper.ResponseCallback<MessageDetailResponse> responseCallback =
                new RequestHelper.ResponseCallback<MessageDetailResponse>() {

                    @Override
                    public void onSuccess(int statusCode, MessageDetailResponse response) {
                        // Replies that arrive after the activity is destroyed are dropped and
                        // leave its views untouched.
                        if (!isDestroyed()) {
                            loadInProgress = false;
                            handleResponse(response);
                            // Rows for this group are marked read only after a successful reply.
                            markMessagesRead();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable e) {
                        if (!isDestroyed()) {
                            CommonUtils.showServerError(MessageDetailActivity.this, statusCode);
                            loadInProgress = false;
                            stopRefreshAndShowEmpty();
                            mListView.setMode(Mode.BOTH);
                        }
                    }
                };

        MessageApi.getMessageList(this, groupType, checkCode, large, small,
                PAGE_SIZE, responseCallback);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle arg1) {
        if (id == LOADER_LIST_ID) {
            return new MessageDetailLoader(this, arg1);
        } else if (id == LOADER_SAVE_ID) {
            return new MessageDetailSaver(this, arg1);
        } else {
            return null;
        }
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        if (loader.getId() == LOADER_LIST_ID) {
            showMessages((List<MessageDetailTable>) data);
        } else if (loader.getId() == LOADER_SAVE_ID) {
            // A positive count from the saver reloads rows up to loadedCount, which showMessages
            // then displays; zero or less leaves the list as it is.
            if ((Integer) data > 0) {
                Bundle args = buildLoaderArgs(loadedCount);
                getSupportLoaderManager().restartLoader(LOADER_LIST_ID, args, this);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Nothing to do
    }

    /**
     * Sends at most one server request, for older rows when loadingMore is set and for the newest
     * otherwise.
     */
    private void loadPage() {
        if (!loadInProgress) {
            loadInProgress = true;
            if (loadingMore) {
                loadMore();
            } else {
                loadLatest();
            }
        }
    }

    private void loadLatest() {
        // Stores the newest row's type id before the request so handleResponse can compare the
        // reply with it.
        latestMessageId = getMaxTypeId();
        requestMessages(latestMessageId, 0);
    }

    private void loadMore() {
        // getMinTypeId runs before requestMessages, so checkCode holds the oldest row's code when
        // the request is built.
        requestMessages(0, getMinTypeId());
    }

    /**
     * Marks this group's messages read through OrmDBUtils, then sets unread_count to 0 on the
     * summary rows for this user and type; the update runs only while the helper is open, and SQL
     * errors are only logged.
     */
    private void markMessagesRead() {
        String userId = PreferenceUtils.getUserId(MessageDetailActivity.this);
        OrmDBHelper dbHelper = getDbHelper();
        OrmDBUtils.updateMessageReadState(dbHelper, 0, userId, groupType);

        UpdateBuilder<MessageSummary, Long> ub = dbHelper.getMessageSummaryDao().updateBuilder();
        try {
            ub.where()
                    .eq("userId", userId)
                    .and()
                    .eq("type", groupType);
            if (getDbHelper().isOpen()) {
                ub.updateColumnValue("unread_count", 0);
                ub.update();
            }
        } catch (SQLException e) {
            TruckLogger.logException(TAG, e);
        }
    }

    /**
     * Only the last entry is checked: true when its id differs from latestMessageId; a null or
     * empty list and a null last entry give false.
     */
    private boolean hasNewMessages(List<MessageDetailEntity> newMessages) {
        if (newMessages != null) {
            int size = newMessages.size();
            if (size > 0) {
                MessageDetailEntity message = newMessages.get(size - 1);
                if (message != null) {
                    return latestMessageId != message.getId();
                }
            }
        }

        return false;
    }

    /**
     * Finds the stored row of this user and group with delete 1 and the smallest id, records its
     * check code and returns its type id; 0 when none is found or the query fails.
     */
    private long getMinTypeId() {
        long minMessageId = 0;
        QueryBuilder<MessageDetailTable, String> builder = getDbHelper().getMessageDetailDao().queryBuilder();
        Where<MessageDetailTable, String> where = builder.where();
        try {
            where.eq("userId", PreferenceUtils.getUserId(this));
            where.eq("type", groupType);
            where.eq("delete", 1);
            where.and(3);

            MessageDetailTable message = builder.orderBy("id", true)
                    .queryForFirst();

            if (message != null) {
                checkCode = message.getCheckCode();
                minMessageId = message.getTypeId();
            }
        } catch (SQLException e) {
            TruckLogger.logException(TAG, e);
        }

        return minMessageId;
    }

    /**
     * Runs the same query as getMinTypeId ordered by descending id, so it returns the newest row's
     * type id and records its check code; 0 on no match or error.
     */
    private long getMaxTypeId() {
        QueryBuilder<MessageDetailTable, String> builder = getDbHelper().getMessageDetailDao().queryBuilder();
        Where<MessageDetailTable, String> where = builder.where();

        try {
            where.eq("userId", PreferenceUtils.getUserId(this));
            where.eq("type", groupType);
            where.eq("delete", 1);
            where.and(3);

            MessageDetailTable message = builder.orderBy("id", false)
                    .queryForFirst();

            if (message != null) {
                checkCode = message.getCheckCode();
                return message.getTypeId();
            }
        } catch (SQLException e) {
            TruckLogger.logException(TAG, e);
        }

        return 0;
    }

    /**
     * Returns to pull-down-only paging with a forced reload; used by pull-down and by the label
     * tap.
     */
    private void resetPagingState() {
        loadingMore = false;
        hasMore = true;
        needReload = true;
        mListView.setMode(Mode.PULL_FROM_START);
    }

    /**
     * With animation, bounces the label 200 px right and back over 1 s, hides it at the end,
     * resets paging and starts a refresh. Without animation, slides the label in from its own
     * width and briefly widens it.
     */
    private void showMessageLabel(boolean isAnimated) {
        mMessageLabel.setVisibility(View.INVISIBLE);
        messageLabelHidden = true;
        if (isAnimated) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(mMessageLabel,
                    "translationX", 0, SLIDE_DISTANCE, 0);
            animator.setDuration(LABEL_ANIMATION_MS);
            animator.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator arg0) {
                }

                @Override
                public void onAnimationRepeat(Animator arg0) {
                }

                @Override
                public void onAnimationEnd(Animator arg0) {
                    mMessageLabel.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator arg0) {
                    mMessageLabel.setVisibility(View.GONE);
                }
            });
            animator.start();
            // Cleared right after the bounce starts so the next PageInfo event can show the label
            // again.
            messageLabelHidden = false;
            resetPagingState();

            // The refresh is started only when the list isn't refreshing. setRefreshing() only
            // shows the header; it calls no refresh listener.
            if (!mListView.isRefreshing()) {
                mListView.setRefreshing(true);
                onPullDownToRefresh(mListView);
            }
        } else {
            // Deferred with post, so the width is read when the runnable runs on the UI thread
            // rather than inside this call.
            mMessageLabel.post(new Runnable() {

                @Override
                public void run() {
                    int currentWidth = mMessageLabel.getWidth();
                    // Slides from x equal to the width through 40 px to 0, e.g. 200, 40, 0 for a
                    // 200 px label.
                    ObjectAnimator startAnimator = ObjectAnimator.ofFloat(mMessageLabel,
                            "translationX", currentWidth, LABEL_OFFSET_PX, 0);

                    startAnimator.addListener(new Animator.AnimatorListener() {

                        @Override
                        public void onAnimationStart(Animator arg0) {
                            // Made visible only when the slide begins, because the label was set
                            // INVISIBLE above.
                            mMessageLabel.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animator arg0) {

                        }

                        @Override
                        public void onAnimationEnd(Animator arg0) {

                        }

                        @Override
                        public void onAnimationCancel(Animator arg0) {

                        }
                    });

                    ValueAnimator scaleAnimator =
                            createWidthAnimator(mMessageLabel, currentWidth,
                                    (int) (currentWidth * WIDTH_SCALE));
                    ValueAnimator restoreAnimator =
                            createWidthAnimator(mMessageLabel, (int) (currentWidth * WIDTH_SCALE),
                                    currentWidth);

                    // The slide and the widening run together, then the width returns; setDuration
                    // gives each child 1000 ms, so about 2 s in all.
                    AnimatorSet set = new AnimatorSet();
                    set.play(startAnimator).with(scaleAnimator)
                            .before(restoreAnimator);
                    set.setDuration(LABEL_ANIMATION_MS);
                    set.start();
                }
            });
        }
    }

    /**
     * Animates a view's layout width from start to end. The animated int 1..100 becomes a fraction
     * of 0.01..1.0, and IntEvaluator interpolates between the widths: start 200 and end 220 at
     * value 50 give 210. requestLayout applies each new width, and the caller sets the duration
     * and starts the animator.
     */
    private ValueAnimator createWidthAnimator(final View view, final int start, final int end) {
        ValueAnimator scaleAnimator = ValueAnimator.ofInt(1, PERCENT_MAX);
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private IntEvaluator evaluator = new IntEvaluator();

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = ((Integer) animation.getAnimatedValue()) / SCALE_MAX;
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.width = evaluator.evaluate(scale, start, end);
                view.requestLayout();
            }
        });

        return scaleAnimator;
    }

    /**
     * Arguments for the list loader: the group type and the row limit.
     */
    private Bundle buildLoaderArgs(long limit) {
        Bundle args = new Bundle();
        args.putInt("message_type", groupType);
        args.putLong("message_limit", limit);
        return args;
    }

    /**
     * Arguments for the save loader: the delete flag and the reply as JSON; if serialization
     * fails, save_data is absent and only the flag is passed.
     */
    private Bundle buildSaveArgs(boolean needToDelete, MessageDetailResponse response) {
        Bundle args = new Bundle();
        args.putBoolean("need_to_delete", needToDelete);
        try {
            String data = CommonUtils.createJsonMapper().writeValueAsString(response);
            args.putString("save_data", data);
        } catch (IOException e) {
            TruckLogger.logException(TAG, e);
        }
        return args;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.label_message_detail_title);
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        // The clicked row goes straight to link handling, and rows without a link do nothing.
        MessageDetailTable item = (MessageDetailTable) parent.getAdapter().getItem(position);
        handleLinkClick(item);
    }

    private void showLabelIfHidden() {
        if (!messageLabelHidden) {
            showMessageLabel(false);
        }
    }

    /**
     * Rows with link type 3 open an in-app screen chosen by the URL scheme, lower-cased and
     * matched against ModuleType ETC or VIOLATION; an empty or unmatched scheme does nothing.
     * Every other link type opens the URL in a web view.
     */
    private void handleLinkClick(MessageDetailTable message) {
        if (message == null) {
            return;
        }

        String url = message.getLinkUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (message.getLinkType() == 3) {
            String scheme = Uri.parse(url).getScheme();
            if (!TextUtils.isEmpty(scheme)) {
                // get lower case scheme
                scheme = scheme.toLowerCase(Locale.US);
                if (scheme.equals(ModuleType.ETC.toString())) {
                    IntentUtils.openEtcMain(this);
                } else if (scheme.equals(ModuleType.VIOLATION.toString())) {
                    Intent intent = new Intent(this, TrafficViolationSummaryActivity.class);
                    startActivity(intent);
                }
            }
        } else {
            WebViewLauncher.openWebViewWithFlag(1,
                    message.getLinkType(), this, url, null, null);
        }
    }

    @Override
    public void onEventMainThread(TextValue event) {
        // After handleForceLogout handles the event, this screen always closes.
        handleForceLogout(event);
        finish();
    }

    public void onEventMainThread(final PageInfo event) {
        // Only a type 101 event whose page size equals this groupType shows the label, and only
        // when the label is not already showing.
        if (event.getType() == 101) {
            if (event.getPageSize() == groupType) {
                showLabelIfHidden();
            }
        }
    }

}
