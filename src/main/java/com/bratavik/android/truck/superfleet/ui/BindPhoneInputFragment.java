/*
 * Collects a phone number to bind and checks its length as it is typed. It then asks the server to
 * send an SMS code, and on success passes that code and the number to BindPhoneAuthCodeFragment
 * through BindPhoneActivity. onCreateView must inflate and inject the views before
 * onActivityCreated attaches listeners to them. Network callbacks check isDestroyed before
 * touching views, and each failure path re-enables the button it disabled. The page also lets the
 * user abandon binding (result 102), or log out and return to the login screen.
 */
package com.bratavik.android.truck.superfleet.ui;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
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
import com.bratavik.android.truck.superfleet.net.entity.LoginDataEntity;
import com.bratavik.android.truck.superfleet.net.entity.PhoneSmsEntity;
import com.bratavik.android.truck.superfleet.net.entity.SimpleResponse;
import com.bratavik.android.truck.superfleet.net.request.AuthRequest;
import com.bratavik.android.truck.superfleet.net.request.RequestHelper;
import com.bratavik.android.truck.superfleet.net.request.UserRequest;
import com.bratavik.android.truck.superfleet.utils.CommonUtils;
import com.bratavik.android.truck.superfleet.utils.PreferenceUtils;
import com.bratavik.android.truck.superfleet.utils.PushManager2;
import com.bratavik.android.truck.superfleet.utils.ToastManager;
import com.bratavik.android.truck.superfleet.utils.UiUtils;
import com.bratavik.android.truck.superfleet.utils.UmengHelper;
import com.bratavik.android.truck.superfleet.view.SimpleMessageDialog;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 绑定手机输入手机号
 */
public class BindPhoneInputFragment extends BaseUmengFragment {

    public static final String TAG = "BindPhoneInputFragment";
    /**
     * Only an entry of exactly this many characters enables the code button. Shorter and longer
     * entries both show the pattern alert.
     */
    private static final int MAX_PHONE_LENGTH = 11;
    /**
     * replaceAll treats this as a regular expression, and a single space matches itself literally.
     */
    private static final String SPACE = " ";
    /**
     * 手机号已存在
     */
    private static final int CODE_PHONE_EXISTS = 4;
    /**
     * 账号已绑定
     */
    private static final int CODE_ACCOUNT_BOUND = 107;
    /**
     * 顶部输入手机号输入框
     */
    @InjectView(R.id.input_phone)
    EditText mInputPhone;
    /**
     * 获取验证码按钮
     */
    @InjectView(R.id.auth_code)
    TextView mAuthCode;

    /**
     * 手机号格式错误提示
     */
    @InjectView(R.id.patten_alert)
    TextView mPattenAlert;
    /**
     * 修改账号
     */
    @InjectView(R.id.change_account)
    TextView mChangeAccount;

    /**
     * 放弃绑定
     */
    @InjectView(R.id.label_abandon)
    TextView mAbandon;
    /**
     * 上下文引用
     */
    private FragmentActivity mActivity;

    /***********************************************************************************************
     * life cycle
     **********************************************************************************************/


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without being attached to the container, because the fragment
        // manager adds the returned view itself.
        View view = inflater.inflate(R.layout.bind_phone_input_phone, container, false);
        // Fills the @InjectView fields. The layout must contain all five ids or injection fails.
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 放弃绑定按钮显示状态
        updateAbandonVisibility();
        // The click handlers and request callbacks below all read mActivity, so it is set before
        // any listener can fire.
        mActivity = getActivity();
        // 获取验证码按钮
        mAuthCode.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // Reports the click to the GrowingIO SDK before the handler's own work runs.
                VdsAgent.onClick(this, v);
                // 隐藏输入法软键盘
                if (getActivity() != null) {
                    UiUtils.hideSoftInputForActivity(getActivity());
                }
                // 禁用获取验证码按钮
                mAuthCode.setEnabled(false);

                // The button stays disabled until onSuccess or onFailure of this request
                // re-enables it, so repeated taps cannot send duplicate requests.
                requestAuthCode();
            }
        });
        // 放弃绑定
        mAbandon.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // 放弃绑定，设置结果并回退
                mActivity.setResult(102);
                // Back navigation follows setting result 102, which marks abandonment for the
                // activity's caller.
                mActivity.onBackPressed();
            }
        });
        // 手机号输入框监听逻辑
        mInputPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 获取验证码按钮置为不可点击
                mAuthCode.setEnabled(false);
                // Every edit first disables the button, and only an exact length of 11 re-enables
                // it. For example, "0123456789" (10 characters) shows the alert; typing one more
                // digit enables the button and hides the alert.
                if (s != null) {
                    String phoneNum = s.toString();
                    if (TextUtils.isEmpty(phoneNum)) {
                        // An empty field hides the alert with INVISIBLE, keeping its space, while
                        // a valid length uses GONE.
                        mPattenAlert.setVisibility(View.INVISIBLE);
                    } else {
                        // Length is checked before spaces are removed, so a spaced entry is judged
                        // on its raw length first.
                        if (phoneNum.length() > MAX_PHONE_LENGTH) {
                            mPattenAlert.setVisibility(View.VISIBLE);
                        } else if (phoneNum.length() == MAX_PHONE_LENGTH) {
                            mAuthCode.setEnabled(true);
                            mPattenAlert.setVisibility(View.GONE);
                        } else {
                            mPattenAlert.setVisibility(View.VISIBLE);
                        }
                        // 去除输入中的空格
                        if (phoneNum.contains(SPACE)) {
                            // setText fires afterTextChanged again on the cleaned text. For
                            // example, "012 3456 7890" has 13 characters and shows the alert; the
                            // stripped 11 characters re-enter this method and enable the button.
                            // The second pass finds no space, so the recursion stops, and
                            // setSelection keeps the cursor at the end.
                            phoneNum = phoneNum.replaceAll(SPACE, "");
                            mInputPhone.setText(phoneNum);
                            mInputPhone.setSelection(phoneNum.length());
                        }
                    }
                }
            }
        });
        // 切换账号
        mChangeAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Logs out and sends the user to the login screen. See unbindAccount.
                unbindAccount();
            }
        });

    }

    /**
     * 更新放弃绑定按钮显示
     */
    private void updateAbandonVisibility() {
        // With no saved login data or no user entity, the abandon button keeps the visibility set
        // in the layout. Otherwise it shows only for enterprise users.
        final LoginDataEntity loginDataEntity = PreferenceUtils.getLoginData(getActivity());
        if (loginDataEntity != null && loginDataEntity.getUserEntity() != null) {
            mAbandon.setVisibility(loginDataEntity.getUserEntity().isEnterprise() ? View.VISIBLE : View.GONE);
        }
    }


    /**
     * 请求获取验证码
     */
    private void requestAuthCode() {
        // Both callbacks dismiss this dialog, but onSuccess does so only while the fragment is not
        // destroyed.
        showProgressDialog(getActivity());
        // trim drops leading and trailing whitespace. Inner spaces were already removed by the
        // text watcher.
        final String phone = mInputPhone.getEditableText().toString().trim();
        /*获取登录名称*/
        String loginName = PreferenceUtils.getLoginAccount(mActivity);
        // The request carries the typed number and the saved login account name.
        UserRequest.requestMobileRandnum(mActivity, phone, loginName,
                new RequestHelper.ResponseCallback<BindPhoneSmsResponse>() {
                    @Override
                    public void onSuccess(int statusCode, BindPhoneSmsResponse response) {
                        // Skips all UI work if the fragment was destroyed before the reply
                        // arrived.
                        if (!isDestroyed()) {
                            mAuthCode.setEnabled(true);
                            dismissProgressDialog();
                            if (null != response) {
                                if (response.isSuccess()) {
                                    // If the host is not BindPhoneActivity, a successful reply
                                    // leaves the page as it is, with the button enabled again.
                                    if (mActivity instanceof BindPhoneActivity) {
                                        final BindPhoneAuthCodeFragment authCodeFragment = (BindPhoneAuthCodeFragment) Fragment.instantiate(mActivity,
                                                BindPhoneAuthCodeFragment.class.getName());
                                        final Bundle bundle = new Bundle();
                                        PhoneSmsEntity phoneSmsEntity = response.getData();
                                        if (phoneSmsEntity != null) {
                                            // The next fragment receives the server-returned code
                                            // and the typed number as arguments under the keys
                                            // "check_code" and "phone".
                                            bundle.putString("check_code", phoneSmsEntity.getAuthCode());
                                            bundle.putString("phone", phone);
                                            authCodeFragment.setArguments(bundle);
                                            ((BindPhoneActivity) mActivity).
                                                    showFragment(authCodeFragment, "BindPhoneAuthCodeFragment");
                                        } else {
                                            // A success reply that carries no data shows the
                                            // no-data error and does not navigate.
                                            CommonUtils.showNoDataError(mActivity);
                                        }
                                    }
                                } else {
                                    // Only codes 4 and 107 use this dialog. Any other failure code
                                    // falls through to an error toast.
                                    SimpleMessageDialog dialogFragment = new SimpleMessageDialog();
                                    dialogFragment.setTitle(getString(R.string.label_default_dialog_title));
                                    int ackCode = response.getCode();
                                    // For code 4 the dialog only acknowledges the message and has
                                    // no click handler, so the user stays on this page to enter
                                    // another number.
                                    if (ackCode == CODE_PHONE_EXISTS) { // 该手机号已被注册
                                        dialogFragment.setMessage(getString(R.string.message_phone_exits));
                                        dialogFragment.setPositiveText(getString(R.string.label_known));
                                        FragmentManager childFragmentManager = getChildFragmentManager();
                                        // GrowingIO 统计对话框展示
                                        if (!(dialogFragment instanceof DialogFragment)) {
                                            dialogFragment.show(childFragmentManager, "SimpleMessageDialog");
                                        } else {
                                            VdsAgent.showDialogFragment((DialogFragment) dialogFragment, childFragmentManager,
                                                    "SimpleMessageDialog");
                                        }
                                    } else if (ackCode == CODE_ACCOUNT_BOUND) { // 该账号已绑定
                                        dialogFragment.setMessage(getString(R.string.message_account_has_bind));
                                        dialogFragment.setPositiveText(getString(R.string.label_enter_truck_page));
                                        dialogFragment.setPositiveClickListener(new View.OnClickListener() {
                                            @Override
                                            @Instrumented
                                            public void onClick(View v) {
                                                VdsAgent.onClick(this, v);
                                                // 账号已绑定，设置结果并关闭该页面
                                                getActivity().setResult(101);
                                                // Finishing right after setResult(101) delivers that
                                                // code to the activity's caller.
                                                getActivity().finish();
                                            }
                                        });
                                        FragmentManager childFragmentManager = getChildFragmentManager();
                                        // GrowingIO 统计对话框展示
                                        if (!(dialogFragment instanceof DialogFragment)) {
                                            dialogFragment.show(childFragmentManager, "SimpleMessageDialog");
                                        } else {
                                            VdsAgent.showDialogFragment((DialogFragment) dialogFragment, childFragmentManager,
                                                    "SimpleMessageDialog");
                                        }
                                    } else {
                                        // For any other failure code, the server's message and
                                        // code are shown in a toast.
                                        showErrorToast(response.getMessage(), response.getCode());
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error) {
                        if (!isDestroyed()) {
                            // A transport or HTTP failure re-enables the button and shows the
                            // server error for the status code.
                            dismissProgressDialog();
                            // 启用获取验证码按钮
                            mAuthCode.setEnabled(true);
                            CommonUtils.showServerError(mActivity, statusCode);
                        }
                    }
                }
        );
    }

    /**
     * 切换账号：退出登录并跳转登录页
     */
    private void unbindAccount() {
        // The button stays disabled until logout fails, returns an error, or the progress dialog
        // is cancelled.
        mChangeAccount.setEnabled(false);
        // The logout request handle and a cancelable progress dialog are passed to
        // UiUtils.bindRequestHandleToDialog. The cancel listener at the end restores the button.
        UiUtils.bindRequestHandleToDialog(showProgressDialog(mActivity, true), AuthRequest.logout(mActivity, new RequestHelper.ResponseCallback<SimpleResponse>() {
            @Override
            public void onSuccess(int statusCode, SimpleResponse response) {
                if (!isDestroyed()) {

                    if (response != null && response.isSuccess()) {
                        // A successful logout signs off the analytics profile and removes the
                        // stored user token before leaving.
                        UmengHelper.onProfileSignOff();
                        PreferenceUtils.removeUserToken(mActivity);
                        NotificationManager manager = (NotificationManager) mActivity
                                .getSystemService(Context.NOTIFICATION_SERVICE);
                        // Both push notification ids are cancelled so that no notification from
                        // the signed-out account remains.
                        manager.cancel(PushManager2.NOTICE_NOTIFICATION_ID);
                        manager.cancel(PushManager2.MESSAGE_NOTIFICATION_ID);

                        // Let other activities close by FLAG_ACTIVITY_CLEAR_TASK
                        startActivity(new Intent(mActivity, LoginActivity.class)
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        // NEW_TASK together with CLEAR_TASK starts the login screen in a fresh
                        // task, and this activity is also finished explicitly.
                        mActivity.finish();
                        // 更新UI
                        dismissProgressDialog();
                    } else {
                        dismissProgressDialog();
                        // 切换账号失败，启用修改按钮
                        mChangeAccount.setEnabled(true);
                        // A null response only re-enables the button, with no message shown.
                        if (response != null) {
                            showErrorToast(response.getMessage(), response.getCode());
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                if (!isDestroyed()) {
                    // A network failure shows the generic network-error message, not the status
                    // code.
                    ToastManager.show(mActivity, R.string.msg_network_error, 1);
                    dismissProgressDialog();
                    // 切换账号失败，启用修改按钮
                    mChangeAccount.setEnabled(true);
                }
            }
        }), new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // 切换账号取消，启用修改按钮
                mChangeAccount.setEnabled(true);
            }
        });
    }

    @Override
    protected String getPageName() {
        // Both bind-phone fragments report the same title string as their page name.
        return getString(R.string.title_bind_phone);
    }
}
