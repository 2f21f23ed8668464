/*
 * Hosts the notification screen as two tabs, each driven by a TabHost and CustomViewPager through
 * TabPagerAdapter. Tab 0 is a car-event list (NotificationFragment) and tab 1 is a web page of FMS
 * events (InnerWebViewFragment). Views are injected in onCreateView; onActivityCreated then builds
 * the tabs, picks the start tab from the arguments, and only afterwards takes the host activity as
 * NotificationTabCallback. The title bar's left button and filter state follow the current tab:
 * tab 0 defers to the callback, and tab 1 uses the last EnabledHolder event received over
 * EventBus. A view in the tab container slides to mark the selected tab.
 */
package com.bratavik.android.truck.superfleet.ui;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TabHost;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.adapter.TabPagerAdapter;
import com.bratavik.android.truck.superfleet.events.EnabledHolder;
import com.bratavik.android.truck.superfleet.utils.TruckUrlHelper;
import com.bratavik.android.truck.superfleet.view.CustomViewPager;
import com.bratavik.android.truck.superfleet.view.TabItemView;
import com.bratavik.android.truck.superfleet.view.TitleBar;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import de.greenrobot.event.EventBus;

public class NotificationContainerFragment extends BaseUmengFragment implements
        TabPagerAdapter.OnTabSelectedListener {

    public static final int TAB_LABEL_RES = R.string.tab_notifacation_page_label;
    public static final int TAB_ICON_RES = R.drawable.selector_tab_notification;

    /**
     * These positions match the order of the addTab calls in initTabs.
     */
    public static final int TAB_INDEX_CAR_EVENT = 0;
    public static final int TAB_INDEX_FMS_EVENT = 1;

    private static final String TRANSLATION_X_PROPERTY = "TranslationX";
    private static final String INDICATOR_INDEX_KEY = "indicator_index";
    private static final int DEFAULT_TAB_COUNT = 3;

    /**
     * ButterKnife.inject fills this field in onCreateView, so it is null before that runs.
     */
    @InjectView(android.R.id.tabhost)
    TabHost mTabHost;

    @InjectView(R.id.viewPager)
    CustomViewPager mViewPager;

    @InjectView(R.id.tab_container)
    RelativeLayout mTabContainer;

    private TitleBar mTitleBar;

    private TabPagerAdapter mTabAdapter;
    /**
     * Holds the latest setUserVisibleHint value, returned by isUserVisible.
     */
    private boolean mUserVisible;
    /**
     * Filter state for the FMS tab, cached from the last EnabledHolder event handled while the
     * fragment was visible.
     */
    private boolean mFilterFlag;
    /**
     * Set in onActivityCreated only after initTabs, so it is null until then; every use is
     * null-checked.
     */
    private NotificationTabCallback mCallback;



    public interface NotificationTabCallback {

        void onRefreshClicked();

        void onActionClicked(View anchor, Activity activity);

        boolean isFilterEnabled();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.fragment_notification_container, null);
        ButterKnife.inject(this, view);
        // Unregistered in onDestroyView, so events stop arriving once the view is destroyed.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initTabs();
        // A host that does not implement NotificationTabCallback makes this cast throw
        // ClassCastException. Because this runs after initTabs, a page-selected callback fired
        // while the start tab is set sees a null callback and skips the callback branches.
        mCallback = (NotificationTabCallback) getActivity();
    }

    private void initTabs() {
        // setup must run before any tab is added, because this TabHost is found by id rather than
        // hosted by a TabActivity.
        mTabHost.setup();
        mTabHost.getTabWidget().setDividerDrawable(R.drawable.notification_tab_vertical_line);
        mTabAdapter = new TabPagerAdapter(getActivity(), getChildFragmentManager(), mTabHost,
                mViewPager);
        mTabAdapter.setOnTabSelectedListener(this);
        mViewPager.setAdapter(mTabAdapter);
        // With only two pages, a limit of one keeps both tab fragments retained when they are off
        // screen.
        mViewPager.setOffscreenPageLimit(1);
        addTab(NotificationFragment.class, R.string.label_notification_tab_car_event, null);
        // Without arguments, the web tab gets a null truck_id and the car-event tab is selected.
        String truckId = null;
        boolean isFromFmsNotification = false;
        if (getArguments() != null) {
            truckId = getArguments().getString("truck_id");
            isFromFmsNotification = getArguments().getBoolean(
                    "from_fms_notification", false);
        }
        Bundle bundle = new Bundle();
        bundle.putString("page_url", TruckUrlHelper.getMessageMonitorUrl(getActivity()));
        bundle.putBoolean("need_token", true);
        bundle.putBoolean("show_action_bar", false);
        bundle.putString("truck_id", truckId);
        addTab(InnerWebViewFragment.class, R.string.label_notification_tab_fms_event, bundle);

        if (isFromFmsNotification) {
            mTabHost.setCurrentTab(TAB_INDEX_FMS_EVENT);
        } else {
            mTabHost.setCurrentTab(TAB_INDEX_CAR_EVENT);
        }
        mTabContainer.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    // Position the indicator once the container has been measured
                    @Override
                    public void onGlobalLayout() {
                        // Width stays 0 until the first measure, and animating earlier would give
                        // a tabWidth of 0. The listener removes itself, so this runs once. Only
                        // tab 1 needs a move, because tab 0 ends at translation 0, which is the
                        // view's resting position.
                        if (mTabContainer.getWidth() > 0) {
                            mTabContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            if (mViewPager.getCurrentItem() == TAB_INDEX_FMS_EVENT) {
                                View view = mTabContainer.getChildAt(TAB_INDEX_FMS_EVENT);
                                animateIndicator(view);
                            }
                        }
                    }
                });
        // bindTitleBarClick casts the activity to MainActivity, which throws for any other host.
        bindTitleBarClick();
    }

    @Override
    public void setUserVisibleHint(boolean isUserVisible) {
        super.setUserVisibleHint(isUserVisible);
        mUserVisible = isUserVisible;
    }

    public boolean isUserVisible() {
        return mUserVisible;
    }


    private void addTab(Class<?> clazz, int titleRes, Bundle args) {
        TabItemView tabItemView = new TabItemView(getActivity());
        tabItemView.setTabName(titleRes);
        tabItemView.setDrawable(0, 105);
        tabItemView.setTextSize(getResources().getDimension(R.dimen.font_size_A3));
        tabItemView.setBackgroundColor(getResources().getColor(R.color.C9));
        tabItemView
                .setTextColor(getResources().getColorStateList(
                        R.color.bg_notification_tab_text_color));

        mTabAdapter.addTab(tabItemView, getString(titleRes), clazz, args);
    }

    private void addIndicator() {
        View indicator = new View(getActivity());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                mTabContainer.getWidth() / 2, 3);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        indicator.setBackgroundColor(getResources().getColor(R.color.C1));
        mTabContainer.addView(indicator, params);
    }

    private void bindTitleBarClick() {
        final MainActivity mainActivity = (MainActivity) getActivity();
        mTitleBar = mainActivity.getTitleBar();
        if (mTitleBar != null) {
            mTitleBar.setLeftClickListener(new View.OnClickListener() {

                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this,v);
                    // Tab 0 passes the clicked view and the activity to onActionClicked, tab 1
                    // calls onRefreshClicked, and with no callback the click does nothing.
                    if (mViewPager.getCurrentItem() == TAB_INDEX_CAR_EVENT && mCallback != null) {
                        mCallback.onActionClicked(v, mainActivity);
                    } else if (mViewPager.getCurrentItem() == TAB_INDEX_FMS_EVENT
                            && mCallback != null) {
                        mCallback.onRefreshClicked();
                    }
                }
            });
        }
    }

    @Override
    protected String getPageName() {
        return null;
    }

    @Override
    public void onPageSelected(int position) {
        TitleBar titleBar = getTitleBar();
        // Reads the pager's current item rather than position. Tab 0 takes its filter state from
        // the callback and tab 1 from mFilterFlag. With no title bar, or on tab 0 with no
        // callback, the filter is left as it is.
        if (titleBar != null && mViewPager.getCurrentItem() == TAB_INDEX_CAR_EVENT
                && mCallback != null) {
            titleBar.setFilterEnabled(mCallback.isFilterEnabled());
        } else if (titleBar != null && mViewPager.getCurrentItem() == TAB_INDEX_FMS_EVENT) {
            titleBar.setFilterEnabled(mFilterFlag);
        }
        // The container's child at index 1 is the view that slides, and it is animated only if
        // present.
        View view = mTabContainer.getChildAt(TAB_INDEX_FMS_EVENT);
        if (view != null) {
            animateIndicator(view);
        }
    }

    private void animateIndicator(View view) {
        // Each tab is half the container width. For example, a width of 720 gives a tabWidth of
        // 360: on tab 1 the view slides from 0 to 360, and on tab 0 it slides from 360 back to 0.
        int tabWidth = mTabContainer.getWidth() / 2;
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, TRANSLATION_X_PROPERTY, new float[] {
                (TAB_INDEX_FMS_EVENT - mViewPager.getCurrentItem()) * tabWidth,
                tabWidth * mViewPager.getCurrentItem()
        });
        animator.start();
    }

    public Fragment getTabFragment(int position) {
        // Stays null until onActivityCreated has run initTabs and created the adapter.
        if (mTabAdapter == null)
            return null;
        return mTabAdapter.getItem(position);
    }

    public void onEventMainThread(EnabledHolder event) {
        // EventBus delivers each posted EnabledHolder here on the main thread while the fragment
        // is registered. Events that arrive while the fragment is not the visible page are
        // dropped, so mFilterFlag keeps its old value.
        if (!getUserVisibleHint() || event == null) {
            return;
        }
        mFilterFlag = event.getEnabled();
        // The flag is cached either way but applied to the title bar only while the FMS tab is
        // showing; otherwise onPageSelected applies it on the next switch to that tab.
        if (mViewPager.getCurrentItem() == TAB_INDEX_FMS_EVENT) {
            if (getTitleBar() != null) {
                getTitleBar().setFilterEnabled(event.getEnabled());
            }
        }
    }

    /**
     * Null when the host is not MainActivity or MainActivity's getTitleBar returns null.
     */
    private TitleBar getTitleBar() {
        Activity activity = getActivity();
        TitleBar titleBar = null;
        if (activity instanceof MainActivity) {
            titleBar = ((MainActivity) activity).getTitleBar();
        }
        return titleBar;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Balances the register in onCreateView, so a later onCreateView can register again.
        EventBus.getDefault().unregister(this);
    }
}
