/*
 * Provides the choices for an event-type filter. The list starts with a single "all events" entry,
 * then fetches the types from the remote camera API and appends one option per type name.
 * optionsByName maps an option's name back to its entity. The loading and loaded flags stop
 * reloadIfNeeded from sending a second request while one is running or after one has succeeded.
 * Index 0 is selected after every rebuild.
 */
package com.bratavik.android.truck.superfleet.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.entity.ReportOptionEntity;
import com.bratavik.android.truck.superfleet.net.request.RemoteCameraApi;
import com.bratavik.android.truck.superfleet.net.request.RequestHelper;
import com.bratavik.android.truck.superfleet.net.entity.smarteye.EventPhotoTypeEntity;
import com.bratavik.android.truck.superfleet.net.entity.smarteye.EventPhotoTypeListResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 事件类型列表
 */
public class EventPhotoTypeOptionListFragment extends LoadingOptionListFragment {

    /**
     * True only while a request is running; both callbacks clear it.
     */
    private boolean loading;
    /**
     * Set only by a successful response; a failure or an unsuccessful response leaves it false, so
     * reloadIfNeeded can try again.
     */
    private boolean loaded;
    /**
     * Keyed by display name; if two types share a name, the later entity replaces the earlier one.
     */
    private Map<String, EventPhotoTypeEntity> optionsByName = new HashMap<String, EventPhotoTypeEntity>();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() != null) {
            // The "all" option is shown at once, before the request returns.
            setOptions(buildOptionList());
            setSelectedIndex(0);
            loadEventPhotoTypes();
        }
    }

    public void reloadIfNeeded() {
        if (!loading && !loaded && getActivity() != null) {
            loadEventPhotoTypes();
        }
    }

    public boolean isLoading() {
        return loading;
    }

    private void loadEventPhotoTypes() {
        loading = true;
        showLoading();
        // Each response rebuilds the list from scratch, so repeated loads do not add duplicate
        // options.
        RemoteCameraApi.getEventPhotoTypeList(getActivity(), new RequestHelper.ResponseCallback<EventPhotoTypeListResponse>() {

            @Override
            public void onSuccess(int statusCode, EventPhotoTypeListResponse response) {
                loading = false;
                hideLoading();
                showResponseOptions(response);
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                showError();
                loading = false;
            }
        });
    }

    /**
     * Always returns a new list whose only entry is the enabled "all events" option.
     */
    private ArrayList<ReportOptionEntity> buildOptionList() {
        final ArrayList<ReportOptionEntity> options = new ArrayList<ReportOptionEntity>();
        ReportOptionEntity option = new ReportOptionEntity();
        option.setOptionName(getString(R.string.label_option_all_event));
        option.setEnabled(true);
        options.add(option);
        return options;
    }

    private void showResponseOptions(EventPhotoTypeListResponse response) {
        optionsByName.clear();
        final ArrayList<ReportOptionEntity> options = buildOptionList();
        if (response != null && response.isSuccess()) {
            loaded = true;
            final List<EventPhotoTypeEntity> list = response.getData();
            for (EventPhotoTypeEntity entity : list) {
                optionsByName.put(entity.getName(), entity);
                ReportOptionEntity option = new ReportOptionEntity();
                option.setEnabled(true);
                option.setOptionName(entity.getName());
                options.add(option);
            }
        }
        setOptions(options);
        setSelectedIndex(0);
    }

    /**
     * Returns null for the "all" option or any name that was not loaded.
     */
    public EventPhotoTypeEntity getEventPhotoType(String name) {
        return optionsByName.get(name);
    }
}
