/*
 * A base fragment for paged report lists shown in a pull-to-refresh ListView. Subclasses supply
 * the rows through getItemView, fetch data in loadData, and may add a header view through
 * createCustomView. A pull down reloads page 1, and a pull up asks for currentPage + 1. A subclass
 * hands results to onDataLoaded, which replaces or appends adapter items and picks which pull
 * directions stay open. It then calls finishLoad or onLoadEmpty, which ends the refresh animation
 * and sets the loading flag that lets the next pull through. currentPage and the loading flag are
 * shared by all these paths.
 */
package com.bratavik.android.truck.superfleet.ui.reports;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.adapter.ArrayListAdapter;
import com.bratavik.android.truck.superfleet.database.OrmDBHelper;
import com.bratavik.android.truck.superfleet.ui.BaseActivity;
import com.bratavik.android.truck.superfleet.utils.ViewCache;
import com.bratavik.android.truck.superfleet.view.EmptyView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.ILoadingLayout;

import java.util.List;

public abstract class BaseReportListFragment<E> extends BaseSummaryFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    protected static final int PAGE_SIZE = 30;
    protected static final int FIRST_PAGE = 1;

    /**
     * A 1-based page number. finishLoad recomputes it from the adapter size, so it must be kept in
     * step with pageSize.
     */
    protected int currentPage = FIRST_PAGE;
    protected int pageSize = PAGE_SIZE;
    protected View contentView;
    protected PullToRefreshListView listView;
    protected EmptyView emptyView;
    /**
     * Pull handlers act only while this is true, and they clear it at once. A second pull before
     * onLoadEmpty or setLoading(true) runs is ignored. It starts false, so pulls are ignored until
     * one of those calls sets it.
     */
    private boolean loading;
    protected static final int MODE_PULL_FROM_START = 1;
    protected static final int MODE_BOTH = 2;
    /**
     * Read only when page 1 is shown: MODE_PULL_FROM_START disables pull-up paging, and MODE_BOTH
     * keeps both directions.
     */
    private int refreshMode = MODE_BOTH;
    protected boolean headerEnabled = true;
    private View customView;
    private FrameLayout container;
    private boolean customViewAdded = false;
    
    private ReportAdapter adapter;

    /**
     * The order matters: initListView needs contentView, and initViews runs last so subclasses can
     * use the configured list and empty view.
     */
    @Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
    	contentView = createContentView();
        initListView();
        initViews();
		return contentView;
	}

    protected View createContentView() {
        return View.inflate(getActivity(), R.layout.base_report_list_activity, null);
    }

    protected abstract View createCustomView();

    /**
     * Assumes the host activity is a BaseActivity; any other host throws ClassCastException.
     */
    protected OrmDBHelper getDbHelper() {
        BaseActivity activity = (BaseActivity) getActivity();
        return activity.getDbHelper();
    }

    private void addCustomView() {
        customView = createCustomView();
        if (customView != null && customView.getParent() == null) {
        	container.addView(customView);
            customViewAdded = true;
        }
        listView.setEmptyView(emptyView);
    }

    /**
     * Throws unless the layout yields an empty view.
     */
    private void initEmptyView() {
        emptyView = findEmptyView();
        if (emptyView == null) {
            throw new RuntimeException("you must init empty");
        }
        emptyView.setVisibility(View.GONE);
        if (!customViewAdded && isEmptyViewEnabled()) {
            if (isCustomViewEnabled()) {
                addCustomView();
            }
        }
    }
    
    protected EmptyView findEmptyView(){
    	return  ViewCache.findViewCached(contentView, R.id.empty_view);
    }

    protected boolean isCustomViewEnabled() {
        return false;
    }

    protected boolean isEmptyViewEnabled() {
        return true;
    }

    public PullToRefreshListView getListView() {
		return listView;
	}

	/**
	 * The FrameLayout header is created once and reused, so setHeaderEnabled can detach and
	 * reattach the same view.
	 */
	private void initListView() {
        listView = (PullToRefreshListView) contentView.findViewById(getListViewId());
        listView.getRefreshableView().setAdapter(getAdapter());
        listView.setMode(Mode.BOTH);
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        //将自定义的view放入ListView的header
        if(container == null) {
        	container = new FrameLayout(getActivity());
        	container.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        }
        listView.getRefreshableView().addHeaderView(container);
        customView = createCustomView();
        if (customView != null){
        	container.addView(customView);
        }
        initEmptyView();
        // The first proxy call covers only the top (pull-down) indicator, and the second covers
        // only the bottom (pull-up) indicator.
        ILoadingLayout header = listView.getLoadingLayoutProxy(true, false);
        header.setPullLabel(getString(R.string.refresh_pull_label));
        header.setReleaseLabel(getString(R.string.refresh_release_label));
        header.setRefreshingLabel(getString(R.string.refresh_refreshing_label));
        ILoadingLayout footer = listView.getLoadingLayoutProxy(false, true);
        footer.setPullLabel(getString(R.string.refresh_down_label));
        footer.setReleaseLabel(getString(R.string.refresh_release_load_more_label));
        footer.setRefreshingLabel(getString(R.string.refresh_refreshing_label));
    }

    protected int getListViewId() {
        return R.id.list_view;
    }

    /**
     * VdsAgent reports the click to the GrowingIO analytics SDK before the app handles it.
     * Positions include the header row, and its item is null, so header taps are filtered out.
     */
    @Instrumented
	@Override
    public final void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
    	VdsAgent.onItemClick(this, parent, view, position, id);
        if (parent.getItemAtPosition(position) != null) {
            onItemClicked(parent.getItemAtPosition(position));
        }
    }

    protected boolean isLoading() {
        return loading;
    }

    protected int getCurrentPage() {
        return currentPage;
    }

    protected void onRefreshStart() {
    };

    protected void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    protected void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Resets paging to page 1. It leaves only pull-down open while the request runs, so a pull-up
     * cannot start at the same time.
     */
    @Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (isLoading()) {
            loading = false;
            listView.setMode(Mode.PULL_FROM_START);
            onRefreshStart();
            setCurrentPage(FIRST_PAGE);
            loadData(pageSize, FIRST_PAGE, true);
        }
    }
    
    /**
     * Advances currentPage before loading. If the request fails, finishLoad brings the page back
     * in line with the adapter size.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    	if (isLoading()) {
            loading = false;
            listView.setMode(Mode.PULL_FROM_END);
            setCurrentPage(currentPage + 1);
            loadData(pageSize, currentPage, true);
        }
    }
    
    /**
     * Ends a load attempt: it reopens the pull handlers and stops the refresh animation. The
     * isAdded check prevents getString and dialog calls once the fragment is detached, because
     * getString throws then.
     */
    protected void onLoadEmpty() {
        loading = true;
        if (!customViewAdded && isEmptyViewEnabled()){
            if (!isCustomViewEnabled()) {
                addCustomView();
            }
        }
        if(isAdded()) {
        	dismissProgressDialog();
        	emptyView.setLabel(getString(R.string.label_no_data_in_select_time));
        	if (listView.isRefreshing()) {
        		listView.onRefreshComplete();
        	}
        }
    }

    protected abstract void initViews();

    protected abstract View getItemView(int position, View convertView);

    private class ReportAdapter<E> extends ArrayListAdapter {

        ReportAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup container) {
            return getItemView(position, convertView);
        }

    }
    
    /**
     * Created lazily and kept, so initListView and onDataLoaded work on the same adapter.
     */
    protected ArrayListAdapter getAdapter() {
    	if(adapter == null) {
    		adapter = new ReportAdapter(getActivity());
    	}
    	return adapter;
    }

    protected void onItemClicked(Object item) {

    }

    protected abstract void loadData(int pageSize, int currentPage, boolean showProgressDialog);

    protected void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setHeaderEnabled(boolean enabled) {
        if (enabled) {
            if (!this.headerEnabled) {
            	listView.getRefreshableView().addHeaderView(container);
                this.headerEnabled = true;
            }
        } else {
        	listView.getRefreshableView().removeHeaderView(container);
            this.headerEnabled = false;
        }
    }

    protected void reload() {
        loadData(pageSize, FIRST_PAGE, false);
    }

    /**
     * The default returns false, so the "already latest" toast in onDataLoaded appears only when a
     * subclass overrides this.
     */
    public boolean isSameItem(E item1, E item2) {
        return false;
    }

    protected void setViewVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * When the list is null, paging stops by setting pull-down only. When a later page comes back
     * empty, the same happens and "no more data" is shown. Page 1 replaces the items and scrolls
     * to the top. Later pages append.
     */
    protected void onDataLoaded(boolean showToast, List<E> dlist) {
        if (dlist != null) {
            if (currentPage > FIRST_PAGE) {
                if (dlist.size() == 0) {
                	listView.setMode(Mode.PULL_FROM_START);
                	showToast(getString(R.string.label_no_more_data));
                } else {
                    listView.setMode(Mode.BOTH);
                }
            } else {
            	if (refreshMode == MODE_PULL_FROM_START) {
            		listView.setMode(Mode.PULL_FROM_START);
            	} else {
            		listView.setMode(Mode.BOTH);
            	}
                if (showToast) {
                    int count = getAdapter().getCount();
                    if (dlist.size() > 0 && count > 0) {
                        // Compares the new first item with the adapter's current first item before
                        // setItems replaces it.
                        E item1 = dlist.get(0);
                        E item2 = (E) getAdapter().getItem(0);
                        if (isSameItem(item1, item2)) {
                            showToast(getString(R.string.label_already_latest_data));
                        }
                    }
                }
            }
            if (currentPage > FIRST_PAGE) {
                getAdapter().addItems(dlist);
            } else {
                getAdapter().setItems(dlist);
                listView.getRefreshableView().setSelection(0);
            }
        } else {
        	listView.setMode(Mode.PULL_FROM_START);
            if (currentPage > FIRST_PAGE) {
                showToast(getString(R.string.label_no_more_data));
            }
        }
    }

    protected void setRefreshMode(int refreshMode) {
        this.refreshMode = refreshMode;
    }

    /**
     * Recomputes the page from the loaded item count, rounding up. For example, 61 items with
     * pageSize 30 gives 61 / 30 + 1 = 3, and 60 items gives 2.
     */
    protected void finishLoad() {
        onLoadEmpty();
        if (currentPage > FIRST_PAGE) {
            int count = getAdapter().getCount();
            setCurrentPage((count % pageSize == 0) ? count / pageSize : (count / pageSize) + 1);
        }
    }

}
