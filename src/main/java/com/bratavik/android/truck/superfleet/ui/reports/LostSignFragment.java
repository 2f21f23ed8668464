/*
 * Lists trips that were never signed in for the chosen time range and truck, and lets the user
 * assign a driver to a trip by hand. Two request chains run side by side. loadData fetches the
 * report rows for truckId, while loadPage pages through ReportApi.getUnsignedTrucks, 100 trucks at
 * a time, to build the truck options that fill the condition bar. Assigning a driver is a round
 * trip: onItemClicked stores pendingTripId and opens SelectDriverActivity with request code 1000.
 * onActivityResult then submits the trip and driver, and on success the row collapses with an
 * animation before it is removed from the adapter. A change of time range reloads both chains, and
 * a truck pick maps its position into the sorted truckList to get truckId.
 */
package com.bratavik.android.truck.superfleet.ui.reports;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ListView;
import android.widget.TextView;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.database.OrmDBUtils;
import com.bratavik.android.truck.superfleet.database.Truck;
import com.bratavik.android.truck.superfleet.net.request.ReportApi;
import com.bratavik.android.truck.superfleet.net.request.RequestHelper;
import com.bratavik.android.truck.superfleet.net.entity.SimpleResponse;
import com.bratavik.android.truck.superfleet.net.entity.reports.NotSignedTruck;
import com.bratavik.android.truck.superfleet.net.entity.reports.NotSignedTruckListResponse;
import com.bratavik.android.truck.superfleet.net.entity.reports.TruckNotSignEntity;
import com.bratavik.android.truck.superfleet.net.entity.reports.TruckNotSignResponse;
import com.bratavik.android.truck.superfleet.ui.SelectDriverActivity;
import com.bratavik.android.truck.superfleet.utils.PreferenceUtils;
import com.bratavik.android.truck.superfleet.utils.UiUtils;
import com.bratavik.android.truck.superfleet.utils.CommonUtils;
import com.bratavik.android.truck.superfleet.utils.TruckLogger;
import com.bratavik.android.truck.superfleet.utils.NameSortUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LostSignFragment extends BaseSignFragment<TruckNotSignEntity> {
    
    /**
     * Page size used when paging the truck options. A page shorter than this marks the last page.
     */
    private static final int PAGE_SIZE3 = 100;

    private static final int DEFAULT_PAGE_SIZE = 500;

    private static final int MAX_PAGE_ITEMS = 1000;

    /**
     * Option arguments are cached so that getListFragment can create the option fragment with the
     * trucks already loaded.
     */
    private Bundle truckOptionArgs;

    private SearchAbleOptionListFragment truckOptionFragment;

    /**
     * Trucks gathered across pages. Page 1 replaces the list and later pages append to it, and
     * rebuildDateIndex sorts it, so its indices match the option positions.
     */
    private List<NotSignedTruck> truckList;

    /**
     * Maps truck id to plate number. It is filled from the local database on the first lookup and
     * then kept for the life of the fragment.
     */
    private Map<String, String> truckNameCache = null;

    /**
     * Becomes false when a page request starts and true when it gets a response while resumed.
     * notifyDataChanged restarts the truck paging only while this is false.
     */
    private boolean loadFinished = false;

    /**
     * Holds the trip id across the driver-picker round trip, because the result intent carries
     * only the chosen driver id.
     */
    private String pendingTripId;
    
    @Override
    protected void initViews() {
        super.initViews();

        loadData(true);

        exporter.setSelectedItem(4);

        // Starts paging the truck options from page 1, after the report rows have been requested.
        updateListVisibility();
    }

    @Override
    protected void addCustomView() {
        super.addCustomView();
        // An empty carNum means no truck filter, so the bar shows the all-trucks label.
        if (TextUtils.isEmpty(carNum)) {
            getConditionBar().onConditionSelected(getString(R.string.all_truck), 0);
        } else {
            getConditionBar().onConditionSelected(carNum, 0);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            exporter.setSelectedItem(4);
        }
    }

    @Override
    protected boolean canBeEnabled() {
        // Only the permission matters here. Unlike the driver page, no selection is needed first.
        return hasPermission;
    }

    @Override
    protected void bindItemView(View view, TruckNotSignEntity entity, int position) {
        super.bindItemView(view, entity, position);

        TextView carView = (TextView) view.findViewById(R.id.text_view_name);
        // When the row has no plate number, the locally stored truck list is used, and failing
        // that the unknown-truck label.
        carView.setText(TextUtils.isEmpty(entity.getCarNum()) ? getTruckCarNum(entity.getTruckId())
                : entity.getCarNum());
        TextView selectDriver = (TextView) view.findViewById(R.id.text_view_select_driver);
        // The manual select-driver action is shown on every row of this page.
        selectDriver.setVisibility(View.VISIBLE);
    }

    private String getTruckCarNum(String truckId) {
        // The cache is built only once. Trucks added to the database later are not picked up.
        if (truckNameCache == null) {
            truckNameCache = new HashMap<String, String>();
            String strUserId = PreferenceUtils.getUserId(getActivity());
            List<Truck> truckList = OrmDBUtils
                    .getTruckList(getDbHelper().getTruckDao(), strUserId);
            if (truckList != null) {
                for (Truck truck : truckList) {
                    truckNameCache.put(truck.getTruckId(), truck.getCarNum());
                }
            }
        }
        String carNum = null;
        if (truckNameCache.containsKey(truckId)) {
            carNum = truckNameCache.get(truckId);
        }
        // A missing id, a null entry or an empty plate all fall back to the unknown-truck label.
        return !TextUtils.isEmpty(carNum) ? carNum : getString(R.string.unknow_truck);
    }

    @Override
    protected void onItemClicked(View view, TruckNotSignEntity entity) {
        if (view.getId() == R.id.text_view_select_driver) {
            // 选择司机，手动签到
            // 回跳时取出缓存的id
            pendingTripId = entity.getTripId();
            // Request code 1000 is the one checked in onActivityResult.
            SelectDriverActivity.startForResult(getActivity(), 1000);
        } else if (view.getId() == R.id.ll_view_map) {
            openReplayTrail(entity.getTruckId(), entity.getCarNum(), entity.getStartTime(),
                    entity.getEndTime());
        }
    }

    @Override
    protected String getPageName() {
        return getString(R.string.miss_sign_in);
    }

    @Override
    protected void loadData(final int pageSize, int page, final boolean refresh) {
        ReportApi.getTruckNotSignList(getActivity(), page, pageSize, startTime, endTime, truckId,
                new RequestHelper.ResponseCallback<TruckNotSignResponse>() {

                    @Override
                    public void onSuccess(int statusCode, TruckNotSignResponse response) {
                        // A response that arrives after the fragment stops being resumed only ends
                        // the loading state.
                        if (!isResumed()) {
                            finishLoad();
                            return;
                        }
                        onLoadEmpty();
                        if (response != null) {
                            if (response.isSuccess()) {
                                // 成功获取数据
                                onDataLoaded(true, response.getData());
                            } else {
                                showErrorToast(response.getMessage(), response.getCode());
                            }
                        } else {
                            showNetworkError();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error) {
                        // Unlike the driver page, failure also goes through onLoadEmpty before the
                        // server error is shown. The list is not cleared.
                        onLoadEmpty();
                        CommonUtils.showServerError(getActivity(), statusCode);
                        finishLoad();
                    }
                });
    }

    private void updateListVisibility() {
        // Paging always restarts from page 1, which replaces whatever truckList had gathered.
        loadPage(1);
    }

    private void loadPage(int page) {
        TruckLogger.logDebug("LostSignFragment", "==load loadTruckNotSignList at page:" + page);
        Activity activity = getActivity();
        // The request is skipped when the fragment is detached or its activity is finishing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        loadFinished = false;
        ReportApi.getUnsignedTrucks(activity, page, PAGE_SIZE3, startTime, endTime,
                new RequestHelper.ResponseCallback<NotSignedTruckListResponse>() {
                    @Override
                    public void onSuccess(int statusCode, NotSignedTruckListResponse response) {
                        // A response that arrives while not resumed is dropped and loadFinished
                        // stays false, so the next notifyDataChanged restarts paging.
                        if (!isResumed()) {
                            return;
                        }
                        loadFinished = true;
                        if (response != null && response.isSuccess()) {
                            // Page 1 replaces the list, so a restart never mixes trucks from an
                            // older time range. Later pages append their non-null data.
                            if (response.getPageNumber() == 1) {
                                truckList = response.getData();
                            } else {
                                List<NotSignedTruck> data = response.getData();
                                if (data != null) {
                                    if (truckList == null) {
                                        truckList = data;
                                    } else {
                                        truckList.addAll(data);
                                    }
                                }
                            }
                            handlePageResult(response);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error) {
                        loadFinished = true;
                    }
                });
    }

    private void handlePageResult(NotSignedTruckListResponse truckData) {
        // Paging stops on a null page or a short one. For example, 250 trucks give pages of 100,
        // 100 and 50, and the third page triggers the rebuild. With exactly 200 trucks, a third,
        // empty page is needed to end it.
        final boolean lastPage = truckData.getData() == null
                || truckData.getData().size() < PAGE_SIZE3;
        if (lastPage) {
            rebuildDateIndex();
        } else {
            // The next page is requested from inside this callback, so pages are fetched one after
            // another, never in parallel.
            loadPage(truckData.getPageNumber() + 1);
        }
    }

    private void rebuildDateIndex() {
        String[] cars = null;
        int selectCar = -1;

        if (truckList != null) {
            // Sorting happens before the index is built, so option positions and truckList
            // positions refer to the same trucks.
            truckList = NameSortUtil.sortList(truckList);
            cars = new String[truckList.size()];
            for (int i = 0; i < truckList.size(); i++) {
                NotSignedTruck truckDate = truckList.get(i);
                cars[i] = truckDate.getCarNum();
                if (truckDate.getTruckId().equals(truckId)) {
                    // selectCar keeps the index of the current truckId, or -1 when it is not in
                    // the list.
                    selectCar = i;
                }
            }
        }

        // The arguments are saved for a later getListFragment call, and an option fragment that
        // already exists is updated directly.
        truckOptionArgs = SearchAbleOptionListFragment.createArguments(cars, selectCar);
        if (truckOptionFragment != null) {
            truckOptionFragment.setOptions(cars, selectCar);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result from the driver picker leads to a submission.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            // 填充数据，并尝试提交
            final String driverId = data.getStringExtra("driverId");
            // pendingTripId was set when the row's select-driver view was clicked.
            submitDriverSign(pendingTripId, driverId);
        }
    }

    private void submitDriverSign(String tripId, String driverId) {
        // The progress dialog is bound to the request handle that addUnsignedTrip returns.
        UiUtils.bindRequestHandleToDialog(showProgressDialog(getActivity(), true),
                ReportApi.addUnsignedTrip(getActivity(), tripId, driverId,
                new RequestHelper.ResponseCallback<SimpleResponse>() {

                    @Override
                    public void onSuccess(int statusCode, SimpleResponse response) {
                        if (!isResumed()) {
                            return;
                        }
                        dismissProgressDialog();
                        if (response != null) {
                            if (response.isSuccess()) {
                                // 定位到当前修改的选项
                                collapseRowByTripId(pendingTripId);
                            } else {
                                showErrorToast(response.getMessage(), response.getCode());
                            }
                        } else {
                            showToast(getString(R.string.operation_failed));
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error) {
                        dismissProgressDialog();
                        CommonUtils.showServerError(getActivity(), statusCode);
                    }
                }), null);
    }

    private void collapseRowByTripId(final String tripId) {
        if (tripId != null) {
            // The adapter's position map turns the trip id into a data position. ListView
            // positions include header views, so the header count is added to reach the row's
            // view.
            int position = ((SignAdapter<?>) getAdapter()).getPositionMap().get(tripId);
            final int offset = listView.getRefreshableView().getHeaderViewsCount();
            View view = getItemView(position + offset,
                    listView.getRefreshableView());
            final View headView = view.findViewById(R.id.not_sign_lin_without_head);
            // When isLastRowInGroup is true, only the part below the header collapses and the
            // header stays. Otherwise the whole row collapses.
            if (isLastRowInGroup(view, position, offset)) {
                animateCollapse(headView, view);
            } else {
                animateCollapse(view, view);
            }
        }
    }

    private void animateCollapse(final View headView, final View rowView) {
        // The height is measured once, before the animation starts. Each frame then sets height =
        // initial - initial * t, so with 120 px at t = 0.25 the height is 120 - 30 = 90. On the
        // final frame the view is set to GONE instead of zero height.
        final int initialHeight = headView.getMeasuredHeight();
        Animation a = new Animation() {

            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    headView.setVisibility(View.GONE);
                } else {
                    headView.getLayoutParams().height = initialHeight
                            - (int) (initialHeight * interpolatedTime);
                    headView.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        a.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // When the collapse ends, the row's ItemHolder is marked recycled and the trip's
                // item is removed from the adapter.
                ItemHolder holder = (ItemHolder) rowView.getTag();
                holder.recycled = true;
                scrollToTrip(pendingTripId);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
         });

        // The collapse lasts 500 ms.
        a.setDuration(500);
        headView.startAnimation(a);

    }

    /**
     * Returns true when the row has no visible header. When it has one, it returns true only if a
     * next row exists whose header is hidden, and false otherwise.
     */
    private boolean isLastRowInGroup(View view, int position, int offset) {

        View llHead = view.findViewById(R.id.llHead);
        if (llHead.getVisibility() == View.VISIBLE) {
            View nextItemView = null;
            if (position + 1 < getAdapter().getCount()) {
                nextItemView = getItemView(position + 1 + offset,
                        listView.getRefreshableView());
            }
            if (nextItemView != null) {
                return nextItemView.findViewById(R.id.llHead).getVisibility() != View.VISIBLE;
            }
            return false;
        } else {
            return true;
        }

    }

    /**
     * Positions are ListView positions, headers included. For a visible row, the child index is
     * position minus the first visible position, so with the first visible at 3, position 5 is
     * child 2.
     */
    private View getItemView(int position, ListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        if (position < firstListItemPosition || position > lastListItemPosition) {
            // An off-screen position gets a view newly built by the adapter, with no convertView.
            return listView.getAdapter().getView(position, null, listView);
        } else {
            final int childIndex = position - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    /**
     * Removes the first adapter item whose trip id matches, scanning from the top. A null id does
     * nothing.
     */
    private void scrollToTrip(String tripId) {
        if (tripId != null) {
            int count = getAdapter().getCount();
            for (int i = 0; i < count; i++) {
                TruckNotSignEntity entity = (TruckNotSignEntity) getAdapter().getItem(i);
                if (tripId.equals(entity.getTripId())) {
                    getAdapter().removeItem(i);
                    break;
                }
            }
        }
    }

    @Override
    public Fragment getListFragment() {
        // 查询车辆列表
        String emptyViewMessage = getString(R.string.label_not_sign_no_car);
        // The empty-state message is added to the cached arguments before the option fragment is
        // created from them.
        truckOptionArgs = DefaultOptionListFragment.withEmptyState(truckOptionArgs,
                emptyViewMessage, 0);
        truckOptionFragment = (SearchAbleOptionListFragment) Fragment.instantiate(getActivity(),
                SearchAbleOptionListFragment.class.getName(), truckOptionArgs);
        return truckOptionFragment;
    }

    @Override
    public void notifyDataChanged() {
        // Paging restarts only while the last truck paging has not finished. Without a network
        // connection, the network error is shown instead.
        if (!loadFinished) {
            if (CommonUtils.isNetworkAvailable(getActivity())) {
                updateListVisibility();
            } else {
                showNetworkError();
            }
        }
    }

    @Override
    public void onTimeRangeSelected(int type, long startTime, long endTime, boolean reloadData) {
        super.onTimeRangeSelected(type, startTime, endTime, reloadData);
        // A new range changes which trips and trucks are unsigned, so both the report rows and the
        // truck options are reloaded.
        loadData(true);
        updateListVisibility();
    }

    @Override
    public void onConditionSelected(String condition, int position) {
        super.onConditionSelected(condition, position);
        carNum = condition;
        // The position indexes into the sorted truckList. While that list is missing or too short,
        // the label changes but no reload happens.
        if (truckList != null && position < truckList.size()) {
            truckId = truckList.get(position).getTruckId();
            loadData(true);
        }
    }
}
