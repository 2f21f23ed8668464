/*
 * Shows a truck's notification list and adds a mileage statistics mode in which the user checks
 * two list items to pick a time span. The title bar button, the back key and the error dialog all
 * call initViews, which toggles that mode using the statistics view's visibility as the flag. It
 * also switches the list between tapping to open a detail (adapter mode 0) and multiple choice
 * (modes 1 and 2). Once two points are chosen, the view's callback cancels unfinished requests in
 * pendingRequests and starts a mileage request and an oil request. The oil result is chained
 * through a product type request and sometimes a device request, each deciding which oil figures
 * and prompts the statistics view shows. Database helpers query notifications, trucks and
 * summaries filtered by the current user account and truck id.
 */
package com.bratavik.android.truck.superfleet.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.NavUtils;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.InjectView;

import com.bratavik.android.network.http.client.RequestHandle;
import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.adapter.NotificationDetailListAdapter;
import com.bratavik.android.truck.superfleet.database.BaseNotificationDetail;
import com.bratavik.android.truck.superfleet.database.NotificationSummary;
import com.bratavik.android.truck.superfleet.database.OrmDBUtils;
import com.bratavik.android.truck.superfleet.database.ResourceConfigure;
import com.bratavik.android.truck.superfleet.database.Truck;
import com.bratavik.android.truck.superfleet.database.TrucksNotificationDetail;
import com.bratavik.android.truck.superfleet.events.PageInfo;
import com.bratavik.android.truck.superfleet.loader.TrucksNotificationDetailDeleter;
import com.bratavik.android.truck.superfleet.loader.TrucksNotificationDetailLoader;
import com.bratavik.android.truck.superfleet.net.entity.GSPTruckProduceTypeResponse;
import com.bratavik.android.truck.superfleet.net.entity.GSPTruckProductTypeEntity;
import com.bratavik.android.truck.superfleet.net.entity.MileageEntity;
import com.bratavik.android.truck.superfleet.net.entity.MileageResponse;
import com.bratavik.android.truck.superfleet.net.entity.OilConsumptionEntity;
import com.bratavik.android.truck.superfleet.net.entity.OilConsumptionResponse;
import com.bratavik.android.truck.superfleet.net.entity.SimpleResponse;
import com.bratavik.android.truck.superfleet.net.entity.TruckDeviceInfoEntity;
import com.bratavik.android.truck.superfleet.net.entity.TruckDeviceResponse;
import com.bratavik.android.truck.superfleet.net.request.NotificationApi;
import com.bratavik.android.truck.superfleet.net.request.RequestHelper;
import com.bratavik.android.truck.superfleet.net.request.TruckApi;
import com.bratavik.android.truck.superfleet.utils.ImageLoaderHelper;
import com.bratavik.android.truck.superfleet.utils.PreferenceUtils;
import com.bratavik.android.truck.superfleet.utils.ToastManager;
import com.bratavik.android.truck.superfleet.utils.TruckLogger;
import com.bratavik.android.truck.superfleet.utils.TruckUrlHelper;
import com.bratavik.android.truck.superfleet.utils.UiUtils;
import com.bratavik.android.truck.superfleet.view.MileageStatisticsErrorDialog;
import com.bratavik.android.truck.superfleet.view.MileageStatisticsView;
import com.bratavik.android.truck.superfleet.view.TitleBar;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.umeng.analytics.MobclickAgent;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TruckNotificationDetailActivity extends BaseNotificationDetailActivity<TrucksNotificationDetail> {

    private static final String TAG = "TruckNotificationDetailActivity";

    /**
     * Doubles as the mode flag: initViews treats GONE as normal mode and any other visibility as
     * statistics mode.
     */
    @InjectView(R.id.mileage_statistics)
    MileageStatisticsView mMileageStatistics;

    /**
     * Shown and hidden together with the statistics view.
     */
    @InjectView(R.id.mileage_statistics_shade)
    View mMileageStatisticsShade;

    /**
     * Intent extra read in onBackPressed; when true, back finishes with result 99 even if a parent
     * activity exists.
     */
    public static final String START_FROM_NOTIFICATION_BAR = "start_from_notification_bar";

    /**
     * Inner list of the pull-to-refresh view, cached in onCreate so choice mode and checked rows
     * can be changed directly.
     */
    private ListView listView;
    /**
     * First point picked in statistics mode; each later pick is compared against it, and it is
     * cleared when no row is checked.
     */
    private BaseNotificationDetail selectedDetail;
    /**
     * Icon options per notification type, loaded each time statistics mode is entered and read
     * whenever a point is set.
     */
    private HashMap<Integer, ImageLoaderHelper.ImageOptions> iconConfigMap;
    /**
     * Start and end of the last mileage request in seconds, kept for the duration label and the
     * playback URL.
     */
    private long startTime;
    private long endTime;
    /**
     * Pull mode saved on entering statistics mode and restored on leaving it, so it only holds a
     * value after an entry.
     */
    private PullToRefreshBase.Mode previousMode;

    /**
     * Holds the oil, product type and device requests of the current selection; a new selection
     * cancels unfinished ones and clears the list. The mileage request is not added here because
     * its handle is tied to the progress dialog instead.
     */
    private List<RequestHandle> pendingRequests = new ArrayList<RequestHandle>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A present user_id extra marks an intent whose account must be checked against the
        // logged-in user.
        String externalUserId = intent.getStringExtra("user_id");
        // Must run after super.onCreate, which sets up mListView.
        listView = mListView.getRefreshableView();
        listView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                BaseNotificationDetail detail = (BaseNotificationDetail) parent.getAdapter().getItem(position);
                // Mode 0 opens the notification page, mode 1 picks statistics points, and mode 2
                // (both points chosen) ignores taps.
                switch (adapter.getMode()) {
                    case 0:
                        openDetailWebView(detail, getCarAlias());
                        break;
                    case 1:
                        handleItemSelection(position, detail);
                        break;
                    default:
                        break;
                }
            }
        });
        // Only intents carrying a user id are checked; a tap carrying another account's id shows a
        // toast and navigates up instead of showing the list.
        if (!TextUtils.isEmpty(externalUserId)) {
            String userId = PreferenceUtils.getUserId(this);
            // With nobody logged in, the login screen starts in a fresh, cleared task and this
            // activity finishes.
            if (TextUtils.isEmpty(userId)) {
                startActivity(new Intent(this, LoginActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                finish();
                return;
            }
            if (!isOwnedByCurrentUser(externalUserId)) {
                ToastManager.show(this, R.string.msg_notification_belong_to_other_user);
                NavUtils.navigateUpFromSameTask(this);
                return;
            }
        }
    }

    @Override
    protected boolean hasBottomLayout() {
        Intent intent = getIntent();
        // Defaults to true when the extra is absent.
        return intent.getBooleanExtra("display_bottom_layout", true);
    }

    @Override
    protected void setupTitleBar(TitleBar titleBar) {
        // The right button starts as the statistics entry; initViews relabels it while the mode is
        // on.
        titleBar.setTitle(getString(R.string.label_mileage_statistics), TitleBar.RIGHT);
        titleBar.setRightClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                initViews();
            }
        });
    }

    /**
     * Runs only in adapter mode 1, after the list in multiple choice mode has already toggled the
     * tapped row, so the checked count includes this tap. Zero means the only point was unchecked,
     * one means the first point was just picked, and two or more means a second point. Example:
     * tap A (count 1, A becomes the reference), then tap B close enough in time (count 2, B
     * becomes the second point and mode 2 stops further picks).
     */
    private void handleItemSelection(int position, BaseNotificationDetail detail) {
        int checkedItemCount = listView.getCheckedItemCount();
        switch (checkedItemCount) {
            case 0:
                // -1 is the same reference value initViews sets on leaving the mode.
                adapter.setReferenceTime(-1L);
                selectedDetail = null;
                mMileageStatistics.resetIfIncomplete();
                break;
            case 1:
                // The icon comes from iconConfigMap by notification type; initViews loaded that
                // map on entry.
                mMileageStatistics.setFirstPoint(detail.getType(), detail.getStartTimeStamp(), iconConfigMap.get(detail.getType()));
                selectedDetail = detail;
                // The first point's start time becomes the adapter's reference while the second
                // point is picked.
                adapter.setReferenceTime(detail.getStartTimeStamp());
                break;
            default:
                // Without a first point there is nothing to compare against, so the tap is left as
                // is.
                if (selectedDetail != null) {
                    if (NotificationDetailListAdapter.isGapOverWeek(selectedDetail.getStartTimeStamp(), detail.getStartTimeStamp())) {
                        // When isGapOverWeek reports the two start times too far apart, the new
                        // row is unchecked again and picking continues in mode 1.
                        listView.setItemChecked(position, false);
                    } else {
                        mMileageStatistics.setSecondPoint(detail.getType(), detail.getStartTimeStamp(), iconConfigMap.get(detail.getType()));
                        // Mode 2 makes the item click listener ignore further taps until the mode
                        // is left.
                        adapter.setMode(2);
                    }
                }
                break;
        }
    }

    /**
     * Toggles statistics mode. Entering has to happen before leaving, because leaving restores
     * previousMode, which is saved on entry.
     */
    private void initViews() {
        if (mMileageStatistics.getVisibility() == View.GONE) {
            iconConfigMap = OrmDBUtils.getIconConfigMap(getDbHelper(), ResourceConfigure.Group.NOTICE_CENTER);
            // Multiple choice makes taps toggle row checks, which handleItemSelection then counts.
            listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
            hideNewMessageNotice();
            previousMode = mListView.getMode();
            // Only pulling from the end stays enabled while points are picked.
            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			if(hasBottomLayout()) {
				mBottomView.setVisibility(View.GONE);
			}
            // Clears points from any earlier session before the callbacks are attached again.
            mMileageStatistics.reset();
            mMileageStatistics.setFinishedCallback(new MileageStatisticsView.FinishedCallback() {
                @Override
                public void onPointsSelected(long startTimeStamp, long endTimeStamp) {
                    // Cancels only the requests still running, then empties the list so the next
                    // selection starts with a fresh set.
                    if (pendingRequests != null && pendingRequests.size() > 0) {
                        for (RequestHandle pendingRequest : pendingRequests) {
                            if (pendingRequest != null && !pendingRequest.isFinished() && !pendingRequest.isCancelled()) {
                                pendingRequest.cancel();
                            }
                        }
                        pendingRequests.clear();
                    }
                    // Both requests start together; the oil request then chains further requests
                    // on its own.
                    requestMileageStatistics(startTimeStamp, endTimeStamp);
                    requestOilConsumption(startTimeStamp, endTimeStamp);
                }
            });
            mMileageStatistics.setMileagePlaybackListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // The playback button opens the route map for the stored start and end times.
                    updateEmptyState();
                }
            });
            mMileageStatistics.setVisibility(View.VISIBLE);
            mMileageStatisticsShade.setVisibility(View.VISIBLE);
            // The right button now reads cancel, and tapping it again leaves the mode.
            titleBar.setTitle(getString(R.string.label_cancel), TitleBar.RIGHT);
            adapter.setMode(1);
            titleBar.setTextColor(getResources().getColorStateList(R.color.textcolor_red_btn), TitleBar.RIGHT);
        } else {
            mListView.setMode(previousMode);
			if(hasBottomLayout()) {
				mBottomView.setVisibility(View.VISIBLE);
			}
            mMileageStatistics.setVisibility(View.GONE);
            mMileageStatisticsShade.setVisibility(View.GONE);
            titleBar.setTitle(getString(R.string.label_mileage_statistics), TitleBar.RIGHT);
            // Choices are cleared before the choice mode returns to none, so no checked row
            // carries into the next session.
            listView.clearChoices();
            adapter.setReferenceTime(-1L);
            adapter.setMode(0);
            listView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
            titleBar.setTextColor(getResources().getColorStateList(R.color.textcolor_white_btn), TitleBar.RIGHT);
        }
    }

    @Override
    protected String getTitleFromList(List<TrucksNotificationDetail> data) {
        // Uses the plate number of the first loaded item, so data must hold at least one element.
        return data.get(0).getCarNum();
    }

    @Override
    protected String getTitleByTruckId(String truckId) {
        // Filters the truck table by the current account and truck id; and(2) joins the two
        // preceding eq clauses with AND. An empty string comes back when no row matches or the
        // query throws.
        Where<Truck, String> where = getDbHelper().getTruckDao().queryBuilder().where();
        try {
            where.eq("userId", userAccount);
            where.eq("truckId", truckId);
            where.and(2);
            Truck truck = where.queryForFirst();
            if (truck != null) {
                return truck.getCarNum();
            }
        } catch (SQLException e) {
            TruckLogger.logException(getTitleText(), e);
        }
        return "";
    }

    @Override
    protected String getAliasByTruckId(String truckId) {
        // Same lookup as getTitleByTruckId, but returns the alias.
        Where<Truck, String> where = getDbHelper().getTruckDao().queryBuilder().where();
        try {
            where.eq("userId", userAccount);
            where.eq("truckId", truckId);
            where.and(2);
            Truck truck = where.queryForFirst();
            if (truck != null) {
                return truck.getAlias();
            }
        } catch (SQLException e) {
            TruckLogger.logException(getTitleText(), e);
        }
        return "";
    }

    @Override
    protected String getDefaultTitle() {
        return getString(R.string.default_title_truck_notification_detail);
    }

    @Override
    protected boolean hasFollowButton() {
        return true;
    }

    @Override
    protected android.support.v4.content.AsyncTaskLoader createListLoader(Bundle args) {
        return new TrucksNotificationDetailLoader(this, args);
    }

    @Override
    protected android.support.v4.content.AsyncTaskLoader createSaveLoader(Bundle args) {
        return new TrucksNotificationDetailDeleter(this, args);
    }

    @Override
    protected boolean isNewMessageEvent(PageInfo event) {
        // truckId must be non-null here because equals is called on it.
        return truckId.equals(event.getTruckId());
    }

    @Override
    protected long getOldestNotificationId() {
        // Ascending order makes the first row the smallest notification id for this account and
        // truck; 0 is returned when there is none or the query fails.
        Where<TrucksNotificationDetail, String> where = getDbHelper().getTrucksNotificationDetailDao().queryBuilder().
                orderBy("notification_id", true).where();
        try {
            where.eq("userId", userAccount);
            where.eq("truckid", truckId);
            where.and(2);
            TrucksNotificationDetail first = where.queryForFirst();
            if (first != null) {
                return first.getNotificationId();
            }
        } catch (SQLException e) {
            TruckLogger.logException(getTitleText(), e);
        }
        return 0;
    }

    @Override
    protected long getLatestNotificationId() {
        // Descending order, so the first row holds the largest id; 0 on an empty result or an
        // error.
        Where<TrucksNotificationDetail, String> where = getDbHelper().getTrucksNotificationDetailDao().queryBuilder().
                orderBy("notification_id", false).where();
        try {
            where.eq("userId", userAccount);
            where.eq("truckid", truckId);
            where.and(2);
            TrucksNotificationDetail first = where.queryForFirst();
            if (first != null) {
                return first.getNotificationId();
            }
        } catch (SQLException e) {
            TruckLogger.logException(getTitleText(), e);
        }
        return 0;
    }

    @Override
    protected void applyDriverFilter(QueryBuilder builder) throws SQLException {
        // and(4) combines all four clauses, so only rows for this truck and account with a
        // non-null, non-empty phone number pass.
        Where where = builder.where();
        where.eq("truckId", truckId);
        where.isNotNull("phoneNum");
        where.eq("userId", userAccount);
        where.ne("phoneNum", "");
        where.and(4);
    }

    @Override
    protected void requestDetails(String startTime, String endTime) {
        // Loads details for the range through the shared callback and at the same time marks the
        // truck's notices read on the server.
        NotificationApi.getNoticeDetailsByTruck(this, truckId, notificationCallback, startTime, endTime);
        NotificationApi.markNoticeRead(this, truckId, new RequestHelper.ResponseCallback<SimpleResponse>() {
            @Override
            public void onSuccess(int statusCode, SimpleResponse data) {
                // The local unread count is cleared only after the server confirms; a failure
                // leaves it unchanged.
                if (data != null && data.isSuccess()) {
                    markSummaryRead(truckId);
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {

            }
        });
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.default_title_truck_notification_detail);
    }

    private void markSummaryRead(String truckId) {
        try {
            // Sets unreadCount to 0 on every summary row of this account and truck; a SQLException
            // is logged and ignored.
            UpdateBuilder<NotificationSummary, String> builder = getDbHelper().getNotificationSummaryDao().updateBuilder();
            builder.updateColumnValue("unreadCount", 0);
            Where<NotificationSummary, String> where = builder.where();
            where.eq("userId", userAccount);
            where.eq("truckId", truckId);
            where.and(2);
            builder.update();
        } catch (SQLException e) {
            TruckLogger.logException(TAG, e);
        }
    }

    @Override
    public void onBackPressed() {
        // In statistics mode, back leaves the mode instead of the screen.
        if (adapter.getMode() == 1 ||
                adapter.getMode() == 2) {
            initViews();
        } else {
            boolean startFromNotificationBar = getIntent().getBooleanExtra(START_FROM_NOTIFICATION_BAR, false);
            boolean fromMap = NavUtils.getParentActivityIntent(this) != null;
            // Without a parent activity, or when opened from the notification bar, the activity
            // finishes with result 99; otherwise it navigates up to its parent.
            if (!fromMap || startFromNotificationBar) {
                setResult(99, new Intent());
                super.onBackPressed();
            } else {
                NavUtils.navigateUpFromSameTask(this);
            }
        }
    }

    private boolean isOwnedByCurrentUser(String externalUserId) {
        String userId = PreferenceUtils.getUserId(this);
        // Returns false when no user is stored, since externalUserId is known to be non-empty
        // here.
        return externalUserId.equals(userId);
    }

    private void requestMileageStatistics(long startTimeStamp, long endTimeStamp) {
        // Shows a progress dialog bound to the request handle, stores the range for later use, and
        // reports the event to the analytics agent.
        ProgressDialog progressDialog = TruckNotificationDetailActivity.this.showProgress(this, true);
        startTime = startTimeStamp;
        endTime = endTimeStamp;
        RequestHandle handle = TruckApi.loadMileage(this, new RequestHelper.ResponseCallback<MileageResponse>() {
            @Override
            public void onSuccess(int statusCode, MileageResponse data) {
                // The callbacks check isDestroyed, so no view or dialog is touched after the
                // activity is gone.
                if (!TruckNotificationDetailActivity.this.isDestroyed()) {
                    if (data.isSuccess()) {
                        MileageEntity mileage = data.getData();
                        if (mileage != null) {
                            String mileageStr = mileage.getMileage();
                            // Range in seconds; for example, start 1000 and end 91000 give 90000,
                            // which is labelled as one day and one hour.
                            long timeRange = Math.abs(startTime - endTime);
                            mMileageStatistics.showResult(mileageStr, buildListArgs(timeRange));
                            mMileageStatistics.setMileagePlaybackVisible(true);
                        } else {
                            TruckNotificationDetailActivity.this.showErrorDialog(getString(R.string.message_millage_statistic_error));
                        }
                    } else {
                        TruckNotificationDetailActivity.this.showErrorDialog(getString(R.string.message_millage_statistic_error));
                    }
                    // Progress is dismissed on every success path, including the ones that show an
                    // error dialog.
                    TruckNotificationDetailActivity.this.dismissProgress();
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable e) {
                if (!TruckNotificationDetailActivity.this.isDestroyed()) {
                    TruckNotificationDetailActivity.this.dismissProgress();
                    TruckNotificationDetailActivity.this.showErrorDialog(getString(R.string.msg_mileage_statistics_error));
                }
            }
        }, truckId, (int) startTimeStamp, (int) endTimeStamp);
        UiUtils.bindRequestHandleToDialog(progressDialog, handle, null);
        MobclickAgent.onEvent(this, "mileageCalc");
    }

    private void requestOilConsumption(long startTimeStamp, long endTimeStamp) {
        // On success the product type request always follows, receiving the entity even when
        // hasOil is false. A failure ends the chain without updating the view.
        RequestHandle handle = TruckApi.loadOilConsumption(this, truckId, startTimeStamp, endTimeStamp, new RequestHelper.ResponseCallback<OilConsumptionResponse>() {
            @Override
            public void onSuccess(int statusCode, OilConsumptionResponse data) {
                if (!TruckNotificationDetailActivity.this.isDestroyed()) {
                    boolean hasOil = false;
                    OilConsumptionEntity oilConsumptionEntity = null;
                    if (data != null && data.isSuccess()) {
                        oilConsumptionEntity = data.getData();
                        // "-1" means no oil information is available
                        if (oilConsumptionEntity != null &&
                                !oilConsumptionEntity.getAvgOilConsumption().equals("-1") &&
                                !oilConsumptionEntity.getOilConsumption().equals("-1")) {
                            hasOil = true;
                        }
                    }
                    requestProductType(hasOil, oilConsumptionEntity);
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable e) {

            }
        });
        // Kept so that a new point selection can cancel it.
        pendingRequests.add(handle);
    }

    /**
     * Asks for the product type of this single truck; the response decides how the oil data and
     * prompts are displayed.
     */
    private void requestProductType(final boolean hasOil, final OilConsumptionEntity oilConsumptionEntity) {
        List<String> ids = new ArrayList<String>();
        ids.add(truckId);
        RequestHandle handle = TruckApi.loadGspTrialEndTime(this, ids, new RequestHelper.ResponseCallback<GSPTruckProduceTypeResponse>() {
            @Override
            public void onSuccess(int statusCode, GSPTruckProduceTypeResponse data) {
                if (!TruckNotificationDetailActivity.this.isDestroyed()) {
                    showOilConsumptionForProductType(data, hasOil, oilConsumptionEntity);
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable e) {

            }
        });
        pendingRequests.add(handle);
    }

    /**
     * Uses the product type only when the response succeeded and its first entry belongs to this
     * truck; otherwise it falls back to showOilConsumptionOrEmpty. With oil data, professional or
     * countdown -1 shows the figures alone, a positive countdown adds the probation prompt, and 0
     * shows only the profession prompt. Without oil data, professional, -1 or a positive countdown
     * fetches device info, and 0 shows the profession prompt. Example: hasOil true, not
     * professional, countdown 5 shows both values with the probation text formatted with 5.
     */
    private void showOilConsumptionForProductType(GSPTruckProduceTypeResponse productTypeResponse, boolean hasOil, OilConsumptionEntity oilConsumptionEntity) {
        // Set once a valid product type for this truck was received; otherwise fall back to the plain oil display
        boolean shownWithoutDeviceReq = false;
        if (productTypeResponse != null && productTypeResponse.isSuccess()) {
            List<GSPTruckProductTypeEntity> entities = productTypeResponse.getData();
            if (entities != null && entities.size() > 0) {
                GSPTruckProductTypeEntity productTypeEntity = entities.get(0);
                if (productTypeEntity != null && productTypeEntity.getTruckId().equals(truckId)) {
                    if (hasOil) {
                        if (productTypeEntity.isProfessionalEdition() || productTypeEntity.getTrailCountDown() == -1) {
                            mMileageStatistics.showOilAndPrompt(true, false, oilConsumptionEntity.getOilConsumption(),
                                    oilConsumptionEntity.getAvgOilConsumption(), null, 0);
                            shownWithoutDeviceReq = true;
                        } else if (productTypeEntity.getTrailCountDown() > 0) {
                            mMileageStatistics.showOilAndPrompt(true, true, oilConsumptionEntity.getOilConsumption(),
                                    oilConsumptionEntity.getAvgOilConsumption(), getString(R.string.view_oil_prompt_probation,
                                            productTypeEntity.getTrailCountDown()), 2);
                            shownWithoutDeviceReq = true;
                        } else if (productTypeEntity.getTrailCountDown() == 0) {
                            mMileageStatistics.showOilAndPrompt(false, true, null, null,
                                    getString(R.string.view_oil_prompt_profession), 2);
                            shownWithoutDeviceReq = true;
                        } else {
                            // Other negative countdowns leave the view untouched but still skip
                            // the fallback.
                            shownWithoutDeviceReq = true;
                        }
                    } else {
                        if (productTypeEntity.isProfessionalEdition() || productTypeEntity.getTrailCountDown() == -1) {
                            requestDeviceInfo(productTypeEntity);
                            shownWithoutDeviceReq = true;
                        } else if (productTypeEntity.getTrailCountDown() > 0) {
                            requestDeviceInfo(productTypeEntity);
                            shownWithoutDeviceReq = true;
                        } else {
                            if (productTypeEntity.getTrailCountDown() == 0) {
                                mMileageStatistics.showOilAndPrompt(false, true, null, null,
                                        getString(R.string.view_oil_prompt_profession), 2);
                            }
                            // Here too, a countdown below 0 other than -1 changes nothing on
                            // screen.
                            shownWithoutDeviceReq = true;
                        }
                    }
                }
            }
        }
        if(!shownWithoutDeviceReq) {
            showOilConsumptionOrEmpty(hasOil, oilConsumptionEntity);
        }
    }

    private void showOilConsumptionOrEmpty(boolean hasOil, OilConsumptionEntity oilConsumptionEntity) {
        // hasOil being true implies a non-null entity, so the getters are reached only when data
        // exists; otherwise the view shows no figures and no prompt.
        if (hasOil) {
            mMileageStatistics.showOilAndPrompt(true, false, oilConsumptionEntity.getOilConsumption(),
                    oilConsumptionEntity.getAvgOilConsumption(), null, 0);
        } else {
            mMileageStatistics.showOilAndPrompt(false, false, null, null, null, 0);
        }
    }

    private void requestDeviceInfo(final GSPTruckProductTypeEntity productTypeEntity) {
        // Loads the truck's device record; the product type entity is captured for the decision in
        // showDeviceStatus.
        RequestHandle handle = TruckApi.loadDeviceByTruck(this, truckId, new RequestHelper.ResponseCallback<TruckDeviceResponse>() {
            @Override
            public void onSuccess(int statusCode, TruckDeviceResponse data) {
                if (!TruckNotificationDetailActivity.this.isDestroyed()) {
                    showDeviceStatus(data, productTypeEntity);
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable e) {

            }
        });
        pendingRequests.add(handle);
    }

    /**
     * Uses the first device entry only if it belongs to this truck. A professional truck with a
     * CAN bus shows nothing; without one it shows the install prompt with 1. Any other truck with
     * a CAN bus shows the probation prompt when the countdown is positive and nothing otherwise;
     * without one it shows the install prompt with 2. An unusable response falls through to
     * showTrialPrompt.
     */
    private void showDeviceStatus(TruckDeviceResponse deviceResponse, GSPTruckProductTypeEntity productTypeEntity) {
        boolean handled = false;
        if (deviceResponse != null && deviceResponse.isSuccess()) {
            List<TruckDeviceInfoEntity> infoEntities = deviceResponse.getData();
            if (infoEntities != null && infoEntities.size() > 0) {
                TruckDeviceInfoEntity deviceInfoEntity = infoEntities.get(0);
                if (deviceInfoEntity != null && deviceInfoEntity.getTruckId().equals(truckId)) {
                    if (productTypeEntity != null && productTypeEntity.isProfessionalEdition()) {
                        if (deviceInfoEntity.getHasCanBus()) {
                            mMileageStatistics.showOilAndPrompt(false, false, null, null, null, 0);
                        } else {
                            mMileageStatistics.showOilAndPrompt(false, true, null, null, getString(R.string.view_oil_prompt_install), 1);
                        }
                        handled = true;
                    } else {
                        if (deviceInfoEntity.getHasCanBus()) {
                            if (productTypeEntity != null && productTypeEntity.getTrailCountDown() > 0) {
                                mMileageStatistics.showOilAndPrompt(false, true, null, null, getString(R.string.view_oil_prompt_probation,
                                        productTypeEntity.getTrailCountDown()), 2);
                                handled = true;
                            } else {
                                handled = true;
                            }
                        } else {
                            mMileageStatistics.showOilAndPrompt(false, true, null, null, getString(R.string.view_oil_prompt_install), 2);
                            handled = true;
                        }

                    }
                }
            }
        }
        if (!handled) {
            showTrialPrompt(productTypeEntity);
        }
    }

    /**
     * productTypeEntity is non-null on this path because requestDeviceInfo is only called with a
     * matched entity. A non-professional truck with a countdown of 0 or below gets no update.
     */
    private void showTrialPrompt(GSPTruckProductTypeEntity productTypeEntity) {
        if (productTypeEntity.isProfessionalEdition()) {
            mMileageStatistics.showOilAndPrompt(false, false, null, null, null, 0);
        } else {
            if (productTypeEntity.getTrailCountDown() > 0) {
                mMileageStatistics.showOilAndPrompt(false, true, null, null, getString(R.string.view_oil_prompt_probation,
                        productTypeEntity.getTrailCountDown()), 2);
            }
        }
    }

    private void updateEmptyState() {
        // Builds the playback URL from the truck, its plate from the database (empty if missing),
        // and the start and end seconds stored by the last mileage request.
        String url = TruckUrlHelper.buildReviewMapUrlFromParams(this, truckId, getTitleByTruckId(truckId), startTime, endTime);
        InnerWebViewActivity.openPage(this, url, getString(R.string.label_mileage_playback), null, false);
    }

    // Formats a time range given in seconds as a readable duration
    private String buildListArgs(long timeRangeInSeconds) {
        // Converts seconds to milliseconds so the DateUtils constants apply. Example: 3725 s gives
        // 3725000 ms, under a day, so hours is 1 and minutes is 2, giving the hour-minute label
        // with the remaining 5 seconds dropped. 90000 s gives 1 day with 1 hour left over. 45 s
        // gives the seconds label with 45, and 0 gives it with 0.
        long timeRange = timeRangeInSeconds * 1000;
        String arg;
        if (timeRange >= DateUtils.DAY_IN_MILLIS) {
            long days = timeRange / DateUtils.DAY_IN_MILLIS;
            long hours = timeRange % DateUtils.DAY_IN_MILLIS / DateUtils.HOUR_IN_MILLIS;
            if (hours != 0) {
                arg = getString(R.string.label_in_day_hour, (int) days, (int) hours);
            } else {
                arg = getString(R.string.label_in_day, (int) days);
            }
        } else if (timeRange >= DateUtils.HOUR_IN_MILLIS) {
            long hours = timeRange / DateUtils.HOUR_IN_MILLIS;
            long minutes = timeRange % DateUtils.HOUR_IN_MILLIS / DateUtils.MINUTE_IN_MILLIS;
            if (minutes != 0) {
                arg = getString(R.string.label_in_hour_minute, (int) hours, (int) minutes);
            } else {
                arg = getString(R.string.label_in_hour, (int) hours);
            }
        } else {
            long minutes = timeRange / DateUtils.MINUTE_IN_MILLIS;
            long seconds = timeRange % DateUtils.MINUTE_IN_MILLIS / DateUtils.SECOND_IN_MILLIS;
            if (minutes != 0) {
                if (seconds != 0) {
                    arg = getString(R.string.label_in_minute_second, (int) minutes, (int) seconds);
                } else {
                    arg = getString(R.string.label_in_minute, (int) minutes);
                }
            } else {
                arg = getString(R.string.label_in_second, (int) seconds);
            }
        }
        return arg;
    }

    private void showErrorDialog(String message) {
        MileageStatisticsErrorDialog dialog = MileageStatisticsErrorDialog.newInstance(this, message);
        // Confirming the dialog leaves statistics mode.
        dialog.setPositiveClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                initViews();
            }
        });
        FragmentManager fragmentManager = getSupportFragmentManager();
        // A DialogFragment is shown through the tracking agent's call; any other dialog is shown
        // directly with the same tag.
        if (!(dialog instanceof DialogFragment)) {
            dialog.show(fragmentManager, "MileageStatisticsErrorDialog");
        } else {
            VdsAgent.showDialogFragment((DialogFragment) dialog, fragmentManager, "MileageStatisticsErrorDialog");
        }
    }
}
