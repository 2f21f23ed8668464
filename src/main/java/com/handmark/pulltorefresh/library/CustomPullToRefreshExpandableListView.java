package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

import com.bratavik.android.truck.superfleet.view.ExpandableListViewWithPinnedHead;
import com.handmark.pulltorefresh.library.internal.EmptyViewMethodAccessor;

/**
 * App addition to PullToRefresh: a PullToRefreshExpandableListView whose list is an
 * {@link ExpandableListViewWithPinnedHead} (group header pinned at the top while scrolling).
 */
public class CustomPullToRefreshExpandableListView extends PullToRefreshExpandableListView {

    public CustomPullToRefreshExpandableListView(Context context) {
        super(context);
    }

    public CustomPullToRefreshExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomPullToRefreshExpandableListView(Context context, Mode mode) {
        super(context, mode);
    }

    @Override
    protected ExpandableListView createRefreshableView(Context context, AttributeSet attrs) {
        ExpandableListView list = new PinnedHeadListView(context, attrs);
        // Set it to this so it can be used in ListActivity/ListFragment, as the library does.
        list.setId(android.R.id.list);
        return list;
    }

    private class PinnedHeadListView extends ExpandableListViewWithPinnedHead implements EmptyViewMethodAccessor {

        PinnedHeadListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public void setEmptyView(View emptyView) {
            CustomPullToRefreshExpandableListView.this.setEmptyView(emptyView);
        }

        @Override
        public void setEmptyViewInternal(View emptyView) {
            super.setEmptyView(emptyView);
        }
    }
}
