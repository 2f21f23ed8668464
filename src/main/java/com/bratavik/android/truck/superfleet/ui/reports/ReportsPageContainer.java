package com.bratavik.android.truck.superfleet.ui.reports;

import android.support.v4.app.Fragment;

import com.bratavik.android.truck.superfleet.view.ReportsConditionBar;

/**
 * 详细统计界面中图表和列表切换中显示的接口内容
 */
public interface ReportsPageContainer extends ReportsConditionBar.ConditionSelectListener, ReportsConditionBar.TimeRangeSelectedListener {
    /**
     * 返回对应的图表的Fragment
     */
    Fragment getChartFragment();

    /**
     * 返回对应的列表的Fragment
     */
    Fragment getListFragment();

    /**
     * 切换到图表界面
     */
    void switchToChart();

    /**
     * 判断图表界面是否显示
     */
    boolean isChartShown();

    /**
     * 判断列表界面是否显示
     */
    boolean isListShown();

    /**
     * 设置图表可用
     */
    boolean handleChartTab(boolean isFilterEnabled);

    /**
     * 数据变化的时候通知界面更新内容
     */
    void notifyDataChanged();

    /**
     * 设置列表可用
     */
    boolean handleListTab(boolean isFilterEnabled);

    /**
     * 设置过滤的可用情况
     *
     * @param enabled 是否可用
     */
    void setFilterEnabled(boolean enabled);
}
