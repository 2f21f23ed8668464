package com.bratavik.android.truck.superfleet.ui;

import android.content.Context;
import android.os.Bundle;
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
import com.bratavik.android.truck.superfleet.view.EmptyView;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

/**
 * 下拉刷新列表Activity: the content view holds a pull-to-refresh list and an empty view; a header
 * with a fixed separator line sits on top of the list. The first page loads in onCreate; pulling
 * down reloads it and pulling up loads the next page. The activity counterpart of
 * {@link BasePullListViewFragment}.
 *
 * @param <E> list item type
 */
public abstract class BasePullToRefreshActivity<E> extends StatisticsBaseActivity implements
        PullToRefreshBase.OnRefreshListener2<ListView> {

    /** 默认页条数 */
    protected static final int PAGE_SIZE = 10;

    /** 首页 */
    protected static final int FIRST_PAGE = 1;

    /** 只支持下拉刷新 */
    protected static final int MODE_PULL_FROM_START = 1;

    /** 上拉下拉都支持 */
    protected static final int MODE_BOTH = 2;

    protected PullToRefreshListView listView;

    protected EmptyView emptyView;

    private View separatorView;

    private View headerView;

    /** True while no load is running, so a pull may start one. */
    private boolean idle;

    private int currentPage = FIRST_PAGE;

    private int refreshMode = MODE_BOTH;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View content = createContentView();
        setContentView(content);
        emptyView = (EmptyView) content.findViewById(getEmptyViewId());
        listView = (PullToRefreshListView) content.findViewById(getListViewId());
        ListView list = listView.getRefreshableView();

        FrameLayout headerContainer = new FrameLayout(this);
        headerContainer.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        list.addHeaderView(headerContainer);
        headerView = createHeaderView();
        if (headerView != null) {
            headerContainer.addView(headerView);
            separatorView = headerView.findViewById(getSeparateLineId());
            alignEmptyViewBelowHeader();
        }
        if (separatorView == null) {
            separatorView = content.findViewById(getSeparateLineId());
        }
        list.setAdapter(getAdapter());

        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(this);
        ILoadingLayout loadLayout = listView.getLoadingLayoutProxy(true, false);
        loadLayout.setPullLabel(getString(R.string.refresh_pull_label));
        loadLayout.setReleaseLabel(getString(R.string.refresh_release_label));
        loadLayout.setRefreshingLabel(getString(R.string.refresh_refreshing_label));
        loadLayout = listView.getLoadingLayoutProxy(false, true);
        loadLayout.setPullLabel(getString(R.string.refresh_down_label));
        loadLayout.setReleaseLabel(getString(R.string.refresh_release_load_more_label));
        loadLayout.setRefreshingLabel(getString(R.string.refresh_refreshing_label));

        onViewsCreated();
        showProgress(this);
        loadData(FIRST_PAGE, PAGE_SIZE, false);
    }

    /** 列表元素适配器 */
    protected abstract ArrayListAdapter getAdapter();

    /** id of the PullToRefreshListView in the content view */
    protected abstract int getListViewId();

    /** Called once the views exist, before the first page loads. */
    protected abstract void onViewsCreated();

    /** id of the EmptyView in the content view */
    protected abstract int getEmptyViewId();

    protected abstract View createContentView();

    protected abstract View createHeaderView();

    /** id of the separator line in the header (or the content view) */
    protected abstract int getSeparateLineId();

    /**
     * Loads one page.
     *
     * @param page    page number, from 1
     * @param pageSize items per page
     * @param refresh false for the first load and a retry, true for a pull
     */
    protected abstract void loadData(int page, int pageSize, boolean refresh);

    /** 判断是否是同一个item */
    public abstract boolean isSameItem(E a, E b);

    /**
     * Keeps the empty view just below the header when its parent is a RelativeLayout.
     */
    private void alignEmptyViewBelowHeader() {
        if (emptyView == null || !(emptyView.getParent() instanceof RelativeLayout)) {
            return;
        }
        emptyView.setPositionMode(true, 1);
        headerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int headerHeight = headerView.getHeight();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) emptyView.getLayoutParams();
                params.topMargin = headerHeight;
                emptyView.setLayoutParams(params);
                emptyView.setViewInitTopPosition(headerHeight);
                if (headerHeight != 0) {
                    headerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    /**
     * @param mode MODE_PULL_FROM_START or MODE_BOTH, the list mode that loading the first page
     *             goes back to
     */
    protected void setRefreshMode(int mode) {
        refreshMode = mode;
        listView.setMode(mode == MODE_PULL_FROM_START ? PullToRefreshBase.Mode.PULL_FROM_START
                : PullToRefreshBase.Mode.BOTH);
    }

    public PullToRefreshListView getListView() {
        return listView;
    }

    protected View getSeparatorView() {
        return separatorView;
    }

    protected int getCurrentPage() {
        return currentPage;
    }

    protected void setCurrentPage(int page) {
        currentPage = page;
    }

    /**
     * Reloads the first page with the progress dialog, as on opening.
     */
    protected void refresh() {
        currentPage = FIRST_PAGE;
        setRefreshMode(refreshMode);
        showProgress(this);
        loadData(FIRST_PAGE, PAGE_SIZE, false);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (idle) {
            idle = false;
            currentPage = FIRST_PAGE;
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            loadData(FIRST_PAGE, PAGE_SIZE, true);
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (idle) {
            idle = false;
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            loadData(++currentPage, PAGE_SIZE, true);
        }
    }

    /**
     * A load has answered: pulls are accepted again and the progress goes away.
     */
    protected void finishLoading() {
        idle = true;
        dismissProgress();
        if (listView.isRefreshing()) {
            listView.onRefreshComplete();
        }
    }

    /**
     * A load has failed: as finishLoading, and a failed later page is asked for again next time.
     */
    protected void onLoadComplete() {
        if (currentPage > FIRST_PAGE) {
            currentPage--;
            listView.setMode(PullToRefreshBase.Mode.BOTH);
        } else {
            setRefreshMode(refreshMode);
        }
        finishLoading();
    }

    /**
     * Sets the list mode from the page just loaded: no more pages when a later page is empty; on a
     * refresh whose first item is already shown, says that nothing is new.
     */
    @SuppressWarnings("unchecked")
    protected void onDataLoaded(boolean refresh, List<E> pageData) {
        if (pageData != null) {
            if (currentPage > FIRST_PAGE) {
                if (pageData.isEmpty()) {
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    showToast(getString(R.string.label_no_more_data));
                } else {
                    listView.setMode(PullToRefreshBase.Mode.BOTH);
                }
            } else {
                setRefreshMode(refreshMode);
                ArrayListAdapter adapter = getAdapter();
                if (refresh && !pageData.isEmpty() && adapter.getCount() > 0
                        && isSameItem(pageData.get(0), (E) adapter.getItem(0))) {
                    showToast(getString(R.string.msg_already_latest_notification));
                }
            }
        } else {
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            if (currentPage > FIRST_PAGE) {
                showToast(getString(R.string.label_no_more_data));
            }
        }
    }

    /**
     * Shows the empty view, and hides the separator, while the adapter has no item.
     */
    protected void updateEmptyState() {
        emptyView.resetToNormal();
        boolean empty = getAdapter().getCount() == 0;
        if (separatorView != null) {
            separatorView.setVisibility(empty ? View.INVISIBLE : View.VISIBLE);
        }
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the empty view for a failed load of the given status code, with a retry action.
     */
    protected void showEmptyView(Context context, int statusCode, EmptyView.OnActionClickListener listener) {
        emptyView.setVisibility(View.VISIBLE);
        UiUtils.showErrorEmptyViewDefault(context, statusCode, emptyView, listener);
    }
}
