/*
 * Base for report summary screens that owns two popups, a date-range picker and an option list,
 * and shows or hides them through the hosting ReportActivity. Each popup is created on first
 * request, given listeners that point back to this fragment, and reused afterwards. Every show
 * call first dismisses the open popup. A time range or option picked in a popup updates the stored
 * date fields, closes the popups, and is then forwarded to the activity when it implements
 * ReportsConditionBar.ConditionBarListener. Subclasses call readArguments to seed dateType,
 * startTime and endTime.
 */
package com.bratavik.android.truck.superfleet.ui.reports;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

import com.bratavik.android.truck.superfleet.entity.ReportOptionEntity;
import com.bratavik.android.truck.superfleet.ui.BaseUmengFragment;
import com.bratavik.android.truck.superfleet.utils.ReportsCenterUtils;
import com.bratavik.android.truck.superfleet.view.ReportsConditionBar;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public abstract class BaseSummaryFragment extends BaseUmengFragment implements ReportsPageContainer {

    /**
     * -1 marks the type as unread; readArguments replaces it with the month type 2 when no type
     * was passed.
     */
    protected int dateType = -1;
    protected long startTime;
    protected long endTime;
    private Fragment dateFragment;
    private Fragment optionFragment;
    /**
     * Cleared by handleListTab on every call, whether or not the list popup was open.
     */
    protected boolean needRefresh = true;

    /**
     * Factories for the two popups, built by class name; overrides may supply other fragments, but
     * listeners are wired below only for the Default and SearchAble types.
     */
    @Override
    public Fragment getChartFragment() {
        return Fragment.instantiate(getActivity(), DefaultDateTypeFragment.class.getName(), null);
    }

    @Override
    public Fragment getListFragment() {
        return Fragment.instantiate(getActivity(), DefaultOptionListFragment.class.getName(), null);
    }

    /**
     * The range is read with DefaultDateTypeFragment's keys. With no bundle or no type key, getInt
     * yields -1 and last month's range with type 2 is used, so a type is always set afterwards.
     */
    protected void readArguments() {
        final Bundle bundle = getArguments();
        if (bundle != null) {
            startTime = bundle.getLong(DefaultDateTypeFragment.KEY_START_TIME, -1l);
            endTime = bundle.getLong(DefaultDateTypeFragment.KEY_END_TIME, -1l);
            dateType = bundle.getInt(DefaultDateTypeFragment.KEY_DATE_TYPE, -1);
        }
        if (dateType == -1) {
            startTime = ReportsCenterUtils.getLastMonthStart();
            endTime = ReportsCenterUtils.getLastMonthEnd();
            // month
            dateType = 2;
        }
    }

    @Override
    public boolean hideLoadingView() {
        // Closing an open popup consumes the request; the base loading view is hidden only when no
        // popup was open, because || short-circuits.
        return dismissPopups(true) || super.hideLoadingView();
    }

    public boolean dismissPopups(boolean animate) {
        // Short-circuits, so at most one popup is closed per call: when the date popup was closed,
        // the list popup is not checked.
        return handleChartTab(animate) || handleListTab(animate);
    }

    @Override
    public boolean handleChartTab(boolean animate) {
        boolean changed = false;
        if (dateFragment != null && !dateFragment.isHidden()) {
            if (getConditionBar() != null) {
                getConditionBar().onDateTypePopupHidden();
            }
            if (dateFragment instanceof DefaultDateTypeFragment) {
                ((DefaultDateTypeFragment) dateFragment).updateArguments(dateType, startTime, endTime);
            }
            hideFragment(dateFragment, animate);
            changed = true;
        }
        return changed;
    }

    @Override
    public boolean handleListTab(boolean animate) {
        boolean changed = false;
        needRefresh = false;
        if (optionFragment != null && !optionFragment.isHidden()) {
            if (getConditionBar() != null) {
                getConditionBar().onOptionPopupHidden();
            }
            hideFragment(optionFragment, animate);
            // Search mode is left after hiding, so the searchable list reopens in its normal
            // state.
            if (optionFragment instanceof SearchAbleOptionListFragment) {
                ((SearchAbleOptionListFragment) optionFragment).exitSearch();
            }
            changed = true;
        }
        return changed;
    }

    private void showFragment(Fragment fragment, boolean animate) {
        // Both helpers do nothing unless hosted by ReportActivity, which runs the actual fragment
        // transactions; hideFragment then returns false.
        if (getActivity() instanceof ReportActivity) {
            ((ReportActivity) getActivity()).pushFragment(fragment, animate);
        }
    }

    private boolean hideFragment(Fragment fragment, boolean animate) {
        if (getActivity() instanceof ReportActivity) {
            return ((ReportActivity) getActivity()).hideFragment(fragment, animate);
        }
        return false;
    }

    @Override
    public void setFilterEnabled(boolean animated) {
        // Closes any open popup without animation first, so that only the option list ends up
        // shown.
        dismissPopups(false);
        // The list is created once and reused; the listener wiring below happens only on this
        // first creation.
        if (optionFragment == null) {
            optionFragment = getListFragment();
            if (optionFragment instanceof DefaultOptionListFragment) {
                final DefaultOptionListFragment listFragment = (DefaultOptionListFragment) optionFragment;
                listFragment.setItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    @Instrumented
                    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                        VdsAgent.onItemClick(this, parent, view, position, id);
                        // Adapter items are ReportOptionEntity; the name and index go through
                        // onConditionSelected, which also closes the popup.
                        final ReportOptionEntity option = (ReportOptionEntity) parent.getAdapter().getItem(position);
                        onConditionSelected(option.getOptionName(), position);
                    }
                });
                listFragment.setClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(final View v) {
                        VdsAgent.onClick(this, v);
                        dismissPopups(true);
                    }
                });
            } else if (optionFragment instanceof SearchAbleOptionListFragment) {
                final SearchAbleOptionListFragment listFragment = (SearchAbleOptionListFragment) optionFragment;
                // The searchable list reports picks straight to this fragment through the
                // condition listener interface.
                listFragment.setConditionListener(this);
                listFragment.setClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(final View v) {
                        VdsAgent.onClick(this, v);
                        dismissPopups(true);
                    }
                });
            }
        }
        showFragment(optionFragment, animated);
    }

    @Override
    public void switchToChart() {
        dismissPopups(false);
        if (dateFragment == null) {
            dateFragment = getChartFragment();
            // Only the default date popup gets this fragment as its time-range listener.
            if (dateFragment instanceof DefaultDateTypeFragment) {
                ((DefaultDateTypeFragment) dateFragment).setListener(this);
            }
        }
        showFragment(dateFragment, true);
    }

    @Override
    public boolean isChartShown() {
        return dateFragment != null && !dateFragment.isHidden();
    }

    @Override
    public boolean isListShown() {
        return optionFragment != null && !optionFragment.isHidden();
    }

    @Override
    public void onTimeRangeSelected(final int dateType, final long startTime, final long endTime, final boolean needRefresh) {
        this.dateType = dateType;
        this.startTime = startTime;
        this.endTime = endTime;
        dismissPopups(true);
        if (getConditionBar() != null) {
            getConditionBar().onTimeRangeSelected(dateType, startTime, endTime, needRefresh);
        }
    }

    @Override
    public void onConditionSelected(final String text, final int position) {
        dismissPopups(true);
        if (getConditionBar() != null) {
            getConditionBar().onConditionSelected(text, position);
        }
    }

    /**
     * Null when the activity doesn't implement the listener or the fragment is detached, since
     * instanceof on null is false.
     */
    public ReportsConditionBar.ConditionBarListener getConditionBar() {
        return getActivity() instanceof ReportsConditionBar.ConditionBarListener
                ? ((ReportsConditionBar.ConditionBarListener) getActivity()) : null;
    }

    /**
     * Pair of popup-hidden notifications matching the calls made on the condition bar in
     * handleChartTab and handleListTab.
     */
    public interface PopupCallback {

        void onDateTypePopupHidden();

        void onOptionPopupHidden();
    }
}
