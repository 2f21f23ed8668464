/*
 * Searches truck brands by a six-character code and returns the picked entry as JSON to the
 * caller. Typing upper-cases the input, and the search button is enabled only for exactly six
 * letters or digits. search() hides the help, calls TruckApi.searchBrand behind a progress dialog,
 * and fills SearchResultAdapter from the response. Tapping a result opens a confirmation dialog
 * whose confirm button returns that item. The list footer and the manual text both start the
 * hand-edit screen, whose RESULT_OK data is passed straight back. Every result uses
 * EXTRA_BRAND_ITEM, so callers read one key whichever path was taken.
 */
package com.bratavik.android.truck.superfleet.ui.traffic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.events.TextValue;
import com.bratavik.android.truck.superfleet.net.request.RequestHelper;
import com.bratavik.android.truck.superfleet.net.request.TruckApi;
import com.bratavik.android.truck.superfleet.net.entity.TruckSearchBrandListEntity.TruckSearchBrandItemEntity;
import com.bratavik.android.truck.superfleet.net.entity.TruckSearchBrandResponse;
import com.bratavik.android.truck.superfleet.ui.StatisticsBaseActivity;
import com.bratavik.android.truck.superfleet.utils.CommonUtils;
import com.bratavik.android.truck.superfleet.utils.IntentUtils;
import com.bratavik.android.truck.superfleet.utils.JsonParser2;
import com.bratavik.android.truck.superfleet.utils.TruckLogger;
import com.bratavik.android.truck.superfleet.utils.UiUtils;
import com.bratavik.android.truck.superfleet.view.TitleBar;
import com.bratavik.android.truck.superfleet.view.TrafficBrandConfirmDialog;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 车辆品牌查询选择界面
 */
public class TrafficBrandSearchActivity extends StatisticsBaseActivity {

    /**
     * Result extra key shared with the hand-edit screen. It carries the item as JSON.
     */
    public static final String EXTRA_BRAND_ITEM = "brand_item";

    private static final String TAG = "TrafficBrandSearchActivity";

    /**
     * Request code that tells onActivityResult the result came from the hand-edit screen.
     */
    private static final int REQUEST_MANUAL_EDIT = 1000;

    /**
     * The exact input length the search button requires; shorter or longer codes keep it disabled.
     */
    private static final int SEARCH_CODE_LENGTH = 6;

    @InjectView(R.id.search_edit) EditText mSearchEdit;

    @InjectView(R.id.content_error) TextView mContentError;

    @InjectView(R.id.search_btn) Button mSearchBtn;

    @InjectView(R.id.help_layout) RelativeLayout mHelpLayout;

    @InjectView(R.id.search_result_layout) LinearLayout mSearchResultLayout;

    @InjectView(R.id.result_list) ListView mResultListView;

    @InjectView(R.id.llEmpty)
    View mEmptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.traffic_brand_search_activity);

        ButterKnife.inject(this);
        TitleBar titleBar = TitleBar.create(this);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Hides the keyboard before leaving, so it does not stay open over the previous
                // screen.
                UiUtils.hideSoftInput(v);
                onBackPressed();
            }
        });
        titleBar.setTitle(getString(R.string.label_truck_brand), TitleBar.MIDDLE);

        mSearchEdit.addTextChangedListener(searchTextWatcher);

        // 设置手动编辑入口
        View footerView = LayoutInflater.from(this).inflate(R.layout.brand_search_result_footer, null);
        // Tapping the footer opens the same hand-edit screen that manual_search_text does.
        footerView.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                TruckLogger.logError(TAG, "the footer is clicked");
                manualEdit();
            }
        });
        mResultListView.addFooterView(footerView);

        // 设置结果列表
        resultAdapter = new SearchResultAdapter(this);
        mResultListView.setAdapter(resultAdapter);
        // The empty view is shown in place of the list while the adapter has no items, for example
        // after setBrandItems receives null.
        mResultListView.setEmptyView(mEmptyView);
        mResultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                TruckLogger.logError(TAG, "position is: " + position);
                // No header view is added, so the position maps straight to the adapter index.
                // getBrandItem returns null only when no list is loaded.
                final TruckSearchBrandItemEntity item = resultAdapter.getBrandItem(position);
                if (item != null) {

                    // The title joins brand and type with no separator, the same text that the
                    // result rows show.
                    TrafficBrandConfirmDialog df = TrafficBrandConfirmDialog.newInstance(item.getBrand() + item.getType(),
                        item.getModel(), getString(R.string.label_default_dialog_title),
                        new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                // Confirming returns this item and finishes the screen.
                                returnBrandResult(item);
                            }
                        });
                    FragmentManager fm = getSupportFragmentManager();
                    if (!(df instanceof DialogFragment)) {
                        df.show(fm, "TrafficBrandConfirmDialog");
                    } else {
                        VdsAgent.showDialogFragment((DialogFragment) df, fm, "TrafficBrandConfirmDialog");
                    }
                }
            }
        });
    }

    /**
     * Serializes the item and finishes with it, in the same form the hand-edit screen produces.
     */
    private void returnBrandResult(TruckSearchBrandItemEntity item) {
        Intent data = new Intent();
        data.putExtra(EXTRA_BRAND_ITEM, JsonParser2.toJsonOrNull(item));
        finishWithResult(data);
    }

    private void finishWithResult(Intent data) {
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Upper-cases the input as it is typed, and keeps the search button and error text in step
     * with whether the input is valid.
     */
    private TextWatcher searchTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // 转换为大写
            mSearchEdit.removeTextChangedListener(this);
            mSearchEdit.setText(s.toString().toUpperCase());
            // Puts the cursor back at the end after the text is replaced.
            mSearchEdit.setSelection(s.toString().length());
            mSearchEdit.addTextChangedListener(this);
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Reads the widget rather than s, so the check sees the upper-cased text set in
            // onTextChanged.
            String codeString = mSearchEdit.getText().toString();

            if (!TextUtils.isEmpty(codeString)) {
                // 判断特殊字符
                Pattern pattern = Pattern.compile("[^A-Za-z0-9]");
                Matcher matcher = pattern.matcher(codeString);
                if (matcher.find()) {
                    // 有特殊字符
                    mContentError.setVisibility(View.VISIBLE);
                    mSearchBtn.setEnabled(false);
                } else {
                    // 没有特殊字符
                    mContentError.setVisibility(View.GONE);

                    // Example: "ABC123" passes the character check and has length 6, so search is
                    // enabled. "ABC12" keeps search disabled, with no error shown.
                    if (codeString.length() != SEARCH_CODE_LENGTH) {
                        // 长度不符
                        mSearchBtn.setEnabled(false);
                    } else {
                        // 长度符合
                        mSearchBtn.setEnabled(true);
                    }
                }
            } else {
                // 输入为空
                mSearchBtn.setEnabled(false);
                mContentError.setVisibility(View.GONE);
            }
        }
    };

    @OnClick(R.id.search_btn)
    public void search() {
        UiUtils.hideSoftInput(mSearchEdit);
        mHelpLayout.setVisibility(View.GONE);
        // INVISIBLE, unlike GONE, keeps the layout's space while the request runs. The layout
        // becomes VISIBLE again only on a successful reply.
        mSearchResultLayout.setVisibility(View.INVISIBLE);
        searchBrand(mSearchEdit.getText().toString());
    }

    private void searchBrand(String code) {
        // Binds the progress dialog to the request returned by searchBrand. Both callbacks dismiss
        // the dialog, so it closes on either outcome.
        UiUtils.bindRequestHandleToDialog(showProgress(this, true), TruckApi.searchBrand(this, code,
            new RequestHelper.ResponseCallback<TruckSearchBrandResponse>() {

                @Override
                public void onSuccess(int statusCode, TruckSearchBrandResponse result) {
                    dismissProgress();
                    List<TruckSearchBrandItemEntity> brandItems = null;
                    // A null or unsuccessful response leaves brandItems null, so the adapter
                    // empties and the empty view shows. A successful response with null data also
                    // shows the no-data message.
                    if (result != null && result.isSuccess()) {
                        if (result.getData() != null) {
                            brandItems = result.getData().getList();
                        } else {
                            CommonUtils.showNoDataError(TrafficBrandSearchActivity.this);
                        }
                    }
                    // This runs on every successful reply, so the previous results are always
                    // replaced, even by null.
                    resultAdapter.setBrandItems(brandItems);
                    mSearchResultLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFailure(int statusCode, Throwable error) {
                    dismissProgress();
                    // On failure the result layout stays invisible, and the adapter keeps its
                    // previous list.
                    CommonUtils.showServerError(TrafficBrandSearchActivity.this, statusCode);
                }
            }), null);
    }

    private SearchResultAdapter resultAdapter;

    /**
     * Shows brand items as rows; a null list counts as zero rows.
     */
    private static class SearchResultAdapter extends BaseAdapter {

        private Context context;

        private List<TruckSearchBrandItemEntity> brandItems = null;

        SearchResultAdapter(Context context) {
            this.context = context;
        }

        /**
         * Stores the given list reference and redraws the rows. Passing null clears them.
         */
        public void setBrandItems(List<TruckSearchBrandItemEntity> items) {
            brandItems = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return brandItems == null ? 0 : brandItems.size();
        }

        @Override
        public Object getItem(int position) {
            return getBrandItem(position);
        }

        /**
         * Returns null when no list is loaded; otherwise the index must fall within the list.
         */
        public TruckSearchBrandItemEntity getBrandItem(int position) {
            return brandItems != null ? brandItems.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the ID.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            // Reuses a recycled row when one is offered, so only new rows are inflated.
            if (convertView == null) {
                view = LayoutInflater.from(context).inflate(R.layout.traffic_brand_search_result_item, null);
            } else {
                view = convertView;
            }
            TextView nameText = ((TextView)view.findViewById(R.id.brand_name));
            TextView detailText = ((TextView)view.findViewById(R.id.detail));
            // No null check is needed here. getCount is zero while brandItems is null, so no rows
            // are requested.
            TruckSearchBrandItemEntity item = brandItems.get(position);
            nameText.setText(item.getBrand() + item.getType());
            detailText.setText(item.getModel());
            return view;
        }
    }

    @OnClick(R.id.manual_search_text)
    public void manualEdit() {
        TruckLogger.logError(TAG, "manual edit");
        // The result comes back to onActivityResult under REQUEST_MANUAL_EDIT.
        IntentUtils.startTrafficBrandEdit(this, REQUEST_MANUAL_EDIT);
    }

    @Override
    public void onEventMainThread(TextValue event) {
        // Any TextValue event closes the search after the logout handling.
        handleForceLogout(event);
        finish();
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.label_truck_brand);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the hand-edit data unchanged, since that screen already stores its JSON under
        // EXTRA_BRAND_ITEM. A canceled edit keeps this screen open.
        if (requestCode == REQUEST_MANUAL_EDIT && resultCode == RESULT_OK) {
            finishWithResult(data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

}
