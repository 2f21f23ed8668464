/*
 * Loan IOU confirmation screen. The loan amount and order serial come from the intent or saved
 * state and drive a loan-info request shown behind a progress dialog. A successful response fills
 * labelled rows and stores rate, lender, pay type, usage and both dates in fields. submitLoan
 * later reads these fields to build the pay request and open WeBankPayActivity. Until data arrives
 * the content stays hidden. Errors show the empty view, whose retry actions repeat the request.
 * The contract link opens a contract page with a type query parameter added.
 */
package com.bratavik.android.truck.superfleet.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.events.TextValue;
import com.bratavik.android.truck.superfleet.net.entity.EtcLoanInfoEntity;
import com.bratavik.android.truck.superfleet.net.entity.EtcLoanInfoResponse;
import com.bratavik.android.truck.superfleet.net.entity.etc.WeBankPayRequestParamEntity;
import com.bratavik.android.truck.superfleet.net.request.EtcBillRequestHelper;
import com.bratavik.android.truck.superfleet.net.request.RequestHelper;
import com.bratavik.android.truck.superfleet.utils.CommonUtils;
import com.bratavik.android.truck.superfleet.utils.TruckLogger;
import com.bratavik.android.truck.superfleet.utils.UiUtils;
import com.bratavik.android.truck.superfleet.view.EmptyView;
import com.bratavik.android.truck.superfleet.view.SimpleTwoLabelItemView;
import com.bratavik.android.truck.superfleet.view.TitleBar;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * Serves as its own listener for both button clicks and empty-view retry actions.
 */
public class WebankIOUActivity extends StatisticsBaseActivity implements View.OnClickListener,
        EmptyView.OnActionClickListener {

    @InjectView(R.id.root_container)
    LinearLayout mRootContainer;

    @InjectView(R.id.item_total_money)
    SimpleTwoLabelItemView mMoney;

    @InjectView(R.id.day_rate)
    SimpleTwoLabelItemView mDayRate;

    @InjectView(R.id.date_from)
    SimpleTwoLabelItemView mFromDateView;

    @InjectView(R.id.date_to)
    SimpleTwoLabelItemView mToDateView;

    @InjectView(R.id.payer_name)
    SimpleTwoLabelItemView mPayerNameView;

    @InjectView(R.id.payer_car_number)
    SimpleTwoLabelItemView mPayerCardNum;

    @InjectView(R.id.money_purpose)
    SimpleTwoLabelItemView mMoneyPurpose;

    @InjectView(R.id.payer_bank_card_number)
    SimpleTwoLabelItemView mPayerBankAccont;

    @InjectView(R.id.payee_name)
    SimpleTwoLabelItemView mPayeeNameView;

    @InjectView(R.id.pay_style)
    SimpleTwoLabelItemView mPayStyle;

    @InjectView(R.id.contract_link)
    TextView mContractLink;

    @InjectView(R.id.btn_loan_sheet_submit)
    TextView mSumbit;

    @InjectView(R.id.empty)
    EmptyView mEmptyView;

    private static final String TAG = "WebankIOUActivity";

    /**
     * Start and repayment timestamps from the loan info. They are shown as yyyy/MM/dd, while
     * submitLoan sends them in other formats.
     */
    private long fromDate;

    private long toDate;

    private static final String EXTRA_LOAN_MONEY = "loan_money";

    /**
     * Taken from the intent or saved state, and 0 if the extra is missing. It is sent both to the
     * loan-info request and to the pay screen.
     */
    private long loanMoney = 0;

    private static final String TYPE_PARAM = "type";

    /**
     * Value of the type query parameter that appendTypeParam adds to the contract URL.
     */
    private static final int TYPE_CONFIRM = 1;

    /**
     * Read under key order_sn. It may be null if the caller gave none, and is forwarded unchanged
     * to the pay screen.
     */
    private String orderSn;

    /**
     * interestRate, publisher, payType and loanType are kept from the last bindLoanInfo for
     * submitLoan. Before any data loads they hold Java defaults, null or 0.
     */
    private String interestRate;

    private String publisher;

    private int payType;

    private String loanType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webank_iou_activity);
        // Views must be injected before initViews and parseArguments touch them.
        // parseArguments goes last because it starts the request whose callback fills the views.
        ButterKnife.inject(this);
        initTitleBar();
        initViews();
        parseArguments(savedInstanceState);
    }

    private void initViews() {
        // The content stays hidden until a successful response is bound.
        mRootContainer.setVisibility(View.GONE);
        initLabels();
        mContractLink.setOnClickListener(this);
        mSumbit.setOnClickListener(this);
    }

    private void parseArguments(Bundle savedInstanceState) {
        // A fresh start reads the intent, while recreation reads the two values
        // onSaveInstanceState wrote. Both branches request the loan info again.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            try {
                loanMoney = intent.getLongExtra(EXTRA_LOAN_MONEY, 0);
                orderSn = intent.getStringExtra("order_sn");
                loadLoanInfo();
            } catch (RuntimeException e) {
                TruckLogger.logError(TAG, "start activity error when parse data from intent");
                finish();
            }
        } else {
            loanMoney = savedInstanceState.getLong(EXTRA_LOAN_MONEY);
            orderSn = savedInstanceState.getString("order_sn");
            loadLoanInfo();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the inputs are saved, not the loaded loan info, so recreation always repeats the
        // request.
        outState.putString("order_sn", orderSn);
        outState.putLong(EXTRA_LOAN_MONEY, loanMoney);
    }

    private void initTitleBar() {
        TitleBar titleBar = TitleBar.create((Activity) this);
        titleBar.setTitle(getString(R.string.title_confirm_iou), TitleBar.MIDDLE);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
    }

    private void loadLoanInfo() {
        // The dialog can be cancelled with back, and cancelling it closes the screen through the
        // listener below.
        ProgressDialog dialog = showProgress(this);
        UiUtils.bindRequestHandleToDialog(dialog, EtcBillRequestHelper.getLoanInfo(this, loanMoney,
                new RequestHelper.ResponseCallback<EtcLoanInfoResponse>() {

                    @Override
                    public void onSuccess(int what, EtcLoanInfoResponse response) {
                        dismissProgress();
                        // Only a non-null, successful response with non-null data is displayed.
                        // The three other outcomes each report their own message, then fall
                        // through to the shared error view below.
                        if (response != null) {
                            if (response.isSuccess()) {
                                EtcLoanInfoEntity data = response.getData();
                                if (data != null) {
                                    mEmptyView.setVisibility(View.GONE);
                                    mRootContainer.setVisibility(View.VISIBLE);
                                    bindLoanInfo(data);
                                    return;
                                } else {
                                    CommonUtils.showNoDataError(WebankIOUActivity.this);
                                }
                            } else {
                                showErrorMessage(response.getMessage(), response.getCode());
                            }
                        } else {
                            CommonUtils.showNoDataError(WebankIOUActivity.this);
                        }

                        mRootContainer.setVisibility(View.GONE);
                        // Refresh is disabled on this path. The failure path instead uses the
                        // default empty view keyed by what.
                        UiUtils.showErrorEmptyView(WebankIOUActivity.this, 4008,
                                mEmptyView, false, WebankIOUActivity.this);
                    }

                    @Override
                    public void onFailure(int what, Throwable error) {
                        dismissProgress();
                        mRootContainer.setVisibility(View.GONE);
                        UiUtils.showErrorEmptyViewDefault(WebankIOUActivity.this, what, mEmptyView,
                                WebankIOUActivity.this);
                    }
                }), new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
    }

    private void bindLoanInfo(EtcLoanInfoEntity loanInfo) {
        // The principal is passed through centsToYuan, then styled bold in color C1.
        mMoney.setValueText(CommonUtils.centsToYuan(loanInfo.getPrincipalMoney()));
        mMoney.setValueTextBold(true);
        mMoney.setValueTextColor(getResources().getColor(R.color.C1));

        interestRate = loanInfo.getInterestRate();
        // The raw rate string is kept for submitLoan, while the label shows it multiplied by 100.
        // For example, a rate of 0.0005 is formatted from 0.05.
        mDayRate.setValueText(getString(R.string.label_webank_loan_interest_rate,
                CommonUtils.multiplyDecimalTrimmed(interestRate, 100)));
        fromDate = loanInfo.getFromDate();
        mFromDateView.setValueText(CommonUtils.formatTimestamp(fromDate, "yyyy/MM/dd"));
        toDate = loanInfo.getToDate();
        mToDateView.setValueText(CommonUtils.formatTimestamp(toDate, "yyyy/MM/dd"));
        mPayerNameView.setValueText(loanInfo.getPayerName());
        mPayerCardNum.setValueText(loanInfo.getPayerIdCard());
        loanType = loanInfo.getLoanType();
        mMoneyPurpose.setValueText(loanType);
        mPayerBankAccont.setValueText(loanInfo.getRepayBankCard());
        publisher = loanInfo.getLoadPublisher();
        mPayeeNameView.setValueText(publisher);
        mPayStyle.setValueText(loanInfo.getPayTypeText());
        // The numeric pay type is stored apart from its display text, because submitLoan sends the
        // number.
        payType = loanInfo.getPayType();
    }

    private void initLabels() {
        // Titles are set once here. bindLoanInfo sets only the value texts later.
        mMoney.setTitleText(getString(R.string.label_loan_amount));
        mDayRate.setTitleText(getString(R.string.label_interest_rate_by_day));
        mFromDateView.setTitleText(getString(R.string.label_period_of_loan_time));
        mToDateView.setTitleText(getString(R.string.label_repayment_date));
        mPayerNameView.setTitleText(getString(R.string.label_borrower_name));
        mPayerCardNum.setTitleText(getString(R.string.label_id_number));
        mMoneyPurpose.setTitleText(getString(R.string.label_loan_purposes));
        mPayerBankAccont.setTitleText(getString(R.string.label_payer_bank_account));
        mPayeeNameView.setTitleText(getString(R.string.label_payee));
        mPayStyle.setTitleText(getString(R.string.label_pay_type));
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.title_confirm_iou);
    }

    @Override
    public void onEventMainThread(TextValue event) {
        // finish runs even when handleForceLogout skips the logout because the screen is paused or
        // an event was already handled.
        handleForceLogout(event);
        finish();
    }

    /**
     * Writes the same two keys that parseArguments reads.
     */
    public static Intent newIntent(Context context, long loanMoney, String orderId) {
        Intent intent = new Intent(context, WebankIOUActivity.class);
        intent.putExtra(EXTRA_LOAN_MONEY, loanMoney);
        intent.putExtra("order_sn", orderId);
        return intent;
    }

    private String appendTypeParam(String src) {
        // The query is inserted before the fragment, so a URL of the form path/#frag becomes
        // path/?type=1#frag.
        Uri uri = Uri.parse(src).buildUpon()
                .appendQueryParameter(TYPE_PARAM, String.valueOf(TYPE_CONFIRM)).build();
        return uri.toString();
    }

    private void openContract() {
        Intent intent = new Intent(this, ShowLoanContractActivity.class);
        intent.putExtra("PAGE_URL",
                appendTypeParam("http://app.fleet.example/mobile/#modules/truck/contract.html"));
        intent.putExtra("TITLE_VALUE", getString(R.string.title_loan_contract));
        startActivity(intent);
    }

    private void submitLoan() {
        WeBankPayRequestParamEntity param = new WeBankPayRequestParamEntity();
        param.setPayType(payType);
        // The etc pay type is always sent as the string 2. The expiry date goes out as yyyyMMdd
        // and the loan time as yyyyMMddHHmmss, both from the stored timestamps.
        param.setEtcPayType(String.valueOf(2));
        param.setInterestRateDay(interestRate);
        param.setLender(publisher);
        param.setLoanExpireDate(CommonUtils.formatTimestamp(toDate, "yyyyMMdd"));
        param.setLoanTime(CommonUtils.formatTimestamp(fromDate, "yyyyMMddHHmmss"));
        param.setLoanUsage(loanType);
        WeBankPayActivity.launch(this, orderSn, loanMoney, param);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Ids other than the contract link and submit button are ignored.
        switch (v.getId()) {
        case R.id.contract_link:
            openContract();
            break;
        case R.id.btn_loan_sheet_submit:
            submitLoan();
            break;
        }
    }

    @Override
    public void onActionClick(View v, int actionCode) {
        // Only these four action codes retry the request. Any other code, such as 4, leaves the
        // error view as it is.
        if (actionCode == 1 || actionCode == 2
                || actionCode == 3 || actionCode == 5) {
            loadLoanInfo();
        }
    }
}
