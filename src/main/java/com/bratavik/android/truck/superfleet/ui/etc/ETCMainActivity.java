/*
 * Hosts the ETC screens as three tabs (repayment, card management and report) in a ViewPager that
 * a TabPagerAdapter ties to a TabHost. onCreate builds the title bar before the tabs, because
 * onPageSelected rewrites the bar's middle and right titles for each tab. The right title's click
 * action depends on the current page. It opens the invoice history on the repayment tab and the
 * NFC page on the card tab, and does nothing on the report tab, where the right title is hidden. A
 * forced-logout event finishes the activity.
 */
package com.bratavik.android.truck.superfleet.ui.etc;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TabHost;

import butterknife.ButterKnife;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.adapter.TabPagerAdapter;
import com.bratavik.android.truck.superfleet.events.TextValue;
import com.bratavik.android.truck.superfleet.ui.BaseFragment;
import com.bratavik.android.truck.superfleet.ui.FragmentHostActivity;
import com.bratavik.android.truck.superfleet.ui.InnerWebViewActivity;
import com.bratavik.android.truck.superfleet.ui.PluginWebViewActivity;
import com.bratavik.android.truck.superfleet.utils.TruckUrlHelper;
import com.bratavik.android.truck.superfleet.view.TabItemView;
import com.bratavik.android.truck.superfleet.view.TitleBar;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * ETC主页面
 */
public class ETCMainActivity extends FragmentHostActivity implements TabPagerAdapter.OnTabSelectedListener  {

    private static final String TAG = "EtcMainActivity";

    /** 还款 */
    private static final int TAB_REPAYMENT = 0;
    
    /** 卡管理 */
    private static final int TAB_CARD_MANAGER = 1;
    
    /** 报表 */
    private static final int TAB_REPORT = 2;

    /** 预加载的页面数量 */
    private static final int TAB_SIZE = 2;
    
    /** tab文字与icon的间距 */
    private static final int TAB_ICON_PADDING = 15;
    
    private TabHost tabHost;

    private ViewPager viewPager;

    private TabPagerAdapter tabAdapter;
    
    private TitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.etc_summary_activity);
        ButterKnife.inject(this);

        setupTitleBar();

        initTabs();
    }
    @Override
    protected Fragment getCurrentPageFragment() {
        //Get the currently attached fragment and return it.
        int currentItem = viewPager.getCurrentItem();
        // Returns the adapter's item at the pager's current position. onBackPressed casts the
        // result to BaseFragment.
        return tabAdapter.getItem(currentItem);
    }
    
    @Override
    public void onBackPressed() {
        // The current page fragment is reported as shown before the default back handling runs.
        onFragmentShown((BaseFragment) getCurrentPageFragment());
        super.onBackPressed();
    }
    
    /**
     * 初始化Tab页
     */
    private void initTabs() {
        tabHost = (TabHost) findViewById(android.R.id.tabhost);
        tabHost.setup();

        //设置Tab背景并去掉分隔线
        tabHost.getTabWidget().setBackgroundColor(getResources().getColor(R.color.C0));
        tabHost.getTabWidget().setDividerDrawable(null);

        viewPager = (ViewPager) findViewById(R.id.fragments_pager);
        // With three pages, an offscreen limit of 2 keeps the other two pages inside the retained
        // range whichever page is current.
        viewPager.setOffscreenPageLimit(TAB_SIZE);

        tabAdapter = new TabPagerAdapter(this, tabHost, viewPager);
        tabAdapter.setOnTabSelectedListener(this);
        viewPager.setAdapter(tabAdapter);

        // The order of these calls fixes each page's position, which must match TAB_REPAYMENT,
        // TAB_CARD_MANAGER and TAB_REPORT. Only the last tab has its right divider hidden.
        addTab(RepaymentFragment.class, R.drawable.bg_tab_etc_payment,  R.string.label_etc_summary_repayment, true);
        addTab(CostRecordMainFragment.class, R.drawable.bg_tab_etc_cost_record,  R.string.label_etc_credit_card_manager, true);
        addTab(ETCReportFragment.class, R.drawable.bg_tab_etc_report, R.string.label_etc_summary_report, false);

        viewPager.setCurrentItem(0);
    }

    /**
     * 初始化标题
     */
    private void setupTitleBar() {
        titleBar = TitleBar.create(this);
        titleBar.setTitle(getString(R.string.label_etc_summary_repayment), TitleBar.MIDDLE);
        titleBar.setTitle(getString(R.string.title_etc_billing_records), TitleBar.RIGHT);
        // Initial state matches what onPageSelected sets for TAB_REPAYMENT.
        titleBar.setVisibility(View.VISIBLE, TitleBar.RIGHT);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                ETCMainActivity.this.finish();
            }
        });

        titleBar.setRightClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Dispatches on the pager's current position. TAB_REPORT and any other position
                // fall to the default case and do nothing.
                switch (viewPager.getCurrentItem()) {
                    case TAB_REPAYMENT:
                        //打开开票历史
                        InnerWebViewActivity.openPage(ETCMainActivity.this, TruckUrlHelper.getInvoiceListUrl(), null, null, false);
                        break;
                    case TAB_CARD_MANAGER:
                        PluginWebViewActivity.launch(ETCMainActivity.this, TruckUrlHelper.getNfcUrl(), null, null, false);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 强制登出功能
     * @param event 被踢下线 事件
     */
    @Override
    public void onEventMainThread(TextValue event) {
        // No resumed-state check is made here, so the event is handled whatever the activity's
        // lifecycle state.
        handleForceLogout(event);
        finish();
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.title_etc_card);
    }

    /**
     * Registered in initTabs as the adapter's tab-selected listener. For the report tab the right
     * title is set to null and hidden.
     */
    @Override
    public void onPageSelected(int position) {
        //根据选中的页更新标题栏
        switch (position) {
            case TAB_REPAYMENT:
                updateTitleBar(getString(R.string.label_etc_summary_repayment), getString(R.string.title_etc_billing_records) , View.VISIBLE);
                break;
            case TAB_CARD_MANAGER:
                updateTitleBar(getString(R.string.label_etc_credit_card_manager), getString(R.string.label_start_nfc) , View.VISIBLE);
                break;
            case TAB_REPORT:
                updateTitleBar(getString(R.string.label_etc_summary_report), null, View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * 添加tab
     *
     * @param fragmentClass Tab对应的fragment
     * @param iconRes Tab的前置图标
     * @param tabNameRes Tab的显示文本
     * @param showDivider 是否显示Tab分隔线
     */
    private void addTab(Class fragmentClass, int iconRes, int tabNameRes, boolean showDivider){
        TabItemView tabView = new TabItemView(this);
        tabView.setTabName(tabNameRes);
        // An iconRes of 0 means the tab gets no icon; 101 is passed through to setDrawable as
        // given.
        if (iconRes != 0) {
            tabView.setDrawable(iconRes, 101);
        }
        tabView.setTextSize(getResources().getDimension(R.dimen.textsize_etc_main_item));
        tabView.setBackgroundColor(getResources().getColor(R.color.C0));
        tabView.setDrawablePadding(TAB_ICON_PADDING);
        tabView.setTextColor(getResources().getColorStateList(R.color.bg_etc_tab_text));
        if(showDivider){
            tabView.setRightDividerVisibility(View.VISIBLE);
        }else{
            tabView.setRightDividerVisibility(View.GONE);
        }
        tabAdapter.addTab(tabView, getString(tabNameRes), fragmentClass, null);
    }

    /**
     * 更新标题信息
     * @param title1 主标题
     * @param title2 次标题
     * @param selected 次标题的显示状态
     */
    private void updateTitleBar(String title1, String title2, int selected) {
        // The middle title is always made visible; only the right title's visibility follows the
        // selected argument.
        titleBar.setTitle(title1, TitleBar.MIDDLE);
        titleBar.setVisibility(View.VISIBLE, TitleBar.MIDDLE);
        titleBar.setTitle(title2, TitleBar.RIGHT);
        titleBar.setVisibility(selected, TitleBar.RIGHT);
    }

    protected TitleBar getTitleBar() {
        // Creates the bar on demand when the field is still null. After onCreate it returns the
        // bar built in setupTitleBar.
        if (this.titleBar == null) {
            this.titleBar = TitleBar.create(this);
        }
        return this.titleBar;
    }
}
