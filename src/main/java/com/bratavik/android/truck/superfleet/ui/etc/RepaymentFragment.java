/*
 * Shows a pull-to-refresh list of unpaid bills and pending quick-pay orders. A header above the
 * list shows the total of the selected bills, an overdue summary, and either a credit summary or
 * an ad banner. refreshAllData starts five requests at once. The bill-status, new-bill,
 * pre-payment and credit loads each set a loaded flag in their callbacks, and checkAllLoaded hides
 * the spinner only when all four flags are set. BillAdapter puts bill rows and order rows into one
 * list and tracks the selected bills by id; its selection listener updates the header total and
 * the pay button. Paying fetches pay channels, filters them and opens a pay-type dialog or the
 * payment screen. Load errors can be routed through ErrorMessageHandler so that only the first one
 * of a round is shown.
 */
package com.bratavik.android.truck.superfleet.ui.etc;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.adapter.ArrayListAdapter;
import com.bratavik.android.truck.superfleet.adapter.WebViewLauncher;
import com.bratavik.android.truck.superfleet.database.AppImageResource;
import com.bratavik.android.truck.superfleet.database.OrmDBHelper;
import com.bratavik.android.truck.superfleet.database.OrmDBUtils;
import com.bratavik.android.truck.superfleet.net.entity.CustomImageEntity;
import com.bratavik.android.truck.superfleet.net.entity.CustomImageResponse;
import com.bratavik.android.truck.superfleet.net.entity.EtcAwaitingOrderEntity;
import com.bratavik.android.truck.superfleet.net.entity.EtcBillStatusEntity;
import com.bratavik.android.truck.superfleet.net.entity.EtcBillStatusResponse;
import com.bratavik.android.truck.superfleet.net.entity.EtcCreditBillSummaryEntity;
import com.bratavik.android.truck.superfleet.net.entity.EtcCreditBillSummaryResponse;
import com.bratavik.android.truck.superfleet.net.entity.EtcNewBillSummaryEntity;
import com.bratavik.android.truck.superfleet.net.entity.EtcNewBillSummaryResponse;
import com.bratavik.android.truck.superfleet.net.entity.EtcOrderBillEntity;
import com.bratavik.android.truck.superfleet.net.entity.EtcOrderListEntity;
import com.bratavik.android.truck.superfleet.net.entity.EtcOverBillDataEntity;
import com.bratavik.android.truck.superfleet.net.entity.EtcOverDueBillResponse;
import com.bratavik.android.truck.superfleet.net.entity.EtcPrePaymentResponse;
import com.bratavik.android.truck.superfleet.net.entity.PaySelectTypeListResponse;
import com.bratavik.android.truck.superfleet.net.entity.PayTypeEntity;
import com.bratavik.android.truck.superfleet.net.entity.SimpleResponse;
import com.bratavik.android.truck.superfleet.net.request.EtcBillRequestHelper;
import com.bratavik.android.truck.superfleet.net.request.ImageRequest;
import com.bratavik.android.truck.superfleet.net.request.RequestHelper;
import com.bratavik.android.truck.superfleet.ui.BasePullListViewFragment;
import com.bratavik.android.truck.superfleet.ui.InnerWebViewActivity;
import com.bratavik.android.truck.superfleet.utils.AnalyticsUtils;
import com.bratavik.android.truck.superfleet.utils.CommonUtils;
import com.bratavik.android.truck.superfleet.utils.ImageLoaderHelper;
import com.bratavik.android.truck.superfleet.utils.ImageResourceHelper;
import com.bratavik.android.truck.superfleet.utils.JsonParser2;
import com.bratavik.android.truck.superfleet.utils.RefreshTimeUtil;
import com.bratavik.android.truck.superfleet.utils.TruckLogger;
import com.bratavik.android.truck.superfleet.utils.UiUtils;
import com.bratavik.android.truck.superfleet.utils.ViewCache;
import com.bratavik.android.truck.superfleet.utils.WeakReferenceHandler;
import com.bratavik.android.truck.superfleet.view.AutoFitImageView;
import com.bratavik.android.truck.superfleet.view.CheckedTextView;
import com.bratavik.android.truck.superfleet.view.ContactServiceDialog;
import com.bratavik.android.truck.superfleet.view.EmptyView;
import com.bratavik.android.truck.superfleet.view.PayTypeSelectDialog;
import com.bratavik.android.truck.superfleet.view.SimpleMessageDialog;
import com.bratavik.android.truck.superfleet.view.ViewPagerContainer;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fragment is also the list's item click listener, the image-loader callback for the banner,
 * and the empty view's action listener.
 */
public class RepaymentFragment extends BasePullListViewFragment<EtcNewBillSummaryEntity> implements AdapterView.OnItemClickListener, ImageLoaderHelper.ImageLoadCallback, EmptyView.OnActionClickListener {

    private static final String LOG_TAG = "RepaymentFragment";

    /**
     * A cancelOrder response carrying this code still triggers a full reload before its error
     * toast is shown.
     */
    private static final int PAYED_ERROR_CODE = 305;
    @InjectView(R.id.total_debt)
    TextView mEtcBillCount;
    @InjectView(R.id.btn_pay)
    TextView mPayBtn;
    @InjectView(R.id.total_over_date)
    TextView mEtcOverDateDebt;
    @InjectView(R.id.over_date_bill_layout)
    RelativeLayout mOverDateLayout;
    @InjectView(R.id.btn_checkout_bill)
    TextView mCheckOverBill;
    @InjectView(R.id.credit_title_container)
    FrameLayout mCreditTitleContainer;
    @InjectView(R.id.ad_image)
    AutoFitImageView mAdvertismentImage;
    @InjectView(R.id.credit_summary_container)
    RelativeLayout mCreditSummaryContainer;
    @InjectView(R.id.credit_total_money)
    TextView mCreditMoney;
    @InjectView(R.id.btn_checkout_credit_bill)
    TextView mCreditQuery;
    /**
     * Assigned in setupHeaderLayout. The load callbacks call setVisibility on it, so the header
     * must be built before any response arrives.
     */
    PullToRefreshListView mListView;
    /**
     * Created lazily in getAdapter. setupHeaderLayout calls methods on it, so getAdapter has to
     * have run before getHeaderView.
     */
    private BillAdapter mAdapter;
    private FragmentActivity mActivity;
    /**
     * Amount in cents. It is set from the bill-status response and from the sum of the selected
     * bills' amounts, and onResume and updatePayButton use it to decide whether the pay button is
     * visible.
     */
    private long mTotalAmount;
    /**
     * The last overdue summary received. While it is null, the check-overdue button does nothing.
     */
    private EtcOverBillDataEntity mOverdueBill;
    /**
     * Each of these four flags is cleared by its load method before the request is sent and set in
     * both the success and failure callbacks. checkAllLoaded ends the loading state only when all
     * four are true.
     */
    private boolean mNewBillLoaded;
    private boolean mBillStatusLoaded;
    private boolean mPrePaymentLoaded = false;
    private boolean mCreditLoaded = false;
    /**
     * The page opened when the banner is tapped. It is set from the cached banner in
     * loadLocalImage, or copied from mAdRedirectUrl once a downloaded image finishes in
     * onLoadComplete.
     */
    private String mAdInfoUrl;
    /**
     * Redirect URL from the latest network banner response, held until that image is actually
     * shown.
     */
    private String mAdRedirectUrl;
    /**
     * Passed to WebViewLauncher on a banner tap. Unlike the URL and picture id, it is overwritten
     * as soon as a network response arrives, not when the image is shown.
     */
    private int mAdLinkType;
    /**
     * Picture id reported with banner clicks. The pending network value waits in
     * mDownloadingAdPictureId until onLoadComplete copies it here.
     */
    private int mAdPictureId;
    private int mDownloadingAdPictureId;
    /**
     * Taken from the credit summary when its status is 2. Product type 2 makes the credit-query
     * button ask for confirmation before opening mProductUrl.
     */
    private int mProductType;
    private String mProductUrl;
    /**
     * Created in onCreate so that it exists before any load callback can report an error.
     */
    private ErrorMessageHandler mHandler;

    // Shows only the first error of a refresh round until resetFlag() is called
    private static class ErrorMessageHandler extends WeakReferenceHandler<RepaymentFragment> {

        /**
         * Both message kinds carry the error code in arg1.
         */
        static final int MSG_NO_NETWORK = 1001;
        static final int MSG_SERVER_ERROR = 1002;

        /**
         * True while no error has been shown in the current round. It is set to false after the
         * first error is shown, and only resetFlag sets it back to true.
         */
        private boolean mark = true;

        ErrorMessageHandler(RepaymentFragment fragment) {
            super(fragment);
            mark = true;
        }

        @Override
        protected void onMessage(RepaymentFragment fragment, Message message) {
            // The requests run in parallel, so several failures can queue at once. Each case
            // removes pending messages of its own kind so a burst ends in a single
            // onCreditStatusResult call. Queued messages of the other kind are still delivered,
            // but they are ignored because mark is already false.
            switch (message.what) {
                case MSG_NO_NETWORK:
                    if (mark) {
                        fragment.onCreditStatusResult(message.arg1);
                        removeMessages(MSG_NO_NETWORK);
                        mark = false;
                    }
                    break;
                case MSG_SERVER_ERROR:
                    if (mark) {
                        removeMessages(MSG_SERVER_ERROR);
                        fragment.onCreditStatusResult(message.arg1);
                        mark = false;
                    }
                    break;
                default:
                    break;
            }
        }
        /**
         * Called by refreshAllData when errors should be reported, and by the empty view's retry
         * action.
         */
        private void resetFlag() {
            mark = true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached here because later callbacks and view creation use it as their context.
        mActivity = getActivity();
        mHandler = new ErrorMessageHandler(this);
    }

    @Override
    protected View createContentView() {
        setListMode(1);
        return LayoutInflater.from(mActivity).inflate(R.layout.etc_repayment_fragment, null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // This is the list's own adapter, so order rows return EtcAwaitingOrderEntity and other
        // positions return other objects. The instanceof check means only bill rows open a detail
        // screen.
        Object obj = parent.getAdapter().getItem(position);
        if (obj instanceof EtcNewBillSummaryEntity) {
            openBillDetail((EtcNewBillSummaryEntity) obj);
        }
    }

    @Override
    protected String getPageName() {
        return getString(R.string.label_etc_summary_repayment);
    }
    /**
     * Makes the first onResume skip the reload. Every later resume reloads all data.
     */
    private boolean isFirst = true;
    @Override
    public void onResume() {
        super.onResume();
        // Hides the pay button whenever nothing is known to be owed, before any new response
        // arrives.
        if (mTotalAmount <= 0) {
            mPayBtn.setVisibility(View.INVISIBLE);
        }
        if(!isFirst){
            // Later resumes reload with the spinner. Errors go through the handler only when the
            // empty view is visible in a non-normal state; otherwise each failure shows its own
            // server-error toast.
            refreshAllData(true, emptyView.getVisibility() == View.VISIBLE && emptyView.getViewType() != EmptyView.ViewType.TYPE_NORMAL.getValue());
        }
        isFirst = false;
    }

    /**
     * BillAdapter calls this with the new number of selected bills after every selection change
     * and after each bill-data update.
     */
    public interface OnSelectedCountChangedListener {
        void onSelectedCountChanged(int newCount);
    }

    /**
     * Called from getHeaderView right after injection, because it uses the injected fields,
     * mAdapter and the pull list view. The pay button starts disabled until a bill is selected.
     */
    private void setupHeaderLayout() {
        mPayBtn.setEnabled(false);
        // The total is recomputed from every selected bill on each change rather than adjusted by
        // a delta. For example, selected bills of 1500 and 2500 cents give 4000, which centsToYuan
        // formats for the header. This sums getAmount, while payBill pays getSelectedTotal, which
        // sums getTotalAmount.
        mAdapter.setSelectionListener(new OnSelectedCountChangedListener() {
            @Override
            public void onSelectedCountChanged(int newCount) {
                long total = 0;
                for (EtcNewBillSummaryEntity entity : mAdapter.getSelectedBills().values()) {
                    total += entity.getAmount();
                }
                mTotalAmount = total;
                mEtcBillCount.setText(CommonUtils.centsToYuan(total));
                // The button is enabled when at least one bill is selected and disabled at zero.
                if (newCount > 0) {
                    mPayBtn.setEnabled(true);
                } else {
                    mPayBtn.setEnabled(false);
                }
            }
        });
        mEtcBillCount.setText(CommonUtils.centsToYuan(0L));
        mListView = getPullListView();
        mListView.setOnItemClickListener(this);
        mCheckOverBill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overdue figures are passed as extras named total_amount, amount and
                // late_fee. Before the overdue load succeeds, the tap is ignored.
                if (mOverdueBill != null) {
                    Intent intent = new Intent(mActivity, ETCOverdueBillActivity.class);
                    intent.putExtra("total_amount", mOverdueBill.getTotalAmount());
                    intent.putExtra("amount", mOverdueBill.getAmount());
                    intent.putExtra("late_fee", mOverdueBill.getLateFee());
                    startActivity(intent);
                }
            }
        });
        mAdvertismentImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A banner tap is logged with 2 or 3 depending on which resource group the banner
                // came from. Banners of any other group are not logged but still open the page.
                if (mImageResourceType == AppImageResource.ResourceGroup.REPAYMENT_CREDIT_NOT_OPEN_IMAGE.getType()) {
                    AnalyticsUtils.logBannerClick(getActivity(),
                            2,
                            true,
                            mAdPictureId);
                } else if (mImageResourceType == AppImageResource.ResourceGroup.REPAYMENT_CREDIT_OPENING_IMAGE.getType()) {
                    AnalyticsUtils.logBannerClick(getActivity(),
                            3,
                            true,
                            mAdPictureId);
                }
                // Uses mAdInfoUrl rather than the pending mAdRedirectUrl, so the page opened
                // always matches the image currently on screen.
                WebViewLauncher.openWebView(2, mAdLinkType, getActivity(), mAdInfoUrl, null, null);
            }
        });
        mCreditQuery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Product type 2 shows a dialog whose positive button opens the product page and
                // whose negative button only dismisses it. Every other type opens the page
                // directly.
                if (mProductType == 2) {
                    final SimpleMessageDialog dialog = new SimpleMessageDialog();
                    dialog.setTitle(getString(R.string.etc_bill_remind));
                    dialog.setMessage(getString(R.string.enter_weizhong_wallet));
                    dialog.setPositiveText(getString(R.string.etc_bill_check));
                    dialog.setPositiveClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openWebUrl(mProductUrl);
                        }
                    });
                    dialog.setNegativeClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show(mActivity.getSupportFragmentManager(), "SimpleMessageDialog");

                } else {
                    openWebUrl(mProductUrl);
                }

            }
        });
    }

    /**
     * A null or empty URL is ignored, so the credit-query button does nothing until a status-2
     * credit summary supplies mProductUrl.
     */
    private void openWebUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            InnerWebViewActivity.openPage(mActivity, url, null, null, false);
        }
    }

    /**
     * Starts all five loads without waiting for any of them, so their callbacks can arrive in any
     * order. When showErrorMessage is true, the handler is re-armed first so the first failure of
     * this round is reported through it. When it is false, every failure shows its own toast.
     */
    private void refreshAllData(boolean showLoading, boolean showErrorMessage) {
        if (showErrorMessage) {
            mHandler.resetFlag();
        }
        if (showLoading) {
            showLoading();
        }
        loadBillStatus(showErrorMessage);
        loadNewBills(showErrorMessage);
        loadOverdueBills(showErrorMessage);
        loadPrePayment(showErrorMessage);
        loadCreditSummary(showErrorMessage);
    }

    @Override
    public void onActionClick(View actionView, int errorType) {
        // Only error type 3 triggers a reload. That reload shows the spinner and reports errors
        // through the handler.
        if (errorType == 3) {
            mHandler.resetFlag();
            refreshAllData(true, true);
        }
    }

    /**
     * Fetches the owed total into mTotalAmount and shows or hides the pay button accordingly.
     */
    private void loadBillStatus(final boolean showErrorMessage) {
        mBillStatusLoaded = false;
        EtcBillRequestHelper.getBillsStatus(mActivity, new RequestHelper.ResponseCallback<EtcBillStatusResponse>() {
            @Override
            public void onSuccess(int code, EtcBillStatusResponse response) {
                if (isDestroyed())
                    return;
                mBillStatusLoaded = true;
                // Runs before the response is examined, so the loading state can end even when the
                // response itself reports failure.
                checkAllLoaded(true);
                mListView.setVisibility(View.VISIBLE);
                if (response != null) {
                    if (response.isSuccess()) {
                        EtcBillStatusEntity billStatus = response.getData();
                        if (billStatus != null) {
                            mTotalAmount = billStatus.getTotalAmount();
                        } else {
                            // With no data, mTotalAmount keeps its previous value, and the pay
                            // button is still updated from it.
                            CommonUtils.showNoDataError(getActivity());
                        }
                        updatePayButton(mTotalAmount);
                    } else {
                        showErrorToast(response.getMessage(), response.getCode());
                    }
                }
            }

            @Override
            public void onFailure(int code, Throwable e) {
                if (isDestroyed())
                    return;
                mBillStatusLoaded = true;
                // On failure, the pay button reflects the last known total.
                updatePayButton(mTotalAmount);
                checkAllLoaded(false);
                showErrorMessage(showErrorMessage, code);
            }
        });
    }

    /**
     * When reporting is on, the error is queued to the handler as a no-network or server message
     * with the code in arg1, so only the first error of the round reaches onCreditStatusResult.
     * Otherwise a server-error toast is shown immediately for each failure.
     */
    private void showErrorMessage(boolean showErrorMessage, int code) {
        if (showErrorMessage) {
            Message msg = Message.obtain();
            if (CommonUtils.isNoNetworkCode(code)) {
                msg.what = ErrorMessageHandler.MSG_NO_NETWORK;
            } else {
                msg.what = ErrorMessageHandler.MSG_SERVER_ERROR;
            }
            msg.arg1 = code;
            mHandler.sendMessage(msg);
        } else {
            CommonUtils.showServerError(mActivity, code);
        }
    }

    /**
     * Receives the first load error of a round from any request that routes through
     * showErrorMessage. A no-network code hides the list and shows the empty view with this
     * fragment as its action listener. Any other code keeps the list visible, resets the empty
     * view and shows a toast.
     */
    private void onCreditStatusResult(int code) {
        if (CommonUtils.isNoNetworkCode(code)) {
            listView.setVisibility(View.GONE);
            showEmptyMessage(getActivity(), code, this);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyView.resetToNormal();
            CommonUtils.showServerError(mActivity, code);
        }
    }

    /**
     * isError carries refreshAllData's showErrorMessage flag.
     */
    private void loadNewBills(final boolean isError) {
        mNewBillLoaded = false;
        EtcBillRequestHelper.getOrgStatisticList(mActivity, new RequestHelper.ResponseCallback<EtcNewBillSummaryResponse>() {
            @Override
            public void onSuccess(int code, EtcNewBillSummaryResponse response) {
                if (isDestroyed())
                    return;
                mNewBillLoaded = true;
                mListView.setVisibility(View.VISIBLE);
                if (response != null) {
                    // onDataLoaded passes the list to the base class, then updateBillData stores
                    // it as the adapter's items and reconciles the selection. A successful
                    // response that arrives when there is no adapter falls into the error-toast
                    // branch.
                    if (response.isSuccess() && mAdapter != null) {
                        onDataLoaded(false, response.getList());
                        mAdapter.updateBillData(response.getList());
                    } else {
                        showErrorToast(response.getMessage(), response.getCode());
                    }
                }
                // Unlike the other loads, this one calls checkAllLoaded only after the list has
                // been updated.
                checkAllLoaded(true);
            }

            @Override
            public void onFailure(int code, Throwable e) {
                if (isDestroyed())
                    return;
                mNewBillLoaded = true;
                checkAllLoaded(false);
                showErrorMessage(isError, code);
            }
        });
    }

    /**
     * Sets no loaded flag, so its checkAllLoaded calls end the loading state only if the four
     * flagged loads have already finished. The response is kept in mOverdueBill for the
     * check-overdue button.
     */
    private void loadOverdueBills(final boolean isError) {
        EtcBillRequestHelper.getOrgBills(mActivity, 0L, null, 1, -1, new RequestHelper.ResponseCallback<EtcOverDueBillResponse>() {
            @Override
            public void onSuccess(int code, EtcOverDueBillResponse response) {
                if (isDestroyed())
                    return;
                checkAllLoaded(true);
                mListView.setVisibility(View.VISIBLE);
                if (response != null) {
                    if (response.isSuccess()) {
                        mOverdueBill = response.getData();
                        if (mOverdueBill != null) {
                            long totalAmount = mOverdueBill.getTotalAmount();
                            // The overdue row is shown only for a positive total. A zero total or
                            // missing data hides it.
                            if (totalAmount > 0) {
                                mOverDateLayout.setVisibility(View.VISIBLE);
                                mEtcOverDateDebt.setText(CommonUtils.centsToYuan(totalAmount));
                            } else {
                                mOverDateLayout.setVisibility(View.GONE);
                            }
                        } else {
                            mOverDateLayout.setVisibility(View.GONE);
                        }
                    } else {
                        showErrorToast(response.getMessage(), response.getCode());
                    }
                }
            }

            @Override
            public void onFailure(int code, Throwable e) {
                if (isDestroyed())
                    return;
                checkAllLoaded(false);
                showErrorMessage(isError, code);
            }
        });
    }

    /**
     * A failure sets the flag but reports nothing, so a credit error never produces a message for
     * the user.
     */
    private void loadCreditSummary(final boolean isError) {
        mCreditLoaded = false;
        EtcBillRequestHelper.getCreditStatus(mActivity, new RequestHelper.ResponseCallback<EtcCreditBillSummaryResponse>() {
            @Override
            public void onSuccess(int code, EtcCreditBillSummaryResponse response) {
                if (isDestroyed())
                    return;
                mCreditLoaded = true;
                checkAllLoaded(true);
                // A null or unsuccessful response is dropped, and the header keeps whatever it
                // showed before.
                if (response != null && response.isSuccess()) {
                    EtcCreditBillSummaryEntity entity = response.getData();
                    showCreditSummary(entity);
                }
            }

            @Override
            public void onFailure(int code, Throwable e) {
                if (isDestroyed())
                    return;
                mCreditLoaded = true;
                checkAllLoaded(false);
            }
        });
    }

    /**
     * Status 0 and status 1 each load the banner of their matching resource group. Status 2 hides
     * the banner and shows the credit amount and product link. Any other status, or a null entity,
     * changes nothing.
     */
    private void showCreditSummary(EtcCreditBillSummaryEntity entity) {
        if (entity != null) {
            switch (entity.getStatusCode()) {
                case 0:
                    loadAdImage(AppImageResource.ResourceGroup.REPAYMENT_CREDIT_NOT_OPEN_IMAGE.getType());
                    break;
                case 1:
                    loadAdImage(AppImageResource.ResourceGroup.REPAYMENT_CREDIT_OPENING_IMAGE.getType());
                    break;
                case 2: {
                    mAdvertismentImage.setVisibility(View.GONE);
                    mCreditTitleContainer.setVisibility(View.VISIBLE);
                    mCreditSummaryContainer.setVisibility(View.VISIBLE);
                    mProductUrl = entity.getProductUrl();
                    mProductType = entity.getProductType();
                    // The amount arrives as a string of cents; for example, "12050" is parsed to
                    // 12050 and passed to centsToYuan. Long.parseLong throws NumberFormatException
                    // for null or non-numeric text.
                    mCreditMoney.setText(CommonUtils.centsToYuan(Long.parseLong(entity.getAmount())));
                }
                break;
            }
        }
    }
    protected static final int TAB_BACKGROUND_RES = R.drawable.bg_tab_etc_payment;
    /**
     * The resource group of the banner last requested; -1 means no banner has been requested yet.
     */
    private int mImageResourceType = -1;
    private void loadAdImage(int type) {
        // When the group changes, the stored refresh time for banner images is reset, so the
        // previous group's refresh interval does not hold back fetching the new one.
        if ((mImageResourceType != -1) && (mImageResourceType != type)) {
            RefreshTimeUtil.resetRefresh(mActivity, RefreshTimeUtil.RefreshType.MANGE_REPAYMENT_IMAGE);
        }
        mImageResourceType = type;
        // firstStep is true when no cached banner was shown. Its copy, loadLocalImage, decides
        // whether the downloaded image calls back into this fragment.
        boolean firstStep = !loadLocalImage(type);
        if (RefreshTimeUtil.needsRefreshDefault(mActivity, RefreshTimeUtil.RefreshType.MANGE_REPAYMENT_IMAGE)) {
            final boolean loadLocalImage = firstStep;
            final int fixedType = type;
            ImageRequest.loadAppImage(mActivity, type, new RequestHelper.ResponseCallback<CustomImageResponse>() {
                @Override
                public void onSuccess(int code, CustomImageResponse response) {
                    if (isDestroyed())
                        return;
                    // The refresh time is marked on both success and failure, so a failed fetch is
                    // not repeated until the refresh interval says so.
                    RefreshTimeUtil.markRefreshed(mActivity, RefreshTimeUtil.RefreshType.MANGE_REPAYMENT_IMAGE);
                    if (response != null && response.isSuccess()) {
                        List<CustomImageEntity> entities = response.getList();
                        if (entities != null && entities.size() > 0) {
                            CustomImageEntity entity = entities.get(0);
                            // Only the first entity is used. It is saved as the single resource of
                            // this group.
                            AppImageResource resource = entity.createEntity(fixedType);
                            List<AppImageResource> resources = new ArrayList<AppImageResource>();
                            resources.add(resource);
                            mAdLinkType = resource.getCurrentLinkType();
                            mAdRedirectUrl = resource.getCurrentRedirectUrl();
                            mDownloadingAdPictureId = resource.getCurrentPictureId();
                            // OrmLite's OpenHelperManager counts references, so this getHelper is
                            // paired with exactly one releaseHelper once the save is done.
                            OrmDBHelper ormDBHelper = OpenHelperManager.getHelper(mActivity, OrmDBHelper.class);
                            OrmDBUtils.saveAppImageResource(ormDBHelper, resources);
                            if (ormDBHelper != null) {
                                OpenHelperManager.releaseHelper();
                            }
                            // When a cached banner is already on screen, the callback is null. The
                            // download then only runs in the background, and the pending URL and
                            // picture id are not copied into mAdInfoUrl and mAdPictureId.
                            ImageLoaderHelper.loadImage(entity.getTruckImage(),
                                    ImageLoaderHelper.defaultOptions(), (loadLocalImage) ? RepaymentFragment.this : null);
                        }
                    }
                }

                @Override
                public void onFailure(int code, Throwable e) {
                    if (isDestroyed())
                        return;
                    TruckLogger.logException(LOG_TAG, e);
                    RefreshTimeUtil.markRefreshed(mActivity, RefreshTimeUtil.RefreshType.MANGE_REPAYMENT_IMAGE);
                }
            });
        }
    }

    /**
     * Returns true only if a cached banner was found and shown. In that case the URL, link type
     * and picture id come straight from the cached item.
     */
    private boolean loadLocalImage(int type) {
        boolean needWaitFirstLoad = false;
        // The helper is held across loadAppImages and released after it, pairing the one getHelper
        // with one releaseHelper.
        OrmDBHelper ormDBHelper = OpenHelperManager.getHelper(mActivity, OrmDBHelper.class);
        List<ViewPagerContainer.BannerItem> localImages = ImageResourceHelper.loadAppImages(mActivity, type);
        if (localImages != null && localImages.size() > 0) {
            ViewPagerContainer.BannerItem bannerItem = localImages.get(0);
            if (bannerItem != null) {
                needWaitFirstLoad = true;
                mAdInfoUrl = bannerItem.getRedirectUrl();
                mAdLinkType = bannerItem.getLinkType();
                mAdPictureId = bannerItem.getPictureId();
                // Shows the cached image through the same path as a real load, with a null bitmap
                // and LoadedFrom.DISC_CACHE.
                onLoadComplete(bannerItem.getImageUrl(), null, null, LoadedFrom.DISC_CACHE);
            }
        }
        if (ormDBHelper != null) {
            OpenHelperManager.releaseHelper();
        }
        return needWaitFirstLoad;
    }

    /**
     * A null or empty URI leaves the banner unchanged. Otherwise the banner replaces the credit
     * summary under the credit title, and the URI is displayed in the image view.
     */
    @Override
    public void onLoadComplete(String imageUri, Bitmap bitmap, com.nostra13.universalimageloader.core.imageaware.ImageAware view, LoadedFrom loadedFrom) {
        if (!TextUtils.isEmpty(imageUri)) {
            mCreditTitleContainer.setVisibility(View.VISIBLE);
            mCreditSummaryContainer.setVisibility(View.GONE);
            mAdvertismentImage.setVisibility(View.VISIBLE);
            ImageLoaderHelper.displayUrl(mAdvertismentImage, imageUri, ImageLoaderHelper.createExactOptions(0));
            // Only LoadedFrom.NETWORK loads promote the pending redirect URL and picture id. Local loads
            // already set them in loadLocalImage.
            if (loadedFrom == LoadedFrom.NETWORK) {
                mAdInfoUrl = mAdRedirectUrl;
                mAdPictureId = mDownloadingAdPictureId;
            }
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the button's space in the header, so the layout does not
     * shift when the button appears or disappears.
     */
    private void updatePayButton(long totalAmount) {
        if (totalAmount > 0) {
            mPayBtn.setVisibility(View.VISIBLE);
        } else {
            mPayBtn.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * completed describes only the callback that makes this call. If the last of the four flagged
     * loads to finish is a failure, the spinner is hidden but the empty view is not reset to
     * normal.
     */
    private void checkAllLoaded(boolean completed) {
        if (mNewBillLoaded && mBillStatusLoaded && mPrePaymentLoaded && mCreditLoaded) {
            hideLoading();
            finishLoading();
            if (completed) {
                emptyView.resetToNormal();
            }
        }
    }

    /**
     * Also wired by the view injector's debounced listener. The amount passed is getSelectedTotal,
     * the sum of each selected bill's getTotalAmount, not mTotalAmount.
     */
    @OnClick(R.id.btn_pay)
    public void payBill(View source) {
        loadPaySelectTypes(mAdapter.getSelectedTotal());
    }

    /**
     * The detail screen receives the bill's id and number as extras named bill_id and bill_num.
     */
    private void openBillDetail(EtcNewBillSummaryEntity entity) {
        Intent intent = new Intent();
        intent.putExtra("bill_id", entity.getId());
        intent.putExtra("bill_num", entity.getBillNum());
        intent.setClass(mActivity, EtcNormalBillDetailActivity.class);
        startActivity(intent);
    }

    /**
     * Skipped unless the fragment is resumed, so no dialog transaction runs while it is paused or
     * stopped.
     */
    private void showPayTypeDialog(List<PayTypeEntity> payTypeEntities, final long totalAmount) {
        if (isResumed()) {
            final PayTypeSelectDialog dialog = PayTypeSelectDialog.newInstance(getString(R.string.title_select_pay_type));
            dialog.setPayTypes(payTypeEntities, totalAmount);
            dialog.show(getFragmentManager(), LOG_TAG);
            dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    dialog.dismiss();
                    PayTypeEntity entity = (PayTypeEntity) parent.getAdapter().getItem(position);
                    int type = entity.getType();
                    // For channels that can create an order, the total is checked against the
                    // channel's balance. For example, a total of 5000 against a balance of 3000
                    // opens the explanation page, while a balance of 6000 goes to startPay with
                    // the balance and the pay style. Channels that cannot create an order open
                    // their own URL, if they have one.
                    if (entity.isCanCreateOrder()) {
                        final long balance = entity.getAmount();
                        if (totalAmount > balance) { // balance too low: show the transfer explanation page
                            String title = getString(R.string.title_transfer);
                            String url = "http://help.example/mobile/explain.html";
                            InnerWebViewActivity.openPage(getActivity(), url, title, null, false);
                        } else {
                            Bundle args = new Bundle();
                            args.putLong("balance", entity.getAmount());
                            args.putInt("key_pay_style", type);
                            startPay(entity.getType(), args);
                        }
                    } else {
                        String url = entity.getUrl();
                        if (!TextUtils.isEmpty(url)) {
                            InnerWebViewActivity.openPage(getActivity(), url, null, null, false);
                        }
                    }
                }
            });
        }
    }

    /**
     * Adds the selected-bill JSON to args and then opens the payment-type screen for the given
     * type.
     */
    private void startPay(int type, Bundle args) {
        args = attachBillJson(args);
        UiUtils.openPaymentTypeSelection(getActivity(), type, args);
    }

    /**
     * A null bundle is replaced with a new one. The JSON always comes from the adapter's current
     * selection, including when payOrder calls this, and it overwrites any existing
     * bill_json_array value.
     */
    private Bundle attachBillJson(Bundle args) {
        if (args == null) {
            args = new Bundle();
        }
        args.putString("bill_json_array", mAdapter.getSelectedBillsJson());
        return args;
    }

    private void showContactServiceDialog() {
        // Shown through the child fragment manager, so the dialog belongs to this fragment.
        ContactServiceDialog dialog = ContactServiceDialog.newInstance(getString(R.string.label_no_bind_bank_card), getString(R.string.label_default_dialog_title));
        dialog.show(getChildFragmentManager(), "ContactServiceDialog");
    }

    /**
     * Static, needing only a context and a fragment manager, so it can be called without a
     * fragment instance.
     */
    public static void showNoPayTypeDialog(Context context, FragmentManager fm) {
        SimpleMessageDialog dialog = new SimpleMessageDialog();
        dialog.setTitle(context.getString(R.string.label_default_dialog_title));
        dialog.setMessage(context.getString(R.string.label_no_correct_pay_type));
        dialog.show(fm, LOG_TAG);
    }

    /**
     * The pay button is disabled while the request runs so a second tap cannot start another one.
     * Both callbacks re-enable it and hide the loader.
     */
    private void loadPaySelectTypes(final long totalAmout) {
        showLoading();
        mPayBtn.setEnabled(false);
        EtcBillRequestHelper.getPayChannels(getActivity(), mAdapter.getSelectedBillsJson(), new RequestHelper.ResponseCallback<PaySelectTypeListResponse>() {
            @Override
            public void onSuccess(int code, PaySelectTypeListResponse response) {
                if (isDestroyed())
                    return;
                hideLoading();
                mPayBtn.setEnabled(true);
                if (response != null) {
                    if (response.isSuccess()) {
                        handlePayTypes(response, totalAmout);
                    } else {
                        // 9000: no bank card bound
                        if (response.getCode() == 9000) {
                            showContactServiceDialog();
                        } else {
                            showErrorToast(response.getMessage(), response.getCode());
                        }
                    }
                } else {
                    CommonUtils.showNoDataError(getActivity());
                }
            }

            @Override
            public void onFailure(int code, Throwable e) {
                if (isDestroyed())
                    return;
                mPayBtn.setEnabled(true);
                hideLoading();
                CommonUtils.showServerError(getActivity(), code);
            }
        });
    }

    /**
     * Keeps only channels of type 1, 4 or 3, in the server's order; for example, types [2, 1, 3]
     * become [1, 3]. An empty server list shows the no-data error. A non-empty list with no
     * matching type shows the no-pay-type dialog.
     */
    private void handlePayTypes(PaySelectTypeListResponse response, long totalAmount) {
        List<PayTypeEntity> list = response.getData();
        if (list.size() > 0) {
            List<PayTypeEntity> currentPayInfos = new ArrayList<PayTypeEntity>();

            for (PayTypeEntity entity : list) {
                if (entity.getType() == 1
                        || entity.getType() == 4
                        || entity.getType() == 3) {
                    currentPayInfos.add(entity);
                }
            }

            if (currentPayInfos.size() == 0) {
                showNoPayTypeDialog(getActivity(), getChildFragmentManager());
            } else {
                showPayTypeDialog(currentPayInfos, totalAmount);
            }
        } else {
            CommonUtils.showNoDataError(getActivity());
        }
    }

    /**
     * Pays an existing order. Only pay modes 1, 3 and 4 go ahead; any other mode shows the
     * no-pay-type dialog. The channels are fetched for the order's own bill ids, and args carries
     * the order number and the order amount.
     */
    private void payOrder(EtcAwaitingOrderEntity orderEntity, final List<String> billIdList) {
        final Bundle args = new Bundle();
        args.putBoolean("have_order", true);
        args.putString("order_sn", orderEntity.getOrderSn());
        args.putLong("total_price", orderEntity.getAmount());
        final int payMode = orderEntity.getPayMode();
        if (payMode == 1 || payMode == 3 || payMode == 4) {
            showLoading();
            EtcBillRequestHelper.getPayChannels(getActivity(), JsonParser2.toJsonOrNull(billIdList), new RequestHelper.ResponseCallback<PaySelectTypeListResponse>() {
                @Override
                public void onSuccess(int code, PaySelectTypeListResponse response) {
                    if (isDestroyed())
                        return;
                    // The loader shown above is closed through checkAllLoaded, which hides it only
                    // while all four load flags are set.
                    checkAllLoaded(false);
                    if (response != null) {
                        if (response.isSuccess()) {
                            List<PayTypeEntity> list = response.getData();
                            // Only the first channel whose type equals payMode is used. If no
                            // channel matches, nothing further happens.
                            for (PayTypeEntity entity : list) {
                                if (entity.getType() == payMode) {
                                    args.putLong("balance", entity.getAmount());
                                    args.putInt("key_pay_style", payMode);
                                    startPay(payMode, args);
                                    break;
                                }
                            }
                        } else {
                            // 9000: no bank card bound
                            if (response.getCode() == 9000) {
                                showContactServiceDialog();
                            } else {
                                showErrorToast(response.getMessage(), response.getCode());
                            }
                        }
                    }
                }

                @Override
                public void onFailure(int code, Throwable e) {
                    if (isDestroyed())
                        return;
                    checkAllLoaded(false);
                    CommonUtils.showServerError(getActivity(), code);
                }
            });
        } else {
            showNoPayTypeDialog(getActivity(), getChildFragmentManager());
        }
    }

    /**
     * Cancels an order by its order number. On success, and also when the server returns
     * PAYED_ERROR_CODE, all data is reloaded without routing errors through the handler.
     */
    private void cancelOrder(String orderNumber) {
        showLoading();
        EtcBillRequestHelper.cancelQuickpayOrder(mActivity, orderNumber, new RequestHelper.ResponseCallback<SimpleResponse>() {
            @Override
            public void onSuccess(int code, SimpleResponse response) {
                if (isDestroyed())
                    return;
                if (response != null) {
                    hideLoading();
                    if (response.isSuccess()) {
                        refreshAllData(true, false);
                    } else {
                        if (response.getCode() == PAYED_ERROR_CODE) {
                            refreshAllData(true, false);
                        }
                        showErrorToast(response.getMessage(), response.getCode());
                    }
                }
            }
            @Override
            public void onFailure(int code, Throwable e) {
                if (isDestroyed())
                    return;
                CommonUtils.showServerError(getActivity(), code);
                hideLoading();
            }
        });
    }

    /**
     * Collects the unpaid quick-pay orders into the adapter's order rows. showError carries
     * refreshAllData's showErrorMessage flag.
     */
    private void loadPrePayment(final boolean showError) {
        mPrePaymentLoaded = false;
        EtcBillRequestHelper.getUnpayedQuickpayOrders(mActivity, new RequestHelper.ResponseCallback<EtcPrePaymentResponse>() {
            @Override
            public void onSuccess(int code, EtcPrePaymentResponse response) {
                if (isDestroyed())
                    return;
                mPrePaymentLoaded = true;
                checkAllLoaded(true);
                mListView.setVisibility(View.VISIBLE);
                if (response != null) {
                    if (response.isSuccess()) {
                        EtcOrderListEntity orderListEntity = response.getData();
                        if (orderListEntity != null) {
                            List<EtcAwaitingOrderEntity> inProgressList = orderListEntity.getInProgressList();
                            List<EtcAwaitingOrderEntity> inSuspendList = orderListEntity.getInsuspendList();
                            List<EtcAwaitingOrderEntity> unpayList = new ArrayList<EtcAwaitingOrderEntity>();
                            // Suspended orders are added first with type 1, then in-progress
                            // orders with type 0. getView shows cancel and pay buttons only for
                            // type 1. For example, two suspended orders and one in-progress order
                            // give rows in the order suspended, suspended, in-progress.
                            for (EtcAwaitingOrderEntity entity : inSuspendList) {
                                entity.setType(1);
                                unpayList.add(entity);
                            }
                            for (EtcAwaitingOrderEntity entity : inProgressList) {
                                entity.setType(0);
                                unpayList.add(entity);
                            }
                            mAdapter.setAwaitingOrders(unpayList);
                        } else {
                            CommonUtils.showNoDataError(getActivity());
                        }
                    } else {
                        showErrorToast(response.getMessage(), response.getCode());
                    }
                }
                // Runs for every response that reaches here, including unsuccessful ones. The
                // empty view is hidden afterwards.
                updateListVisibility();
                emptyView.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int code, Throwable e) {
                if (isDestroyed())
                    return;
                mPrePaymentLoaded = true;
                checkAllLoaded(false);
                showErrorMessage(showError, code);
            }
        });
    }

    /**
     * Bill items come first, followed by the awaiting orders, all in one list. Selection is kept
     * in a map keyed by bill id, and the selection listener is told the new count.
     */
    private class BillAdapter extends ArrayListAdapter<EtcNewBillSummaryEntity> {

        private static final int VIEW_TYPE_BILL = 0;
        private static final int VIEW_TYPE_ORDER = 1;
        private static final int VIEW_TYPE_COUNT = 2;

        protected OnSelectedCountChangedListener selectionListener;
        /**
         * Holds the selected bills by id. updateBillData replaces each value with the latest
         * entity for that id.
         */
        private Map<String, EtcNewBillSummaryEntity> selectedBills = new HashMap<String, EtcNewBillSummaryEntity>();
        private List<EtcAwaitingOrderEntity> awaitingOrders = new ArrayList<EtcAwaitingOrderEntity>();

        BillAdapter(Context context) {
            super(context);
        }

        @Override
        public void setItems(List<EtcNewBillSummaryEntity> items) {
            // Blocked so that every change to the bill items goes through updateBillData, which
            // keeps the selection in step with the items.
            throw new UnsupportedOperationException("in this adapter you can not invoke this method, if you want to reset data ,you need to invoke resetNewBillData and resetPayedData");
        }
        /**
         * Bills that were not in the list before are selected automatically. Bills that are
         * already selected get their fresh entity, and bills missing from the new list drop out of
         * the selection. For example, current [A, B] with A selected and new [A, C] gives the
         * selection {A, C}. A null or empty list clears the selection. The listener then receives
         * the new count.
         */
        private void updateBillData(List<EtcNewBillSummaryEntity> newItems) {
            if (newItems != null && newItems.size() > 0) {
                List<EtcNewBillSummaryEntity> currentItems = getItems();
                String entityId;
                String currentId;
                for (EtcNewBillSummaryEntity newEntity : newItems) {
                    entityId = newEntity.getId();
                    boolean isNewItem = true;
                    for (EtcNewBillSummaryEntity currentEntity : currentItems) {
                        currentId = currentEntity.getId();
                        // A current item with an empty id never matches, so a new item with the
                        // same empty id counts as new and is selected.
                        if (!TextUtils.isEmpty(currentId) && currentId.equals(entityId)) {
                            isNewItem = false;
                            break;
                        }
                    }
                    if (isNewItem) {
                        selectedBills.put(entityId, newEntity);
                    } else {
                        if (selectedBills.containsKey(newEntity.getId()))
                            selectedBills.put(newEntity.getId(), newEntity);
                    }
                }

                for (EtcNewBillSummaryEntity currentEntity : currentItems) {
                    currentId = currentEntity.getId();
                    boolean isRemovedItem = true;
                    for (EtcNewBillSummaryEntity newEntity : newItems) {
                        entityId = newEntity.getId();
                        if (!TextUtils.isEmpty(currentId) && currentId.equals(entityId)) {
                            isRemovedItem = false;
                            break;
                        }
                    }
                    if (isRemovedItem) {
                        selectedBills.remove(currentId);
                    }
                }
            } else {
                selectedBills.clear();
            }

            super.setItems(newItems);
            if (selectionListener != null) {
                selectionListener.onSelectedCountChanged(selectedBills.size());
            }
        }

        private void setAwaitingOrders(List<EtcAwaitingOrderEntity> awaitingOrders) {
            this.awaitingOrders.clear();
            if (awaitingOrders != null && awaitingOrders.size() > 0) {
                this.awaitingOrders.addAll(awaitingOrders);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // The row count is the number of bills plus the number of awaiting orders.
            return getItems().size() + awaitingOrders.size();
        }

        @Override
        public Object getItem(int position) {
            // Positions below the bill count map to bills; the rest map to orders by offset. For
            // example, with 3 bills and 2 orders, position 4 returns awaitingOrders[1].
            int billCount = getItems().size();
            if (position < billCount) {
                return getItems().get(position);
            } else {
                return awaitingOrders.get(position - billCount);
            }
        }

        @Override
        public int getItemViewType(int position) {
            return position < getItems().size() ? VIEW_TYPE_BILL : VIEW_TYPE_ORDER;
        }

        @Override
        public int getViewTypeCount() {
            // Two row layouts are declared so the list only hands back a recycled view of the
            // matching kind.
            return VIEW_TYPE_COUNT;
        }

        public void setSelectionListener(OnSelectedCountChangedListener listener) {
            selectionListener = listener;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            switch (getItemViewType(position)) {
                case VIEW_TYPE_BILL: {
                    final EtcNewBillSummaryEntity bill = getItems().get(position);
                    if (convertView == null) {
                        convertView = LayoutInflater.from(mActivity).inflate(R.layout.etc_repayment_item, parent, false);
                    }
                    final CheckedTextView checkBox = (CheckedTextView) ViewCache.findViewCached(convertView, R.id.bill_check);
                    TextView billDate = (TextView) ViewCache.findViewCached(convertView, R.id.bill_date);
                    billDate.setText(bill.getBillNum());
                    // The listener is set again on every bind so it refers to this position's bill
                    // after the row is recycled.
                    checkBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The check state is flipped by hand, and the map is updated from the
                            // new state.
                            checkBox.setChecked(!checkBox.isChecked());
                            if (checkBox.isChecked()) {
                                selectedBills.put(bill.getId(), bill);
                            } else {
                                selectedBills.remove(bill.getId());
                            }
                            if (selectionListener != null) {
                                selectionListener.onSelectedCountChanged(selectedBills.size());
                            }
                        }
                    });
                    // The checked state is restored from the map on every bind, so a recycled row
                    // does not carry over the previous bill's state.
                    checkBox.setChecked(selectedBills.containsKey(bill.getId()));
                    final TextView billDebt = (TextView) ViewCache.findViewCached(convertView, R.id.label_amount);
                    billDebt.setText(CommonUtils.centsToYuan(bill.getAmount()));
                    break;
                }
                case VIEW_TYPE_ORDER: {
                    if (convertView == null) {
                        convertView = LayoutInflater.from(mActivity).inflate(R.layout.etc_payment_unpay_item, parent, false);
                    }
                    final EtcAwaitingOrderEntity entity = (EtcAwaitingOrderEntity) getItem(position);
                    TextView orderType = (TextView) ViewCache.findViewCached(convertView, R.id.order_type);
                    TextView orderBillNumTv = (TextView) ViewCache.findViewCached(convertView, R.id.label_bill);
                    TextView orderCancel = (TextView) ViewCache.findViewCached(convertView, R.id.order_cancel);
                    TextView orderPay = (TextView) ViewCache.findViewCached(convertView, R.id.order_pay);
                    LinearLayout billsContainer = (LinearLayout) ViewCache.findViewCached(convertView, R.id.bill_container);
                    TextView billFee = (TextView) ViewCache.findViewCached(convertView, R.id.bill_fee);
                    TextView countMoney = (TextView) ViewCache.findViewCached(convertView, R.id.bill_total);
                    final String billNumber = entity.getOrderSn();
                    orderBillNumTv.setText(billNumber);
                    String fee = RepaymentFragment.this.getString(R.string.label_etc_overdue_total_late_fee_amount, CommonUtils.centsToYuan(entity.getOverDueFee()));
                    billFee.setText(fee);
                    String total = RepaymentFragment.this.getString(R.string.label_total_money, CommonUtils.centsToYuan(entity.getAmount()));
                    countMoney.setText(total);
                    // Type 0 hides the cancel and pay buttons. Type 1 shows them.
                    if (entity.getType() == 0) {
                        orderType.setText(RepaymentFragment.this.getString(R.string.label_order_in_progress));
                        orderCancel.setVisibility(View.GONE);
                        orderPay.setVisibility(View.GONE);
                    } else if (entity.getType() == 1) {
                        orderType.setText(RepaymentFragment.this.getString(R.string.label_order_in_suspend));
                        orderCancel.setVisibility(View.VISIBLE);
                        orderPay.setVisibility(View.VISIBLE);
                    }
                    // The container is emptied first because a recycled row still holds the bill
                    // rows of its previous order.
                    billsContainer.removeAllViews();
                    List<EtcOrderBillEntity> orderBillEntities = entity.getPayBillList();
                    // These bill ids are what payOrder sends when the pay button of this row is
                    // tapped.
                    final List<String> billIdList = new ArrayList<String>();
                    for (EtcOrderBillEntity orderBillEntity : orderBillEntities) {
                        View childView = LayoutInflater.from(mActivity).inflate(R.layout.etc_unpay_bill_item, null);
                        TextView billNumTv = (TextView) ViewCache.findViewCached(childView, R.id.label_bill);
                        TextView money = (TextView) ViewCache.findViewCached(childView, R.id.bill_money);
                        billNumTv.setText(orderBillEntity.getBillNumber());
                        billIdList.add(orderBillEntity.getBillId());
                        money.setText(CommonUtils.centsToYuan(orderBillEntity.getAmount()));
                        billsContainer.addView(childView);
                    }
                    orderCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cancelOrder(billNumber);
                        }
                    });
                    orderPay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            payOrder(entity, billIdList);
                        }
                    });
                    break;
                }
            }
            return convertView;
        }

        /**
         * Serialises the ids of the selected bills. The values come from a HashMap, so their order
         * is not fixed.
         */
        public String getSelectedBillsJson() {
            List<String> billIds = new ArrayList<String>();
            for (EtcNewBillSummaryEntity selectedBill : selectedBills.values()) {
                billIds.add(selectedBill.getId());
            }
            return JsonParser2.toJsonOrNull(billIds);
        }

        /**
         * Sums getTotalAmount of each selected bill. An empty selection gives 0.
         */
        public long getSelectedTotal() {
            long total = 0;
            for (EtcNewBillSummaryEntity bill : selectedBills.values()) {
                total += bill.getTotalAmount();
            }
            return total;
        }

        /**
         * Returns the live map itself, not a copy.
         */
        private Map<String, EtcNewBillSummaryEntity> getSelectedBills () {
            return selectedBills;
        }
    }

    @Override
    protected ArrayListAdapter<EtcNewBillSummaryEntity> getAdapter() {
        // Created on first use, and the same instance is returned on every later call.
        if (mAdapter == null) {
            mAdapter = new BillAdapter(getActivity());
        }
        return mAdapter;
    }

    @Override
    protected int getListViewId() {
        return R.id.ect_summary_list;
    }

    @Override
    protected void clearData() {

    }

    @Override
    protected int getSeparateLineId() {
        return R.id.seprate_line;
    }

    /**
     * ButterKnife.inject must run before setupHeaderLayout, which uses the injected fields.
     */
    @Override
    protected View getHeaderView() {
        View headerView = LayoutInflater.from(mActivity).inflate(
                R.layout.etc_repayment_header, null);
        ButterKnife.inject(this, headerView);
        setupHeaderLayout();
        return headerView;
    }

    /**
     * The page arguments are ignored, and every call reloads everything without the spinner.
     * Errors are reported through the handler only for refreshes, not load-more requests.
     */
    @Override
    protected void loadPage(int pageNo, int pageSize, boolean isLoadMore) {
        refreshAllData(false, !isLoadMore);
    }

    @Override
    protected int getEmptyViewId() {
        return R.id.empty;
    }

    /**
     * Two items are the same only when both are non-null and t1 has a non-empty id equal to t2's.
     * A null or empty id on t1 always gives false.
     */
    @Override
    public boolean isSameItem(EtcNewBillSummaryEntity t1, EtcNewBillSummaryEntity t2) {
        if (t1 != null && t2 != null) {
            String id1 = t1.getId();
            if (!TextUtils.isEmpty(id1)) {
                return id1.equals(t2.getId());
            }
        }
        return false;
    }
}
