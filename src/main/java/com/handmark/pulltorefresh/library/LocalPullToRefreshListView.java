package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * App addition to PullToRefresh: a PullToRefreshListView that can keep its list shown while the
 * adapter is empty (so headers stay and the list can still be pulled), with the empty view on top.
 */
public class LocalPullToRefreshListView extends PullToRefreshListView {

    private boolean showViewWhileAdapterEmpty;

    public LocalPullToRefreshListView(Context context) {
        super(context);
    }

    public LocalPullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LocalPullToRefreshListView(Context context, Mode mode) {
        super(context, mode);
    }

    /**
     * @param show true keeps the list visible when its adapter is empty; the default false hides
     *             it as AdapterView does
     */
    public void setShowViewWhileAdapterEmpty(boolean show) {
        showViewWhileAdapterEmpty = show;
        if (show) {
            getRefreshableView().setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected ListView createListView(Context context, AttributeSet attrs) {
        return new LocalListView(context, attrs);
    }

    private class LocalListView extends InternalListView {

        LocalListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public void setVisibility(int visibility) {
            // The empty-view handling of AdapterView hides the list; that is skipped here.
            if (showViewWhileAdapterEmpty && visibility != View.VISIBLE) {
                return;
            }
            super.setVisibility(visibility);
        }
    }
}
