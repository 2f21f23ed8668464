/*
 * Keeps a TabHost and a ViewPager on the same index, with one fragment page per tab. addTab
 * appends a TabInfo, records the tag's position and adds a tab spec whose content is an empty
 * view, so only the pager shows real content. Pages are built lazily: instantiateItem asks the
 * superclass, which calls getItem to create the fragment from the TabInfo class name and args. The
 * constructor registers the adapter on both widgets, so a swipe moves the tab and a tab click
 * moves the page.
 */
package com.bratavik.android.truck.superfleet.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import com.bratavik.android.truck.superfleet.view.TabItemView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Tab切换+ViewPager页切换适配器
 */
public class TabPagerAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener, TabHost.OnTabChangeListener {

    /**
     * One page: the fragment class to instantiate by name and the arguments handed to it.
     */
    public static final class TabInfo {

        private final Class<?> tabClass;
        private final Bundle args;

        TabInfo(Class<?> tabClass, Bundle args) {
            this.tabClass = tabClass;
            this.args = args;
        }

    }

    public interface OnTabSelectedListener {

        /**
         * 页面显示回调
         */
        void onPageSelected(int position);
    }

    /**
     * Used by Fragment.instantiate and for the empty tab content views.
     */
    private final Context context;
    /**
     * Tabs in insertion order; a tab's index here is both its TabHost index and its pager
     * position.
     */
    private final ArrayList<TabInfo> tabs = new ArrayList<TabInfo>();

    /**
     * Fragments by pager position, filled in instantiateItem; entries are never removed, so
     * getItem reuses whatever was once stored for a position.
     */
    private final Map<Integer, Fragment> fragments = new HashMap<Integer, Fragment>();
    /**
     * Tag to position; a repeated tag overwrites the earlier index, so onTabChanged then moves to
     * the later tab.
     */
    private final HashMap<String, Integer> tagIndexes = new HashMap<String, Integer>();
    private final DummyTabContentFactory tabContentFactory = new DummyTabContentFactory();

    private TabHost tabHost;
    private ViewPager viewPager;

    private OnTabSelectedListener listener;

    public TabPagerAdapter(FragmentActivity activity, FragmentManager fm, TabHost tabHost, ViewPager viewPager) {
        super(fm);
        this.context = activity;
        this.tabHost = tabHost;
        this.viewPager = viewPager;

        this.tabHost.setOnTabChangedListener(this);
        this.viewPager.setOnPageChangeListener(this);
    }

    public TabPagerAdapter(FragmentActivity activity, TabHost tabHost, ViewPager viewPager) {
        this(activity, activity.getSupportFragmentManager(), tabHost, viewPager);
    }

    /**
     * 增加Tab标签
     * 
     * @param tabView tab
     * @param tag tab的tag
     * @param tabClass 标签对应Fragment
     * @param args 标签对应Fragment的参数
     */
    public void addTab(TabItemView tabView, String tag, Class<?> tabClass, Bundle args) {
        TabInfo tabInfo = new TabInfo(tabClass, args);
        tabs.add(tabInfo);
        tagIndexes.put(tag, tabs.size() - 1);
        TabHost.TabSpec tabSpec = tabHost.newTabSpec(tag).setIndicator(tabView);
        tabSpec.setContent(tabContentFactory);
        tabHost.addTab(tabSpec);
        // Lets the pager pick up the new count from getCount.
        this.notifyDataSetChanged();
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass may hand back a fragment the FragmentManager restored instead of calling
        // getItem, so the instance is recorded here rather than in getItem.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // Stores the instance only if it is not already held under any position.
        if (!fragments.containsValue(fragment)) {
            fragments.put(position, fragment);
        }
        return fragment;
    }

    // 返回对应位置的 Fragment，未缓存时新建
    @Override
    public Fragment getItem(int position) {
        Fragment fragment = fragments.get(position);
        if (fragment == null) {
            TabInfo info = tabs.get(position);
            // The new instance is not cached here; it is stored once instantiateItem receives it.
            fragment = Fragment.instantiate(context, info.tabClass.getName(), info.args);
        }
        return fragment;
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageSelected(int position) {
        // Moves the tab strip after a swipe; setCurrentTab may fire onTabChanged, which then asks
        // the pager for the position it already shows.
        tabHost.setCurrentTab(position);
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onTabChanged(String tag) {

        // An unknown tag is ignored.
        Integer index = tagIndexes.get(tag);
        if (index != null) {
            // A changed page fires onPageSelected, so the listener also hears of tab clicks.
            viewPager.setCurrentItem(index);
        }
    }

    /**
     * One shared factory serves every tab spec and returns a fresh empty view per call.
     */
    private class DummyTabContentFactory implements TabHost.TabContentFactory {
        /**
         * 让占位的空View不显示 默认TabSpec中会要求设置Content View ，即使不需要 如果没有则报错
         */
        @Override
        public View createTabContent(String tag) {
            View v = new View(context);
            v.setMinimumWidth(0);
            v.setMinimumHeight(0);
            return v;
        }
    }
}
