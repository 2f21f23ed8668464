/*
 * Lets the user confirm a prepared payment by entering a password, then runs it as a chain of up
 * to three requests. On start it reads the order number, amount and a JSON request body from the
 * launching intent or saved state, and quietly prefetches a public key, divisor and timestamp. A
 * confirm tap validates the password, fetches that security info again if any part is empty,
 * requests a prepayment ID for the order, then sends the request body with the encrypted password
 * attached. Results surface as a toast, a dialog or WeBankPayResultActivity, while the shared
 * mProgressDialog stays up across chained requests and the confirm button stays disabled.
 */
package com.bratavik.android.truck.superfleet.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bratavik.android.network.http.client.RequestHandle;
import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.events.TextValue;
import com.bratavik.android.truck.superfleet.net.entity.CreatePrePaymentBillResponse;
import com.bratavik.android.truck.superfleet.net.entity.PrePaymentOrderEntity;
import com.bratavik.android.truck.superfleet.net.entity.etc.WeBankPayRequestParamEntity;
import com.bratavik.android.truck.superfleet.net.entity.etc.WeBankPayResponse;
import com.bratavik.android.truck.superfleet.net.entity.etc.WeBankPayResponseEntity;
import com.bratavik.android.truck.superfleet.net.entity.etc.WeBankPwdEntity;
import com.bratavik.android.truck.superfleet.net.entity.etc.WeBankSecurityEntity;
import com.bratavik.android.truck.superfleet.net.entity.etc.WeBankSecurityResponse;
import com.bratavik.android.truck.superfleet.net.request.EtcBillRequestHelper;
import com.bratavik.android.truck.superfleet.net.request.RequestHelper;
import com.bratavik.android.truck.superfleet.net.request.WeBankPayRequestHelper;
import com.bratavik.android.truck.superfleet.ui.password.PasswordValidator;
import com.bratavik.android.truck.superfleet.ui.password.PersonalPasswordValidator;
import com.bratavik.android.truck.superfleet.utils.CommonUtils;
import com.bratavik.android.truck.superfleet.utils.ToastManager;
import com.bratavik.android.truck.superfleet.utils.TruckLogger;
import com.bratavik.android.truck.superfleet.utils.UiUtils;
import com.bratavik.android.truck.superfleet.view.SimpleMessageDialog;
import com.bratavik.android.truck.superfleet.view.TitleBar;
import com.melvitix.powerenter.PEEditText;

import java.io.IOException;

/**
 * A screen to confirm payment with password.
 */
public class WeBankPayActivity extends BaseActivity {

    public static final String TAG = "WeBankPayActivity";

    public static final int STATUS_FIRST = 1;
    public static final int STATUS_SECOND = 2;

    @InjectView(R.id.deal_password)
    PEEditText mPassword;
    @InjectView(R.id.btn_confirm)
    TextView mBtnConfirm;

    /**
     * Checks the password field on confirm, and supplies both the field's input config and the
     * error text shown when validation fails.
     */
    private PasswordValidator mValidator;

    /**
     * Created only by request methods called with showLoading true; chained calls that pass false,
     * and submitPayment, reuse whatever dialog the field already holds, and setConfirmEnabled
     * dismisses it.
     */
    private ProgressDialog mProgressDialog;

    /**
     * These three survive recreation through onSaveInstanceState; mParamsBody holds the JSON form
     * of WeBankPayRequestParamEntity written by launch.
     */
    private String mPayAmount;
    private String mOrderSn;
    private String mParamsBody;

    /**
     * Security info from the last successful fetch. isSecurityInfoReady needs all three non-empty,
     * and none is saved, so a recreated screen fetches them again.
     */
    private String mPublicKey;
    private String mDivisor;
    private String mTimeStamp;

    public static final String KEY_PAY_AMOUNT = "pay_amount";
    public static final String KEY_PARAMS_BODY = "params_body";

    /**
     * When a payment response carries ERROR_CODE_REMINDER, submitPayment clears the password and
     * shows a reminder dialog. Codes from SERVER_ERROR_START inclusive to SERVER_ERROR_END
     * exclusive get only a toast: 900000 and 999999 toast, while 1000000 opens the failure screen.
     */
    private static final int ERROR_CODE_REMINDER = 63724001;
    private static final int SERVER_ERROR_START = 900000;
    private static final int SERVER_ERROR_END = 1000000;

    /**
     * On a TextValue event the base class's handleForceLogout runs first, then this screen closes.
     */
    @Override
    public void onEventMainThread(TextValue event) {
        super.handleForceLogout(event);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_we_bank_pay);
        // Views must be injected before initViews runs, because it configures mPassword and
        // mBtnConfirm directly.
        ButterKnife.inject(this);

        initViews();
        restoreParams(savedInstanceState);
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.title_confirm_payment);
    }

    /**
     * The title bar's left action closes the screen. The password field is configured from the
     * validator, emptied and watched, and resetPasswordInput leaves the confirm button disabled
     * until text is typed.
     */
    private void initViews() {
        TitleBar titleBar = TitleBar.create(this);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleBar.setTitle(getString(R.string.label_etc_summary_repayment), TitleBar.MIDDLE);
        mValidator = new PersonalPasswordValidator(this);
        mPassword.initWithActivity(mValidator.buildInputConfig(), this);
        mPassword.clearText();
        mPassword.addTextChangedListener(mPasswordWatcher);
        mBtnConfirm.setText(getString(R.string.label_confirm_payment));

        resetPasswordInput();
    }

    /**
     * On a fresh start the order number, params body and amount come from the intent; after
     * recreation they come from the saved bundle. Both paths start a silent security-info fetch. A
     * RuntimeException while reading the intent is logged and the screen closes.
     */
    private void restoreParams(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            try {
                Intent intent = getIntent();
                mOrderSn = intent.getStringExtra("order_sn");
                mParamsBody = intent.getStringExtra(WeBankPayActivity.KEY_PARAMS_BODY);
                mPayAmount = intent.getStringExtra(WeBankPayActivity.KEY_PAY_AMOUNT);
                fetchSecurityInfo(false);
            } catch (RuntimeException re) {
                TruckLogger.logError(TAG, "start activity error when parse data from intent");
                finish();
            }
        } else {
            mOrderSn = savedInstanceState.getString("order_sn");
            mParamsBody = savedInstanceState.getString(WeBankPayActivity.KEY_PARAMS_BODY);
            mPayAmount = savedInstanceState.getString(KEY_PAY_AMOUNT);
            fetchSecurityInfo(false);
        }
    }

    private TextWatcher mPasswordWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The button only tracks whether the field holds any text. Whether that text is a
            // valid password is checked on tap by isPasswordValid.
            if (!TextUtils.isEmpty(WeBankPayActivity.this.mPassword.getEditableText().toString())) {
                mBtnConfirm.setEnabled(true);
            } else {
                mBtnConfirm.setEnabled(false);
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The password field is released on every destroy, after the base class's teardown.
        mPassword.release();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the three launch values are saved; restoreParams fetches security info again.
        if (outState != null) {
            outState.putString("order_sn", mOrderSn);
            outState.putString(WeBankPayActivity.KEY_PARAMS_BODY, mParamsBody);
            outState.putString(KEY_PAY_AMOUNT, mPayAmount);
        }
    }

    /**
     * With showLoading false (the startup prefetch), results are stored silently and errors are
     * ignored. With true (a confirm tap), it shows progress and disables the button. A successful
     * fetch with complete info then goes straight to createPrePaymentBill(false) with the same
     * dialog still up; any other outcome re-enables the button and shows an error.
     */
    private void fetchSecurityInfo(final boolean showLoading) {
        if (showLoading) {
            mProgressDialog = showProgress(this);
            mBtnConfirm.setEnabled(false);
        }

        RequestHandle requestHandle = WeBankPayRequestHelper.requestSecurityInfo(
                this, System.currentTimeMillis(),
                new RequestHelper.ResponseCallback<WeBankSecurityResponse>() {

                    @Override
                    public void onSuccess(int statusCode, WeBankSecurityResponse response) {
                        // The activity may have been destroyed while the request ran; returning
                        // here avoids touching its views.
                        if (isDestroyed()) {
                            return;
                        }

                        if (response != null && response.isSuccess()) {
                            WeBankSecurityEntity data = response.getData();
                            if (data != null) {
                                mPublicKey = data.getPublikKey();
                                mDivisor = data.getDivisor();
                                mTimeStamp = String.valueOf(data.getTimeStamp());

                                if (showLoading) {
                                    // Even after a successful response, an empty key, divisor or
                                    // timestamp stops the chain here and only re-enables the
                                    // button.
                                    if (isSecurityInfoReady()) {
                                        createPrePaymentBill(false);
                                    } else {
                                        setConfirmEnabled(true);
                                    }
                                }
                            } else {
                                // Missing data clears all three values, so isSecurityInfoReady
                                // stays false and the next confirm tap fetches again.
                                mPublicKey = "";
                                mDivisor = "";
                                mTimeStamp = "";
                                if (showLoading) {
                                    setConfirmEnabled(true);
                                    CommonUtils.showNoDataError(WeBankPayActivity.this);
                                }
                            }
                        } else if (showLoading) {
                            // A null or unsuccessful response leaves the old values untouched and
                            // is reported only when a confirm tap asked for loading.
                            setConfirmEnabled(true);
                            ToastManager.show(WeBankPayActivity.this, R.string.msg_server_busy);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable e) {
                        if (showLoading) {
                            setConfirmEnabled(true);
                            ToastManager.show(WeBankPayActivity.this, R.string.msg_network_error);
                        }
                    }
                });

        // Cancelling the dialog re-enables the button. mProgressDialog is a new dialog only when
        // showLoading is true; otherwise it is whatever the field already holds.
        UiUtils.bindRequestHandleToDialog(mProgressDialog, requestHandle,
                new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        mBtnConfirm.setEnabled(true);
                    }
                });
    }

    /**
     * Progress is dismissed before the button changes, so each ending of the request chain that
     * calls this leaves no dialog showing.
     */
    private void setConfirmEnabled(boolean enabled) {
        dismissProgress();
        mBtnConfirm.setEnabled(enabled);
    }

    /**
     * A valid password with ready security info starts at createPrePaymentBill(true). If the
     * prefetch failed, the tap runs fetchSecurityInfo(true), then createPrePaymentBill(false),
     * then submitPayment. An invalid password sends no request and only shows the validator's
     * message.
     */
    @OnClick(R.id.btn_confirm)
    public void onConfirmClick(View view) {
        if (isPasswordValid()) {
            if (isSecurityInfoReady()) {
                createPrePaymentBill(true);
            } else {
                fetchSecurityInfo(true);
            }
        } else {
            showPasswordError();
        }
    }

    /**
     * Asks EtcBillRequestHelper.generatePrepaidNo for a prepayment ID for mOrderSn. An
     * unsuccessful response opens the result screen as STATUS_FAIL with the server's message. A
     * null response, missing data, an empty ID or a request failure re-enables the button and
     * shows an error.
     */
    private void createPrePaymentBill(final boolean showLoading) {
        if (showLoading) {
            mProgressDialog = showProgress(this, true);
            mBtnConfirm.setEnabled(false);
        }

        RequestHandle requestHandle = EtcBillRequestHelper
                .generatePrepaidNo(this, mOrderSn,
                        new RequestHelper.ResponseCallback<CreatePrePaymentBillResponse>() {

                            @Override
                            public void onSuccess(int statusCode,
                                    CreatePrePaymentBillResponse response) {
                                if (isDestroyed()) {
                                    return;
                                }

                                if (response != null) {
                                    if (response.isSuccess()) {
                                        PrePaymentOrderEntity data = response.getData();
                                        if (data != null
                                                && !TextUtils.isEmpty(data.getPrePaymentId())) {
                                            // Progress and the disabled button are left as they
                                            // are; submitPayment clears them when its own response
                                            // arrives.
                                            submitPayment(data.getPrePaymentId());
                                        } else {
                                            CommonUtils.showNoDataError(WeBankPayActivity.this);
                                            setConfirmEnabled(true);
                                        }
                                    } else {
                                        setConfirmEnabled(true);
                                        WeBankPayResultActivity.launch(WeBankPayActivity.this,
                                                mPayAmount, mOrderSn,
                                                WeBankPayResultActivity.STATUS_FAIL,
                                                response.getMessage());
                                    }
                                } else {
                                    setConfirmEnabled(true);
                                    CommonUtils.showNoDataError(WeBankPayActivity.this);
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Throwable e) {
                                if (isDestroyed()) {
                                    return;
                                }

                                setConfirmEnabled(true);
                                CommonUtils.showServerError(WeBankPayActivity.this, statusCode);
                            }
                        });

        UiUtils.bindRequestHandleToDialog(mProgressDialog, requestHandle,
                new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        mBtnConfirm.setEnabled(true);
                    }
                });
    }

    /**
     * Sends the prepayment ID, the current time and the parsed params body with the encrypted
     * password. As soon as any response arrives, the button is re-enabled and progress dismissed,
     * before the content is checked. A successful response with data opens the result screen with
     * the returned status and message.
     */
    private void submitPayment(String prePaymentId) {
        RequestHandle requestHandle = WeBankPayRequestHelper.requestPay(this, prePaymentId,
                System.currentTimeMillis(), buildRequestParams(),
                new RequestHelper.ResponseCallback<WeBankPayResponse>() {

                    @Override
                    public void onSuccess(int statusCode, WeBankPayResponse response) {
                        if (isDestroyed()) {
                            return;
                        }

                        setConfirmEnabled(true);
                        if (response != null) {
                            if (response.isSuccess()) {
                                WeBankPayResponseEntity data = response.getData();
                                if (data != null) {
                                    // mOrderSn fills the result screen's transaction argument, so
                                    // the order number is what appears in its transaction ID
                                    // field.
                                    WeBankPayResultActivity.launch(WeBankPayActivity.this,
                                            mPayAmount, mOrderSn,
                                            data.getStatus(), data.getMessage());
                                } else {
                                    CommonUtils.showNoDataError(WeBankPayActivity.this);
                                }
                            } else if (ERROR_CODE_REMINDER == response
                                    .getCode()) {
                                // Clearing the password also disables the button until it is typed
                                // again, before the reminder dialog shows the server's message.
                                resetPasswordInput();
                                final SimpleMessageDialog dialog = new SimpleMessageDialog();
                                dialog.setTitle(getString(R.string.title_reminding));
                                dialog.setMessage(response.getMessage());
                                dialog.setPositiveText(getString(R.string.label_known));
                                dialog.setPositiveClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                                dialog.show(getSupportFragmentManager(), "SimpleMessageDialog");
                            } else if (response.getCode() >= SERVER_ERROR_START
                                    && response.getCode() < SERVER_ERROR_END) {
                                ToastManager.show(WeBankPayActivity.this, response.getMessage());
                            } else {
                                // 支付失败页
                                WeBankPayResultActivity.launch(WeBankPayActivity.this,
                                        mPayAmount, mOrderSn,
                                        WeBankPayResultActivity.STATUS_FAIL,
                                        response.getMessage());
                            }
                        } else {
                            CommonUtils.showNoDataError(WeBankPayActivity.this);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable e) {
                        setConfirmEnabled(true);
                        ToastManager.show(WeBankPayActivity.this, R.string.msg_network_error);
                    }
                });

        // This method never creates a dialog. It binds to the one shown earlier by
        // createPrePaymentBill(true) or fetchSecurityInfo(true).
        UiUtils.bindRequestHandleToDialog(mProgressDialog, requestHandle,
                new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        mBtnConfirm.setEnabled(true);
                    }
                });
    }

    /**
     * Parses mParamsBody back into a WeBankPayRequestParamEntity and attaches a WeBankPwdEntity
     * holding the divisor and the encrypted password. If parsing throws an IOException, it is
     * logged, no encryption happens and null is returned.
     */
    private WeBankPayRequestParamEntity buildRequestParams() {
        WeBankPayRequestParamEntity params = null;
        try {
            params = CommonUtils.createJsonMapper()
                    .readValue(mParamsBody, WeBankPayRequestParamEntity.class);
            WeBankPwdEntity pin = new WeBankPwdEntity();
            pin.setCfyj(mDivisor);
            pin.setPin(encryptPassword());
            if (params != null) {
                params.setPwd(pin);
            }
        } catch (IOException e) {
            TruckLogger.logException(TAG, e);
        }
        return params;
    }

    private boolean isSecurityInfoReady() {
        return !TextUtils.isEmpty(mPublicKey)
                && !TextUtils.isEmpty(mDivisor)
                && !TextUtils.isEmpty(mTimeStamp);
    }

    private void resetPasswordInput() {
        mBtnConfirm.setEnabled(false);
        mPassword.clearText();
    }

    private boolean isPasswordValid() {
        return mValidator.validate(mPassword);
    }

    private void showPasswordError() {
        showToast(mValidator.getErrorMessage());
    }

    /**
     * The public key and encrypt factor must be set on the field before encrypt, which takes the
     * timestamp from the same fetch. A mix of values from different fetches is never used.
     */
    private String encryptPassword() {
        mPassword.setPublicKey(mPublicKey);
        mPassword.setPEEncryptFactor(mDivisor);
        return mPassword.encrypt(mTimeStamp);
    }

    /**
     * Serializes payEntity to JSON with the shared mapper and passes it with the order number and
     * the amount converted by CommonUtils.centsToYuan, under the keys restoreParams reads. If
     * serialization throws, the exception is logged and the screen still starts with the initial
     * body value.
     */
    public static void launch(Context context, String orderSn,
            long amount, WeBankPayRequestParamEntity payEntity) {
        String paramsBody = "";
        try {
            paramsBody = CommonUtils.createJsonMapper()
                    .writeValueAsString(payEntity);
        } catch (IOException e) {
            TruckLogger.logException(TAG, e);
        }
        Intent intent = new Intent(context, WeBankPayActivity.class);
        intent.putExtra("order_sn", orderSn);
        intent.putExtra(KEY_PAY_AMOUNT, CommonUtils.centsToYuan(amount));
        intent.putExtra(WeBankPayActivity.KEY_PARAMS_BODY, paramsBody);
        context.startActivity(intent);
    }
}
