/*
 * Shows a paged, pull-to-refresh list of total costs per card, 20 items a page, under a search
 * header that opens the card search screen. loadPage requests one page through
 * EtcBillRequestHelper. Its callback hands the list to the base class, replaces or extends the
 * adapter's items, and shows the search header only while there is at least one item. A failed
 * first load stops pulling and shows an empty view whose error types call reloadFirstPage through
 * onActionClick. Tapping a row opens that card's detail web page, and a disabled card also gets a
 * help icon that leads to a contact dialog.
 */
package com.bratavik.android.truck.superfleet.ui.etc;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.adapter.ArrayListAdapter;
import com.bratavik.android.truck.superfleet.net.entity.EtcSingleCardTotalCostEntity;
import com.bratavik.android.truck.superfleet.net.entity.EtcSingleCardTotalCostResponse;
import com.bratavik.android.truck.superfleet.net.request.EtcBillRequestHelper;
import com.bratavik.android.truck.superfleet.net.request.RequestHelper;
import com.bratavik.android.truck.superfleet.ui.BasePullListViewFragment;
import com.bratavik.android.truck.superfleet.ui.PluginWebViewActivity;
import com.bratavik.android.truck.superfleet.utils.CommonUtils;
import com.bratavik.android.truck.superfleet.utils.TruckUrlHelper;
import com.bratavik.android.truck.superfleet.utils.ViewCache;
import com.bratavik.android.truck.superfleet.view.ContactServiceDialog;
import com.bratavik.android.truck.superfleet.view.EmptyView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.List;

/**
 * 消费记录页面
 */
public class CostRecordMainFragment extends BasePullListViewFragment<EtcSingleCardTotalCostEntity> implements EmptyView.OnActionClickListener {

    protected static final int TAB_BACKGROUND_RES = R.drawable.bg_tab_etc_cost_record;
    
    private static final int PAGE_SIZE2 = 20;

    /**
     * Created on the first getAdapter call and reused afterwards; the load callback writes items
     * to it through this field.
     */
    private CostRecordAdapter adapter;
    
    private LinearLayout searchHeader;
    
    @Override
    protected String getPageName() {
        return getString(R.string.label_etc_credit_card_manager);
    }

    @Override
    protected View createContentView() {
        View container = LayoutInflater.from(getActivity()).inflate(R.layout.etc_cost_record_fragment, null);

        searchHeader = (LinearLayout) container.findViewById(R.id.search_header);
        searchHeader.setOnClickListener(new View.OnClickListener() {
            
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(getActivity(), EtcCardSearchActivity.class);
                startActivity(intent);
            }
            
        });
        
        setPageSize(PAGE_SIZE2);
        return container;
    }
    
    @Override
    protected ArrayListAdapter getAdapter() {
        if (adapter == null) {
            adapter = new CostRecordAdapter(getActivity());
        }
        return adapter;
    }

    @Override
    protected int getListViewId() {
        return R.id.list_view;
    }

    @Override
    protected void clearData() {
        //NoOp
    }


    @Override
    protected int getSeparateLineId() {
        return 0;
    }

    @Override
    protected View getHeaderView() {
        return null;
    }

    /**
     * pageIndex and pageSize go into the request unchanged. loadMore tells the callbacks whether
     * the page was appended or was a first load.
     */
    @Override
    protected void loadPage(int pageIndex, int pageSize, final boolean loadMore) {
        EtcBillRequestHelper.getCardsTotalCost(getActivity(), pageIndex, pageSize, null , new RequestHelper.ResponseCallback<EtcSingleCardTotalCostResponse>() {

            @Override
            public void onSuccess(int statusCode, EtcSingleCardTotalCostResponse responseBody) {
                // A response that arrives after the fragment is destroyed is dropped, and one that
                // arrives while the fragment is not added changes nothing.
                if (isDestroyed()) {
                    return;
                }
                if(isAdded()) {
                    finishLoading();
                    if (responseBody != null) {
                        if (responseBody.isSuccess()) {
                            List<EtcSingleCardTotalCostEntity> responseList = responseBody.getList();
                            onDataLoaded(loadMore, responseList);

                            // The header is shown first and hidden again when the result has no
                            // items. On page 1 that means the returned list is null or empty; on
                            // later pages it means the adapter holds nothing after appending. For
                            // example, page 1 returning 0 entries hides the header, while page 2
                            // returning 0 after 20 were loaded keeps it.
                            searchHeader.setVisibility(View.VISIBLE);
                            if (getPageIndex() == 1) {
                                if (responseList == null || responseList.size() ==0) {
                                    searchHeader.setVisibility(View.GONE);
                                }
                                adapter.setItems(responseList);
                            } else {
                                adapter.addItems(responseList);
                                if (adapter.getItems().size() == 0) {
                                    searchHeader.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            // A response that reports failure hides the header and toasts its
                            // message and code. A null body skips both and goes straight to the
                            // empty-view update.
                            searchHeader.setVisibility(View.GONE);
                            showErrorToast(responseBody.getMessage(), responseBody.getCode());
                        }
                    }
                    updateEmptyView();
                    setupHeaderLayout();
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                if(isDestroyed()) {
                    return;
                }
                finishRefreshWithoutSeparator();
                setupHeaderLayout();
                // A failed first load disables pulling, hides the header, and shows an error empty
                // view whose action calls onActionClick on this fragment. A failed load-more keeps
                // the list and only reports the server error.
                if(!loadMore) {
                    listView.setMode(PullToRefreshBase.Mode.DISABLED);
                    searchHeader.setVisibility(View.GONE);
                    showEmptyMessage(getActivity(), statusCode, CostRecordMainFragment.this);
                } else {
                    CommonUtils.showServerError(getActivity(), statusCode);
                }
            }
        });
    }
    
    /**
     * Resets the empty view to the no-record icon and label after every response, whether it
     * succeeded or failed.
     */
    private void setupHeaderLayout(){
        emptyView.setIconRes(R.drawable.img_placeholder_emptygray);
        emptyView.setLabel(getString(R.string.label_etc_card_no_record));
    }
    
    @Override
    public void onActionClick(View sourceView, int viewType) {
        // Only the server error, network error and network-unavailable types reload from page 1; a
        // click on any other empty-view type is ignored.
        if (viewType == EmptyView.ViewType.TYPE_SERVER_ERROR.getValue() ||
            viewType == EmptyView.ViewType.TYPE_NET_ERROR.getValue() ||
            viewType == EmptyView.ViewType.TYPE_NET_NOT_AVAILABLE.getValue()) {
            
            reloadFirstPage();
            
        }

    }

    @Override
    protected int getEmptyViewId() {
        return R.id.empty;
    }

    @Override
    public boolean isSameItem(EtcSingleCardTotalCostEntity t1, EtcSingleCardTotalCostEntity t2) {
        boolean result = false;
        if (t1 != null && t2 != null) {
            String carNum = t1.getCarNum();
            if (!TextUtils.isEmpty(carNum) && carNum.equals(t2.getCarNum())) {
                result = true;
            }
        }
        return result;
    }
    
    private class CostRecordAdapter extends ArrayListAdapter<EtcSingleCardTotalCostEntity> {

        /**
         * Status value for which the status text is colored C2 and the help icon is shown.
         */
        private static final int STATUS_DISABLED = 3;

        CostRecordAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Row views are recycled, so every text, color, visibility and listener below is set
            // on each call. This overwrites whatever the entity previously bound to the row left
            // behind.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.etc_item_layout, parent, false);
            }

            final EtcSingleCardTotalCostEntity entity = getItems().get(position);

            TextView carNum = ViewCache.findViewCached(convertView, R.id.label_car_number);
            carNum.setText(getString(R.string.label_car_num_mark, entity.getCarNum()));

            TextView creditCardNum = ViewCache.findViewCached(convertView, R.id.credit_card_num);
            // The ETC card number is masked by CommonUtils.maskMiddleKeepEnds before display, and
            // the amount is formatted by CommonUtils.centsToYuan.
            creditCardNum.setText(getString(R.string.label_etc_summary_credit_card, CommonUtils.maskMiddleKeepEnds(entity.getEtcCardNum())));

            TextView debtTotal = ViewCache.findViewCached(convertView, R.id.debt_count);
            debtTotal.setText(CommonUtils.centsToYuan(entity.getAmount()));

            TextView creditCardStatus = ViewCache.findViewCached(convertView, R.id.credit_card_status);
            creditCardStatus.setText(getString(R.string.label_etc_credit_card_status, getStatusText(entity.getEtcStatus())));

            //显示提示信息
            ImageView statusHelperImageView = ViewCache.findViewCached(convertView, R.id.status_help_icon);
            // The help dialog is built anew on each tap. Its positive button places a phone call
            // to a fixed number through CommonUtils.makePhoneCall.
            statusHelperImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    ContactServiceDialog dialog = ContactServiceDialog.newInstance(getString(R.string.label_etc_card_disabled_message), getString(R.string.label_default_dialog_title));
                    dialog.setNegativeText(getString(R.string.label_known));
                    dialog.setPositiveText(getString(R.string.label_contact_custom_service));
                    dialog.setPositiveClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            CommonUtils.makePhoneCall(getActivity(), "4000000000", false);
                        }
                    });

                    FragmentManager fragmentManager = getFragmentManager();
                    // A DialogFragment is shown through VdsAgent.showDialogFragment; any other
                    // dialog is shown with its own show method under the same tag.
                    if (!(dialog instanceof DialogFragment)) {
                        dialog.show(fragmentManager, "ContactServiceDialog");
                    } else {
                        VdsAgent.showDialogFragment((DialogFragment) dialog, fragmentManager, "ContactServiceDialog");
                    }
                }
            });

            if(STATUS_DISABLED == entity.getEtcStatus()){
                creditCardStatus.setTextColor(getResources().getColor(R.color.C2));
                statusHelperImageView.setVisibility(View.VISIBLE);
            }else{
                creditCardStatus.setTextColor(getResources().getColor(R.color.C5));
                statusHelperImageView.setVisibility(View.GONE);
            }

            // The listener captures the entity from this getView call, so a tap opens the card
            // most recently bound to this row.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    openCardWebPage(entity);
                }
            });

            return convertView;
        }

        /**
         * 获取卡状态文本信息
         *
         * @param status 卡状态
         * @return 卡状态文本信息
         */
        private String getStatusText(int status) {
            // The status is used directly as an index into the etc_card_status array, so it must
            // be below the array's length; a negative status yields an empty string.
            return status >= 0 ? getResources().getStringArray(R.array.etc_card_status)[status] : "";
        }
    }

    /**
     * 打开相应的车卡详情信息页面
     *
     * @param entity 车卡总账单接口返回数据
     */
    private void openCardWebPage(EtcSingleCardTotalCostEntity entity) {
        // The detail URL is built from the ETC card number, not the car number. The page opens
        // with empty strings for both title arguments and false as the last flag.
        String carNo = entity.getEtcCardNum();
        PluginWebViewActivity.launch(getActivity(), TruckUrlHelper.getTruckDetailUrlByCardNo(carNo), "", "", false);
    }
}
