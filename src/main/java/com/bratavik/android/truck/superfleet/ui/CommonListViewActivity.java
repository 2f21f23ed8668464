/*
 * Picker screen that lists truck types or truck lengths, chosen by the "list_view_show_type"
 * extra, and marks the row whose key came in as EXTRA_KEY_ID. Truck config is fetched through
 * TruckApi once, on the first onResume. The matching list is copied into items and drawn by
 * TypeListAdapter. Tapping a row returns its value and key as RESULT_OK extras and finishes. Load
 * failures swap the list for an EmptyView whose button retries the load.
 */
package com.bratavik.android.truck.superfleet.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.events.TextValue;
import com.bratavik.android.truck.superfleet.net.request.RequestHelper;
import com.bratavik.android.truck.superfleet.net.request.TruckApi;
import com.bratavik.android.truck.superfleet.net.entity.AutoMobileInformationEntity;
import com.bratavik.android.truck.superfleet.net.entity.AutoMobileInformationEntity.TypeAndLength;
import com.bratavik.android.truck.superfleet.net.entity.AutoMobileInformationResponse;
import com.bratavik.android.truck.superfleet.utils.CommonUtils;
import com.bratavik.android.truck.superfleet.view.EmptyView;
import com.bratavik.android.truck.superfleet.view.TitleBar;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class CommonListViewActivity extends BaseActivity {

    /**
     * Expected to be "truck_type" or "truck_length"; any other value leaves the list empty and the
     * title null.
     */
    private String listType;

    private ListView listView;

    private EmptyView emptyView;

    private TypeListAdapter adapter;

    /**
     * Rows shown by the adapter. They are filled in source order on a successful load, so a row's
     * index equals its index in the source list.
     */
    private List<TypeAndLength> items = new ArrayList<TypeAndLength>();

    /**
     * Row to mark as checked. It is honoured only while hasSelection is true, which happens when a
     * loaded key equals selectedKey.
     */
    private int selectedPosition;

    private String selectedKey;

    private boolean hasSelection = false;
    
    /**
     * Makes the fetch happen only on the first onResume, so returning to this screen does not
     * reload. Retries go through the empty view's button instead.
     */
    private boolean needsLoad = true;

    private AutoMobileInformationEntity entity;

    public static final String EXTRA_SELECTED_VALUE = "key_selected_value";
    
    public static final String EXTRA_KEY_ID = "key_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_list_view);
        // Must be read before the title bar is built, because getTitleText reads listType.
        listType = getIntent().getStringExtra("list_view_show_type");
        selectedKey = getIntent().getStringExtra(EXTRA_KEY_ID);
        TitleBar titleBar = TitleBar.create(this);
        titleBar.setTitle(getTitleText(), TitleBar.MIDDLE);
        titleBar.setLeftClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                finish();
            }
        });
        emptyView = (EmptyView) findViewById(R.id.empty_view);
        setupListView();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needsLoad) {
            needsLoad = false;
            loadData();
        }
    }

    private void setupListView() {
        listView = (ListView) findViewById(R.id.common_list_view);
        adapter = new TypeListAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                selectedPosition = position;
                // Returns the display value under EXTRA_SELECTED_VALUE and the key under
                // EXTRA_KEY_ID, the same extra this screen reads to preselect a row.
                Intent result = new Intent();
                result.putExtra(EXTRA_SELECTED_VALUE, items.get(position).getValue());
                result.putExtra(EXTRA_KEY_ID, items.get(position).getKey());
                setResult(Activity.RESULT_OK, result);
                adapter.notifyDataSetChanged();
                finish();
            }
        });
    }

    /**
     * Shows progress, then both callbacks return early if the activity is already destroyed. A
     * non-null successful response goes to showEntities; anything else goes to the retry view.
     */
    private void loadData() {
        showProgress(true);
        TruckApi.loadTruckConfig(this,
                new RequestHelper.ResponseCallback<AutoMobileInformationResponse>() {

                    @Override
                    public void onSuccess(int statusCode, AutoMobileInformationResponse response) {
                        if (isDestroyed()) {
                            return;
                        }
                        dismissProgress();
                        if (response != null && response.isSuccess()) {
                            entity = response.getData();
                            showEntities(entity);
                        } else {
                            showError(getString(R.string.message_server_error),
                                    R.drawable.ic_server_error,
                                    getString(R.string.label_try_once));
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable throwable) {
                        if (isDestroyed()) {
                            return;
                        }
                        dismissProgress();
                        // HTTP client-error statuses get the server-error text and all other
                        // failures get the network text. Both offer the same retry button.
                        if (CommonUtils.isHttpClientError(statusCode)) {
                            showError(getString(R.string.message_server_error),
                                    R.drawable.ic_server_error,
                                    getString(R.string.label_try_once));
                        } else {
                            showError(getString(R.string.message_net_error_and_try_again),
                                    R.drawable.ic_server_error,
                                    getString(R.string.label_try_once));
                        }
                    }
                });
    }

    private void showEntities(AutoMobileInformationEntity data) {
        if (data != null) {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            // Example: with selectedKey "k2" and source keys k1, k2, k3, row 1 is checked. If
            // several keys match, the last match wins. With no match, hasSelection stays false and
            // no row is checked.
            if (listType.equals("truck_type")) {
                List<TypeAndLength> carriageType = data.getCarriageType();
                if (carriageType != null) {
                    for (int i = 0; i < data.getCarriageType().size(); i++) {
                        TypeAndLength type = data.getCarriageType().get(i);
                        items.add(type);
                        if (type.getKey().equals(selectedKey)) {
                            selectedPosition = i;
                            hasSelection = true;
                        }
                    }
                }
            } else if (listType.equals("truck_length")) {
                List<TypeAndLength> lengths = data.getLength();
                if (lengths != null) {
                    for (int i = 0; i < data.getLength().size(); i++) {
                        TypeAndLength length = data.getLength().get(i);
                        items.add(length);
                        if (length.getKey().equals(selectedKey)) {
                            selectedPosition = i;
                            hasSelection = true;
                        }
                    }
                }
            }
            adapter.notifyDataSetChanged();
        } else {
            showError(getString(R.string.message_server_error), R.drawable.ic_server_error,
                    getString(R.string.label_try_once));
        }
    }

    /**
     * Replaces the list with the empty view. Its action button calls loadData again, which shows
     * progress and fetches anew.
     */
    private void showError(String error, int iconRes, String actionLabel) {
        emptyView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        emptyView.setLabel(error);
        emptyView.setIconRes(iconRes);
        emptyView.setActionButton(actionLabel, new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                loadData();
            }
        });
    }

    /**
     * Returns null for any listType other than the two known values.
     */
    @Override
    protected String getTitleText() {
        String typeLabel = null;
        if (listType.equals("truck_type")) {
            typeLabel = getString(R.string.lable_truck_type);
        } else if (listType.equals("truck_length")) {
            typeLabel = getString(R.string.lable_truck_length);
        }
        return typeLabel;
    }

    private class TypeListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView when one is given. It sets each drawn row's checked state on the
         * ListView: only the preselected row is checked, and every other row is unchecked as it is
         * drawn.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(CommonListViewActivity.this).inflate(
                        R.layout.common_list_view_item, null);
            }
            TextView textView = (TextView) convertView.findViewById(R.id.item_value);
            textView.setText(items.get(position).getValue());
            if (selectedPosition == position && hasSelection) {
                listView.setItemChecked(selectedPosition, true);
            } else {
                listView.setItemChecked(position, false);
            }
            return convertView;
        }
    }

    /**
     * On a TextValue event, hands it to handleForceLogout and closes this screen.
     */
    @Override
    public void onEventMainThread(TextValue event) {
        handleForceLogout(event);
        finish();
    }
}
