/*
 * Wraps each subclass's content in a shared layout with a loading view on top. onCreateView
 * inflates base_loading_fragment, keeps its loading view, and adds the result of createContentView
 * into the content frame. showLoading and hideLoading toggle that view and do nothing after
 * onDestroy; both assume onCreateView has already run.
 */
package com.bratavik.android.truck.superfleet.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bratavik.android.truck.superfleet.R;

public abstract class BaseLoadingViewCacheFragment extends BaseUmengCacheFragment {

    private View loadingView;

    protected FrameLayout contentLayout;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.base_loading_fragment, container, false);
        loadingView = rootView.findViewById(R.id.loading_view);
        contentLayout = (FrameLayout) rootView.findViewById(R.id.content_layout);
        contentLayout.addView(createContentView());
        return rootView;
    }

    /**
     * Returns true only when a visible loading view was actually hidden, so callers can tell
     * whether anything changed.
     */
    @Override
    public boolean hideLoadingView(){
        boolean hidden = false;
        if(loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
            loadingView.setVisibility(View.GONE);
            hidden = true;
        }
        return hidden;
    }

    protected void showLoading() {
        if(!isDestroyed()){
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    protected void hideLoading() {
        if(!isDestroyed()){
            loadingView.setVisibility(View.GONE);
        }
    }

    protected abstract View createContentView();

}
