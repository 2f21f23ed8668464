/*
 * Base for single-list screens. onCreate inflates a fixed list layout, takes the choice mode and
 * adapter from the subclass, then calls loadData. The empty view's action button calls loadData
 * again, and loaded rows reach the adapter through setData.
 */
package com.bratavik.android.truck.superfleet.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.adapter.ArrayListAdapter;
import com.bratavik.android.truck.superfleet.utils.UiUtils;
import com.bratavik.android.truck.superfleet.view.EmptyView;

import java.util.List;

public abstract class ListBaseActivity<T> extends BaseActivity implements EmptyView.OnActionClickListener {

    protected ListView listView;

    protected EmptyView emptyView;

    private int choiceMode = ListView.CHOICE_MODE_NONE;

    protected ArrayListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.truck_flapper_choose);
        emptyView = (EmptyView) findViewById(R.id.empty);
        listView = (ListView) findViewById(R.id.choose_flapper);
        choiceMode = getChoiceMode();
        listView.setChoiceMode(choiceMode);
        // The adapter is attached before loadData so that a synchronous setData already has a
        // target.
        adapter = createAdapter();
        listView.setAdapter(adapter);
        loadData();
    }

    protected abstract int getChoiceMode();

    protected abstract void loadData();

    protected abstract ArrayListAdapter createAdapter();

    protected ListView getListView() {
        return listView;
    }

    /**
     * Hides the list and hands the error code to the empty view. Since this activity is registered
     * as its action listener, the view's button reloads.
     */
    protected void showError(boolean enableRefresh, int error) {
        listView.setVisibility(View.GONE);
        UiUtils.showErrorEmptyView(this, error, emptyView, enableRefresh, this);
    }

    protected EmptyView getEmptyView() {
        return emptyView;
    }

    @Override
    public void onActionClick(View v, int actionCode) {
        loadData();
    }

    protected void setData(List<T> data) {
        // Ignored while no adapter exists, which is only the case before onCreate assigns it.
        if (adapter != null) {
            adapter.setItems(data);
        }
    }
}
