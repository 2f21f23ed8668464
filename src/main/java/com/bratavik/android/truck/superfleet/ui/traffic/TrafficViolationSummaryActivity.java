/*
 * Lists each truck's traffic violation summary under a header that rotates banner images, and
 * routes taps to the truck edit screen, the truck detail screen or a download prompt. loadData,
 * onActivityResult and onActionClick all set isRefresh and call loadSummary. Its callback passes
 * the list to onDataLoaded and the adapter, then updateEmptyState switches between the list and
 * the empty view. loadAdvertiseImages shows the banner images stored in the database, then, when
 * the refresh interval has passed, fetches them from the server and rewrites the stored records.
 * Tapping a row's unsolved count queries the truck's product type: type 1 opens a download dialog,
 * and any other result opens the detail screen with REQUEST_CODE, whose RESULT_OK return reloads
 * the summary. pagerContainer is only assigned in createHeaderView, so onCreate,
 * loadAdvertiseImages and onDestroy expect the header to exist already.
 */
package com.bratavik.android.truck.superfleet.ui.traffic;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.adapter.ArrayListAdapter;
import com.bratavik.android.truck.superfleet.adapter.WebViewLauncher;
import com.bratavik.android.truck.superfleet.database.AppImageResource;
import com.bratavik.android.truck.superfleet.database.OrmDBUtils;
import com.bratavik.android.truck.superfleet.events.TextValue;
import com.bratavik.android.truck.superfleet.net.entity.CustomImageEntity;
import com.bratavik.android.truck.superfleet.net.entity.CustomImageResponse;
import com.bratavik.android.truck.superfleet.net.entity.TruckProduceTypeResponse;
import com.bratavik.android.truck.superfleet.net.entity.TruckProductTypeEntity;
import com.bratavik.android.truck.superfleet.net.entity.TruckSummaryViolationEntity;
import com.bratavik.android.truck.superfleet.net.entity.TruckSummaryViolationListEntity;
import com.bratavik.android.truck.superfleet.net.entity.TruckSummaryViolationResponse;
import com.bratavik.android.truck.superfleet.net.request.ImageRequest;
import com.bratavik.android.truck.superfleet.net.request.RequestHelper;
import com.bratavik.android.truck.superfleet.net.request.TruckApi;
import com.bratavik.android.truck.superfleet.ui.BasePullToRefreshActivity;
import com.bratavik.android.truck.superfleet.utils.AnalyticsUtils;
import com.bratavik.android.truck.superfleet.utils.CommonUtils;
import com.bratavik.android.truck.superfleet.utils.ImageResourceHelper;
import com.bratavik.android.truck.superfleet.utils.IntentUtils;
import com.bratavik.android.truck.superfleet.utils.RefreshTimeUtil;
import com.bratavik.android.truck.superfleet.utils.TruckLogger;
import com.bratavik.android.truck.superfleet.utils.UiUtils;
import com.bratavik.android.truck.superfleet.utils.ViewCache;
import com.bratavik.android.truck.superfleet.view.EmptyView;
import com.bratavik.android.truck.superfleet.view.SimpleMessageDialog;
import com.bratavik.android.truck.superfleet.view.TitleBar;
import com.bratavik.android.truck.superfleet.view.ViewPagerContainer;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

public class TrafficViolationSummaryActivity extends BasePullToRefreshActivity<TruckSummaryViolationEntity>
        implements EmptyView.OnActionClickListener {

    private static final String TAG = "TrafficViolationSummaryActivity";

    private static final String PLACEHOLDER = "-";

    /**
     * 5 * 1000 = 5000, handed to pagerContainer.setCircleDuration in createHeaderView.
     */
    private static final long CIRCLE_DURATION = 5 * 1000;

    /**
     * Passed to startTrafficTruckDetail. onActivityResult reloads the summary only when this code
     * comes back with RESULT_OK.
     */
    public static final int REQUEST_CODE = 1001;

    /**
     * Shared between loadData and the loadSummary callback. The callback reads it when the
     * response arrives, not when the request was sent.
     */
    private boolean isRefresh = false;

    private ListView violationListView;

    /**
     * Created in alignEmptyViewToHeader. The load callbacks fill it, and updateEmptyState reads
     * its count through getAdapter().
     */
    private ViolationSummaryAdapter violationAdapter;

    private ViewPagerContainer pagerContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so violationAdapter, which getAdapter() returns, is
        // never null from that point on.
        alignEmptyViewToHeader();
        super.onCreate(savedInstanceState);
        // Item clicks are registered on the inner ListView that the pull-to-refresh wrapper holds,
        // not on the wrapper itself.
        this.violationListView = listView.getRefreshableView();
        setRefreshMode(1);
        // Only pulling down from the top starts a refresh. There is no load-more gesture at the
        // bottom, which fits loadData fetching the whole summary every time.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        violationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Looking the item up through parent.getAdapter() keeps it in the same position
                // space as the click, which matters when the ListView wraps the adapter to add
                // header rows.
                TruckSummaryViolationEntity item = (TruckSummaryViolationEntity) parent.getAdapter().getItem(position);
                // Only status 30 rows open the edit screen on a whole-row tap. Rows with status 10
                // or 20 act through their own edit label and count container, which getView wires.
                if (item.getViolationStatus() == ViolationSummaryAdapter.STATUS_RESOLVED) {
                    IntentUtils.startTrafficTruckEdit(TrafficViolationSummaryActivity.this, item);
                }
            }
        });
        pagerContainer.setOnPagerItemClickListener(new ViewPagerContainer.OnBannerClickListener() {
            @Override
            public void onBannerClick(int position, ViewPagerContainer.BannerItem bannerItem) {
                // A null banner item is ignored, so nothing is logged and no web view opens.
                if (bannerItem != null) {
                    AnalyticsUtils.logBannerClick(TrafficViolationSummaryActivity.this, 1, bannerItem.isInner(),
                            position);
                    WebViewLauncher.openWebView(2, bannerItem.getLinkType(),
                            TrafficViolationSummaryActivity.this, bannerItem.getRedirectUrl(), null, "");
                }
            }
        });
        loadAdvertiseImages();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The detail screen reported a change, so the list is reloaded behind a progress dialog.
        // isRefresh is false, as with the empty-view retry in onActionClick.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            showProgress(TrafficViolationSummaryActivity.this);
            isRefresh = false;
            loadSummary();
        }
    }

    /**
     * Sets up the title bar and its back action, and creates violationAdapter. onCreate calls it
     * before super.onCreate.
     */
    private void alignEmptyViewToHeader() {
        TitleBar titleBar = TitleBar.create(this);
        titleBar.setTitle(getString(R.string.title_traffic_violation_query), TitleBar.MIDDLE);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        violationAdapter = new ViolationSummaryAdapter(this);
    }

    @Override
    protected ArrayListAdapter getAdapter() {
        return violationAdapter;
    }

    @Override
    protected int getListViewId() {
        return R.id.traffic_violation_summary_list;
    }

    @Override
    protected void onViewsCreated() {
    }

    @Override
    protected View createContentView() {
        return LayoutInflater.from(this).inflate(R.layout.traffic_violation_summary_main, null);
    }

    @Override
    protected View createHeaderView() {
        View headerView
                = LayoutInflater.from(this).inflate(R.layout.traffic_violation_summary_header, null);
        // The only assignment of pagerContainer. The listener in onCreate, loadAdvertiseImages and
        // onDestroy all read it later.
        pagerContainer = (ViewPagerContainer) headerView.findViewById(R.id.pager_container);
        pagerContainer.setCircleDuration(CIRCLE_DURATION);
        pagerContainer.setPagerDefaultImage(R.drawable.ic_violation_default);
        pagerContainer.setIndicatorGravity(Gravity.END);
        // Called after the duration, default image and indicator gravity are set, so setup sees
        // the configured values.
        pagerContainer.setup();
        return headerView;
    }

    @Override
    protected int getSeparateLineId() {
        return R.id.seprate_line;
    }

    @Override
    protected void loadData(int page, int size, boolean updateUI) {
        // page and size are ignored: the summary request takes no paging arguments. updateUI is
        // kept for onDataLoaded in the response callback.
        isRefresh = updateUI;
        loadSummary();
    }

    private void loadSummary() {
        TruckApi.loadViolationSummary(this, null,
                new RequestHelper.ResponseCallback<TruckSummaryViolationResponse>() {
                    @Override
                    public void onSuccess(int statusCode, TruckSummaryViolationResponse response) {
                        // The response can arrive after the activity is destroyed. Returning here
                        // keeps the callback from touching released views or the adapter.
                        if (isDestroyed()) {
                            return;
                        }
                        finishLoading();
                        if (response != null) {
                            if (response.isSuccess()) {
                                TruckSummaryViolationListEntity data = response.getData();
                                if (data != null) {
                                    List<TruckSummaryViolationEntity> list = data.getList();
                                    // The list is passed to onDataLoaded and also set directly on
                                    // violationAdapter, so the adapter holds exactly the server
                                    // list afterwards.
                                    onDataLoaded(isRefresh, list);
                                    violationAdapter.setItems(list);
                                    // An empty list switches emptyView to type 4 and registers
                                    // this activity as its action listener, so its button clicks
                                    // reach onActionClick. A non-empty list resets the empty view
                                    // to normal.
                                    if (list.size() == 0) {
                                        emptyView.setType(4,
                                                TrafficViolationSummaryActivity.this);
                                    } else {
                                        dismissLoading();
                                    }
                                }
                            } else {
                                // When the server reports failure, its message and code are shown.
                                // The adapter keeps whatever items it held before.
                                showErrorMessage(response.getMessage(), response.getCode());
                                dismissLoading();
                            }
                        }
                        // Runs after every success callback on a live activity, even a null
                        // response, so visibility always follows the adapter's current count.
                        updateEmptyState();
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error) {
                        if (isDestroyed()) {
                            return;
                        }
                        onLoadComplete();
                        // With nothing on screen, the empty view shows the error state for
                        // statusCode. With old rows still shown, the list stays and only a toast
                        // or server-error message appears.
                        if (violationAdapter.isEmpty()) {
                            showEmptyView(TrafficViolationSummaryActivity.this, statusCode,
                                    TrafficViolationSummaryActivity.this);
                        } else {
                            if (CommonUtils.isHttpClientError(statusCode)) {
                                showToast(getString(R.string.message_server_error));
                            } else {
                                CommonUtils.showServerError(TrafficViolationSummaryActivity.this, statusCode);
                            }
                        }
                    }
                });
    }

    @Override
    protected void updateEmptyState() {
        // getSeparateLineId must return a nonzero id. This class returns R.id.seprate_line, so the
        // check passes here.
        if (getSeparateLineId() == 0) {
            throw new RuntimeException(
                    "you must init seperateline view with getSeparateLineId");
        }
        // Zero rows hide the list and show the empty view. INVISIBLE on the separator keeps its
        // layout space, while the list is removed with GONE.
        if (getAdapter().getCount() == 0) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            getSeparatorView().setVisibility(View.INVISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            getSeparatorView().setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    private void dismissLoading() {
        emptyView.resetToNormal();
    }

    /**
     * Shows the cached violation banner images and refreshes them from the server when due.
     */
    private void loadAdvertiseImages() {
        // Stored images are shown at once, before any network request, so the banner has content
        // even when offline.
        List<ViewPagerContainer.BannerItem> images = ImageResourceHelper.loadAppImages(
                this, AppImageResource.ResourceGroup.VIOLATION_IMAGE.getType());
        pagerContainer.setItems(images);
        // The server is queried only when RefreshTimeUtil says the interval for
        // VIOLATION_AD_CONFIG has passed. Otherwise only an error line is logged.
        if (RefreshTimeUtil.needsRefreshDefault(this,
                RefreshTimeUtil.RefreshType.VIOLATION_AD_CONFIG)) {
            ImageRequest.loadAppImage(this,
                    AppImageResource.ResourceGroup.VIOLATION_IMAGE.getType(),
                    new RequestHelper.ResponseCallback<CustomImageResponse>() {
                        @Override
                        public void onSuccess(int statusCode, CustomImageResponse response) {
                            if (isDestroyed()) {
                                return;
                            }
                            if (response != null && response.isSuccess()) {
                                List<CustomImageEntity> data = response.getList();
                                if (data != null) {
                                    // A non-empty list replaces the stored images. An empty list
                                    // deletes every stored image of the violation group. A null
                                    // list leaves the database untouched.
                                    if (data.size() > 0) {
                                        List<AppImageResource> entities
                                                = new ArrayList<AppImageResource>();
                                        for (int i = 0; i < data.size(); i++) {
                                            CustomImageEntity entity = data.get(i);
                                            if (entity != null) {
                                                AppImageResource imageResource
                                                        = entity.createEntity(AppImageResource.ResourceGroup.VIOLATION_IMAGE.getType());
                                                // The index is the entry's position in the server
                                                // list, counted before null entries are skipped. For
                                                // [A, null, B], A gets 0 and B gets 2.
                                                imageResource.setPictureIndex(i);
                                                entities.add(imageResource);
                                            }
                                        }
                                        // The new records only go to the database. pagerContainer
                                        // keeps the images it was given above during this call.
                                        OrmDBUtils.saveAppImageResource(getDbHelper(), entities);
                                    } else {
                                        OrmDBUtils.deleteAllAppImageResource(
                                                TrafficViolationSummaryActivity.this,
                                                AppImageResource.ResourceGroup.VIOLATION_IMAGE.getType()
                                        );
                                    }
                                }
                            }
                            // Marked as refreshed after any success callback, even a failed or
                            // null response, so the next query waits a full interval.
                            RefreshTimeUtil.markRefreshed(TrafficViolationSummaryActivity.this,
                                    RefreshTimeUtil.RefreshType.VIOLATION_AD_CONFIG);
                        }

                        @Override
                        public void onFailure(int statusCode, Throwable error) {
                            if (isDestroyed()) {
                                return;
                            }
                            TruckLogger.logException(TAG, error);
                            // A failed request is logged and also marked as refreshed, so there is
                            // no retry until the interval passes again.
                            RefreshTimeUtil.markRefreshed(TrafficViolationSummaryActivity.this,
                                    RefreshTimeUtil.RefreshType.VIOLATION_AD_CONFIG);
                        }
                    });
        } else {
            TruckLogger.logError(TAG, "loadAdvertiseImage aborted.");
        }
    }

    private void handleViolationClick(final TruckSummaryViolationEntity entity) {
        final ProgressDialog progressDialog = showProgress(TrafficViolationSummaryActivity.this, true);
        List<String> truckIds = new ArrayList<String>();
        truckIds.add(entity.getTruckId());
        // The request handle is bound to the progress dialog, so the dialog and the request are
        // tied together for its lifetime.
        UiUtils.bindRequestHandleToDialog(progressDialog,
                TruckApi.loadProduceTypeByTruck(TrafficViolationSummaryActivity.this, truckIds,
                new RequestHelper.ResponseCallback<TruckProduceTypeResponse>() {
                    @Override
                    public void onSuccess(int statusCode, TruckProduceTypeResponse response) {
                        if (isDestroyed()) {
                            return;
                        }
                        dismissProgress();
                        if (null != response && response.isSuccess()) {
                            List<TruckProductTypeEntity> list = response.getData();
                            // Only the first entry's product type is used, because exactly one
                            // truck id was sent.
                            if (list.size() > 0) {
                                handleProductType(entity, list.get(0).getProductType());
                                return;
                            }
                        }
                        // Reached on a null or unsuccessful response and on an empty list. All of
                        // them open the detail screen.
                        IntentUtils.startTrafficTruckDetail(TrafficViolationSummaryActivity.this, entity, REQUEST_CODE);
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error) {
                        if (isDestroyed()) {
                            return;
                        }
                        dismissProgress();
                        onProductTypeError(entity, statusCode);
                    }
                }), null);
    }

    private void onProductTypeError(TruckSummaryViolationEntity entity, int statusCode) {
        // Status 4006, or any code that isHttpClientError accepts, still opens the detail screen.
        // Every other failure only shows a server error.
        if (statusCode == 4006 || CommonUtils.isHttpClientError(statusCode)) {
            IntentUtils.startTrafficTruckDetail(TrafficViolationSummaryActivity.this, entity, REQUEST_CODE);
        } else {
            CommonUtils.showServerError(TrafficViolationSummaryActivity.this, statusCode);
        }
    }

    private void handleProductType(TruckSummaryViolationEntity entity, int type) {
        // Product type 1 shows the download prompt instead of the detail screen. Every other
        // value, including 0, opens the detail screen.
        if (type != 1) {
            IntentUtils.startTrafficTruckDetail(TrafficViolationSummaryActivity.this, entity, REQUEST_CODE);
        } else {
            showDownloadAlert();
        }
    }

    private void showDownloadAlert() {
        SimpleMessageDialog dialog = new SimpleMessageDialog();
        dialog.setTitle(getString(R.string.label_default_dialog_title));
        dialog.setMessage(getString(R.string.message_traffic_violation_alert));
        dialog.setPositiveText(getString(R.string.label_download));
        dialog.setPositiveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.openInnerWebView(TrafficViolationSummaryActivity.this,
                        302,
                        104,
                        getString(R.string.title_traffic_violation_query));
            }
        });
        dialog.setNegativeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        dialog.show(getSupportFragmentManager(), "SimpleMessageDialog");
    }

    @Override
    protected int getEmptyViewId() {
        return R.id.empty;
    }

    @Override
    public boolean isSameItem(TruckSummaryViolationEntity oldItem, TruckSummaryViolationEntity newItem) {
        // Returns false for every pair, so no two entries are ever reported as the same item.
        return false;
    }

    @Override
    public void onEventMainThread(TextValue textValue){
        // The force-logout event is handled first, and then this screen closes whatever the event
        // held.
        handleForceLogout(textValue);
        finish();
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.title_traffic_violation_query);
    }

    @Override
    public void onDestroy() {
        // The banner container is released before super.onDestroy, while the activity's views
        // still exist.
        pagerContainer.release();
        super.onDestroy();
    }

    @Override
    public void onActionClick(View view, int viewId) {
        // Ids 1 to 3 reload the summary behind a progress dialog. Id 4 opens an inner web view.
        // Any other id does nothing.
        switch (viewId) {
            case 1:
            case 2:
            case 3:
                showProgress(TrafficViolationSummaryActivity.this);
                isRefresh = false;
                loadSummary();
                break;
            case 4:
                IntentUtils.openInnerWebView(TrafficViolationSummaryActivity.this,
                        101,
                        104,
                        getString(R.string.title_traffic_violation_query));
                break;
        }
    }

    private final class ViolationSummaryAdapter extends ArrayListAdapter<TruckSummaryViolationEntity> {

        /**
         * Must cover both values getItemViewType returns, 0 and 1. The ListView recycles views per
         * type, so each convertView arrives already built with the matching layout.
         */
        private static final int VIEW_TYPE_COUNT = 2;
        private static final int VIEW_TYPE_RESOLVED = 0;
        private static final int VIEW_TYPE_UNFIXED = 1;
        /**
         * Violation status values from the server. Only these three are compared. Any other value
         * is treated like 30 in getItemViewType.
         */
        private static final int STATUS_UNPROCESSED = 10;
        private static final int STATUS_PROCESSING = 20;
        private static final int STATUS_RESOLVED = 30;

        private ViolationSummaryAdapter(Context context) {
            super(context);
        }

        @Override
        public int getViewTypeCount() {
            return VIEW_TYPE_COUNT;
        }

        @Override
        public int getItemViewType(int position) {
            TruckSummaryViolationEntity item = (TruckSummaryViolationEntity) getItem(position);
            int status = item.getViolationStatus();
            // Statuses 10 and 20 map to 0, which gets the layout with the edit label and unsolved
            // count. Status 30 and any unknown status map to 1.
            return status == STATUS_UNPROCESSED || status == STATUS_PROCESSING ?
                    VIEW_TYPE_RESOLVED : VIEW_TYPE_UNFIXED;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            final TruckSummaryViolationEntity item = (TruckSummaryViolationEntity) getItem(position);
            int type = getItemViewType(position);
            switch (type) {
                case VIEW_TYPE_UNFIXED:
                    if (view == null) {
                        view = LayoutInflater.from(TrafficViolationSummaryActivity.this).inflate(
                                R.layout.traffic_violation_unfix_information_summary_item, parent,
                                false);
                    }
                    TextView truckNum = (TextView) ViewCache.findViewCached(view, R.id.label_truck_num);
                    TextView labelFix = (TextView) ViewCache.findViewCached(view, R.id.label_fix);
                    truckNum.setText(item.getCarNum());
                    // Reset first because a recycled row may still show the label from its earlier
                    // position.
                    labelFix.setVisibility(View.GONE);
                    TruckSummaryViolationEntity temp = null;
                    // The previous item decides the label. When position is 0 there is none, and
                    // temp stays null.
                    if (position > 0 && getCount() > 1) {
                        temp = (TruckSummaryViolationEntity) getItem(position - 1);
                    }
                    // Only the first entry of the unfixed group shows the fix label
                    if (position == 0 || temp != null
                            && (temp.getViolationStatus() == STATUS_UNPROCESSED
                            || temp.getViolationStatus() == STATUS_PROCESSING)) {
                        labelFix.setVisibility(View.VISIBLE);
                        break;
                    }
                    break;
                case VIEW_TYPE_RESOLVED:
                    if (view == null) {
                        view = LayoutInflater.from(TrafficViolationSummaryActivity.this).inflate(
                                R.layout.traffic_violation_resolved_summary_item, parent, false);
                    }
                    TextView labelTruckNum = (TextView) ViewCache.findViewCached(view, R.id.label_truck_num);
                    TextView labelEdit = (TextView) ViewCache.findViewCached(view, R.id.label_edit);
                    TextView unsolvedNum = (TextView) ViewCache.findViewCached(view, R.id.unsolved_num);
                    LinearLayout unsolvedContainer = (LinearLayout) ViewCache.findViewCached(view,
                            R.id.un_solved_container);
                    labelTruckNum.setText(item.getCarNum());
                    // Both listeners are set again on every bind, so a recycled row acts on its
                    // current item rather than the one it first showed.
                    labelEdit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            IntentUtils.startTrafficTruckEdit(TrafficViolationSummaryActivity.this, item);
                        }
                    });
                    unsolvedContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            handleViolationClick(item);
                        }
                    });
                    int violationCount = item.getViolationCount();
                    // Concatenating with "" turns the count into text. TextView.setText(int) would
                    // instead look the number up as a string resource id.
                    unsolvedNum.setText("" + violationCount);
                    // A count above zero uses color C2. Zero, or a negative count, uses C5.
                    unsolvedNum.setTextColor(violationCount > 0 ?
                            getResources().getColor(R.color.C2) :
                            getResources().getColor(R.color.C5));
                    break;
            }
            return view;
        }
    }
}
