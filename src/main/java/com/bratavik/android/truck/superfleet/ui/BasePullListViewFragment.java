/*
 * Base for a paged pull-to-refresh list. The subclass supplies the adapter, the view ids, an
 * optional header, and loadPage, clearData and isSameItem. onCreateView builds the list, adds a
 * header container and loads page 1. Pulling down clears the data and reloads page 1; pulling up
 * asks for the next page. An idle flag, false until the first finishLoading, blocks every pull
 * while a load runs. So each loadPage result must end in finishLoading, usually through a
 * finishRefresh method, and pass through onDataLoaded to set which pull directions stay enabled.
 */
package com.bratavik.android.truck.superfleet.ui;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.adapter.ArrayListAdapter;
import com.bratavik.android.truck.superfleet.utils.UiUtils;
import com.bratavik.android.truck.superfleet.utils.ViewCache;
import com.bratavik.android.truck.superfleet.view.EmptyView;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

/**
 * 下拉刷新ListFragment类
 */
public abstract class BasePullListViewFragment<E> extends BaseLoadingViewCacheFragment implements
        PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * 默认页条数
     */
    protected static final int PAGE_SIZE = 10;

    /**
     * 首页
     */
    protected static final int FIRST_PAGE = 1;

    /**
     * 下拉刷新列表模式
     */
    protected static final int MODE_PULL_FROM_START = 1;

    /** 上拉下拉都支持 */
    protected static final int MODE_BOTH = 2;

    /**
     * 无效ID
     */
    protected static final long INVALID_ID = 0;

    /** 加载数据的idle状态，为true时可以重新加载数据 */
    private boolean idle;

    /**
     * 下拉列表
     */
    protected PullToRefreshListView listView;

    /**
     * Found through getEmptyViewId in onCreateView. Its parent must be a RelativeLayout because
     * the header listener edits its RelativeLayout.LayoutParams.
     */
    protected EmptyView emptyView;

    /**
     * Looked up inside headerView. It stays null when getSeparateLineId returns INVALID_ID.
     */
    private View separateLine;

    /** 头部布局元素 */
    private View headerView;

    private FrameLayout headerContainer;

    /** 页面index */
    protected int pageIndex = FIRST_PAGE;

    /** 页面大小 */
    protected int pageSize = PAGE_SIZE;

    /**
     * Only MODE_PULL_FROM_START changes behaviour: first-page loads then keep pull-up off. Any
     * other value enables both directions.
     */
    private int listMode = MODE_BOTH;

    /**
     * 头部 view 的高度
     */
    private int headerHeight = 0;

    protected boolean isIdle() {
        return idle;
    }

    /**
     * 获得固定的分割线ID
     */
    protected abstract int getSeparateLineId();

    /**
     * 获得列表元素适配器
     */
    protected abstract ArrayListAdapter getAdapter();

    /**
     * 获得列表view id
     */
    protected abstract int getListViewId();

    protected abstract int getEmptyViewId();

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        emptyView = (EmptyView) rootView.findViewById(getEmptyViewId());
        // Both checks fail at view creation rather than later, at the layout-params cast in
        // setupHeaderLayout.
        if (emptyView == null) {
            throw new RuntimeException("you must init empty with getEmptyViewId()");
        }
        if (!(emptyView.getParent() instanceof RelativeLayout)) {
            throw new RuntimeException("the parent of emptyView is must be a RelativeLayout");
        }
        initListView(rootView);
        return rootView;
    }

    /**
     * 根据列表是否有数据更新对应的视图
     */
    protected void updateListVisibility() {
        // This method needs a separator id. Subclasses without one must use updateEmptyView or
        // finishRefreshWithoutSeparator.
        if (getSeparateLineId() == INVALID_ID) {
            throw new RuntimeException("you must init separateLine view with getSeparateLineId");
        }
        emptyView.resetToNormal();
        // An empty adapter hides the separator (INVISIBLE, so it keeps its space) and shows the
        // empty view. Otherwise it is the reverse, with the empty view GONE.
        if (getAdapter().getCount() == 0) {
            separateLine.setVisibility(View.INVISIBLE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            separateLine.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * 更新emptyView显示内容
     */
    protected void updateEmptyView(){
        emptyView.resetToNormal();
        if (getAdapter().getCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    public PullToRefreshListView getPullListView() {
        return listView;
    }

    private void initListView(View rootView) {
        listView = (PullToRefreshListView) rootView.findViewById(getListViewId());
        listView.getRefreshableView().setAdapter(getAdapter());
        // Both pull directions start enabled; onDataLoaded narrows them later.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(this);
        // The container is created on every view creation and is added as a list header even when
        // getHeaderView returns null.
        headerContainer = new FrameLayout(getActivity());
        headerContainer.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        listView.getRefreshableView().addHeaderView(headerContainer);

        headerView = getHeaderView();
        if (headerView != null) {
            headerContainer.addView(headerView);
        }
        setupHeaderLayout();
        int separateId = getSeparateLineId();
        if (separateId != INVALID_ID) {
            separateLine = ViewCache.findViewCached(headerView, separateId);
        }

        // The start-edge (pull-down) proxy gets refresh labels, and the end-edge proxy gets
        // load-more labels.
        ILoadingLayout loadLayout = listView.getLoadingLayoutProxy(true, false);
        loadLayout.setPullLabel(getString(R.string.refresh_pull_label));
        loadLayout.setReleaseLabel(getString(R.string.refresh_release_label));
        loadLayout.setRefreshingLabel(getString(R.string.refresh_refreshing_label));

        loadLayout = listView.getLoadingLayoutProxy(false, true);
        loadLayout.setPullLabel(getString(R.string.refresh_down_label));
        loadLayout.setReleaseLabel(getString(R.string.refresh_release_load_more_label));
        loadLayout.setRefreshingLabel(getString(R.string.refresh_refreshing_label));

        // The first page loads as soon as the view is built. The loading view is shown, and
        // showInDefaultPanel is false to mark the load as not pull-triggered.
        showLoading();
        loadPage(pageSize, FIRST_PAGE, false);
    }

    private void setupHeaderLayout() {
        emptyView.setPositionMode(true, 1);
        if (headerView != null) {
            // Pushes the empty view below the header once the header is measured, so an empty list
            // does not sit under it.
            headerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (emptyView != null) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                                emptyView.getLayoutParams();
                        int headerHeight = headerView.getHeight();

                        layoutParams.topMargin = headerHeight;
                        BasePullListViewFragment.this.headerHeight = headerHeight;
                        emptyView.setLayoutParams(layoutParams);
                        emptyView.setViewInitTopPosition(headerHeight);

                        // The listener stays registered until a non-zero height arrives, so a
                        // header measured at 0 keeps updating on each layout pass. Before API 16
                        // only the older name removeGlobalOnLayoutListener exists.
                        if (BasePullListViewFragment.this.headerHeight != 0) {
                            if (Build.VERSION.SDK_INT < 16) {
                                headerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            } else {
                                headerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * 获取头部布局元素
     *
     * @return 头部元素
     */
    protected abstract View getHeaderView();

    /**
     * 清空数据
     */
    protected abstract void clearData();

    /**
     * 根据pageIndex和pageSize加载数据
     *
     * @param pageSize  每页大小
     * @param pageIndex 第几页
     * @param showInDefaultPanel 是否由列表刷新操作触发
     */
    protected abstract void loadPage(final int pageSize, final int pageIndex, boolean showInDefaultPanel);

    /**
     * 获取当前页
     *
     * @return 当前页
     */
    protected int getPageIndex() {
        return pageIndex;
    }

    /**
     * 设置页面大小
     *
     * @param pageSize 页面大小
     */
    protected void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * 设置页面index
     */
    protected void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    /**
     * 判断是否是同一个item
     */
    public abstract boolean isSameItem(E a, E b);

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Ignored while a load is running. The data is cleared and pull-up stays off until
        // onDataLoaded sets the mode again.
        if (isIdle()) {
            idle = false;

            clearData();
            pageIndex = FIRST_PAGE;
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            loadPage(pageSize, FIRST_PAGE, true);
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // pageIndex is advanced before the request, so it names the page being fetched. The
        // finishRefresh methods later recompute it from the adapter size.
        if (isIdle()) {
            idle = false;

            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            loadPage(pageSize, ++pageIndex, true);
        }
    }

    /**
     * Marks the list idle again, removes the loading view and stops the pull indicator. Without
     * this call no further pull is accepted.
     */
    protected void finishLoading() {
        idle = true;
        hideLoading();
        if (listView.isRefreshing()) {
            listView.onRefreshComplete();
        }
    }

    /**
     * 重新拉取首页数据
     */
    protected void reloadFirstPage() {
        // Unlike a pull-down, this does not call clearData, and it shows the loading view. The
        // mode follows listMode.
        if (listMode == MODE_PULL_FROM_START) {
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            listView.setMode(PullToRefreshBase.Mode.BOTH);
        }
        pageIndex = FIRST_PAGE;
        showLoading();
        loadPage(pageSize, FIRST_PAGE, false);
    }

    /**
     * 处理数据
     *
     * @param pageData      返回的页面数据
     * @param isAutoRefresh 是否由刷新操作触发
     */
    protected void onDataLoaded(boolean isAutoRefresh, List<E> pageData) {
        // Sets the pull modes from one page of results. A null page counts as no data: pull-up is
        // turned off, and past page 1 a no-more-data toast appears.
        if (pageData != null) {
            if (pageIndex > FIRST_PAGE) {
                //已经没有更多的内容
                if(pageData.size() == 0) {
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    showToast(getString(R.string.label_no_more_data));
                } else {
                    listView.setMode(PullToRefreshBase.Mode.BOTH);
                }
            } else {
                if (listMode == MODE_PULL_FROM_START) {
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    listView.setMode(PullToRefreshBase.Mode.BOTH);
                }

                // On a pull-triggered first-page load, the new first item is compared with the
                // adapter's current item 0 using isSameItem. A match shows an already-latest
                // toast. The cast to E is unchecked.
                if (isAutoRefresh) {
                    int count = getAdapter().getCount();
                    if (pageData.size() > 0 && count > 0 && isSameItem(pageData.get(0), (E) getAdapter().getItem(0))) {
                        showToast(getString(R.string.msg_already_latest_notification));
                    }
                }
            }
        } else {
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            if (pageIndex > FIRST_PAGE) {
                showToast(getString(R.string.label_no_more_data));
            }
        }
    }

    /**
     * 设置刷新模式
     */
    protected void setListMode(int mode) {
        listMode = mode;
    }

    /**
     * 通用列表刷新(带固定分割线)
     */
    protected void finishRefreshWithSeparator() {
        finishLoading();
        updateListVisibility();
        // Past page 1, the index is recomputed from the items actually held, so an empty or short
        // page does not leave pageIndex ahead. With pageSize 10, pulling up from page 2 requests
        // page 3. If nothing comes back, the adapter still has 20 items and pageIndex returns to
        // 2, so the next pull asks for page 3 again. pageSize must be non-zero here.
        if (pageIndex > FIRST_PAGE) {
            int totalSize = getAdapter().getCount();
            // Rounds up by pageSize: with 10, 25 items give page 3, 20 give page 2.
            int curPage = totalSize % pageSize == 0 ? totalSize / pageSize : totalSize / pageSize + 1;
            setPageIndex(curPage);
        }
    }

    /**
     * 通用列表刷新(不带固定分割线)
     */
    protected void finishRefreshWithoutSeparator() {
        finishLoading();
        updateEmptyView();
        if (pageIndex > FIRST_PAGE) {
            int totalSize = getAdapter().getCount();
            // Same rounding as in finishRefreshWithSeparator. An empty adapter gives 0, so the
            // next pull-up asks for page 1.
            int curPage = totalSize % pageSize == 0 ? totalSize / pageSize : totalSize / pageSize + 1;
            setPageIndex(curPage);
        }
    }

    /**
     * 显示空消息
     */
    protected void showEmptyMessage(Context activity, int emptyViewId, EmptyView.OnActionClickListener listener) {
        // Fills the shared emptyView through UiUtils with the given message id and action
        // listener.
        UiUtils.showErrorEmptyViewDefault(activity, emptyViewId, emptyView, listener);
    }
}
