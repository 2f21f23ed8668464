/*
 * Second step of the phone-binding flow: the user types the SMS code and submits it together with
 * the check code passed in the arguments. Confirm disables itself, shows progress and calls
 * UserRequest.bindMobile. On success the hosting BindPhoneActivity shows BindPhoneResultFragment;
 * a failure becomes a dialog or a toast depending on the response code. The resend control runs a
 * countdown, and a click calls requestMobileRandnum, whose reply replaces the mCheckCode used by
 * later submissions. Each network callback checks isDestroyed first, so no view is touched once
 * the fragment is gone.
 */
package com.bratavik.android.truck.superfleet.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.net.entity.BindPhoneSmsResponse;
import com.bratavik.android.truck.superfleet.net.entity.PhoneSmsEntity;
import com.bratavik.android.truck.superfleet.net.entity.SimpleResponse;
import com.bratavik.android.truck.superfleet.net.request.RequestHelper;
import com.bratavik.android.truck.superfleet.net.request.UserRequest;
import com.bratavik.android.truck.superfleet.utils.AnalyticsUtils;
import com.bratavik.android.truck.superfleet.utils.CommonUtils;
import com.bratavik.android.truck.superfleet.utils.PreferenceUtils;
import com.bratavik.android.truck.superfleet.utils.UiUtils;
import com.bratavik.android.truck.superfleet.view.CountTimerView;
import com.bratavik.android.truck.superfleet.view.SimpleMessageDialog;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class BindPhoneAuthCodeFragment extends BaseUmengFragment {
    public static final String FRAGMENT_TAG = "BindPhoneAuthCodeFragment";
    public static final String EXTRA_CHECK_CODE = "check_code";
    public static final String EXTRA_PHONE = "phone";
    /**
     * Server codes 1, 2 and 3 share the generic wrong-code dialog, code 4 shows the server's own
     * message, and any other failing code goes to showErrorToast.
     */
    private static final int CODE_AUTH_FAILED = 2;
    private static final int CODE_INVALID = 1;
    private static final int CODE_EXPIRED = 3;
    private static final int CODE_TOO_MANY = 4;
    private static final String SPACE = " ";

    @InjectView(R.id.edit_code)
    EditText mInputPhone;

    @InjectView(R.id.text_alert_msg)
    TextView mAlertLabel;

    @InjectView(R.id.btn_resend)
    CountTimerView mSendCode;

    @InjectView(R.id.btn_ensure)
    TextView mConfirm;

    private FragmentActivity mActivity;
    /**
     * Caps the text in mInputPhone, the code input, at 10 characters.
     */
    private static final int MAX_PHONE_LENGTH = 10;
    /**
     * Starts from EXTRA_CHECK_CODE, is overwritten by each successful resend, and is sent with
     * every bindMobile call.
     */
    private String mCheckCode;
    private String mPhone;

    /**
     * Only inflates the layout and binds the four views; arguments and listeners are handled later
     * in onActivityCreated.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bind_phone_auth_code, container, false);
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the resend countdown when the view is torn down.
        mSendCode.cancelTimer();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The caller must supply arguments, because a null Bundle here throws on the getString
        // calls. A missing key leaves mCheckCode or mPhone null.
        Bundle data = getArguments();
        mActivity = getActivity();
        mCheckCode = data.getString(EXTRA_CHECK_CODE);
        mPhone = data.getString(EXTRA_PHONE);
        mAlertLabel.setText(getString(R.string.label_auth_code_send_already));
        InputFilter[] filters = {new InputFilter.LengthFilter(MAX_PHONE_LENGTH)};
        mInputPhone.setFilters(filters);
        // Hides the keyboard and logs the analytics event before submitting; the submission reads
        // the trimmed input text.
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                UiUtils.hideSoftInput(mInputPhone);
                AnalyticsUtils.logPhoneBind(getActivity(), "get_auth_code", "auth_code_ok");
                submitAuthCode();
            }
        });

        mInputPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Confirm is enabled only while the field holds text.
                if (editable != null && !TextUtils.isEmpty(editable.toString())) {
                    mConfirm.setEnabled(true);
                } else {
                    mConfirm.setEnabled(false);
                }
                if (editable != null) {
                    String content = editable.toString();
                    // Spaces are stripped and the cursor is moved to the end. setText calls this
                    // method again, but the cleaned text has no space, so the recursion stops
                    // after one pass. Example: pasting "12 34" gives "1234" with the cursor at 4.
                    if (content.contains(SPACE)) {
                        content = content.replaceAll(SPACE, "");
                        mInputPhone.setText(content);
                        mInputPhone.setSelection(content.length());
                    }
                }
            }
        });

        // The countdown is configured and started as soon as the screen is set up, before any
        // resend click.
        mSendCode.setTimer(60000L, 1000L);
        mSendCode.restart();
        mSendCode.setRepeatLabel(getString(R.string.label_send_again));
        mSendCode.setTimerClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The label is coloured C9 while a resend is pending; onFinish restores C1.
                mSendCode.setTextColor(getResources().getColor(R.color.C9));
                requestSmsCode();
            }
        });
        mSendCode.setOnFinishListener(new CountTimerView.OnFinishListener() {
            @Override
            public void onFinish() {
                mSendCode.setTextColor(getResources().getColor(R.color.C1));
            }
        });
    }

    private void submitAuthCode() {
        // Stays disabled while the request runs, which blocks a second submit; both callbacks
        // enable it again.
        mConfirm.setEnabled(false);
        showProgressDialog(mActivity);
        UserRequest.bindMobile(mActivity, mInputPhone.getEditableText().toString()
                .trim(), mCheckCode, new RequestHelper.ResponseCallback<SimpleResponse>() {
            @Override
            public void onSuccess(int statusCode, SimpleResponse response) {
                // A null response only re-enables the button and dismisses the progress dialog; no
                // message is shown.
                if (!isDestroyed()) {
                    mConfirm.setEnabled(true);
                    dismissProgressDialog();
                    if (response != null) {
                        if (response.isSuccess()) {
                            // The result fragment is shown only when the host is
                            // BindPhoneActivity; with any other host, success just ends the
                            // progress.
                            if (mActivity instanceof BindPhoneActivity) {
                                BindPhoneResultFragment fragment = (BindPhoneResultFragment)
                                        Fragment.instantiate(mActivity, BindPhoneResultFragment.class.getName());
                                ((BindPhoneActivity) mActivity).showFragment(fragment, "BindPhoneResultFragment");
                            }
                        } else {
                            int code = response.getCode();
                            SimpleMessageDialog dialog = new SimpleMessageDialog();

                            dialog.setTitle(getString(R.string.label_default_dialog_title));
                            if (code == CODE_AUTH_FAILED || code == CODE_EXPIRED || code == CODE_INVALID) {
                                dialog.setMessage(getString(R.string.message_error_auth_code));
                                // The dialog goes on the child fragment manager so it belongs to
                                // this fragment; DialogFragment instances are shown through
                                // VdsAgent.showDialogFragment.
                                FragmentManager childFragmentManager = getChildFragmentManager();
                                if (!(dialog instanceof DialogFragment)) {
                                    dialog.show(childFragmentManager, "SimpleMessageDialog");
                                } else {
                                    VdsAgent.showDialogFragment((DialogFragment) dialog, childFragmentManager,
                                            "SimpleMessageDialog");
                                }
                            } else if (code == CODE_TOO_MANY) {
                                dialog.setMessage(response.getMessage());
                                FragmentManager childFragmentManager = getChildFragmentManager();
                                if (!(dialog instanceof DialogFragment)) {
                                    dialog.show(childFragmentManager, "SimpleMessageDialog");
                                } else {
                                    VdsAgent.showDialogFragment((DialogFragment) dialog, childFragmentManager,
                                            "SimpleMessageDialog");
                                }
                            } else {
                                showErrorToast(response.getMessage(), response.getCode());
                            }
                        }
                    }
                }
            }

            // Network or server failure: restores the button and dismisses progress as on success,
            // then reports the status code through showServerError.
            @Override
            public void onFailure(int statusCode, Throwable error) {
                if (!isDestroyed()) {
                    mConfirm.setEnabled(true);
                    dismissProgressDialog();
                    CommonUtils.showServerError(mActivity, statusCode);
                }
            }
        });
    }

    private void requestSmsCode() {
        // The alert label is hidden while the request runs. It is shown again on any success
        // callback that arrives before the fragment is destroyed, even for a failing or null
        // response. After onFailure it stays hidden.
        mAlertLabel.setVisibility(View.INVISIBLE);
        // Requests a new SMS for the phone number from the arguments and sends the stored login
        // account with it.
        UserRequest.requestMobileRandnum(mActivity, mPhone, PreferenceUtils.getLoginAccount(mActivity),
                new RequestHelper.ResponseCallback<BindPhoneSmsResponse>() {
                    @Override
                    public void onSuccess(int statusCode, BindPhoneSmsResponse response) {
                        if (!isDestroyed()) {
                            mAlertLabel.setVisibility(View.VISIBLE);
                            if (response != null) {
                                if (response.isSuccess()) {
                                    PhoneSmsEntity entity = response.getData();
                                    if (entity != null) {
                                        mCheckCode = entity.getAuthCode();
                                    } else {
                                        // A successful reply without data clears the check code,
                                        // so later submits send an empty string until another
                                        // resend succeeds.
                                        mCheckCode = "";
                                        CommonUtils.showNoDataError(getActivity());
                                    }
                                } else {
                                    showErrorToast(response.getMessage(), response.getCode());
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error) {
                        if (!isDestroyed()) {
                            CommonUtils.showServerError(mActivity, statusCode);
                        }
                    }
                });
    }

    /**
     * Returns the bind-phone title string as this fragment's page name.
     */
    @Override
    protected String getPageName() {
        return getString(R.string.title_bind_phone);
    }
}
