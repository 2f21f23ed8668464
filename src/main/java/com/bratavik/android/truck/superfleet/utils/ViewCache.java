package com.bratavik.android.truck.superfleet.utils;

import android.util.SparseArray;
import android.view.View;

public final class ViewCache {

    private ViewCache() {
    }

    /**
     * Retrieve the cached view by id, this method will create a sparse array internally to store
     * the cached view if the view is the first time to be queried. For the first time invoking, it
     * will do findViewById internally. For the following invoking, it will use the cached view in
     * the sparse array.
     * 
     * @param rootView the root view, use to retrieve the sparse array.
     * @param viewId the view id
     * @return Return the view which is identified by the id in the given sparse array, or use
     *         findViewById to query the view.
     * @see android.view.View#findViewById(int)
     * @see android.util.SparseArray
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findViewCached(View rootView, int viewId) {
        // The root view's tag is taken over for the cache. A tag that already holds anything other
        // than a SparseArray throws ClassCastException here.
        SparseArray<View> viewCache = (SparseArray<View>) rootView.getTag();

        if (viewCache == null) {
            viewCache = new SparseArray<View>();
            rootView.setTag(viewCache);
        }

        View childView = viewCache.get(viewId);
        if (childView == null) {
            childView = rootView.findViewById(viewId);
            // A view that is not found is stored as null, so later calls search again.
            viewCache.put(viewId, childView);
        }

        return (T) childView;
    }

}
