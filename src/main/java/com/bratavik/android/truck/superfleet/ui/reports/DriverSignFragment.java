/*
 * Shows one driver's sign-in records for the chosen time range, after the user picks that driver
 * from a DriverOptionListFragment on the condition bar. A pick in onConditionSelected stores the
 * driver's name, resolves it to driverId through the option fragment, and reloads. The base class
 * then calls loadData with paging values, and that method fetches through
 * ReportApi.getDriverSignList. The option fragment must exist, which means getListFragment has
 * run, before a selection arrives. Until a driver is chosen, driverId stays empty and canBeEnabled
 * reports false.
 */
package com.bratavik.android.truck.superfleet.ui.reports;

import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.net.request.ReportApi;
import com.bratavik.android.truck.superfleet.net.request.RequestHelper;
import com.bratavik.android.truck.superfleet.net.entity.reports.DriverSignEntity;
import com.bratavik.android.truck.superfleet.net.entity.reports.DriverSignResponse;
import com.bratavik.android.truck.superfleet.utils.CommonUtils;

public class DriverSignFragment extends BaseSignFragment<DriverSignEntity> {

    private DriverOptionListFragment driverOptionFragment;

    private String selectedDriverName;

    @Override
    protected void initViews() {
        super.initViews();

        // The first load runs before any driver has been picked, so the request carries whatever
        // driverId the base class holds at this point.
        loadData(true);

        // Until a driver is chosen, the empty state shows the driver-selection guide layout
        // instead of the default empty content.
        emptyView.setCustomViewRes(R.layout.select_driver_guide_view);
        // onHiddenChanged applies index 2 again, so the exporter selection is restored each time
        // this page becomes visible.
        exporter.setSelectedItem(2);
    }

    @Override
    protected void addCustomView() {
        super.addCustomView();
        // The placeholder label stays until a driver name has been stored by onConditionSelected.
        if (TextUtils.isEmpty(selectedDriverName)) {
            getConditionBar().onConditionSelected(getString(R.string.label_select_driver), 0);
        } else {
            getConditionBar().onConditionSelected(selectedDriverName, 0);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            exporter.setSelectedItem(2);
        }
    }

    @Override
    protected boolean isCustomViewEnabled() {
        return true;
    }

    @Override
    protected boolean canBeEnabled() {
        // Both the permission and a resolved driver are required. An empty driverId keeps the page
        // disabled even for permitted users.
        return hasPermission && !TextUtils.isEmpty(driverId);
    }

    @Override
    protected void bindItemView(View view, DriverSignEntity entity, int position) {
        super.bindItemView(view, entity, position);
        TextView carView = (TextView) view.findViewById(R.id.text_view_name);
        // A record with a blank plate number is labelled as an unknown truck.
        carView.setText(TextUtils.isEmpty(entity.getCarNum()) ? getString(R.string.unknow_truck)
                : entity.getCarNum());
    }

    @Override
    protected void onItemClicked(View view, DriverSignEntity entity) {
        // Only the map link acts. It replays the trail of that record's truck between its start
        // and end times.
        if (view.getId() == R.id.ll_view_map) {
            openReplayTrail(entity.getTruckId(), entity.getCarNum(), entity.getStartTime(),
                    entity.getEndTime());
        }
    }

    @Override
    protected String getPageName() {
        return getString(R.string.driver_sign_in_detail);
    }

    @Override
    protected void loadData(int pageSize, int page, boolean refresh) {

        // Page and page size come from the base paging logic. driverId is the one resolved at the
        // last selection.
        ReportApi.getDriverSignList(getActivity(), page, pageSize, startTime, endTime, driverId,
                new RequestHelper.ResponseCallback<DriverSignResponse>() {

                    @Override
                    public void onSuccess(int statusCode, DriverSignResponse response) {
                        // Responses that arrive after the fragment stops being resumed only
                        // end the loading state; the list is not touched.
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
                                // Clearing the adapter keeps rows from an earlier driver or range
                                // from staying on screen after an error response.
                                getAdapter().setItems(null);
                            }
                        } else {
                            showNetworkError();
                            getAdapter().setItems(null);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error) {
                        // A transport failure shows the server error for the status code, ends the
                        // loading state and empties the list.
                        CommonUtils.showServerError(getActivity(), statusCode);
                        finishLoad();
                        getAdapter().setItems(null);
                    }
                });
    }

    @Override
    public Fragment getListFragment() {
        // 查询司机列表
        driverOptionFragment = (DriverOptionListFragment) Fragment.instantiate(getActivity(),
                DriverOptionListFragment.class.getName(), null);
        return driverOptionFragment;
    }

    @Override
    public void notifyDataChanged() {
        if (driverOptionFragment != null) {
            driverOptionFragment.bindEmptyView();
        }
    }

    @Override
    public void onConditionSelected(String condition, int position) {
        super.onConditionSelected(condition, position);
        // The empty view is hidden only on the first selection, while no driver name has been
        // stored yet.
        if (TextUtils.isEmpty(selectedDriverName)) {
            emptyView.setVisibility(View.GONE);
        }
        emptyView.resetToNormal();
        // The name is stored before the reload so that addCustomView shows it when the condition
        // bar is rebuilt.
        selectedDriverName = condition;
        // The driver id must be resolved from the chosen name before loadData, or the request
        // would use the previous driver.
        driverId = driverOptionFragment.filterOptions(condition);
        loadData(true);
        initEmptyView();
    }
}
