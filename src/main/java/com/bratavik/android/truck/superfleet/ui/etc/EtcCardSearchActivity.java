/*
 * A search screen for ETC cards that shows the matches as a paged list of cards with their totals.
 * Typing enables the search button once the text is three characters or longer. A search clears
 * the list, resets the page counter, advances searchGeneration and requests the first page.
 * Pulling up at the end of the list requests the next page for the current text. Every response
 * goes through one callback: finishLoading reopens paging, answers from an older search are
 * dropped, and the page counter is rolled back when a request fails. Tapping a row with a non-zero
 * amount opens that card's monthly cost summary.
 */
package com.bratavik.android.truck.superfleet.ui.etc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.adapter.ArrayListAdapter;
import com.bratavik.android.truck.superfleet.events.TextValue;
import com.bratavik.android.truck.superfleet.net.entity.EtcSingleCardTotalCostEntity;
import com.bratavik.android.truck.superfleet.net.entity.EtcSingleCardTotalCostResponse;
import com.bratavik.android.truck.superfleet.net.request.EtcBillRequestHelper;
import com.bratavik.android.truck.superfleet.net.request.RequestHelper;
import com.bratavik.android.truck.superfleet.ui.StatisticsBaseActivity;
import com.bratavik.android.truck.superfleet.utils.CommonUtils;
import com.bratavik.android.truck.superfleet.utils.ToastManager;
import com.bratavik.android.truck.superfleet.utils.UiUtils;
import com.bratavik.android.truck.superfleet.utils.ViewCache;
import com.bratavik.android.truck.superfleet.view.ContactServiceDialog;
import com.bratavik.android.truck.superfleet.view.TitleBar;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class EtcCardSearchActivity extends StatisticsBaseActivity {

    private static final String TAG = "EtcCardSearchActivity";

    private EditText searchEdit;

    private ImageView clearButton;

    private TextView searchButton;

    private TextView searchTip;

    private CardSearchAdapter adapter;

    private TextView emptyView;

    private PullToRefreshListView listView;

    /**
     * Page numbers start at 1. Each search resets pageNum to this value, and onSuccess compares
     * pageNum with it to decide whether to replace the list or append to it.
     */
    private static final int FIRST_PAGE = 1;

    /**
     * Rows asked for per request; it is passed to every loadCards call through pageSize.
     */
    private static final int PAGE_SIZE = 100;

    /**
     * The last page requested. It is raised before a load-more request is sent and lowered again
     * when that request fails, so the next pull asks for the same page.
     */
    private int pageNum = FIRST_PAGE;

    private int pageSize = PAGE_SIZE;

    /**
     * Advanced by each new search so that responses to earlier searches are dropped.
     */
    private int searchGeneration;

    /**
     * Blocks overlapping load-more requests. It is cleared when a page is requested and set again
     * by finishLoading when any response or failure arrives. It starts false, so pulling up before a
     * first search loads nothing.
     */
    private boolean canLoadMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.etc_card_search_activity);
        // initViews looks up the views, so it must run after setContentView. It also assigns
        // searchEdit, which the two lines below use.
        initViews();
        searchEdit.requestFocus();
        UiUtils.showSoftInput(searchEdit);
    }

    private void initViews() {
        TitleBar titleBar = TitleBar.create(this);
        titleBar.setTitle(getString(R.string.label_etc_credit_card_manager), TitleBar.MIDDLE);
        titleBar.setLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView = (PullToRefreshListView)findViewById(R.id.list_view);
        // Only a pull at the end of the list starts a load, which is why onPullDownToRefresh is
        // left empty.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Without this guard, a second pull made while a page is still loading would raise
                // pageNum again and skip a page.
                if (canLoadMore) {
                    canLoadMore = false;
                    String searchContent = searchEdit.getText().toString();
                    // The page counter is incremented before the call. For example, after the
                    // first page pageNum is 1, so this requests page 2 and pageNum is already 2
                    // when the response comes back. The text is read from the box again at the
                    // time of the pull.
                    loadCards(pageSize, ++pageNum, searchContent, true);
                } else {
                    // No request will call finishLoading in this case, so the pull indicator must
                    // be stopped here or it would keep spinning.
                    listView.onRefreshComplete();
                }
            }
        });

        adapter = new CardSearchAdapter(this);
        listView.setAdapter(adapter);
        // The labels are set only on the end loading layout, which matches the PULL_FROM_END mode.
        ILoadingLayout loadingLayout = listView.getLoadingLayoutProxy(false, true);
        loadingLayout.setPullLabel(getString(R.string.refresh_down_label));
        loadingLayout.setReleaseLabel(getString(R.string.refresh_release_load_more_label));
        loadingLayout.setRefreshingLabel(getString(R.string.refresh_refreshing_label));
        emptyView = (TextView)findViewById(R.id.empty_view);

        searchEdit = (EditText)findViewById(R.id.edit_search);
        // The watcher uses clearButton and searchButton, which are assigned later in this method.
        // This works because the text does not change until initViews has returned.
        searchEdit.addTextChangedListener(new TextWatcher() {

            private static final int MIN_SEARCH_LENGTH = 3;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                /*
                 * empty
                 */
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                /*
                 * empty
                 */
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text hides the clear button and disables search. For example, "ab" shows
                // the clear button but keeps search disabled, and "abc" enables it.
                if (TextUtils.isEmpty(s.toString())) {
                    clearButton.setVisibility(View.INVISIBLE);
                    searchButton.setTextColor(getResources().getColor(R.color.C5));
                    searchButton.setEnabled(false);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                    if (s.toString().length() >= MIN_SEARCH_LENGTH) {
                        searchButton.setTextColor(getResources().getColor(R.color.C1));
                        searchButton.setEnabled(true);
                    } else {
                        searchButton.setTextColor(getResources().getColor(R.color.C5));
                        searchButton.setEnabled(false);
                    }
                }
            }
        });
        searchButton = (TextView)findViewById(R.id.search_btn);
        searchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The old rows are removed at once, so results from a previous search never stay
                // on screen under the new text.
                adapter.getItems().clear();
                adapter.notifyDataSetChanged();
                pageNum = FIRST_PAGE;
                // Advancing the generation makes both callbacks in loadCards ignore responses that
                // are still on the way for earlier searches.
                searchGeneration++;
                UiUtils.hideSoftInput(searchEdit);
                searchTip.setVisibility(View.GONE);
                String searchContent = searchEdit.getText().toString();
                // isLoadMore is false, so loadCards shows the blocking progress dialog instead of
                // relying on the pull indicator.
                loadCards(pageSize, FIRST_PAGE, searchContent, false);
            }
        });
        clearButton = (ImageView)findViewById(R.id.image_clear);
        clearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Setting empty text fires afterTextChanged, which hides this button and disables
                // search.
                searchEdit.setText("");
            }
        });
        searchTip = (TextView)findViewById(R.id.search_content_tip);
    }

    /**
     * The pageSize and pageNum parameters hide the fields of the same names. Inside the callbacks
     * the field is therefore reached as EtcCardSearchActivity.this.pageNum. It can differ from the
     * page that was requested.
     */
    private void loadCards(int pageSize, int pageNum, String searchStr, final boolean isLoadMore) {
        if (!isLoadMore) {
            showProgress(this);
        }
        // The generation is captured when the request is sent. The callbacks compare it with the
        // current field to tell whether a newer search has started since.
        final int generation = searchGeneration;
        EtcBillRequestHelper.getCardsTotalCost(this, pageSize, pageNum, searchStr,
                new RequestHelper.ResponseCallback<EtcSingleCardTotalCostResponse>() {

                    @Override
                    public void onSuccess(int requestCode, EtcSingleCardTotalCostResponse response) {
                        if (!isDestroyed()) {
                            // finishLoading runs before the generation check. A stale response
                            // therefore still stops the pull indicator and reopens load-more.
                            finishLoading();
                            if (generation != searchGeneration) {
                                return;
                            }
                            if (response != null) {
                                if (response.isSuccess()) {
                                    dismissProgress();
                                    List<EtcSingleCardTotalCostEntity> cards = response.getList();
                                    // The field decides between the first page and a later one.
                                    // For example, with pageNum 2 and an empty list, a
                                    // no-more-data toast is shown and nothing is added. With
                                    // pageNum 1 and an empty list, the empty view is shown
                                    // instead.
                                    if (EtcCardSearchActivity.this.pageNum > FIRST_PAGE) {
                                        if (cards.size() < 1) {
                                            ToastManager.show(EtcCardSearchActivity.this, R.string.label_no_more_data);
                                        }
                                        adapter.addItems(cards);
                                    } else {
                                        // Only the first-page path replaces the adapter contents.
                                        // An empty first page leaves the list that the search
                                        // click already cleared.
                                        if (cards.size() < 1) {
                                            emptyView.setVisibility(View.VISIBLE);
                                        } else {
                                            emptyView.setVisibility(View.GONE);
                                            adapter.setItems(cards);
                                        }
                                    }
                                } else {

                                    // A failed response on the first page shows the empty view,
                                    // because the list was cleared before the request.
                                    if (EtcCardSearchActivity.this.pageNum == FIRST_PAGE) {
                                        emptyView.setVisibility(View.VISIBLE);
                                    }
                                    // compensation
                                    EtcCardSearchActivity.this.pageNum--;
                                    showErrorMessage(response.getMessage(), response.getCode());
                                    dismissProgress();
                                }
                            } else {
                                // A null response only closes the progress dialog and leaves the
                                // page counter unchanged.
                                dismissProgress();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int requestCode, Throwable error) {
                        if (!isDestroyed()) {
                            dismissProgress();
                            finishLoading();
                            // Only a load-more request from the current search rolls back the
                            // counter. A late failure from an older search therefore leaves the
                            // newer search's page number alone.
                            if (isLoadMore && generation == searchGeneration) {
                                EtcCardSearchActivity.this.pageNum--;
                            }
                            CommonUtils.showServerError(EtcCardSearchActivity.this, requestCode);
                        }
                    }
                });
    }

    /**
     * Called on every success and failure. It reopens load-more and stops the pull indicator only
     * while it is shown.
     */
    private void finishLoading() {
        canLoadMore = true;
        if (listView.isRefreshing()) {
            listView.onRefreshComplete();
        }
    }

    @Override
    public void onEventMainThread(TextValue event) {
        // The screen is closed after the forced logout has been handled.
        handleForceLogout(event);
        finish();
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.label_etc_credit_card_manager);
    }

    /**
     * Only rows with a non-zero amount reach this method, because the row click handler first
     * checks that the balance detail view is visible.
     */
    private void openCostSummary(EtcSingleCardTotalCostEntity cost) {
        Intent intent = new Intent(this, SingleEtcCardCostSummaryByMonthActivity.class);
        intent.putExtra("card_num", cost.getEtcCardNum());
        intent.putExtra("car_num", cost.getCarNum());
        startActivity(intent);
    }

    /**
     * It is an inner class so that it can use the activity's resources, fragment manager and
     * openCostSummary.
     */
    private class CardSearchAdapter extends ArrayListAdapter<EtcSingleCardTotalCostEntity> {

        /**
         * Rows whose status equals this value get colour C2 and a visible help icon. Every other
         * status gets colour C5 and no icon.
         */
        private static final int STATUS_DISABLED = 3;

        CardSearchAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows keep their old listeners and visibility. That is why each listener,
            // colour and visibility below is set on every call, in both branches.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.etc_item_layout, parent, false);
            }
            final EtcSingleCardTotalCostEntity cardEntity = getItems().get(position);
            ((TextView)ViewCache.findViewCached(convertView, R.id.label_car_number)).setText(getString(R.string.label_car_num_mark,
                    cardEntity.getCarNum()));
            ((TextView)ViewCache.findViewCached(convertView, R.id.credit_card_num)).setText(getString(R.string.label_etc_summary_credit_card,
                    CommonUtils.maskMiddleKeepEnds(cardEntity.getEtcCardNum())));
            ((TextView)ViewCache.findViewCached(convertView, R.id.debt_count)).setText(CommonUtils.centsToYuan(cardEntity.getAmount()));
            final TextView statusView = (TextView)ViewCache.findViewCached(convertView, R.id.credit_card_status);
            statusView.setText(getString(R.string.label_etc_credit_card_status, getStatusText(cardEntity.getEtcStatus())));
            final ImageView helpIcon = (ImageView)ViewCache.findViewCached(convertView, R.id.status_help_icon);
            // The listener is attached to every row, but it can only be tapped on disabled rows,
            // since the icon is hidden on all others.
            helpIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ContactServiceDialog dialog = ContactServiceDialog.newInstance(getString(R.string.label_etc_card_disabled_message),
                            getString(R.string.label_default_dialog_title));
                    dialog.setNegativeText(getString(R.string.label_known));
                    dialog.setPositiveText(getString(R.string.label_contact_custom_service));
                    dialog.setPositiveClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            String phone = "4000000000";
                            CommonUtils.makePhoneCall(EtcCardSearchActivity.this, phone, false);
                        }
                    });
                    // The dialog is shown through the activity's support fragment manager under a
                    // fixed tag.
                    dialog.show(getSupportFragmentManager(), "ContactServiceDialog");
                }
            });
            if (STATUS_DISABLED == cardEntity.getEtcStatus()) {
                statusView.setTextColor(getResources().getColor(R.color.C2));
                helpIcon.setVisibility(View.VISIBLE);
            } else {
                statusView.setTextColor(getResources().getColor(R.color.C5));
                helpIcon.setVisibility(View.GONE);
            }
            final TextView balanceDetailView = (TextView)ViewCache.findViewCached(convertView, R.id.balance_detail);
            // INVISIBLE keeps the view's space in the row layout. A zero amount also stops the row
            // from opening the summary, because the click handler below checks this visibility.
            if (cardEntity.getAmount() == 0) {
                balanceDetailView.setVisibility(View.INVISIBLE);
            } else {
                balanceDetailView.setVisibility(View.VISIBLE);
            }
            // The visibility is checked at click time, so the row follows whatever the latest bind
            // set.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (balanceDetailView.getVisibility() == View.VISIBLE) {
                        openCostSummary(cardEntity);
                    }
                }
            });
            return convertView;
        }

        /**
         * Uses the status code as an index into the etc_card_status string array. For example,
         * status 3 gives the fourth entry. A negative code gives an empty string.
         */
        private String getStatusText(int index) {
            String result = "";
            if (index >= 0) {
                String[] statusArray = EtcCardSearchActivity.this.getResources().getStringArray(R.array.etc_card_status);
                result = statusArray[index];
            }
            return result;
        }
    }
}
