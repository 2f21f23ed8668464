/*
 * Lists the sign-in records of one truck that the user picks from a TruckOptionListFragment, after
 * checking that the truck's service has not expired. Picking a car number in onConditionSelected
 * resolves its truckId and calls updateListVisibility, which runs the expiry check. An expired
 * truck gets a disabled list and an empty view of type 6 whose action opens a web page; otherwise
 * loadData fetches the records from startTime to endTime. outOfDate blocks canBeEnabled, and
 * pendingRefresh makes onResume repeat the check once after that page closes.
 */
package com.bratavik.android.truck.superfleet.ui.reports;

import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.net.entity.TruckServiceOutOfDateEntity;
import com.bratavik.android.truck.superfleet.net.entity.reports.TruckSignEntity;
import com.bratavik.android.truck.superfleet.net.entity.reports.TruckSignResponse;
import com.bratavik.android.truck.superfleet.net.request.ReportApi;
import com.bratavik.android.truck.superfleet.net.request.RequestHelper;
import com.bratavik.android.truck.superfleet.utils.CommonUtils;
import com.bratavik.android.truck.superfleet.utils.IntentUtils;
import com.bratavik.android.truck.superfleet.utils.ServiceOutOfDateHelper;
import com.bratavik.android.truck.superfleet.view.EmptyView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 行车签到详情
 */
public class TruckSignFragment extends BaseSignFragment<TruckSignEntity> implements EmptyView.OnActionClickListener {

    private TruckOptionListFragment truckOptionFragment;
    private boolean outOfDate = false;
    private boolean pendingRefresh = false;

    @Override
    protected void initViews() {
        super.initViews();
        // With no truck chosen yet, updateListVisibility does nothing, so the guide view set below
        // is what shows first.
        updateListVisibility();
        emptyView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        emptyView.setCustomViewRes(R.layout.select_truck_guide_view);
        // Item 3 is selected on the exporter here and again each time the fragment is shown.
        exporter.setSelectedItem(3);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            exporter.setSelectedItem(3);
        }
    }

    @Override
    protected boolean isCustomViewEnabled() {
        return false;
    }

    @Override
    protected boolean isEmptyViewEnabled() {
        return false;
    }

    @Override
    protected void bindItemView(View itemView, TruckSignEntity item, int position) {
        super.bindItemView(itemView, item, position);
        ((TextView) itemView.findViewById(R.id.text_view_name)).setText(TextUtils.isEmpty(item.getDriverName()) ?
                getString(R.string.unknow_driver) : item.getDriverName());

    }

    @Override
    protected void onItemClicked(View view, TruckSignEntity item) {
        // Only the map button reacts; it replays the trail between the record's start and end
        // times.
        if (view.getId() == R.id.ll_view_map) {
            openReplayTrail(truckId, carNum, item.getStartTime(), item.getEndTime());
        }
    }

    @Override
    protected String getPageName() {
        return getString(R.string.truck_sign_in_detail);
    }

    private void updateListVisibility() {
        // An empty truckId skips the check entirely, as before any choice or for a car number
        // missing from the option map. outOfDate is reset first, so a result from an earlier truck
        // does not linger.
        if (!TextUtils.isEmpty(truckId)) {
            outOfDate = false;
            List<String> truckIds = new ArrayList<>();
            truckIds.add(truckId);
            showProgressDialog(getActivity());
            ServiceOutOfDateHelper.checkServiceOutOfDate(getActivity(), truckIds, false, new ServiceOutOfDateHelper.OutOfDateCallback() {
                @Override
                public void onSuccess(List<TruckServiceOutOfDateEntity> data) {
                    if (!isDestroyed()) {
                        // Only the first entry is checked. Null or empty data counts as not
                        // expired and loads the list.
                        if (data != null && data.size() > 0) {
                            TruckServiceOutOfDateEntity entity = data.get(0);
                            outOfDate = ServiceOutOfDateHelper.isExpired(entity.getDays());
                            if (outOfDate) {
                                // Pull-to-refresh is disabled and the list hidden, so an expired
                                // truck shows only the type-6 empty view.
                                getListView().setMode(PullToRefreshBase.Mode.DISABLED);
                                dismissProgressDialog();
                                setEmptyMode(true);
                                listView.setVisibility(View.GONE);
                                emptyView.setPositionMode(true, 2);
                                emptyView.updateTopPosition(-EmptyView.getDefaultTopOffset(getActivity()), false);
                                emptyView.setType(6, TruckSignFragment.this);
                                return;
                            }
                        }

                        loadData(false);
                    }
                }

                @Override
                public void onError(int code) {
                    if (!isDestroyed()) {
                        dismissProgressDialog();
                        // When the check fails, the list is hidden and the no-data state is shown.
                        showEmptyState(false);
                        CommonUtils.showServerError(getActivity(), code);
                    }
                }
            });
        }
    }

    @Override
    protected void loadData(int page, int pagedSize, final boolean update) {
        ReportApi.getTruckSignList(getActivity(), pagedSize, page, startTime, endTime, truckId, new RequestHelper.ResponseCallback<TruckSignResponse>() {
            @Override
            public void onSuccess(int statusCode, TruckSignResponse response) {
                // Responses arriving after the fragment is destroyed are dropped. onFailure has
                // no such check.
                if (!isDestroyed()) {
                    onLoadEmpty();
                    if (response != null) {
                        if (response.isSuccess()) {
                            onDataLoaded(true, response.getData());
                        } else {
                            showErrorToast(response.getMessage(), response.getCode());
                            getAdapter().setItems(null);
                        }
                    } else {
                        showNetworkError();
                        getAdapter().setItems(null);
                    }
                    // After either a success or an error body, an empty adapter shows the no-data
                    // view with the list still visible.
                    updateEmptyState(true);
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                // On failure the list is cleared and the no-data view is shown with the list
                // hidden.
                CommonUtils.showServerError(getActivity(), statusCode);
                finishLoad();
                getAdapter().setItems(null);
                updateEmptyState(false);
            }
        });
    }

    private void setEmptyMode(boolean empty) {
        setViewVisible(emptyView, empty);
    }

    private void showEmptyState(boolean visible) {
        if (visible) {
            listView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.GONE);
        }
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setType(0, this);
        emptyView.setIconRes(R.drawable.img_placeholder_emptygray);
        emptyView.setLabel(getString(R.string.label_no_data_in_select_time));
    }

    private void updateEmptyState(boolean visible) {
        // An empty adapter shows the no-data view; otherwise the list replaces it.
        if (getAdapter().isEmpty()) {
            showEmptyState(visible);
        } else {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public Fragment getListFragment() {
        // A new option fragment is made on each call and kept, so filterOptions and
        // notifyDataChanged use the latest one. onConditionSelected needs it to exist.
        this.truckOptionFragment = (TruckOptionListFragment) Fragment.instantiate(getActivity(), TruckOptionListFragment.class.getName(), null);
        return this.truckOptionFragment;
    }

    @Override
    public void notifyDataChanged() {
        if (truckOptionFragment != null) {
            truckOptionFragment.bindEmptyView();
        }
    }

    @Override
    public void onConditionSelected(String targetObject, int optionIndex) {
        super.onConditionSelected(targetObject, optionIndex);
        // carNum still holds the previous choice at this point, so the empty view is hidden only
        // on the first selection.
        if (TextUtils.isEmpty(carNum)) {
            emptyView.setVisibility(View.GONE);
        }
        emptyView.showEmptyLayer();
        // truckId becomes null when the car number is not in the option map, and
        // updateListVisibility then skips the load.
        truckId = truckOptionFragment.filterOptions(targetObject);
        carNum = targetObject;
        updateListVisibility();

    }

    @Override
    protected boolean canBeEnabled() {
        // An expired truck keeps the control disabled, whatever the base class decides.
        return !outOfDate && super.canBeEnabled();
    }

    @Override
    public void onActionClick(View view, int type) {
        if (type == 6) {
            // Type 6 is the expired-service view set in updateListVisibility. The flag makes
            // onResume repeat the check when the user returns.
            pendingRefresh = true;
            IntentUtils.openInnerWebView(getActivity(), 103, 205, getPageName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pendingRefresh) {
            // The flag is cleared before the recheck, so the check runs once per visit to the
            // page.
            pendingRefresh = false;
            updateListVisibility();
        }
    }
}
