/*
 * Runs the last step, where the user types a new password twice. The submit button is enabled only
 * when both trimmed values are non-empty, at least 7 characters long and equal. Each text change
 * re-reads both fields, strips spaces through ForgotPasswordActivity and calls updateSubmitState,
 * with the field tracked by onFocusChange choosing which one leads the length hint. The single
 * alertText is shared by the length hint and the mismatch message, and whichever check runs last
 * sets it. Submitting sends the trimmed password with the mrt from the arguments to
 * changePasswordByMobile; success calls OnPasswordConfirmedListener.onPasswordReset.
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
import android.widget.TextView;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.net.entity.SimpleResponse;
import com.bratavik.android.truck.superfleet.net.request.RequestHelper;
import com.bratavik.android.truck.superfleet.net.request.UserApi;
import com.bratavik.android.truck.superfleet.utils.CommonUtils;
import com.bratavik.android.truck.superfleet.utils.UiUtils;
import com.bratavik.android.truck.superfleet.view.SimpleMessageDialog;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class ConfirmPasswordFragment extends BaseUmengFragment implements TextWatcher, View.OnClickListener, View
    .OnFocusChangeListener {

    public static final String TAG = "ConfirmPasswordFragment";

    private static final int RESULT_CODE_1 = 1;

    private static final int RESULT_CODE_2 = 2;

    private static final int RESULT_CODE_3 = 3;

    private static final int RESULT_CODE_4 = 4;

    private static final int FOCUS_PASSWORD_INPUT = 0;

    private static final int FOCUS_CONFIRM_INPUT = 1;

    /**
     * Both values must reach 7 characters; the same limit decides when the length hint appears.
     */
    private static final int MIN_PASSWORD_LENGTH = 7;

    /**
     * Both fields share one LengthFilter, so either drops input beyond 32 characters.
     */
    private static final int MAX_PASSWORD_LENGTH = 32;

    private EditText passwordInput;

    private EditText confirmInput;

    private TextView alertText;

    private Button submitButton;

    /**
     * Trimmed snapshots of the two fields, refreshed at the start of each afterTextChanged before
     * any check reads them, so the checks never see null.
     */
    private String password;

    private String confirmPassword;

    private String mrt;

    /**
     * Records which field last had a focus event; afterTextChanged uses it to choose the lead
     * field for the length hint.
     */
    private int focusedField = FOCUS_PASSWORD_INPUT;

    /**
     * The last validation result, mirrored into the submit button's enabled state.
     */
    private boolean passwordValid = false;

    private OnPasswordConfirmedListener listener;

    private ForgotPasswordActivity forgotActivity;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FragmentActivity activity = getActivity();
        if (activity instanceof OnPasswordConfirmedListener) {
            listener = (OnPasswordConfirmedListener) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.confirm_password, null);
        forgotActivity = ((ForgotPasswordActivity)getActivity());
        passwordInput = (EditText) view.findViewById(R.id.txt_password_input);
        passwordInput.addTextChangedListener(this);
        passwordInput.setOnFocusChangeListener(this);
        confirmInput = (EditText) view.findViewById(R.id.txt_password_confirm);
        confirmInput.addTextChangedListener(this);
        confirmInput.setOnFocusChangeListener(this);
        alertText = (TextView) view.findViewById(R.id.text_alert_msg);
        submitButton = (Button) view.findViewById(R.id.btn_sure);
        submitButton.setOnClickListener(this);
        mrt = getArguments().getString("mrt");
        InputFilter [] inputFilters = new InputFilter[1];
        InputFilter lengthFilter = new InputFilter.LengthFilter(MAX_PASSWORD_LENGTH);
        inputFilters[0] = lengthFilter;
        passwordInput.setFilters(inputFilters);
        confirmInput.setFilters(inputFilters);
        return view;
    }

    @Override
    protected String getPageName() {
        return getResources().getString(R.string.label_forgot_password);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.txt_password_input:
                focusedField = FOCUS_PASSWORD_INPUT;
                break;
            case R.id.txt_password_confirm:
                focusedField = FOCUS_CONFIRM_INPUT;
                break;
        }
    }

    /**
     * With activeFromPassword true, && runs left to right: the length check always runs and sets
     * the hint, and passwordsMatch runs only if both lengths pass, possibly replacing the hint.
     * Example: "abc1234" and "abc1235" both have 7 characters and pass, then the mismatch message
     * shows and submit stays disabled.
     */
    private void updateSubmitState(boolean activeFromPassword, boolean activeFromInput) {
        if (activeFromPassword) {
            if (validatePasswordLength(activeFromInput) && !hasEmptyInput() && passwordsMatch() && !hasEmptyInputPair()) {
                passwordValid = true;
            } else {
                passwordValid = false;
            }
        } else {
            // In this branch emptiness is tested first, so neither hint nor mismatch check runs
            // while a field is empty.
            if (hasEmptyInputPair()) {
                passwordValid = false;
            } else if (!hasEmptyInput() && validatePasswordLength(activeFromInput) && passwordsMatch()) {
                passwordValid = true;
            } else {
                passwordValid = false;
            }
        }
        submitButton.setEnabled(passwordValid);
    }

    private boolean hasEmptyInput() {
        return TextUtils.isEmpty(confirmPassword) || TextUtils.isEmpty(password);
    }

    private boolean hasEmptyInputPair() {
        return TextUtils.isEmpty(password) || TextUtils.isEmpty(confirmPassword);
    }

    /**
     * The flag only chooses which value leads the hint. The result is false if either value is
     * under 7 characters; for example, "abcdef" (6) fails.
     */
    private boolean validatePasswordLength(boolean fromInputPassword) {
        if (fromInputPassword) {
            showLengthHint(password, confirmPassword);
        } else {
            showLengthHint(confirmPassword, password);
        }
        boolean valid = true;
        if (password.length() < MIN_PASSWORD_LENGTH || confirmPassword.length() < MIN_PASSWORD_LENGTH) {
            valid = false;
        }
        return valid;
    }

    /**
     * Shows the short-password hint when the lead value has 1 to 6 characters, or when the other
     * value is non-empty and under 7. Example: lead "" and other "abc" shows the hint; two empty
     * values hide it.
     */
    private void showLengthHint(String password, String compare) {
        int length = password.length();
        alertText.setVisibility(View.VISIBLE);
        if (length < MIN_PASSWORD_LENGTH && length > 0) {
            alertText.setText(getString(R.string.label_password_length_not_enough));
        } else if(!TextUtils.isEmpty(compare) && compare.length() < MIN_PASSWORD_LENGTH){
            alertText.setText(getString(R.string.label_password_length_not_enough));
        } else {
            alertText.setText("");
            alertText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * equals is case-sensitive, and a match clears alertText, which also removes any earlier
     * length hint.
     */
    private boolean passwordsMatch() {
        boolean matched = false;
        if (!password.equals(confirmPassword)) {
            alertText.setVisibility(View.VISIBLE);
            alertText.setText(getString(R.string.label_password_not_equal));
        } else {
            alertText.setText("");
            alertText.setVisibility(View.INVISIBLE);
            matched = true;
        }
        return matched;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.btn_sure:
                showProgressDialog(getActivity());
                submitButton.setEnabled(false);
                submitNewPassword();
                UiUtils.hideSoftInput(v);
                break;

        }
    }

    private void submitNewPassword() {
        // Reads the field again rather than using the stored password snapshot.
        String newPassword = passwordInput.getEditableText().toString().trim();
        UserApi.changePasswordByMobile(getActivity(), newPassword, mrt, new RequestHelper.ResponseCallback<SimpleResponse>() {

            @Override
            public void onSuccess(int statusCode, SimpleResponse response) {
                if (!isDestroyed()) {
                    dismissProgressDialog();
                    submitButton.setEnabled(true);
                    if (response != null) {
                        int status = response.getCode();
                        if (response.isSuccess()) {
                            listener.onPasswordReset();
                        } else {
                            // Codes 1 and 2 show nothing; only the submit button is enabled again.
                            if (status == RESULT_CODE_1 || status == RESULT_CODE_2) {

                            } else if (status == RESULT_CODE_3) {
                                String errorTitle;
                                // Falls back to the label_password_error string when the server
                                // gives no message for code 3.
                                if (TextUtils.isEmpty(response.getMessage())) {
                                    errorTitle = getResources().getString(R.string.label_password_error);
                                } else {
                                    errorTitle = response.getMessage();
                                }
                                showMessageDialog(errorTitle);
                            } else if (status == RESULT_CODE_4) {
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
                    submitButton.setEnabled(true);
                    CommonUtils.showServerError(getActivity(), statusCode);
                }
            }
        });
    }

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

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The watcher is shared by both fields and is not told which one changed, so both values
        // are re-read on every edit.
        password = passwordInput.getEditableText().toString().trim();
        confirmPassword = confirmInput.getEditableText().toString().trim();
        if (isAdded()) {
            forgotActivity.stripSpaces(password, passwordInput);
            forgotActivity.stripSpaces(confirmPassword, confirmInput);
        }
        // Both cases pass true as the first argument; the second decides whether the password or
        // the confirmation leads the length hint.
        switch (focusedField) {
            case FOCUS_PASSWORD_INPUT:
                updateSubmitState(true, true);
                break;
            case FOCUS_CONFIRM_INPUT:
                updateSubmitState(true, false);
                break;
        }
    }

    /**
     * 提供回调接口给Activity切换重设密码提示页面。
     */
    public interface OnPasswordConfirmedListener {

        /**
         * Called only after the server reports success for the password change.
         */
        void onPasswordReset();

    }
}
