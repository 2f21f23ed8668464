/*
 * Shows the traffic violations of one truck. The truck summary arrives as JSON in the launching
 * intent, and its truck id drives a detail request whose response fills a summary header and a
 * list of violation rows. onCreate binds views, adds the header before the adapter is attached,
 * then starts the request. A failed request switches the shared empty view into an error state,
 * and its action button calls back into onActionClick to retry.
 */
package com.bratavik.android.truck.superfleet.ui.traffic;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.adapter.ArrayListAdapter;
import com.bratavik.android.truck.superfleet.events.TextValue;
import com.bratavik.android.truck.superfleet.net.entity.TruckDetailViolationEntity;
import com.bratavik.android.truck.superfleet.net.entity.TruckDetailViolationEntity.DetailViolationItem;
import com.bratavik.android.truck.superfleet.net.entity.TruckDetailViolationResponse;
import com.bratavik.android.truck.superfleet.net.entity.TruckSummaryViolationEntity;
import com.bratavik.android.truck.superfleet.net.request.RequestHelper;
import com.bratavik.android.truck.superfleet.net.request.TruckApi;
import com.bratavik.android.truck.superfleet.ui.BaseActivity;
import com.bratavik.android.truck.superfleet.utils.CommonUtils;
import com.bratavik.android.truck.superfleet.utils.JsonParser2;
import com.bratavik.android.truck.superfleet.utils.UiUtils;
import com.bratavik.android.truck.superfleet.utils.ViewCache;
import com.bratavik.android.truck.superfleet.view.EmptyView;
import com.bratavik.android.truck.superfleet.view.TitleBar;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

public class TrafficTruckDetailActivity extends BaseActivity implements
        EmptyView.OnActionClickListener {

    /**
     * Set by the generated injector during ButterKnife.inject in onCreate; null before that call.
     */
    @InjectView(R.id.label_truck_num) TextView mTruckNum;

    @InjectView(R.id.label_alias) TextView mTruckAlias;

    @InjectView(R.id.empty) EmptyView mEmptyView;

    @InjectView(R.id.traffic_violation_detail_list) ListView mListView;

    @InjectView(R.id.layout_detail) LinearLayout mDetailLayout;

    /**
     * Header counters and notice label, found in initHeaderView and written by showSummary and
     * showViolationItems; they live inside the list header, so hiding mListView hides them too.
     */
    TextView numUntreated;
    TextView numMark;
    TextView numFine;
    TextView labelNotification;

    private ViolationItemAdapter adapter;

    private TruckSummaryViolationEntity summaryEntity;

    public static final String EXTRA_VIOLATION_ENTITY = "ViolationEntity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.traffic_violation_truck_detail_activity);
        ButterKnife.inject(this);
        // May be null; when it is, initViews leaves the truck number unset and loadViolationDetail
        // sends no request.
        summaryEntity = JsonParser2.parseOrNull(getIntent().getStringExtra(EXTRA_VIOLATION_ENTITY), TruckSummaryViolationEntity.class);
        adapter = new ViolationItemAdapter(this);
        // Must run before initViews, which calls setAdapter. On older ListView versions
        // addHeaderView has to come before setAdapter.
        initHeaderView();
        initViews();
        loadViolationDetail();
    }

   private void initViews() {
       TitleBar titleBar = TitleBar.create(this);
       titleBar.setTitle(getTitleText(), TitleBar.MIDDLE);
       // The back arrow goes through onBackPressed, so leaving this way also returns RESULT_OK to
       // the caller.
       titleBar.setLeftClickListener(new View.OnClickListener() {

           @Override
           @Instrumented
           public void onClick(View v) {
               VdsAgent.onClick(this, v);
               onBackPressed();
           }
       });
       mListView.setAdapter(adapter);
       if(summaryEntity != null){
           mTruckNum.setText(summaryEntity.getCarNum());
       }

   }

    private void initHeaderView () {
        View view = LayoutInflater.from(this).inflate(R.layout.traffic_truck_detail_header, null);
        mListView.addHeaderView(view);
        labelNotification = (TextView)view.findViewById(R.id.label_notification);
        // The counters sit in a nested summary item, so they are looked up from that sub-view
        // rather than from the header root.
        View itemView = view.findViewById(R.id.item_summary);
        numUntreated = (TextView)itemView.findViewById(R.id.num_untreated);
        numMark = (TextView)itemView.findViewById(R.id.num_mark);
        numFine = (TextView)itemView.findViewById(R.id.num_fine);
    }

    private void setViewVisible(View view, boolean shown) {
        view.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBackPressed() {
        // The result is set before super so it is already in place when the activity finishes.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.title_traffic_violation_detail);
    }

    @Override
    public void onEventMainThread(TextValue event) {
        // Any TextValue event delivered here is treated as a forced logout: it is handled and this
        // screen is closed.
        handleForceLogout(event);
        finish();
    }

    private void showSummary(TruckDetailViolationEntity data) {
        if(data != null) {
            mTruckAlias.setText(data.getAliasName());
            // Counts and marks are shown as plain integers, while the fine goes through
            // CommonUtils.centsToYuan before display.
            numUntreated.setText(String.valueOf(data.getViolationCount()));
            numMark.setText(String.valueOf(data.getTotalMark()));
            numFine.setText(CommonUtils.centsToYuan(data.getTotalFine()));
        }
    }

    // 请求获得数据
    private void loadViolationDetail() {
        // Without a summary there is no truck id, so nothing is requested and the screen keeps its
        // initial views.
        if(summaryEntity != null){
            // Opens a progress dialog and passes it with the request handle to
            // UiUtils.bindRequestHandleToDialog; both callbacks also dismiss it themselves.
            UiUtils.bindRequestHandleToDialog(showProgress(TrafficTruckDetailActivity.this, true),
                    TruckApi.loadViolationDetail(this, summaryEntity.getTruckId(),
                            new RequestHelper.ResponseCallback<TruckDetailViolationResponse>() {

                                @Override
                                public void onSuccess(int statusCode, TruckDetailViolationResponse content) {
                                    // A callback may arrive after the user has left; skipping it
                                    // while finishing keeps the code from updating views of a
                                    // closing activity.
                                    if (!isFinishing()) {
                                        dismissProgress();
                                        if (content != null) {
                                            if (content.isSuccess()) {
                                                TruckDetailViolationEntity data = content.getData();
                                                if (data != null) {
                                                    // Items are shown first, which makes mDetailLayout
                                                    // visible, and then the header counters are filled.
                                                    showViolationItems(data.getDetailViolationItemList());
                                                    showSummary(data);
                                                } else {
                                                    CommonUtils.showNoDataError(TrafficTruckDetailActivity.this);
                                                }
                                            } else {
                                                showErrorMessage(content.getMessage(), content.getCode());
                                            }
                                        } else {
                                            showNetworkError();
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(int statusCode, Throwable error) {
                                    if (!isFinishing()) {
                                        dismissProgress();
                                        // Error types chosen here are 1 for an HTTP client error,
                                        // 3 for no network and 2 for anything else; onActionClick
                                        // retries on exactly these three values.
                                        if (CommonUtils.isHttpClientError(statusCode)) {
                                            showErrorState(1);
                                        } else if (CommonUtils.isNoNetworkCode(statusCode)) {
                                            showErrorState(3);
                                        } else {
                                            showErrorState(2);
                                        }
                                        // The server error message is shown for every failure, on
                                        // top of the empty view state.
                                        CommonUtils.showServerError(TrafficTruckDetailActivity.this, statusCode);
                                    }
                                }
                            }), null);
        }
    }

    // 获得数据
    private void showViolationItems(List<DetailViolationItem> violationItems) {
        setViewVisible(mDetailLayout, true);
        adapter.setItems(violationItems);
        // Emptiness is read from the adapter after setItems: an empty list gives a count of 0, so
        // the empty view is shown while the list, with its summary header, and the notice label
        // are hidden.
        boolean isListEmpty = adapter.getCount() <= 0;
        setViewVisible(mEmptyView, isListEmpty);
        setViewVisible(mListView, !isListEmpty);
        setViewVisible(labelNotification, !isListEmpty);
        // The empty view is reset and refilled every time, which clears any error type left by an
        // earlier failed attempt before a retry succeeded.
        mEmptyView.resetToNormal();
        mEmptyView.setIconRes(R.drawable.list_empty);
        mEmptyView.setLabel(getString(R.string.no_violation));
        mEmptyView.setDetail(getString(R.string.violation_message));

    }

    // 显示空视图页面
    private void showErrorState(int type) {
        setViewVisible(mDetailLayout, true);
        setViewVisible(mEmptyView, true);
        setViewVisible(mListView, false);
        // Passing this as the listener routes the empty view's action clicks to onActionClick,
        // where the type decides whether to reload.
        mEmptyView.setType(type, this);
    }

    @Override
    public void onActionClick(View actionView, int type) {

        // Types 1 to 3 are the ones set by showErrorState, so each of them retries the request;
        // any other type does nothing.
        switch (type) {
            case 1:
            case 2:
            case 3:
                loadViolationDetail();
                break;
            default:
                break;
        }
    }

    private class ViolationItemAdapter extends ArrayListAdapter<DetailViolationItem> {

        ViolationItemAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a row is inflated only when the list passes no convertView, and
            // its child views are then fetched through ViewCache.findViewCached.
            if (convertView == null) {
                convertView = LayoutInflater.from(TrafficTruckDetailActivity.this).inflate(
                        R.layout.traffic_violation_single_truck_item, parent, false);
            }
            TextView timeView = (TextView) ViewCache.findViewCached(convertView, R.id.label_date);
            TextView labelAdress = (TextView) ViewCache.findViewCached(convertView, R.id.label_adress);
            TextView labelDesc = (TextView) ViewCache.findViewCached(convertView, R.id.label_desc);
            TextView labelMoney = (TextView) ViewCache.findViewCached(convertView, R.id.label_money);
            TextView labelMark = (TextView) ViewCache.findViewCached(convertView, R.id.label_mark);
            DetailViolationItem item = (DetailViolationItem)getItem(position);
            // The violation date is divided by 1000 before formatting, so 1500000000000 becomes
            // 1500000000.
            timeView.setText(CommonUtils.formatTimestamp(item.getViolationDate() / 1000L, getString(R.string.format_ymd_hm_date)));
            labelAdress.setText(item.getAddress());
            labelDesc.setText(item.getRuleDesc());
            // Fine and mark are placed into string templates with String.format and rendered with
            // Html.fromHtml, so the templates may carry markup.
            labelMoney.setText(Html.fromHtml(String.format(getResources().getString(
                    R.string.label_violation_money), CommonUtils.centsToYuan(item.getFine()))));
            labelMark.setText(Html.fromHtml(String.format(getResources().getString(
                    R.string.label_violation_mark), String.valueOf(item.getMark()))));
            return convertView;
        }
    }

}
