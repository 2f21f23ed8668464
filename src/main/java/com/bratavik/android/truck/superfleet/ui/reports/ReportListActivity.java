/*
 * Base for paged report lists on a pull-to-refresh ListView. onCreate builds the content view,
 * wires the list, adapter, header container and empty view, then calls initTitleBar, from which
 * subclasses may start the first load. Requests go out through the abstract loadData with
 * pageIndex and pageSize. onDataLoaded replaces or appends adapter items and sets which pull
 * directions remain, and finishLoading or resetPagingState ends the refresh. The loadFinished flag
 * blocks new pulls while a load is in flight. The subclass header and the empty view are attached
 * together, either during setup or after the first load.
 */
package com.bratavik.android.truck.superfleet.ui.reports;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.adapter.ArrayListAdapter;
import com.bratavik.android.truck.superfleet.events.TextValue;
import com.bratavik.android.truck.superfleet.ui.StatisticsBaseActivity;
import com.bratavik.android.truck.superfleet.view.EmptyView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

/**
 * 分页列表界面的基类
 */
@SuppressWarnings("unchecked")
public abstract class ReportListActivity<E> extends StatisticsBaseActivity
        implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * Default page size for paging. loadFirstPage and resetPagingState read the pageSize field,
     * which starts from this constant.
     */
    protected final static int PAGE_SIZE = 10;
    protected final static int DEFAULT_PAGE = 1;
    /**
     * 开始页码
     */
    protected final static int START_PAGE = 1;
    protected final static int ORDER_DESC = 2;
    /**
     * 列表数据容器
     */
    protected PullToRefreshListView listView;
    /**
     * 空视图
     */
    protected EmptyView emptyView;
    /**
     * 列表的视图内容
     */
    private View contentView;
    /**
     * 加载标识
     */
    private boolean loadFinished;
    /**
     * 当前页数
     */
    protected int pageIndex = START_PAGE;
    /**
     * 每页的记录数
     */
    protected int pageSize = PAGE_SIZE;
    /**
     * 适配器对象
     */
    private ReportAdapter adapter;
    /**
     * 刷新模式,默认为两边都刷新
     */
    private int refreshMode = 2;
    /**
     * 头部视图(附加到头部容器中)
     */
    private View headerView;
    /**
     * 头部容器(附加到列表上)
     */
    private FrameLayout headerContainer;
    /**
     * 控制头部是否显示
     */
    private boolean headerAdded = true;
    /**
     * 是否已经加载空视图
     */
    private boolean emptyViewReady = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters. The content view must exist before initListView looks up the list.
        // initTitleBar runs last because subclasses may start loading from it, and loading needs
        // the list and adapter in place.
        contentView = createContentView();
        setContentView(contentView);
        initListView();
        initTitleBar();
    }

    /**
     * 初始化空视图
     */
    protected void initEmptyView() {
        // The ID is looked up in the whole activity view tree, so it must exist in the layout from
        // createContentView, or the check below throws.
        emptyView = (EmptyView) findViewById(getEmptyViewId());
        if (emptyView == null) {
            throw new RuntimeException("you must init empty with getEmptyViewId()");
        }
        // The view stays hidden until attachEmptyView hands it to the list, which then controls
        // when it shows.
        emptyView.setVisibility(View.GONE);
        emptyView.setIconRes(R.drawable.img_placeholder_emptygray);
        emptyView.setLabel(getString(R.string.label_no_data_in_select_time));

        //存在空视图头部的时候立即绑定
        if (hasEmptyHeader()) {
            // Otherwise finishLoading attaches the header and empty view, so both appear only once
            // the first load has ended.
            attachEmptyView();
        }
    }

    /**
     * 绑定空视图到列表上
     */
    private void attachEmptyView() {
        // A new header is created on each call. emptyViewReady and the two guarded call sites keep
        // this to a single run.
        headerView = createHeaderView();
        if (headerView != null) {
            // The header goes inside the container that is already a list header, so it shows
            // without a new header view being added.
            headerContainer.addView(headerView);
        }
        emptyViewReady = true;
        //绑定空视图到列表上
        listView.setEmptyView(emptyView);
    }

    /**
     * 加载表格数据
     */
    protected void handleLoad(boolean showProgress) {
        if (showProgress) {
            // The progress shown here is dismissed in finishLoading.
            showProgress(this);
        }
        // loadFinished is left unchanged, so pull gestures stay ignored until finishLoading has
        // run once.
        loadFirstPage();
    }

    /**
     * 获取列表控件
     *
     * @return List控件对象
     */
    public PullToRefreshListView getListView() {
        return listView;
    }

    /**
     * 初始化列表视图
     */
    private void initListView() {
        //findViews
        listView = (PullToRefreshListView) contentView.findViewById(getListViewId());
        //setup
        listView.getRefreshableView().setAdapter(getAdapter());
        // Both directions are open at first; onDataLoaded narrows the mode after each load.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        //setListeners
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        //initExtra
        if (headerContainer == null) {
            headerContainer = new FrameLayout(this);
            // AbsListView.LayoutParams is needed for a direct list child: full width, height of
            // its content.
            headerContainer.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // The container is added empty; attachEmptyView fills it later.
        listView.getRefreshableView().addHeaderView(headerContainer);
        // This must follow the container setup, because attachEmptyView may add the header to the
        // container right away.
        initEmptyView();
        //设置下拉更新标签
        ILoadingLayout startLabels = listView.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel(getString(R.string.refresh_pull_label));
        startLabels.setReleaseLabel(getString(R.string.refresh_release_label));
        startLabels.setRefreshingLabel(getString(R.string.refresh_refreshing_label));
        //设置上拉加载更多标签
        ILoadingLayout endLabels = listView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel(getString(R.string.refresh_down_label));
        endLabels.setReleaseLabel(getString(R.string.refresh_release_load_more_label));
        endLabels.setRefreshingLabel(getString(R.string.refresh_refreshing_label));
    }

    /**
     * 加载标识
     *
     * @return 是否已经加载完成
     */
    protected boolean isLoadFinished() {
        return loadFinished;
    }

    /**
     * 获取要加载的页数
     *
     * @return 页数
     */
    protected int getPageIndex() {
        return pageIndex;
    }

    /**
     * 设置当前需要加载的页码
     *
     * @param pageIndex 当前页码
     */
    protected void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    /**
     * 设置分页的记录数目
     *
     * @param pageSize 每页的记录数目
     */
    protected void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull is ignored while a load runs or before the first finishLoading. Clearing the flag
        // stops a second pull from starting a parallel load.
        if (isLoadFinished()) {
            loadFinished = false;
            // The mode stays start-only during this refresh; onDataLoaded sets it again from the
            // result.
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            onRefreshStart();
            setPageIndex(START_PAGE);
            // The true flag lets onDataLoaded compare the new first item with the old one.
            loadData(pageSize, pageIndex, true);
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (isLoadFinished()) {
            loadFinished = false;
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            // The page index moves forward before the request is made. resetPagingState can later
            // bring it back in line with the items actually held.
            setPageIndex(pageIndex + 1);
            loadData(pageSize, pageIndex, true);
        }
    }

    /**
     * Subclasses return true to attach the header and empty view during setup rather than after
     * the first load.
     */
    protected boolean hasEmptyHeader() {
        return false;
    }

    /**
     * 数据加载完成或出错的时候结束刷新
     */
    protected void finishLoading() {
        // The header and empty view are attached on the first finish, unless setup already
        // attached them.
        if (!emptyViewReady && !hasEmptyHeader()) {
            attachEmptyView();
        }
        // Setting this flag lets pull gestures start loads again.
        loadFinished = true;
        dismissProgress();
        if (listView.isRefreshing()) {
            listView.onRefreshComplete();
        }
    }

    /**
     * 设置列表头的显示与隐藏
     *
     * @param visible 是否显示列表头
     */
    public void setHeaderVisible(boolean visible) {
        // headerAdded starts true because initListView adds the container. The flag stops a second
        // add; a remove on an absent header just leaves it false.
        if (visible) {
            if (!headerAdded) {
                listView.getRefreshableView().addHeaderView(headerContainer);
                headerAdded = true;
            }
        } else {
            listView.getRefreshableView().removeHeaderView(headerContainer);
            headerAdded = false;
        }
    }

    /**
     * 加载初始页
     */
    protected void loadFirstPage() {
        // Always asks for page 1 with the current page size and the refresh flag off. pageIndex
        // is reset to the start page.
        setPageIndex(START_PAGE);
        loadData(pageSize, pageIndex, false);
    }

    /**
     * 加载数据
     *
     * @param pageSize  获取的数据数量
     * @param pageIndex 当前页码
     * @param requiresNetwork 是否由下拉或上拉刷新触发
     */
    protected abstract void loadData(int pageSize, int pageIndex, boolean requiresNetwork);

    /**
     * 刷新开始
     */
    protected void onRefreshStart() {
    }

    /**
     * 判断新的数据与旧的数据是否同一条
     *
     * @param e       一条新的数据
     * @param current 一条当前数据
     * @return 是否同一条
     */
    public boolean isSameItem(E e, E current) {
        // Items are compared with equals; null on either side counts as different.
        return e != null && current != null && e.equals(current);
    }

    /**
     * 设置view的显示状态
     *
     * @param view    视图
     * @param visible 是否显示
     */
    protected void setViewVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 数据加载完成
     *
     * @param requiresNetwork 是否由刷新操作触发
     * @param array           加载的数据
     */
    protected void onDataLoaded(boolean requiresNetwork, List<E> array) {
        // A null array means nothing came back. In that case only pull-from-start stays, and on
        // later pages the user is told there is no more data.
        if (array != null) {
            //分页加载更多
            if (pageIndex > 1) {
                //已经加载完成所有数据
                if (array.size() == 0) {
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    showToast(getString(R.string.label_no_more_data));
                } else {
                    listView.setMode(PullToRefreshBase.Mode.BOTH);
                }
            } else {
                // Mode 1, set by ReportDateListActivity, allows only pull-down; the default 2
                // allows both.
                if (refreshMode == 1) {
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    listView.setMode(PullToRefreshBase.Mode.BOTH);
                }
                if (requiresNetwork) {
                    // This must run before setItems replaces the old rows. A refresh whose first
                    // item equals the shown first item produces an already-latest toast.
                    int oldCount = getAdapter().getCount();
                    if (array.size() > 0 && oldCount > 0 &&
                            isSameItem(array.get(0), (E) getAdapter().getItem(0))) {
                        showToast(getString(R.string.msg_already_latest_notification));
                    }
                }
            }
            //更新数据
            if (pageIndex > 1) {
                // Neither branch ends the refresh, so finishLoading or resetPagingState must still
                // be called.
                getAdapter().addItems(array);
            } else {
                getAdapter().setItems(array);
            }
        } else {
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            if (pageIndex > 1) {
                showToast(getString(R.string.label_no_more_data));
            }
        }
    }

    /**
     * 设置刷新模式
     *
     * @param refreshMode 刷新模式
     */
    protected void setRefreshMode(int refreshMode) {
        this.refreshMode = refreshMode;
    }

    @Override
    public void onEventMainThread(TextValue v) {
        // Every TextValue event received here also closes this screen.
        handleForceLogout(v);
        finish();
    }

    /**
     * 重置加载的状态以及页码
     */
    protected void resetPagingState() {
        finishLoading();
        // Example: with 25 items and pageSize 10, 25 % 10 is 5, so pageIndex becomes 25 / 10 + 1 =
        // 3; with 20 items it becomes 2, and the next pull-up asks for page 3 again.
        if (pageIndex > 1) {
            int newCount = getAdapter().getCount();
            setPageIndex(newCount % pageSize == 0 ? (newCount / pageSize) : (newCount / pageSize + 1));
        }
    }

    /**
     * 获取适配器对象
     *
     * @return 适配器
     */
    protected ArrayListAdapter getAdapter() {
        if (adapter == null) {
            // ReportAdapter draws every row through the subclass's getItemView.
            adapter = new ReportAdapter<>(this);
        }
        return adapter;
    }

    /**
     * 创建内容视图
     *
     * @return 列表视图
     */
    protected View createContentView() {
        // ReportDateListActivity overrides this with its own layout.
        return View.inflate(this, R.layout.base_report_list_activity, null);
    }

    /**
     * 获取列表的视图ID
     *
     * @return 列表视图ID
     */
    protected int getListViewId() {
        return R.id.list_view;
    }

    /**
     * 获取空视图的ID
     *
     * @return 空视图ID
     */
    protected int getEmptyViewId() {
        return R.id.empty_view;
    }

    /**
     * 初始化顶部导航栏
     */
    protected abstract void initTitleBar();

    /**
     * 初始化适配器当前视图
     *
     * @param position    列表项的位置
     * @param convertView 视图
     * @return 列表项视图
     */
    protected abstract View getItemView(final int position, View convertView);

    /**
     * 初始化的头部视图
     *
     * @return 头部视图
     */
    protected abstract View createHeaderView();

    /**
     * 点击事件
     *
     * @param item 数据项
     * @param position 数据所在的位置
     */
    protected void onItemClicked(Object item, int position) {

    }

    @Override
    @Instrumented
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this,parent,view,position,id);

        // position counts list headers. Header rows carry no item and are skipped, and the raw
        // list position is what onItemClicked receives.
        if (parent.getItemAtPosition(position) != null) {
            onItemClicked(parent.getItemAtPosition(position), position);
        }
    }

    /**
     * 适配器对象
     *
     * @param <E> 数据项的实例类
     */
    private class ReportAdapter<E> extends ArrayListAdapter {
        ReportAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The parent is ignored; the activity's getItemView builds each row.
            return getItemView(position, convertView);
        }
    }
}
