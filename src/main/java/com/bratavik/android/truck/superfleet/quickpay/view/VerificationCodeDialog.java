/*
 * Shows a dialog that fetches a picture code for a request id, lets the user type that code, and
 * submits it with the phone number for verification. newInstance stores phone and request id as
 * arguments; onCreateDialog inflates and binds the layout, then init reads the arguments, routes
 * completed input to verifyCode and starts the first picture load. Picture loads are gated by
 * picLoading so one request runs at a time, and two verification error codes trigger a fresh
 * picture, one of them under a new request id. A successful verification is reported only through
 * the optional listener set with setSuccessListener.
 */
package com.bratavik.android.truck.superfleet.quickpay.view;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.quickpay.net.PayApi;
import com.bratavik.android.truck.superfleet.quickpay.net.entity.ShortMsgVerificationCodeResponse;
import com.bratavik.android.truck.superfleet.quickpay.net.entity.VerificationCodePicResponse;
import com.bratavik.android.truck.superfleet.quickpay.net.request.ResultListener;
import com.bratavik.android.truck.superfleet.quickpay.payment.PayUiUtils;
import com.bratavik.android.truck.superfleet.utils.ToastManager;
import com.bratavik.android.truck.superfleet.utils.UiUtils;
import com.bratavik.android.truck.superfleet.view.VerificationCodeLayout;

public class VerificationCodeDialog extends DialogFragment {

    private static final String PHONE_KEY = "phone";
    private static final String REQUEST_ID_KEY = "requestId";

    @InjectView(R.id.verification_layout)
    VerificationCodeLayout mVerificationLayout;

    @InjectView(R.id.message)
    TextView mErrorMessage;

    @InjectView(R.id.verification_tip)
    TextView mVerificationTip;

    @InjectView(R.id.image_verification)
    ImageView mImageVerification;

    /**
     * Can change while the dialog is open when verification returns a new id; later reloads and
     * submissions read the updated value.
     */
    private String requestId;

    private String phone;

    /**
     * True while a picture request is in flight; loadVerificationPic ignores calls until a
     * callback clears it, so repeated taps on the message start no duplicate requests.
     */
    private boolean picLoading = false;

    private VerificationSuccessListener successListener;

    public static VerificationCodeDialog newInstance(String phone, String requestId) {
        Bundle bundle = new Bundle();
        bundle.putString(PHONE_KEY, phone);
        bundle.putString(REQUEST_ID_KEY, requestId);
        VerificationCodeDialog dialog = new VerificationCodeDialog();
        // Not cancelable, so back presses and outside touches leave it open; it closes through the
        // close button or an explicit dismiss.
        dialog.setCancelable(false);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with a null root, so the layout params given to addContentView decide the size:
        // full width, wrapped height.
        View contentView = getActivity().getLayoutInflater().inflate(R.layout.fragment_verification_code,
                null, false);
        // Views must be bound before init, which sets a listener on the code layout and toggles
        // the picture and tip views.
        ButterKnife.inject(this, contentView);
        init();
        Dialog dialog = new Dialog(getActivity(), R.style.BaseDialog);
        dialog.addContentView(contentView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT)
        );
        return dialog;
    }

    /**
     * With a null or empty request id there is no picture to fetch, so the dialog dismisses itself
     * right after being created.
     */
    private void init() {
        Bundle bundle = getArgumentsSafe();
        phone = bundle.getString(PHONE_KEY);
        requestId = bundle.getString(REQUEST_ID_KEY);
        mVerificationLayout.setInputCompleteListener(new VerificationCodeLayout.InputCompleteListener() {
            @Override
            public void onInputComplete(String code) {
                // The captured phone is fixed here, while verifyCode reads requestId from the
                // field at call time and so picks up any replacement id.
                verifyCode(phone, code);
            }
        });
        if (!TextUtils.isEmpty(requestId)) {
            loadVerificationPic(requestId);
        } else {
            dismiss();
        }
    }

    /**
     * Guarantees a non-null bundle, so missing arguments give null phone and request id instead of
     * a crash in init.
     */
    protected Bundle getArgumentsSafe() {
        if (getArguments() == null) {
            setArguments(new Bundle());
        }
        return getArguments();
    }

    @OnClick(R.id.message)
    public void onMessageClick(View messageCode) {
        // Tapping the message text, which shows either the failure text or the unclear-code hint,
        // clears typed input and asks for a new picture under the current request id.
        mVerificationLayout.clearInput();
        loadVerificationPic(requestId);
    }

    @OnClick(R.id.close_dialog)
    public void onCloseDialogBtnClick(View closeBtn) {
        // The keyboard is hidden before dismissing so it does not stay open after the dialog
        // closes.
        mVerificationLayout.hideKeyboard();
        dismiss();
    }

    private void loadVerificationPic(String requestId) {
        if (!picLoading) {
            // While loading, the picture is hidden and the tip is shown; the callbacks swap them
            // back via showVerificationPic or showPicError.
            mImageVerification.setVisibility(View.INVISIBLE);
            mVerificationTip.setVisibility(View.VISIBLE);
            picLoading = true;
            PayApi.requestPicVerificationCode(getActivity(), requestId, new ResultListener<VerificationCodePicResponse>() {
                @Override
                public void onSuccess(int statusCode, VerificationCodePicResponse response) {
                    // The flag is cleared before the isAdded check, so it never stays set even
                    // when the result is thrown away.
                    picLoading = false;
                    // Once detached, getString cannot be used and the bound views may already be
                    // nulled by onDestroyView, so the result is dropped.
                    if (!isAdded()) {
                        return;
                    }
                    // A null response or an empty image string ends in the same failure state as a
                    // network failure.
                    if (response != null && !TextUtils.isEmpty(response.getBase64Code())) {
                        showVerificationPic(response.getBase64Code());
                    } else {
                        showPicError(getString(R.string.label_load_pic_failed));
                    }
                }

                @Override
                public void onFailure(int statusCode, Throwable error) {
                    picLoading = false;
                    if (!isAdded()) {
                        return;
                    }
                    showPicError(getString(R.string.label_load_pic_failed));
                }
            });
        }

    }

    private void verifyCode(String phone, String code) {
        // The loading dialog is dismissed in both callbacks, whatever the outcome.
        final Dialog dialog = UiUtils.createLoadingDialog(getActivity(), true);
        PayApi.requestShortMsgCode(getActivity(), phone, requestId, code, new ResultListener<ShortMsgVerificationCodeResponse>() {
            @Override
            public void onSuccess(int statusCode, ShortMsgVerificationCodeResponse response) {
                dialog.dismiss();
                // onSuccess can still carry a non-success HTTP status; then the response body's
                // code picks the reaction: one code reloads the picture under the same id, another
                // swaps in the returned id first, other codes only show the server message, and a
                // missing body shows a generic network error.
                if (PayUiUtils.isHttpSuccess(statusCode)) {
                    // The dialog does not dismiss itself on success; closing it is up to the
                    // listener.
                    if (successListener != null) {
                        successListener.onVerificationSuccess();
                    }
                } else {
                    if (response != null) {
                        if (response.getCode() == 403023008) {
                            // This reload passes through the picLoading gate, so no new request
                            // starts if a load is already running.
                            loadVerificationPic(requestId);
                            mVerificationLayout.clearInput();
                            ToastManager.show(getActivity(), response.getMessage());
                        } else if (response.getCode() == 403023009) {
                            // the server hands out a new request id together with this code
                            requestId = response.getId();
                            loadVerificationPic(requestId);
                            mVerificationLayout.clearInput();
                            ToastManager.show(getActivity(), response.getMessage());
                        } else {
                            ToastManager.show(getActivity(), response.getMessage());
                        }
                    } else {
                        ToastManager.show(getActivity(), R.string.message_net_error_and_try_again);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                dialog.dismiss();
                // Transport failures go to the shared pay error display keyed by status code; the
                // typed input is kept.
                PayUiUtils.showPayError(getActivity(), statusCode);
            }
        });
    }

    /**
     * A string that does not decode to a bitmap falls back to the failure image. On success the
     * message switches to the unclear-code hint, which also serves as the tap target for a new
     * picture.
     */
    private void showVerificationPic(String base64String) {
        Bitmap bitmap = UiUtils.decodeBase64Bitmap(base64String);
        if (bitmap != null) {
            mVerificationTip.setVisibility(View.INVISIBLE);
            mImageVerification.setVisibility(View.VISIBLE);
            mImageVerification.setImageBitmap(bitmap);
            mVerificationLayout.showKeyboard();
            mErrorMessage.setText(getString(R.string.label_verification_code_not_clear));
        } else {
            showPicError(getString(R.string.label_load_pic_failed));
        }
    }

    /**
     * The picture view stays visible but shows a failure drawable, and the message text carries
     * the error; tapping it retries.
     */
    private void showPicError(String errorMessage) {
        mErrorMessage.setText(errorMessage);
        mVerificationTip.setVisibility(View.INVISIBLE);
        mImageVerification.setVisibility(View.VISIBLE);
        mImageVerification.setImageResource(R.drawable.ic_verification_code_failed);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // reset nulls the bound view fields, which is why the async callbacks check isAdded before
        // touching views.
        ButterKnife.reset(this);
    }

    /**
     * set verification success listener.
     *
     * @param successListener success listener.
     */
    public void setSuccessListener(VerificationSuccessListener successListener) {
        this.successListener = successListener;
    }

    public interface VerificationSuccessListener {
        void onVerificationSuccess();
    }
}
