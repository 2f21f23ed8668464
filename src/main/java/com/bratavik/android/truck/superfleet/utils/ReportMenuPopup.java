/*
 * Shows a drop-down list of report types below an anchor view and, when a row is tapped, asks the
 * ReportActivity to open the matching report fragment. The fragment gets the time range captured
 * by the last show call. show must run before any click: it stores startTime, endTime and
 * dateType, which buildArguments later packs into the fragment's Bundle. Each click position is
 * matched against the ITEM_ constants, so their values must stay equal to the indexes of the
 * strings returned by getMenuItems. Subclasses change the list by overriding getMenuItems and
 * onItemClick.
 */
package com.bratavik.android.truck.superfleet.utils;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.ui.reports.DriverRankFragment;
import com.bratavik.android.truck.superfleet.ui.reports.DriverSignFragment;
import com.bratavik.android.truck.superfleet.ui.reports.LostSignFragment;
import com.bratavik.android.truck.superfleet.ui.reports.ReportActivity;
import com.bratavik.android.truck.superfleet.ui.reports.SingleDriverSummaryFragment;
import com.bratavik.android.truck.superfleet.ui.reports.TruckSignFragment;
import com.bratavik.android.truck.superfleet.view.ReportPopupWindow;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class ReportMenuPopup implements AdapterView.OnItemClickListener {

    /**
     * Starting value of selectedItem, used until setSelectedItem is called.
     */
    public static final int ITEM_NONE = -1;

    public static final int ITEM_RANK = 0;

    public static final int ITEM_SINGLE_DRIVER = 1;

    public static final int ITEM_DRIVER_SIGN = 2;

    public static final int ITEM_TRUCK_SIGN = 3;

    public static final int ITEM_LOST_SIGN = 4;

    protected ReportActivity activity;

    protected long startTime;

    protected long endTime;

    protected int dateType;

    protected ReportPopupWindow popupWindow;

    /**
     * Kept across popups so that each window built in show gets the same selected position. Clicks
     * never change it; only setSelectedItem does.
     */
    protected int selectedItem = ITEM_NONE;

    public ReportMenuPopup(ReportActivity activity) {
        this.activity = activity;
    }

    protected String[] getMenuItems() {
        // The array order is the click position, so entry 0 must stay the rank report, 1 the
        // single driver report, and so on, matching the ITEM_ constants.
        return new String[] { activity.getString(R.string.driver_rank),
            activity.getString(R.string.single_driver_statistics),
            activity.getString(R.string.driver_punch_the_clock), activity.getString(R.string.car_punch_the_clock),
            activity.getString(R.string.no_punch_the_clock) };
    }

    public void show(View anchor, long startTime, long endTime, int dateType) {
        // 起始时间
        this.startTime = startTime;
        // 截止时间
        this.endTime = endTime;
        this.dateType = dateType;

        // A window still open from an earlier call is dismissed and dropped before the new one is
        // built, so at most one popup from this object is showing.
        dismissPopup();
        popupWindow = new ReportPopupWindow(activity);
        popupWindow.setItems(getMenuItems());
        popupWindow.setSelectedPosition(selectedItem);
        popupWindow.setOnItemClickListener(this);

        Rect anchorFrame = new Rect();
        anchor.getGlobalVisibleRect(anchorFrame);
        // The global visible rect puts the anchor's bottom in screen coordinates, which can be
        // compared with the display height. For example, a 1920 px screen with the anchor bottom
        // at 300 gives a popup 1620 px tall.
        int screenHeight = anchor.getResources().getDisplayMetrics().heightPixels;
        // 弹窗高度为锚点下方剩余的屏幕高度
        int maxPopupHeight = screenHeight - anchorFrame.bottom;

        popupWindow.setHeight(maxPopupHeight);
        VdsAgent.showAsDropDown(popupWindow,anchor);
    }

    public void dismissPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    public void setSelectedItem(int item) {
        selectedItem = item;
        if (popupWindow != null) {
            popupWindow.setSelectedPosition(selectedItem);
        }
    }

    /**
     * Snapshots the values stored by the last show; before any show they are all 0. The keys come
     * from ReportsCenterUtils, so fragments can read them back by the same names.
     */
    protected Bundle buildArguments() {
        Bundle arguments = new Bundle();
        arguments.putLong(ReportsCenterUtils.KEY_START_TIME, startTime);
        arguments.putLong(ReportsCenterUtils.KEY_END_TIME, endTime);
        arguments.putInt(ReportsCenterUtils.KEY_DATE_TYPE, dateType);
        return arguments;
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        // position is the tapped row index. For example, row 2 is ITEM_DRIVER_SIGN and opens
        // DriverSignFragment. A position with no case opens nothing but still closes the popup.
        switch (position) {
            case ITEM_RANK:
                activity.showFragment(activity, DriverRankFragment.class.getName(), buildArguments());
                break;
            case ITEM_SINGLE_DRIVER:
                activity.showFragment(activity, SingleDriverSummaryFragment.class.getName(), buildArguments());
                break;
            case ITEM_DRIVER_SIGN:
                activity.showFragment(activity, DriverSignFragment.class.getName(), buildArguments());
                break;
            case ITEM_TRUCK_SIGN:
                activity.showFragment(activity, TruckSignFragment.class.getName(), buildArguments());
                break;
            case ITEM_LOST_SIGN:
                activity.showFragment(activity, LostSignFragment.class.getName(), buildArguments());
                break;
            default:
                break;
        }

        // The field is not cleared here, so a later dismissPopup or setSelectedItem still reaches
        // this dismissed window.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

}
