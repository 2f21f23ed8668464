/*
 * Collects an account identifier, asks the server to send a verification code for it, and hands
 * the returned mrt and phone back to the host activity. A text watcher strips spaces through
 * ForgotPasswordActivity and enables the next button only while the trimmed input is non-empty.
 * Tapping next shows a progress dialog, disables the button and calls requestMobileRandnum. The
 * reply re-enables the button and then either passes data to OnAccountConfirmedListener or, by
 * result code, shows an alert, a network error or a toast. The host must be a
 * ForgotPasswordActivity, because onCreateView casts to it.
 */
package com.bratavik.android.truck.superfleet.ui;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.net.entity.AuthCodeEntity;
import com.bratavik.android.truck.superfleet.net.entity.FindPasswordResponse;
import com.bratavik.android.truck.superfleet.net.request.RequestHelper;
import com.bratavik.android.truck.superfleet.net.request.UserApi;
import com.bratavik.android.truck.superfleet.utils.AnalyticsUtils;
import com.bratavik.android.truck.superfleet.utils.CommonUtils;
import com.bratavik.android.truck.superfleet.utils.UiUtils;
import com.bratavik.android.truck.superfleet.view.SimpleMessageDialog;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class ConfirmAccountFragment extends BaseUmengFragment implements TextWatcher, View.OnClickListener {

    public static final String TAG = "ConfirmAccountFragment";

    /**
     * Server result codes matched against response.getCode() only when the response is not a
     * success.
     */
    private static final int RESULT_CODE_1 = 1;

    private static final int RESULT_CODE_2 = 2;

    private static final int RESULT_CODE_3 = 3;

    private static final int RESULT_CODE_4 = 4;

    /**
     * Dialled by the positive button of the alert, but only when that alert also has a negative
     * button.
     */
    private static final String HOTLINE_NUMBER = "4000000000";

    /**
     * The length filter drops typed or pasted characters beyond 20.
     */
    private static final int MAX_CODE_LENGTH = 20;

    private EditText codeInput;

    private Button nextButton;

    /**
     * Stays null if the host activity doesn't implement the interface, and a successful reply with
     * data calls it without a check, so the host has to implement it.
     */
    private OnAccountConfirmedListener listener;

    private ForgotPasswordActivity forgotActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.confirm_account, null);
        // Throws ClassCastException if the fragment is attached to any other activity type.
        forgotActivity = ((ForgotPasswordActivity)getActivity());
        codeInput = (EditText) view.findViewById(R.id.edit_code);
        codeInput.addTextChangedListener(this);
        nextButton = (Button) view.findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);
        // setFilters replaces the field's whole filter array, so this single length filter is the
        // only one on the field.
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
        if (activity instanceof OnAccountConfirmedListener) {
            listener = (OnAccountConfirmedListener) activity;
        }
    }

    @Override
    protected String getPageName() {
        return getResources().getString(R.string.label_forgot_password);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // stripSpaces is only called while the fragment is attached; the button state below is
        // updated either way.
        if (isAdded()) {
            forgotActivity.stripSpaces(s, codeInput);
        }
        // Input of only spaces, such as "   ", trims to empty and keeps the button disabled.
        boolean hasId = !TextUtils.isEmpty(s.toString().trim());
        nextButton.setEnabled(hasId);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()){
            case R.id.btn_next:
                showProgressDialog(getActivity());
                // Disabling before the request stops a second tap from sending a duplicate while
                // one is in flight; both callbacks enable it again.
                nextButton.setEnabled(false);
                requestPasswordReset();
                UiUtils.hideSoftInput(v);
                break;
        }
    }

    /**
     * 校验身份服务请求。
     */
    private void requestPasswordReset() {
        // The trimmed field text is the identifier sent, and the same text is read again as the
        // account when the reply arrives.
        UserApi.requestMobileRandnum(getActivity(), codeInput.getText().toString().trim(),
            new RequestHelper.ResponseCallback<FindPasswordResponse>() {

                @Override
                public void onSuccess(int statusCode, FindPasswordResponse response) {
                    // Skips all UI work once isDestroyed() is true, so a late reply does not touch
                    // views or dialogs.
                    if (!isDestroyed()) {
                        dismissProgressDialog();
                        nextButton.setEnabled(true);
                        // A null response only dismisses the progress dialog and enables the
                        // button again, with no message.
                        if (response != null) {
                            if (response.isSuccess()) {
                                AuthCodeEntity data = response.getData();
                                if (data != null) {
                                    String mrt = data.getMrt();
                                    String phone = data.getPhone();
                                    listener.onAccountConfirmed(mrt, phone, codeInput.getText().toString().trim());
                                } else {
                                    CommonUtils.showNoDataError(getActivity());
                                }
                            } else {
                                // Code 1 shows nothing; the user only sees the button enabled
                                // again.
                                if (response.getCode() == RESULT_CODE_1) {

                                } else if (response.getCode() == RESULT_CODE_2) {
                                    // Passing a null negative text gives a single-button alert
                                    // whose positive button just dismisses it.
                                    showAlertDialog(getResources().getString(R.string.label_username_error),
                                        getResources().getString(R.string.label_known), null);
                                } else if (response.getCode() == RESULT_CODE_3) {
                                    // With a negative text, the alert gets two buttons and its
                                    // positive button dials the hotline.
                                    showAlertDialog(getResources().getString(R.string.label_phone_not_bind),
                                        getResources().getString(R.string.label_dialog_contact_service),
                                        getResources().getString(R.string.label_etc_report_calender_title_cancel));
                                } else if (response.getCode() == RESULT_CODE_4) {
                                    showNetworkError();
                                } else {
                                    // Any other code shows a toast only when the server sent a
                                    // non-empty message.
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
                        nextButton.setEnabled(true);
                        CommonUtils.showServerError(getActivity(), statusCode);
                    }
                }
            });
    }

    /**
     * negativeButtonText sets both whether a negative button exists and what the positive button
     * does. If it is empty, positive dismisses. If not, positive logs an event and dials
     * HOTLINE_NUMBER without dismissing, so the dialog stays open.
     */
    private void showAlertDialog(String message, final String positiveButtonText, final String negativeButtonText) {
        final SimpleMessageDialog dialog = new SimpleMessageDialog();
        dialog.setTitle(getResources().getString(R.string.label_default_dialog_title));
        dialog.setMessage(message);
        if (!TextUtils.isEmpty(negativeButtonText)) {
            dialog.setNegativeText(negativeButtonText);
            dialog.setNegativeClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    AnalyticsUtils.logResetPassword(getActivity(), "password_retake","account_input", "unbinded_cancel");
                    dialog.dismiss();
                }
            });
        }
        dialog.setPositiveText(positiveButtonText);
        dialog.setPositiveClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (!TextUtils.isEmpty(negativeButtonText)) {
                    AnalyticsUtils.logResetPassword(getActivity(), "password_retake","account_input", "unbinded_ok");
                    CommonUtils.makePhoneCall(getActivity(), HOTLINE_NUMBER, false);
                } else {
                    dialog.dismiss();
                }
            }
        });
        FragmentManager childFragmentManager = getChildFragmentManager();
        // Both branches add the dialog to the child fragment manager under TAG; the VdsAgent path
        // wraps the show call for tracking.
        if (!(dialog instanceof DialogFragment)) {
            dialog.show(childFragmentManager, TAG);
        } else {
            VdsAgent.showDialogFragment((DialogFragment) dialog, childFragmentManager, TAG);
        }
    }

    /**
     * 提供回调接口给Activity设置mrt、phone字段。
     */
    public interface OnAccountConfirmedListener {

        /**
         * mrt and phone come from the server's reply; account is the trimmed text the user
         * entered.
         */
        void onAccountConfirmed(String mrt, String phone, String account);

    }
}
