/*
 * A form that trades a phone number and an SMS code for a pay token. An 11-character phone number
 * enables the get-code view. Tapping it requests an SMS. A successful send starts a 60-second
 * countdown and sets smsCodeSent, which keeps the view disabled until the countdown ends. A
 * 403023001 response opens a VerificationCodeDialog instead, and its success starts the same
 * countdown. Confirm sends the phone number and code to verifyAuthCode. On success the access
 * token becomes the activity result and the activity finishes. Each network callback returns at
 * once if the fragment has been destroyed.
 */
package com.bratavik.android.truck.superfleet.quickpay.ui;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.quickpay.net.entity.AuthVerifyResponse;
import com.bratavik.android.truck.superfleet.quickpay.net.entity.ShortMsgVerificationCodeResponse;
import com.bratavik.android.truck.superfleet.quickpay.net.request.ResultListener;
import com.bratavik.android.truck.superfleet.quickpay.net.PayApi;
import com.bratavik.android.truck.superfleet.quickpay.payment.PayUiUtils;
import com.bratavik.android.truck.superfleet.quickpay.ui.view.NumberTypeEditText;
import com.bratavik.android.truck.superfleet.quickpay.ui.view.SimpleCountTimerView;
import com.bratavik.android.truck.superfleet.quickpay.view.VerificationCodeDialog;
import com.bratavik.android.truck.superfleet.utils.TruckLogger;
import com.bratavik.android.truck.superfleet.utils.UiUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class QuickPayAuthVerifyFragment extends BaseQuickPayFragment implements View.OnClickListener {

	/**
	 * Used as the fragment tag and back stack name, which the host activity matches to find this
	 * fragment.
	 */
	public static final String TAG = QuickPayAuthVerifyFragment.class.getSimpleName();

	/**
	 * Only the length of the phone text is checked. An entry counts as complete when it is exactly
	 * this many characters long.
	 */
	private static final int MAX_PHONE_LENGTH = 11;

	@InjectView(R.id.patten_alert)
	TextView mPattenAlert;

	@InjectView(R.id.input_phone)
	NumberTypeEditText mInputPhone;

	@InjectView(R.id.input_auth_code)
	NumberTypeEditText mInputAuthCode;

    @InjectView(R.id.count_timer)
    SimpleCountTimerView mGetSmsCodeView;

    @InjectView(R.id.confirm_auth)
    TextView mConfirmBtn;

    /**
     * True from a successful send, or from dialog verification, until the countdown finishes.
     * While it is true, phone edits never re-enable the get-code view.
     */
    private boolean smsCodeSent;


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.quick_pay_auth_verify, container, false);
        // The views must be injected here, before onActivityCreated configures them.
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        mGetSmsCodeView.setLabel(getString(R.string.label_quick_pay_get_verification_code));
        // The countdown runs 60 000 ms with ticks every 1 000 ms, which is 60 ticks.
        mGetSmsCodeView.initTimer(60 * 1000, 1000);
        mGetSmsCodeView.setTimerClickListener(this);
        mGetSmsCodeView.setOnFinishListener(new SimpleCountTimerView.OnFinishListener() {
            @Override
            public void onCountDownFinished() {
                // Only the flag is cleared here. The phone watcher can then re-enable the get-code
                // view on the next edit.
                smsCodeSent = false;
            }
        });
        mConfirmBtn.setOnClickListener(this);

		mInputPhone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The view is disabled first, so it is re-enabled only on the exact-length branch,
				// and only when no code is pending.
				mGetSmsCodeView.setEnabled(false);

				String phoneNumber = mInputPhone.getText().toString();

				if (!TextUtils.isEmpty(phoneNumber)) {
					// For example, 10 characters shows the pattern alert and leaves the view
					// disabled. 11 characters hides the alert and enables the view if smsCodeSent
					// is false.
					if (phoneNumber.length() == MAX_PHONE_LENGTH) {
						mPattenAlert.setVisibility(View.GONE);

                        if (!smsCodeSent) {
                            mGetSmsCodeView.setEnabled(true);
                        }
					} else {
						mPattenAlert.setVisibility(View.VISIBLE);
					}
				} else {
					// An empty field hides the alert rather than flagging it as an error.
					mPattenAlert.setVisibility(View.GONE);
				}

				// The confirm state depends on the alert visibility, so it is recalculated after
				// that visibility has been set.
				updateConfirmButton();
			}
		});

		mInputAuthCode.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				updateConfirmButton();
			}
		});

	}

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mGetSmsCodeView.cancelTimer();
    }

    /**
     * Enabled only when the phone text is non-empty, the alert is GONE (which with non-empty text
     * means exactly 11 characters), and the code text is non-empty. Whether an SMS was actually
     * sent is not checked.
     */
    private void updateConfirmButton() {

		String phoneNumber = mInputPhone.getText().toString();
		int alertVisibility = mPattenAlert.getVisibility();
        String smsCode = mInputAuthCode.getText().toString();

		if (TextUtils.isEmpty(phoneNumber) || alertVisibility != View.GONE || TextUtils.isEmpty(smsCode)) {
			mConfirmBtn.setEnabled(false);
		} else {
			mConfirmBtn.setEnabled(true);
		}

	}

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.count_timer:
                // Disabled while the request is in flight, so it cannot be sent twice. Every
                // non-success path in requestSmsCode enables it again.
                mGetSmsCodeView.setText(getString(R.string.label_sending_sms_code));
                mGetSmsCodeView.setEnabled(false);
                requestSmsCode(getActivity(), mInputPhone.getText().toString());
                break;
            case R.id.confirm_auth:
                // Despite the variable name, this holds the phone field's text, which is what
                // submitAuth sends first.
                String authCode = mInputPhone.getText().toString();
                String smsCode = mInputAuthCode.getText().toString();
                submitAuth(getActivity(), authCode, smsCode);
                break;

        }
    }

    /**
     * The dialog is created from the phone number and the request id of the 403023001 response.
     * Its success listener does what a direct successful send does, then closes the dialog.
     */
    private void showVerificationDialog(final String phone, String requestId) {
        final VerificationCodeDialog dialog = VerificationCodeDialog.newInstance(phone, requestId);
        dialog.setSuccessListener(new VerificationCodeDialog.VerificationSuccessListener() {
            @Override
            public void onVerificationSuccess() {
                mGetSmsCodeView.startCountDown();
                smsCodeSent = true;
                dialog.dismiss();
            }
        });
        FragmentManager fm = getFragmentManager();
        // Both branches show the dialog with an empty tag. The DialogFragment branch goes through
        // VdsAgent so the analytics agent records it.
        if (!(dialog instanceof DialogFragment)) {
            dialog.show(fm, "");
        } else {
            VdsAgent.showDialogFragment((DialogFragment) dialog, fm, "");
        }
    }

    /**
     * authCode here is the phone text passed in from onClick. The two null arguments are passed as
     * is.
     */
    private void requestSmsCode(Context context, final String authCode) {
            /*
             * HTTP request to send code to current phone
			 */
        PayApi.requestShortMsgCode(context, authCode, null, null, new ResultListener<ShortMsgVerificationCodeResponse>() {
            @Override
            public void onSuccess(int statusCode, ShortMsgVerificationCodeResponse responseBody) {
                // The response can arrive after the fragment is destroyed. Returning early keeps
                // the callback away from views that are gone.
                if (isDestroyed()) {
                    return;
                }
                if (PayUiUtils.isHttpSuccess(statusCode)) {
                    mGetSmsCodeView.startCountDown();
                    smsCodeSent = true;
                } else {
                    if (null != responseBody) {
                        // This code carries a request id in the response. It leads to the
                        // verification dialog instead of an error toast.
                        if (responseBody.getCode() == 403023001) {
                            String requestId = responseBody.getId();
                            showVerificationDialog(authCode, requestId);
                        } else {
                            showToast(responseBody.getMessage());
                        }

                    } else {
                        showNetError();
                    }
                    // Every non-success outcome, including the one that opens the dialog, restores
                    // the label and enables the view again so the user can retry.
                    mGetSmsCodeView.setEnabled(true);
                    mGetSmsCodeView.setText(getString(R.string.label_quick_pay_get_verification_code));
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                if (isDestroyed()) {
                    return;
                }
                mGetSmsCodeView.setEnabled(true);
                mGetSmsCodeView.setText(getString(R.string.label_quick_pay_get_verification_code));
                // A transport failure shows an error chosen from the status code rather than a
                // server message.
                PayUiUtils.showPayError(getActivity(), statusCode);
            }
        });
    }

    private void submitAuth(Context context, String authCode, String smsCode) {
        // The confirm button is disabled and a cancelable dialog is shown. Both callbacks reverse
        // this unless the fragment was destroyed first, in which case onDestroy has already
        // dismissed the dialog.
        mConfirmBtn.setEnabled(false);
        showProgressDialog(getActivity(), true);

        PayApi.verifyAuthCode(context, authCode, smsCode, new ResultListener<AuthVerifyResponse>() {
            @Override
            public void onSuccess(int statusCode, AuthVerifyResponse responseBody) {
                if (isDestroyed()) {
                    return;
                }
                dismissProgressDialog();
                mConfirmBtn.setEnabled(true);
                if (PayUiUtils.isHttpSuccess(statusCode)) {
                    // A success status with a null body only ends the loading state, and the
                    // screen stays open.
                    if (responseBody != null) {
                        // A successful HTTP status with this body code is treated as a rejection.
                        // The message is shown and the user can try again.
                        if (responseBody.getCode() == 400013002) {
                            showToast(responseBody.getMessage());
                        } else {
                            String payToken = responseBody.getAccessToken();
                            Intent intent = new Intent();
                            // The pay token goes under EXTRA_PAY_TOKEN and EXTRA_TRUCK_TOKEN is
                            // empty. These are the same keys the host activity fills with "" when
                            // the user backs out.
                            intent.putExtra(QuickPayCheckStandActivity.EXTRA_PAY_TOKEN, payToken);
                            intent.putExtra(QuickPayCheckStandActivity.EXTRA_TRUCK_TOKEN, "");
                            getActivity().setResult(Activity.RESULT_OK, intent);
                            getActivity().finish();
                            TruckLogger.logDebug(TAG, "accessToken received");
                        }
                    }

                } else {
                    // A failed status with no body shows nothing beyond enabling the confirm
                    // button again.
                    if (null != responseBody) {
                        showToast(responseBody.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                if (isDestroyed()) {
                    return;
                }
                dismissProgressDialog();
                mConfirmBtn.setEnabled(true);
                PayUiUtils.showPayError(getActivity(), statusCode);
            }
        });
    }

	@Override
	protected void hideKeyboard() {
		super.hideKeyboard();
		// Only the phone field's soft input is hidden. The host activity calls this before
		// finishing on back.
		UiUtils.hideSoftInput(mInputPhone);
	}

}
