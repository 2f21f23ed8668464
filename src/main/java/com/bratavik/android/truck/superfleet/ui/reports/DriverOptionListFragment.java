/*
 * Offers the fleet's drivers as searchable report options and maps a chosen driver name back to
 * its driver id. Drivers arrive through ObtainDriverListHelper's callback, which rebuilds the
 * option labels and the name-to-id map together. On start, cached drivers are shown first when any
 * exist, and then a network refresh runs. The empty view's add button sets pendingAddDriver, so
 * the next bindEmptyView call forces a refresh with progress shown.
 */
package com.bratavik.android.truck.superfleet.ui.reports;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.database.MyDriver;
import com.bratavik.android.truck.superfleet.utils.IntentUtils;
import com.bratavik.android.truck.superfleet.utils.ObtainDriverListHelper;
import com.bratavik.android.truck.superfleet.utils.ToastManager;
import com.bratavik.android.truck.superfleet.utils.CommonUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DriverOptionListFragment extends SearchAbleOptionListFragment
        implements ObtainDriverListHelper.DriverListCallback {

    /**
     * Set by the empty view's add-driver button and cleared by bindEmptyView once a refresh has
     * started, so that a newly added driver gets fetched.
     */
    private boolean pendingAddDriver;

    private ObtainDriverListHelper driverListHelper;

    // driver name -> driver id
    private Map<String, String> driverIdsByName = new HashMap<String, String>();

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // The helper takes the host as a ReportActivity, so hosting this fragment in any other
        // activity fails at this cast.
        driverListHelper = new ObtainDriverListHelper((ReportActivity) getActivity());
        driverListHelper.setListener(this);
        getEmptyView().setLabel(getString(R.string.report_no_driver));
        getEmptyView().setActionButton(getString(R.string.report_goto_add_driver),
            new View.OnClickListener() {

                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    pendingAddDriver = true;
                    // The shared click listener still hears about the tap before the driver screen
                    // opens with request code 1.
                    if (getClickListener() != null) {
                        getClickListener().onClick(v);
                    }
                    IntentUtils.startDriverInfoMainForResult(getActivity(), 1);

                }
            });

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() == null) {
            return;
        }

        // With cached drivers the options appear at once and the network refresh runs without
        // progress. With none, the network is the only source, so progress is shown.
        if (driverListHelper.hasLocalDriverData()) {
            driverListHelper.loadLocalDriverList(true);
            driverListHelper.refreshDriverList(false);
        } else {
            driverListHelper.refreshDriverList(true);
        }
    }

    /**
     * Returns the driver id for an option label, or null when no loaded driver has that name.
     */
    public String filterOptions(String label) {
        return driverIdsByName.get(label);
    }

    @Override
    public void onDriverListObtained(List<MyDriver> drivers) {
        updateDriverOptions(drivers);
    }

    private void updateDriverOptions(List<MyDriver> drivers) {
        String[] result = null;
        // The map is cleared first so that drivers missing from the new list lose their ids. A
        // null or empty list leaves result null, which sets no options. If two drivers share a
        // name, both labels appear but the map keeps the id of the later one.
        driverIdsByName.clear();

        if (drivers != null && drivers.size() > 0) {
            int size = drivers.size();
            result = new String[size];
            for (int i = 0; i < size; i++) {
                MyDriver driver = drivers.get(i);
                result[i] = driver.getDriverName();
                driverIdsByName.put(driver.getDriverName(), driver.getDriverId());
            }
        }

        setOptions(result, selectedIndex);

    }

    public void bindEmptyView() {
        // Refreshes only while an add-driver round trip is pending or the network list has not
        // loaded yet. When offline, the toast appears only if no options are loaded at all.
        if (getActivity() != null && (pendingAddDriver || !driverListHelper.isNetLoaded())) {
            if (CommonUtils.isNetworkAvailable((Context) getActivity())) {
                boolean showProgress = !driverListHelper.hasLocalDriverData() || pendingAddDriver;
                driverListHelper.refreshDriverList(showProgress);
                pendingAddDriver = false;
            } else if (driverIdsByName.isEmpty()) {
                ToastManager.show(getActivity(), R.string.msg_network_error);
            }
        }
    }
}
