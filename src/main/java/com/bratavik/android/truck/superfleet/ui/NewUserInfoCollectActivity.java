/*
 * Collects a new user's name, phone, city and an image verification code, then submits them to
 * create a demo customer. On success it logs into a demo account and goes to the main screen or to
 * phone binding. The image code is fetched in onCreate and fetched again when the user taps
 * refresh or the server reports an expired or wrong code. Its id is kept in mVerificationCodeId
 * and sent with the submission. The city comes from an area picker fragment and is stored in
 * mSelectedArea. One progress dialog spans the submit and the login, and the later button skips
 * the submit and logs in directly.
 */
package com.bratavik.android.truck.superfleet.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bratavik.android.network.http.client.RequestHandle;
import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.net.entity.LoginDataEntity;
import com.bratavik.android.truck.superfleet.net.entity.LoginResponse;
import com.bratavik.android.truck.superfleet.net.entity.SetAddressEntity;
import com.bratavik.android.truck.superfleet.net.entity.SimpleResponse;
import com.bratavik.android.truck.superfleet.net.entity.VerificationCodeEntity;
import com.bratavik.android.truck.superfleet.net.entity.VerificationCodeResponse;
import com.bratavik.android.truck.superfleet.net.request.ApiCallbacks;
import com.bratavik.android.truck.superfleet.net.request.AuthRequest;
import com.bratavik.android.truck.superfleet.net.request.CustomerRequest;
import com.bratavik.android.truck.superfleet.ui.fragment.AreaPickerFragment;
import com.bratavik.android.truck.superfleet.utils.CommonUtils;
import com.bratavik.android.truck.superfleet.utils.RegexInputWatcher;
import com.bratavik.android.truck.superfleet.utils.ToastManager;
import com.bratavik.android.truck.superfleet.utils.UiUtils;
import com.bratavik.android.truck.superfleet.utils.UmengHelper;
import com.bratavik.android.truck.superfleet.view.TitleBar;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class NewUserInfoCollectActivity extends AuthBaseActivity {

    private static final int ADDRESS_TYPE = 4;

    @InjectView(R.id.name)
    EditText mName;

    @InjectView(R.id.phone_num)
    EditText mPhoneNum;

    @InjectView(R.id.btn_city)
    TextView mSelectCity;

    @InjectView(R.id.verification_code)
    EditText mVerificationCode;

    @InjectView(R.id.image_verification)
    ImageView mImageVerification;

    @InjectView(R.id.error_tip)
    TextView mErrorTip;

    @InjectView(R.id.verification_tip)
    TextView mVerificationTip;

    /**
     * Shared by submit and login: loginWithCode reuses it while it is still showing, so a
     * successful submit flows into the login under one dialog.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Null until the picker is confirmed; validateInput refuses to submit without it.
     */
    private SetAddressEntity mSelectedArea;

    /**
     * Cleared to empty when a new image request starts and set only when a response with data
     * arrives.
     */
    private String mVerificationCodeId;

    /**
     * Kept from the login response so onActivityResult can still pass it to the main screen after
     * phone binding.
     */
    private boolean mSubscribeState = false;

    /**
     * Guards requestVerificationCode against overlapping requests; cleared in both of its
     * callbacks.
     */
    private boolean mVerificationRequesting = false;

    protected String getTitleText() {
        return getString(R.string.label_new_user_info_collect_title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_user_info_collect);
        ButterKnife.inject(this);
        setupTitleBar();
        // Each pattern names the characters outside the allowed set: the name allows letters,
        // digits and CJK ideographs; the code allows only ASCII letters and digits.
        mName.addTextChangedListener(new RegexInputWatcher(mName, "[^a-zA-Z0-9\u4e00-\u9fa5]"));
        mVerificationCode.addTextChangedListener(new RegexInputWatcher(mVerificationCode, "[^a-zA-Z0-9]"));
        // Fetched once on open so the form shows an image and has an id to submit.
        requestVerificationCode(this);
    }

    private void setupTitleBar() {
        TitleBar titleBar = TitleBar.create(this);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                onBackPressed();
            }
        });
        titleBar.setTitle(getTitleText(), TitleBar.MIDDLE);
    }

    @OnClick({
            R.id.btn_city,
            R.id.btn_input_now,
            R.id.btn_input_later,
            R.id.refresh_verification_code_layout,
    })
    public void onViewClick(View view) {
        final Context context = this;
        switch (view.getId()) {
            case R.id.btn_city:
                showAreaPicker();
                break;
            case R.id.refresh_verification_code_layout:
                requestVerificationCode(this);
                break;
            case R.id.btn_input_now:
                submitInfo(context);
                break;
            case R.id.btn_input_later:
                loginWithCode(context);
                break;
        }
    }

    /**
     * Hides the keyboard before showing the picker. Cancel pops the picker and leaves any earlier
     * choice in place, while confirm replaces mSelectedArea. A previous choice seeds the picker
     * with its city code.
     */
    private void showAreaPicker() {
        UiUtils.hideSoftInput(mName);
        final AreaPickerFragment areaPicker = new AreaPickerFragment();
        areaPicker.setWheelViewType(2);
        areaPicker.setCancelListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                getSupportFragmentManager().popBackStack();
            }
        });
        areaPicker.setConfirmListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                getSupportFragmentManager().popBackStack();
                // Uses the picker reference captured above, so popping the fragment first does not
                // lose its selection.
                mSelectedArea = areaPicker.buildAddressEntity();
                showCity(mSelectedArea.getProvinceName(), mSelectedArea.getCityName());
            }
        });
        if (mSelectedArea != null) {
            areaPicker.initArea(this, mSelectedArea.getCityCode());
        }
        showFragment(areaPicker);
    }

    /**
     * Invalid input stops here with the reason already shown in mErrorTip. On success the dialog
     * is left open on purpose, because loginWithCode reuses it. Code 1021 or 1022 shows its tip
     * and fetches a new image so the user can retry.
     */
    private void submitInfo(final Context context) {
        if (!validateInput()) {
            return;
        }
        mProgressDialog = showProgressDialog();
        String nickname = mName.getText().toString();
        String phoneNum = mPhoneNum.getText().toString();
        String verificationCode = mVerificationCode.getText().toString();
        ApiCallbacks.Callback<SimpleResponse> callback = new ApiCallbacks.Callback<SimpleResponse>() {
            @Override
            public void onSuccess(int statusCode, SimpleResponse response) {
                if (response != null) {
                    if (response.isSuccess()) {
                        loginWithCode(context);
                    } else {
                        dismissProgressDialog();
                        int code = response.getCode();
                        if (code == 1021) {
                            mErrorTip.setText(R.string.label_verification_overdue);
                            requestVerificationCode(NewUserInfoCollectActivity.this);
                        } else if (code == 1022) {
                            mErrorTip.setText(R.string.label_verification_error);
                            requestVerificationCode(NewUserInfoCollectActivity.this);
                        } else {
                            ToastManager.show(context, response.getMessage());
                        }

                    }
                } else {
                    dismissProgressDialog();
                    CommonUtils.showNoDataError(context);
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                dismissProgressDialog();
                CommonUtils.showServerError(context, statusCode);
            }
        };

        final RequestHandle requestHandle = CustomerRequest.addDemoCustomer(this, nickname,
                phoneNum, mVerificationCodeId, verificationCode, mSelectedArea,
                callback);

        // Any dismissal of this dialog, including those made in the callbacks, cancels the submit
        // handle; the null check covers showProgressDialog returning no dialog.
        if (mProgressDialog != null) {
            mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    requestHandle.cancel();
                }
            });
        }
    }

    /**
     * A dialog that is no longer showing is not cleared, so the loginWithCode check still sees it
     * as not showing and creates a new one.
     */
    @Override
    protected void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }


    /**
     * Calls made while a request is in flight return at once. The id is cleared first, so a submit
     * made during loading sends an empty id rather than the previous one.
     */
    private void requestVerificationCode(final Context context) {
        if (!mVerificationRequesting) {
            showVerificationLoading();
            mVerificationRequesting = true;
        } else {
            return;
        }
        mVerificationCodeId = "";
        CustomerRequest.requestVerificationCode(this, new ApiCallbacks.Callback<VerificationCodeResponse>() {
            @Override
            public void onSuccess(int statusCode, VerificationCodeResponse response) {
                // Every failure path below hides the image and turns the tip into the refresh
                // prompt, so the user can tap it to retry.
                mVerificationRequesting = false;
                if (response != null) {
                    if (response.isSuccess()) {
                        VerificationCodeEntity data = response.getData();
                        if (data != null) {
                            showVerificationCode(data);
                        } else {
                            resetVerificationView();
                            CommonUtils.showNoDataError(context);
                        }
                    } else {
                        resetVerificationView();
                        ToastManager.show(context, response.getMessage());
                    }
                } else {
                    resetVerificationView();
                    CommonUtils.showNoDataError(context);
                }

            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                mVerificationRequesting = false;
                resetVerificationView();
                CommonUtils.showServerError(context, statusCode);
            }
        });
    }

    /**
     * The id is stored before decoding, so it is kept even when the image fails to decode and the
     * refresh prompt is shown instead.
     */
    private void showVerificationCode(@NonNull VerificationCodeEntity data) {
        mVerificationCodeId = data.getVerificationCodeId();
        Bitmap bitmap = UiUtils.decodeBase64Bitmap(data.getVerifyCode());
        if (bitmap != null) {
            mImageVerification.setImageBitmap(bitmap);
            mImageVerification.setVisibility(View.VISIBLE);
        } else {
            resetVerificationView();
        }
    }

    private void resetVerificationView() {
        mImageVerification.setVisibility(View.GONE);
        mVerificationTip.setText(R.string.label_refresh_verification_code);
    }

    private void showVerificationLoading() {
        mImageVerification.setVisibility(View.GONE);
        mVerificationTip.setText(R.string.label_on_getting_data);
    }

    /**
     * Checks name, phone, city and code in that order, and only the first failure's message is
     * shown. For example, a valid name with a 10-character phone shows the phone message whatever
     * the city or code. The code must be exactly 4 characters, so "ab12" passes and "abc" fails.
     * The tip is cleared only when all four checks pass.
     */
    private boolean validateInput() {
        boolean validate = false;
        String name = mName.getText().toString();
        if (TextUtils.isEmpty(name)) {
            mErrorTip.setText(R.string.label_please_input_name);
        } else if (!isPhoneValid()) {
            mErrorTip.setText(R.string.label_please_input_phone);
        } else if (mSelectedArea == null) {
            mErrorTip.setText(R.string.label_please_select_city);
        } else {
            String code = mVerificationCode.getText().toString();
            if (TextUtils.isEmpty(code) || code.length() != 4) {
                mErrorTip.setText(R.string.label_verification_error_length);
            } else {
                mErrorTip.setText("");
                validate = true;
            }
        }
        return validate;
    }

    /**
     * Rejects any fragment that is not an InnerWebViewActivity.BackStackListener by throwing
     * IllegalArgumentException. The fragment is added to the city container on the back stack,
     * which is what the picker's popBackStack calls remove.
     */
    public void showFragment(Fragment fragment) {
        if (!(fragment instanceof InnerWebViewActivity.BackStackListener)) {
            throw new IllegalArgumentException("the fragment must be instanceof BringToFrontListener");
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.city_select_layout, fragment);
        ft.addToBackStack(null);
        ft.commit();
    }

    /**
     * Also reached directly from the later button, in which case no dialog exists yet and a new
     * one is created.
     */
    private void loginWithCode(final Context context) {
        if (mProgressDialog == null || !mProgressDialog.isShowing()) {
            mProgressDialog = showProgressDialog();
        }
        RequestHandle requestHandle = AuthRequest.loginDemoAccount(this, new ApiCallbacks.Callback<LoginResponse>
                () {
            @Override
            public void onSuccess(int statusCode, LoginResponse wrapper) {
                // A response that arrives after the activity is destroyed is ignored before any
                // view or dialog is touched.
                if (hasBeenDestroyed())
                    return;
                dismissProgressDialog();
                if (wrapper != null) {
                    if (wrapper.isSuccess()) {
                        LoginDataEntity entity = wrapper.getData();
                        if (entity != null) {
                            // If the entity has no valid user id, nothing follows; the dialog is
                            // already gone and the screen stays as it is.
                            if (hasValidUserId(entity)) {
                                onLoginSuccess(entity, null);
                            }
                        } else {
                            CommonUtils.showNoDataError(context);
                        }
                    } else {
                        ToastManager.show(context, wrapper.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                ToastManager.show(getApplicationContext(), R.string.msg_network_error, Toast.LENGTH_LONG);
                dismissProgressDialog();
            }

        });
        UiUtils.bindRequestHandleToDialog(mProgressDialog, requestHandle, null);
    }


    /**
     * Only the length is checked, so any 11-character string passes and an empty field fails.
     */
    private boolean isPhoneValid() {
        String phone = mPhoneNum.getText().toString();
        return !TextUtils.isEmpty(phone) && phone.length() == 11;
    }


    /**
     * When province and city names are equal the name is shown once; otherwise they are joined
     * without a separator, so "A" and "B" become "AB". Removing the drawables and changing the
     * colour marks the field as filled.
     */
    private void showCity(@NonNull String province, @NonNull String city) {
        String show = province.equals(city) ?
                province : province + city;
        mSelectCity.setText(show);
        mSelectCity.setCompoundDrawables(null, null, null, null);
        mSelectCity.setTextColor(getResources().getColor(R.color.C0));
    }

    /**
     * The login data is saved with a null username. The subscribe state is kept for later, and a
     * user without a bound phone is sent to BindPhoneActivity with request code 1.
     */
    private void onLoginSuccess(@NonNull LoginDataEntity data, String username) {
        UmengHelper.onProfileSignIn(this, data.getUserEntity().getId());
        clearIfUserChanged("");
        saveLoginInfo(data, username, getApplicationContext());
        mSubscribeState = data.isSubscribeState();
        if (data.isHasBindPhone()) {
            goToMain(mSubscribeState);
        } else {
            Intent intent = new Intent(this, BindPhoneActivity.class);
            startActivityForResult(intent, 1);
        }
    }

    /**
     * For request 1, results 101 and 102 continue to the main screen and 103 closes this screen;
     * any other result leaves the form open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == 101 || resultCode == 102) {
                goToMain(mSubscribeState);
            } else if (resultCode == 103) {
                finish();
            }
        }
    }

    /**
     * NEW_TASK together with CLEAR_TASK removes the existing back stack so the main screen becomes
     * the root; finish also ends this screen.
     */
    private void goToMain(boolean subscribeState) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("subscribe_state", subscribeState);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }


    @Override
    public void gotoLogin2() {

    }

}
