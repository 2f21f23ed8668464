/*
 * Hosts one reports fragment beneath a shared condition bar and passes calls both ways between
 * them. The fragment is chosen by class name from the launching intent. The condition bar's button
 * and option listeners call into the current ReportsPageContainer, while the ConditionBarListener
 * callbacks implemented here push time-range, option and filter state back into the bar. Those
 * buttons do nothing until showFragment has shown a ReportsPageContainer, because reportFragment
 * stays null until then. pushFragment and hideFragment manage a second container for drop-down
 * panels, separate from the main fragment container.
 */
package com.bratavik.android.truck.superfleet.ui.reports;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.events.TextValue;
import com.bratavik.android.truck.superfleet.ui.BaseActivity;
import com.bratavik.android.truck.superfleet.utils.ReportsCenterUtils;
import com.bratavik.android.truck.superfleet.utils.UmengHelper;
import com.bratavik.android.truck.superfleet.view.ReportsConditionBar;
import com.bratavik.android.truck.superfleet.view.TitleBar;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

public class ReportActivity extends BaseActivity implements ReportsConditionBar.ConditionBarListener {

    public static final int REQUEST_CODE = 0x01;

    /**
     * Set only by setCurrentFragment, and only when the shown fragment is a ReportsPageContainer;
     * it is null before that, which is why every listener below checks it.
     */
    private ReportsPageContainer reportFragment;

    private TitleBar titleBar;
    private ReportsConditionBar conditionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_container_activity);

        conditionBar = (ReportsConditionBar) findViewById(R.id.condition_bar);
        // Opening the option panel calls notifyDataChanged on the current report, if one is set.
        conditionBar.setOptionOpenListener(new ReportsConditionBar.OptionOpenListener() {

            @Override
            public void onOptionOpened() {
                if (reportFragment != null) {
                    reportFragment.notifyDataChanged();
                }
            }
        });

        conditionBar.setConditionButtonListener(new ReportsConditionBar.ConditionButtonListener() {

            @Override
            public void onTimeRangeBtnClicked() {
                if (reportFragment != null) {
                    // When the chart is already visible the button calls handleChartTab(true);
                    // otherwise it calls switchToChart, so the same button either switches views
                    // or acts on the chart.
                    if (reportFragment.isChartShown()) {
                        reportFragment.handleChartTab(true);
                    } else {
                        reportFragment.switchToChart();
                    }
                }

            }

            @Override
            public void onConditionBtnClicked() {
                if (reportFragment != null) {
                    // Mirrors the time-range button: with the list visible it calls
                    // handleListTab(true), otherwise it only enables the filter.
                    if (reportFragment.isListShown()) {
                        reportFragment.handleListTab(true);
                    } else {
                        reportFragment.setFilterEnabled(true);
                    }
                }
            }
        });

        initTitleBar();

        // Turns off MobclickAgent's automatic per-activity duration tracking for this screen.
        com.umeng.analytics.MobclickAgent.openActivityDurationTrack(false);

        Intent intent = getIntent();
        // fragmentName holds a Fragment class name that is used both to instantiate the fragment
        // and as its tag; the whole extras Bundle, fragmentName included, becomes the fragment's
        // arguments.
        String fragmentTag = intent.getStringExtra("fragmentName");
        Bundle data = intent.getExtras();
        showFragment(this, fragmentTag, data);
    }

    /**
     * Returns the condition bar created in onCreate.
     */
    public ReportsConditionBar getConditionBar() {
        return conditionBar;
    }

    private int getDropDownLayoutId() {
        return R.id.drop_down_layout;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // state is deliberately not saved
    }

    @Override
    public void onResume() {
        super.onResume();
        UmengHelper.onActivityResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        UmengHelper.onActivityPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands the result to every added fragment, skipping null slots and coping with a null
        // list from the support FragmentManager.
        List<Fragment> fragments = this.getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment item : fragments) {
                if (item != null && item.isAdded()) {
                    item.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    private void initTitleBar() {
        titleBar = TitleBar.create(this);
        // The left button passes the click to VdsAgent and then closes this activity.
        titleBar.setLeftClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }

        });
    }

    protected TitleBar getTitleBar() {
        return titleBar;
    }

    @Override
    protected String getTitleText() {
        return "";
    }

    /**
     * Hides everything, then either creates the fragment by class name or reuses the instance
     * found under the same tag. Example: a second call with the same class name finds the existing
     * fragment, overwrites its startTime, endTime and dateType arguments and shows it again,
     * without creating a new instance.
     */
    public void showFragment(Context context, String tag, Bundle args) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        hideAllFragments(ft);
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment == null) {
            fragment = Fragment.instantiate(context, tag, args);
            ft.add(R.id.fragment_container_layout, fragment, tag);
        } else {
            copyArguments(fragment, args);
            ft.show(fragment);
        }
        // The commit runs asynchronously, so reportFragment is assigned below before the fragment
        // is attached; commitAllowingStateLoss also avoids the exception a plain commit throws
        // once state has been saved.
        ft.commitAllowingStateLoss();
        setCurrentFragment(fragment);
    }

    /**
     * Any other fragment type leaves the previous reportFragment and time-range listener in place.
     */
    private void setCurrentFragment(Fragment fragment) {
        if (fragment instanceof ReportsPageContainer) {
            reportFragment = (ReportsPageContainer) fragment;
            conditionBar.setTimeRangeSelectedListener(reportFragment);
        }
    }

    /**
     * Changes the fragment's existing arguments Bundle in place and touches only these three keys.
     * A key missing from args is written as 0, the default that getLong and getInt return.
     */
    private void copyArguments(Fragment fragment, Bundle args) {
        Bundle bundle = fragment.getArguments();
        bundle.putLong("startTime",
                args.getLong("startTime"));
        bundle.putLong("endTime",
                args.getLong("endTime"));
        bundle.putInt("dateType",
                args.getInt("dateType"));
    }

    /**
     * Hides every fragment, including drop-down panels added by pushFragment, so only the fragment
     * shown afterwards stays visible.
     */
    private void hideAllFragments(FragmentTransaction ft) {
        List<Fragment> list = getSupportFragmentManager().getFragments();
        if (list != null && list.size() > 0) {
            for (Fragment item : list) {
                if (item != null) {
                    ft.hide(item);
                }
            }
        }
    }

    /**
     * Adds the fragment to the drop-down container on first use and only shows it on later calls.
     * No back-stack entry is made, so the back key does not pop it; keepLastAsRoot only chooses
     * the animation, and 0, 0 means none.
     */
    public void pushFragment(Fragment fragment,
            boolean keepLastAsRoot) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fts = fm.beginTransaction();
        if (keepLastAsRoot) {
            fts.setCustomAnimations(R.anim.pop_push_enter, R.anim.pop_push_exit);
        } else {
            fts.setCustomAnimations(0, 0);
        }

        if (!fragment.isAdded()) {
            fts.add(getDropDownLayoutId(), fragment);
        } else {
            fts.show(fragment);
        }

        fts.commitAllowingStateLoss();
    }

    /**
     * Returns true only when the fragment was visible and a hide was committed; an already hidden
     * fragment gives false and no transaction runs. popthisAsRoot likewise only picks the
     * animation.
     */
    public boolean hideFragment(Fragment fragment,
            boolean popthisAsRoot) {
        FragmentManager fm = getSupportFragmentManager();
        if (!fragment.isHidden()) {
            FragmentTransaction fts = fm.beginTransaction();
            if (popthisAsRoot) {
                fts.setCustomAnimations(R.anim.pop_push_enter, R.anim.pop_push_exit);
            } else {
                fts.setCustomAnimations(0, 0);
            }

            fts.hide(fragment);
            fts.commitAllowingStateLoss();
            return true;
        }
        return false;
    }

    @Override
    public void onEventMainThread(TextValue event) {
        handleForceLogout(event);
        finish();
    }

    @Override
    public void onTimeRangeBtnToggled(boolean isOpened) {
        // Opening or closing the time-range button sets whether the range can be modified;
        // onTimeRangeModifiableChanged below drives the same setter.
        conditionBar.setTimeRangeModifyAble(isOpened);
    }

    @Override
    public void onTimeRangeSelected(int selectedIndex, long from,
            long to, boolean fromDialog) {
        conditionBar.setTimeRange(selectedIndex, from, to, fromDialog);
        // The button label is built from the same index and bounds that were just handed to the
        // bar.
        String label = ReportsCenterUtils.formatDateRange(this, selectedIndex, from, to);
        conditionBar.setTimeRangeBtnText(label);
    }

    @Override
    public void onTimeRangeStyleChanged(ReportsConditionBar.TimeRangeStyle style) {
        conditionBar.setTimeRangeStyle(style);
    }

    @Override
    public void onMinStartTimeChanged(long minStart) {
        conditionBar.setMinStartTime(minStart);
    }

    @Override
    public void onDateTypePopupHidden() {
        conditionBar.setTimeRangeBtnOpened(false);
    }

    @Override
    public void onOptionPopupHidden() {
        conditionBar.setOptionBtnOpen(false);
    }

    @Override
    public void onConditionSelected(String text,
            int selectedCondition) {
        // Only the text reaches the bar; selectedCondition is not used here.
        conditionBar.setOptionBtnText(text);
    }

    @Override
    public void onOptionBtnToggled(boolean isOpened) {
        conditionBar.setConditionCheckable(isOpened);
    }

    @Override
    public void setFilterVisible(boolean visible) {
        conditionBar.setFilterVisible(visible);
    }

    @Override
    public void onTimeRangeModifiableChanged(boolean isEnabled) {
        conditionBar.setTimeRangeModifyAble(isEnabled);
    }
}
