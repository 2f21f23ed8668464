/*
 * Runs the code-entry step: it reads mrt, phone and account from the fragment arguments, shows the
 * phone in a formatted message, and lets the user verify a code or ask for a new one. A
 * CountTimerView counts down for 60 seconds from onCreateView. When it finishes it becomes enabled
 * and recoloured, and a tap on it calls resendAuthCode, which replaces the stored mrt with the one
 * in the new reply. Confirming sends the trimmed code with the current mrt to checkMobileRandnum
 * and, on success, passes the returned mrt to OnAuthCodeConfirmedListener. The countdown is
 * cancelled in onDestroyView.
 */
package com.bratavik.android.truck.superfleet.ui;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.net.entity.AuthCodeEntity;
import com.bratavik.android.truck.superfleet.net.entity.FindPasswordResponse;
import com.bratavik.android.truck.superfleet.net.request.RequestHelper;
import com.bratavik.android.truck.superfleet.net.request.UserApi;
import com.bratavik.android.truck.superfleet.utils.AnalyticsUtils;
import com.bratavik.android.truck.superfleet.utils.CommonUtils;
import com.bratavik.android.truck.superfleet.utils.UiUtils;
import com.bratavik.android.truck.superfleet.view.CountTimerView;
import com.bratavik.android.truck.superfleet.view.SimpleMessageDialog;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class ConfirmAuthCodeFragment extends BaseUmengFragment implements TextWatcher, View.OnClickListener {

    public static final String TAG = "ConfirmAuthCodeFragment";

    private static final int RESULT_CODE_1 = 1;

    private static final int RESULT_CODE_2 = 2;

    private static final int RESULT_CODE_3 = 3;

    private static final int RESULT_CODE_4 = 4;

    /**
     * Codes longer than 10 characters are cut off by the length filter.
     */
    private static final int MAX_CODE_LENGTH = 10;

    /**
     * Assigned only if the host implements the interface; a successful verification with data
     * calls it unchecked.
     */
    private OnAuthCodeConfirmedListener listener;

    private EditText codeInput;

    private TextView alertText;

    private Button confirmButton;

    private CountTimerView resendTimer;

    private ForgotPasswordActivity forgotActivity;

    /**
     * Starts from the arguments, is replaced on each successful resend, and is sent with every
     * verification request.
     */
    private String mrt;

    private String phone;

    /**
     * The identifier from the previous step; resending uses it, not anything typed here.
     */
    private String account;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.confirm_code, null);
        forgotActivity = (ForgotPasswordActivity)getActivity();
        // getArguments() must be non-null with "mrt", "phone" and "account" set, or this line
        // throws.
        mrt = getArguments().getString("mrt");
        phone = getArguments().getString("phone");
        account = getArguments().getString("account");
        codeInput = (EditText) view.findViewById(R.id.edit_code);
        codeInput.addTextChangedListener(this);
        alertText = (TextView) view.findViewById(R.id.text_alert_msg);
        // INVISIBLE rather than GONE keeps the message's space in the layout when no phone is
        // known.
        if (!TextUtils.isEmpty(phone)) {
            // The phone is substituted into the auth_code_msg format string, and the result is
            // parsed as HTML so markup in the resource is rendered.
            Spanned text = Html.fromHtml(String.format(getResources().getString(R.string.auth_code_msg), phone));
            alertText.setText(text);
            alertText.setVisibility(View.VISIBLE);
        } else {
            alertText.setVisibility(View.INVISIBLE);
        }
        confirmButton = (Button) view.findViewById(R.id.btn_ensure);
        confirmButton.setOnClickListener(this);

        resendTimer = (CountTimerView) view.findViewById(R.id.btn_resend);
        // Grey (C9) while counting; onFinish switches to C1 and enables the view.
        resendTimer.setTextColor(getResources().getColor(R.color.C9));
        resendTimer.setRepeatLabel(getResources().getString(R.string.label_send_again));
        resendTimer.setOnFinishListener(new CountTimerView.OnFinishListener() {
            @Override
            public void onFinish() {
                resendTimer.setEnabled(true);
                resendTimer.setTextColor(getResources().getColor(R.color.C1));
            }
        });

        // 60000 ms total with 1000 ms ticks, which is 60 ticks before onFinish.
        resendTimer.setTimer(60000L, 1000L);
        resendTimer.setTimerClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                showProgressDialog(getActivity());
                // Disabled before the request so it cannot fire a second resend while one is
                // pending.
                resendTimer.setEnabled(false);
                resendAuthCode();
            }
        });

        // Starts the countdown at once, so resending is locked for the first 60 seconds on screen.
        resendTimer.restart();
        InputFilter [] inputFilters = new InputFilter[1];
        InputFilter lengthFilter = new InputFilter.LengthFilter(MAX_CODE_LENGTH);
        inputFilters[0] = lengthFilter;
        codeInput.setFilters(inputFilters);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FragmentActivity activity = getActivity();
        if (activity instanceof OnAuthCodeConfirmedListener) {
            listener = (OnAuthCodeConfirmedListener) activity;
        }
    }

    @Override
    public void onDestroyView() {
        // Cancelling before super stops the finish listener from touching views that are being
        // torn down.
        resendTimer.cancelTimer();
        super.onDestroyView();
    }

    @Override
    protected String getPageName() {
        return getResources().getString(R.string.label_forgot_password);
    }

    /**
     * 重新发送验证码。
     */
    private void resendAuthCode() {
        // Returns the label to grey while the resend request is in flight.
        resendTimer.setTextColor(getResources().getColor(R.color.C9));
        UserApi.requestMobileRandnum(getActivity(), account, new RequestHelper.ResponseCallback<FindPasswordResponse>() {

            @Override
            public void onSuccess(int statusCode, FindPasswordResponse response) {
                if (!isDestroyed()) {
                    dismissProgressDialog();
                    if (response != null) {
                        if (response.isSuccess()) {
                            AuthCodeEntity data = response.getData();
                            if (data != null) {
                                mrt = data.getMrt();
                            } else {
                                // A success without data clears mrt, so a later verification sends
                                // an empty token.
                                mrt = "";
                                CommonUtils.showNoDataError(getActivity());
                            }
                        } else {
                            // A failed resend keeps the previous mrt and only shows a toast if
                            // there is a message.
                            if (!TextUtils.isEmpty(response.getMessage())) {
                                showErrorToast(response.getMessage(), response.getCode());
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                if (!isDestroyed()) {
                    dismissProgressDialog();
                    // Uses the activity saved in onCreateView rather than getActivity().
                    CommonUtils.showServerError(forgotActivity, statusCode);
                }
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (isAdded()) {
            forgotActivity.stripSpaces(s, codeInput);
        }
        // Whitespace-only input counts as empty and keeps confirm disabled.
        boolean hasCode = !TextUtils.isEmpty(s.toString().trim());
        confirmButton.setEnabled(hasCode);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.btn_ensure:
                showProgressDialog(getActivity());
                // Logs the "binded_ok" step before verification starts.
                AnalyticsUtils.logResetPassword(getActivity(), "password_retake","account_input", "binded_ok");
                showProgressDialog(getActivity());
                confirmButton.setEnabled(false);
                verifyAuthCode();
                UiUtils.hideSoftInput(v);
                break;
        }
    }

    /**
     * 校验验证码服务请求。
     */
    private void verifyAuthCode() {
        // Pairs the trimmed code with whichever mrt is current, meaning the latest resend's if one
        // succeeded.
        UserApi.checkMobileRandnum(getActivity(), codeInput.getText().toString().trim(), mrt,
            new RequestHelper.ResponseCallback<FindPasswordResponse>() {

                @Override
                public void onSuccess(int statusCode, FindPasswordResponse response) {
                    if (!isDestroyed()) {
                        dismissProgressDialog();
                        confirmButton.setEnabled(true);
                        if (response != null) {
                            int status = response.getCode();
                            if (response.isSuccess()) {
                                AuthCodeEntity data = response.getData();
                                if (data != null) {
                                    // This local shadows the field, so the stored mrt is not
                                    // updated; the new token goes straight to the listener.
                                    String mrt = data.getMrt();
                                    listener.onAuthCodeConfirmed(mrt);
                                } else {
                                    CommonUtils.showNoDataError(getActivity());
                                }
                            } else {
                                // Codes 1 to 3 all show the same fixed wrong-code message; code 4
                                // shows the server's own message in a dialog.
                                if (status == RESULT_CODE_1 ||  status == RESULT_CODE_2 || status == RESULT_CODE_3) {
                                    //弹窗提示验证码错误
                                    showMessageDialog(getString(R.string.message_error_auth_code));
                                } else if (status == RESULT_CODE_4) {
                                    //弹窗提示异常信息
                                    showMessageDialog(response.getMessage());
                                } else {
                                    if (!TextUtils.isEmpty(response.getMessage())) {
                                        showErrorToast(response.getMessage(), response.getCode());
                                    }
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Throwable error) {
                    if (!isDestroyed()) {
                        dismissProgressDialog();
                        confirmButton.setEnabled(true);
                        CommonUtils.showServerError(forgotActivity, statusCode);
                    }
                }
            });
    }

    /**
     * Shows a titled message dialog with no buttons set here, tagged "SimpleMessageDialog" in the
     * child fragment manager.
     */
    private void showMessageDialog(String message) {
        final SimpleMessageDialog dialog = new SimpleMessageDialog();
        dialog.setTitle(getString(R.string.label_default_dialog_title));
        dialog.setMessage(message);
        FragmentManager childFragmentManager = getChildFragmentManager();
        if (!(dialog instanceof DialogFragment)) {
            dialog.show(childFragmentManager, "SimpleMessageDialog");
        } else {
            VdsAgent.showDialogFragment((DialogFragment) dialog, childFragmentManager, "SimpleMessageDialog");
        }
    }

    public interface OnAuthCodeConfirmedListener {

        /**
         * Receives the mrt from the verification reply, which differs from the one sent.
         */
        void onAuthCodeConfirmed(String mrt);

    }
}
