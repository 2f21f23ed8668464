/*
 * Two-row variant of ReportMenuPopup for truck reports. It keeps the parent's show, selection and
 * argument handling, and only changes the list entries and the fragment each row opens.
 */
package com.bratavik.android.truck.superfleet.utils;

import android.view.View;
import android.widget.AdapterView;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.ui.reports.ReportActivity;
import com.bratavik.android.truck.superfleet.ui.reports.SingleTruckSummaryFragment;
import com.bratavik.android.truck.superfleet.ui.reports.TrucksStatisticsFragment;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class TruckReportMenuPopup extends ReportMenuPopup {

    /**
     * Equals the index of the first string in this class's getMenuItems; the parent's ITEM_
     * constants do not describe this list.
     */
    public static final int ITEM_TRUCKS = 0;

    public static final int ITEM_SINGLE_TRUCK = 1;

    public TruckReportMenuPopup(ReportActivity activity) {
        super(activity);
    }

    @Override
    protected String[] getMenuItems() {
        return new String[] { activity.getString(R.string.trucks_statistics),
            activity.getString(R.string.single_car_statistics) };
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        // Same flow as the parent: open the fragment for the tapped row, then close the popup.
        // Positions other than 0 and 1 only close it.
        switch (position) {
            case ITEM_TRUCKS:
                activity.showFragment(activity, TrucksStatisticsFragment.class.getName(), buildArguments());
                break;
            case ITEM_SINGLE_TRUCK:
                activity.showFragment(activity, SingleTruckSummaryFragment.class.getName(), buildArguments());
                break;
            default:
                break;
        }

        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }
}
