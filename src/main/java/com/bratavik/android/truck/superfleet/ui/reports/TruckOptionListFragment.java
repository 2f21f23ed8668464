/*
 * Offers trucks by car number in a searchable option list and maps a chosen car number back to its
 * truckId. ObtainTruckListHelper, created in onCreateView, loads the trucks and reports them
 * through onTrucksReceived, which rebuilds both the number-to-id map and the option array. Loading
 * starts in onActivityCreated, which runs after onCreateView, so the helper already exists by
 * then. bindEmptyView retries the load while the list has not yet come from the network.
 */
package com.bratavik.android.truck.superfleet.ui.reports;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.database.Truck;
import com.bratavik.android.truck.superfleet.utils.CommonUtils;
import com.bratavik.android.truck.superfleet.utils.IntentUtils;
import com.bratavik.android.truck.superfleet.utils.ObtainTruckListHelper;
import com.bratavik.android.truck.superfleet.utils.ToastManager;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TruckOptionListFragment extends SearchAbleOptionListFragment implements ObtainTruckListHelper
        .OnTruckListListener {

    private Map<String, String> carNumToTruckId = new HashMap<String, String>();
    private ObtainTruckListHelper truckListHelper;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // The helper takes the host as a ReportActivity, so this fragment must live in one.
        truckListHelper = new ObtainTruckListHelper((ReportActivity) getActivity());
        truckListHelper.setListener(this);
        getEmptyView().setLabel(getString(R.string.add_car_as_no_car_info));
        getEmptyView().setActionButton(getString(R.string.contact_us_to_add_truck),
                new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // The shared click listener runs before the web page opens.
                        if (getClickListener() != null) {
                            getClickListener().onClick(v);
                        }

                        IntentUtils.openInnerWebView(getActivity(), 101, 204, getString(R.string.label_etc_summary_report));

                    }
                });
        return v;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() != null) {
            // When trucks are already stored, they are shown behind a dialog and a network request
            // follows. The flag passed is true only when nothing is stored, which matches the
            // canCache value in bindEmptyView.
            if (truckListHelper.hasTruckInDb()) {
                truckListHelper.refreshTrucksWithDialog(true);
                truckListHelper.requestTruckList(false);
            } else {
                truckListHelper.requestTruckList(true);
            }
        }
    }

    @Override
    public void onTrucksReceived(List<Truck> data) {
        updateTruckOptions(data);
    }

    /**
     * 根据车牌获取对应的truckId
     * @param carNum
     */
    public String filterOptions(String carNum) {
        // Returns null for a car number that is not in the current map.
        return carNumToTruckId.get(carNum);
    }


    private void updateTruckOptions(List<Truck> data) {
        // Null data leaves the map empty and passes a null option array. If two trucks share a car
        // number, both stay in the array but the map keeps the later truckId.
        carNumToTruckId.clear();
        String[] carNumList = null;
        if (data != null) {
            carNumList = new String[data.size()];
            int i = 0;
            for (Truck truck : data) {
                carNumToTruckId.put(truck.getCarNum(), truck.getTruckId());
                carNumList[i++] = truck.getCarNum();
            }
        }

        // selectedIndex is passed back unchanged with the new options.
        setOptions(carNumList, selectedIndex);
    }


    public void bindEmptyView() {
        // Does nothing once trucks have come from the network. When offline, the error toast shows
        // only if no truck options are held at all.
        if (getActivity() != null && !truckListHelper.isNetLoaded()) {
            if (CommonUtils.isNetworkAvailable((Context) getActivity())) {
                boolean canCache = !truckListHelper.hasTruckInDb();
                truckListHelper.requestTruckList(canCache);
            } else if (carNumToTruckId.isEmpty()) {
                ToastManager.show(getActivity(), R.string.msg_network_error);
            }
        }
    }

}
