/*
 * Drives the login screen: a background video plays (except on TV devices, where focus moves
 * between the account and SMS login tabs), and a button slides in the login panel. Submitting runs
 * either an account/password or a phone/SMS-code login through base-class request helpers. While a
 * request and its progress dialog are open, mLogin is disabled as a guard. A successful response
 * goes through handleLoginData, which calls saveLoginInfo, starts push, and then opens the
 * enterprise or regular main screen, or first sends the user to bind a phone. Back first hides the
 * panel and resets its inputs before leaving the activity.
 */
package com.bratavik.android.truck.superfleet.ui;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bratavik.android.network.http.client.RequestHandle;
import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.enterprise.EnterpriseMainActivity;
import com.bratavik.android.truck.superfleet.net.entity.LoginDataEntity;
import com.bratavik.android.truck.superfleet.net.entity.LoginResponse;
import com.bratavik.android.truck.superfleet.net.entity.LoginUserEntity;
import com.bratavik.android.truck.superfleet.net.entity.SimpleResponse;
import com.bratavik.android.truck.superfleet.net.request.HostUrlRequestHelper;
import com.bratavik.android.truck.superfleet.net.request.RequestHelper;
import com.bratavik.android.truck.superfleet.utils.AnalyticsUtils;
import com.bratavik.android.truck.superfleet.utils.CommonUtils;
import com.bratavik.android.truck.superfleet.utils.IntentUtils;
import com.bratavik.android.truck.superfleet.utils.PreferenceUtils;
import com.bratavik.android.truck.superfleet.utils.PushManager2;
import com.bratavik.android.truck.superfleet.utils.RefreshTimeUtil;
import com.bratavik.android.truck.superfleet.utils.ToastManager;
import com.bratavik.android.truck.superfleet.utils.TruckUrlHelper;
import com.bratavik.android.truck.superfleet.utils.UiUtils;
import com.bratavik.android.truck.superfleet.utils.UmengHelper;
import com.bratavik.android.truck.superfleet.view.ContactServiceDialog;
import com.bratavik.android.truck.superfleet.view.CustomVideoView;
import com.bratavik.android.truck.superfleet.view.LoginMenuView;
import com.bratavik.android.truck.superfleet.view.LoginView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.githang.statusbar.StatusBarCompat;

import java.io.File;

/**
 * 登录界面。
 * 
 */
public class LoginActivity extends AuthBaseActivity implements View.OnClickListener {

    /**
     * Intent extra key under which the subscription flag from the login data is passed to
     * whichever main screen opens.
     */
    public static final String SUBSCRIBE_STATE = "subscribe_state";

    /**
     * String resource used as the page name for the page start and end tracking in onResume and
     * onPause.
     */
    private static final int ACTIVITY_TITLE = R.string.title_login;

    private static final long DEFAULT_DELAYED = 200;

    private static final int VIDEO_TIME_OFFSET = 3;

    /**
     * Milliseconds subtracted from the recorded video duration when resumeVideo seeks back near
     * the end.
     */
    private static final int VIDEO_MAX_TIME_EXHEAD = 40;

    /**
     * Looked up with findViewById in onCreate rather than injected, and null-checked before each
     * playback call.
     */
    CustomVideoView mVideoView;

    /**
     * Login form holding both login modes, the SMS countdown button and the remember-password box.
     */
    LoginView mLoginView;

    /**
     * Copied from the login data in handleLoginData and forwarded under SUBSCRIBE_STATE.
     */
    private boolean mSubscribeState = false;

    /**
     * Chooses between EnterpriseMainActivity and MainActivity in navigateAfterLogin; stays false
     * when the login data carries no user entity.
     */
    private boolean mIsEnterprise = false;

    /**
     * Set from the player in onPrepared and stays 0 until the video has been prepared.
     */
    private int mVideoDuration = 0;

    /**
     * Computed once in needsSplash. When true, no video source is set and resume and pause
     * playback calls are skipped.
     */
    private boolean mIsTelevision = false;

    /**
     * Set by gotoLogin and onPause and never cleared here. Once the panel has been opened or the
     * activity paused, resumeVideo restarts playback.
     */
    private boolean mNeedResumeVideo;

    /**
     * Filled or cleared by rememberPassword before each account request, then handed to
     * handleLoginData as the password to persist.
     */
    private String mSavedPassword;

    /**
     * Handle of the request in flight, bound to the progress dialog together with a cancel
     * listener that re-enables mLogin.
     */
    private RequestHandle mRequestHandle;

    /**
     * Opens the login panel. Its enabled state also acts as the in-flight flag that submitLogin
     * checks.
     */
    @InjectView(R.id.btn_goto_login)
    Button mLogin;

    /**
     * Opens the new-user info collection flow through onLearnThroughPractice.
     */
    @InjectView(R.id.learn_through_practice)
    Button mPractice;

    /**
     * Hidden together with mJumpLayout while the login panel is shown, and made visible again by
     * onBackPressed.
     */
    @InjectView(R.id.video_layout)
    LinearLayout mVideoLayout;

    @InjectView(R.id.jump_layout)
    LinearLayout mJumpLayout;

    /**
     * Loaded on the first showLoginPanel call and reused afterwards.
     */
    private Animation mShowAnimation;

    private Animation mHideAnimation;

    /**
     * True from the start to the end of the hide animation, so repeated Back presses do not
     * restart it.
     */
    private boolean mIsHiding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.login_status_bar));
        // Injection must follow setContentView so the injector can find the ids in the inflated
        // layout.
        ButterKnife.inject(this);

        mVideoView = (CustomVideoView) findViewById(R.id.preview);
        mLoginView = (LoginView) findViewById(R.id.login_view);
        // These clicks all go to this activity's onClick, which tells close, contact-service,
        // login and get-code apart by view id.
        mLoginView.setCloseBtnOnClickListener(this);
        mLoginView.setContactCustomServiceOnClickListener(this);
        mLoginView.setLoginBtnOnClickListener(this);
        // Done or Enter on either the password field or the SMS-code field submits the login.
        mLoginView.setPasswordOnEditorActionListener(mEditorActionListener);
        mLoginView.setCheckCodeOnEditorActionListener(mEditorActionListener);

        // Countdown of 60000 ms ticking every 1000 ms, which is 60 one-second steps.
        mLoginView.getSimpleCountTimerView().initTimer(60000, 1000);
        mLoginView.getSimpleCountTimerView().setLabel(getString(R.string.label_quick_pay_get_verification_code));
        mLoginView.getSimpleCountTimerView().setTimerClickListener(this);

        RefreshTimeUtil.resetAll(this);

        // Must run after mLoginView and mVideoView are found, because both branches use them.
        needsSplash();

        // Turns off automatic activity duration tracking, so page timing comes from the
        // onPageStart and onPageEnd calls in onResume and onPause.
        com.umeng.analytics.MobclickAgent.openActivityDurationTrack(false);

        PreferenceUtils.setLastHomeAppConfigJson(this, "");
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    /**
     * 根据设备类型设置登录方式的切换或背景视频
     */
    private void needsSplash() {
        mIsTelevision = UiUtils.isTelevision(this);
        if (mIsTelevision) {
            // TV设备通过焦点切换登录方式
            mLoginView.getAccountLoginTabView().setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Only gaining focus switches the mode; losing focus leaves the current mode
                    // unchanged.
                    if (hasFocus) {
                        mLoginView.setCurrentLoginMode(LoginView.LoginMode.ACCOUNT_LOGIN);
                    }
                }
            });

            mLoginView.getMobileLoginTabView().setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        mLoginView.setCurrentLoginMode(LoginView.LoginMode.MOBIL_PHONE_LOGIN);
                    }
                }
            });
        } else { // 其他设备播放背景视频
            setupVideoBackground();
        }
    }

    /**
     * 提交登录信息到服务器进行验证。
     */
    private void submitLogin() {
        // A login request is still pending while mLogin is disabled.
        if (!mLogin.isEnabled()) {
            return;
        }
        // The mode is read at submit time, so the tab showing when the user submits decides which
        // request is sent.
        if (mLoginView.getCurrentLoginMode() == LoginView.LoginMode.ACCOUNT_LOGIN) {
            accountLogin();
        } else {
            mobileLogin();
        }
    }

    @OnClick(R.id.label_buy)
    public void onBuyBtnClick(View v) {
        Intent intent = new Intent(this, InnerWebViewActivity.class);
        // Passes the login label and the values 1 and 101 to the mall URL builder; the from_login
        // extra marks the page as opened from this screen.
        intent.putExtra("PAGE_URL", TruckUrlHelper.buildMallUrl(this,getString(R.string.login),1,101));

        intent.putExtra("from_login",true);

        startActivity(intent);
    }

    @OnClick(R.id.learn_through_practice)
    public void onLearnThroughPractice(View v){
        IntentUtils.openNewUserInfoCollect((Context) this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the BindPhoneActivity started by handleLoginData. Result 101 or 102
        // continues to the main screen chosen by mIsEnterprise, 103 closes this screen, and any
        // other result leaves the user here.
        if(requestCode == 1){
            if(resultCode == 101 || resultCode == 102){
                navigateAfterLogin();
            }else if(resultCode == 103){
                finish();
            }
        }
    }

    @OnClick(R.id.btn_goto_login)
    public void gotoLogin(View v) {
        // Hides the intro layouts before sliding in the panel; onBackPressed reverses both steps.
        mVideoLayout.setVisibility(View.GONE);
        mJumpLayout.setVisibility(View.GONE);
        showLoginPanel();
        // Must be set before resumeVideo, which does nothing unless this flag is true.
        mNeedResumeVideo = true;

        resumeVideo();
        // On TV, focusing the account tab also selects account mode through the focus listener set
        // in needsSplash.
        if (mIsTelevision) {
            mLoginView.getAccountLoginTabView().requestFocus();
        }
    }

    private void showLoginPanel() {
        if (mShowAnimation == null) {
            mShowAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_in);
            mShowAnimation.setFillEnabled(false);
        }
        mLoginView.setVisibility(View.VISIBLE);
        mLoginView.startAnimation(mShowAnimation);
    }

    private void hideLoginPanel() {
        if (mHideAnimation == null) {
            mHideAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_out);
            mHideAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mIsHiding = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The panel is set GONE only after the slide-out ends, so it stays VISIBLE
                    // while animating and mIsHiding covers that window.
                    mLoginView.setVisibility(View.GONE);
                    mIsHiding = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        // Skipped while a hide is already running; the keyboard is dismissed before the panel
        // slides away.
        if (!mIsHiding) {
            UiUtils.hideSoftInputForActivity(this);
            mLoginView.startAnimation(mHideAnimation);
        }
    }

    private TextView.OnEditorActionListener mEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Accepts both the IME Done action and a hardware Enter key. The null check is needed
            // because event can be null for IME actions. Returning true consumes the action.
            if (actionId == EditorInfo.IME_ACTION_DONE ||
                    (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                UiUtils.hideSoftInputForActivity(LoginActivity.this);
                submitLogin();
                return true;
            } else {
                return false;
            }
        }
    };

    /**
     * 如果用户勾选了记住密码，则保存密码到变量；否则变量置空并清除该帐号保存的密码。
     */
    private void rememberPassword() {
        if (mLoginView.isRememberPasswordChecked()) {
            mSavedPassword = mLoginView.getPassword();
        } else {
            mSavedPassword = null;
            // Also removes the stored password for the typed account name, so unchecking the box
            // forgets a password saved earlier.
            PreferenceUtils.removePassword(this, mLoginView.getAccountName());
        }
    }

    /**
     * 帐号方式登录
     */
    private void accountLogin() {
        // When checkCredentials rejects the input, the method returns before any request is sent
        // or the UI changes.
        if (!checkCredentials(this, mLoginView.getAccountName(), mLoginView.getPassword())) {
            return;
        }

        // 记住密码
        rememberPassword();

        // Disabled before the request so submitLogin ignores further submits. Each callback path
        // on a live activity, and a dialog cancel, re-enables it.
        mLogin.setEnabled(false);
        final ProgressDialog dialog = showProgressDialog();
        mRequestHandle = login2(mLoginView.getAccountName().trim(), mLoginView.getPassword().trim(),
                new RequestHelper.ResponseCallback<LoginResponse>() {

                    @Override
                    public void onSuccess(int statusCode, LoginResponse response) {
                        // Returns before touching any view once the activity is gone.
                        if (hasBeenDestroyed()) {
                            return;
                        }
                        dismissProgressDialog();
                        // There are three outcomes. Success goes to handleAccountLoginResponse. A
                        // refusal shows the server message, or the default input-error text when
                        // that message is empty. A null body shows the no-data error and clears
                        // the password.
                        if (response != null) {
                            if (response.isSuccess()) {
                                handleAccountLoginResponse(response);
                            } else {
                                String errorMsg = getString(R.string.msg_login_error_input);
                                if (!TextUtils.isEmpty(response.getMessage())) {
                                    errorMsg = response.getMessage();
                                }
                                ToastManager.show(LoginActivity.this, errorMsg);
                                reportLoginFailure();
                            }
                        } else {
                            CommonUtils.showNoDataError(LoginActivity.this);
                            mLoginView.clearPassword();
                            reportLoginFailure();
                        }
                        mLogin.setEnabled(true);
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error) {
                        if (hasBeenDestroyed()) {
                            return;
                        }
                        CommonUtils.showServerError(LoginActivity.this, statusCode);
                        dismissProgressDialog();
                        mLogin.setEnabled(true);
                        reportLoginFailure();
                    }
                });

        // Ties the progress dialog to the request; cancelling the dialog re-enables mLogin so the
        // user can submit again.
        UiUtils.bindRequestHandleToDialog(dialog, mRequestHandle, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mLogin.setEnabled(true);
            }
        });
    }

    /**
     * 手机号短信登录
     */
    private void mobileLogin() {
        // Unlike account login, nothing is remembered here and the code field is never cleared on
        // failure.
        if(!checkPhoneAndCode(this, mLoginView.getMobilPhone(), mLoginView.getCheckCode())){
            return;
        }

        mLogin.setEnabled(false);
        final ProgressDialog dialog = showProgressDialog();
        mRequestHandle = loginAlternate(mLoginView.getMobilPhone().trim(), mLoginView.getCheckCode().trim(), new RequestHelper.ResponseCallback<LoginResponse>() {
            @Override
            public void onSuccess(int statusCode, LoginResponse response) {
                if (hasBeenDestroyed()) {
                    return;
                }
                dismissProgressDialog();
                if (response != null) {
                    if (response.isSuccess()) {
                        // handleMobileLoginResponse passes null as the password to
                        // handleLoginData.
                        handleMobileLoginResponse(response);
                    } else {
                        String errorMsg = getString(R.string.label_mobile_login_error_msg);
                        if (!TextUtils.isEmpty(response.getMessage())) {
                            errorMsg = response.getMessage();
                        }
                        ToastManager.show(LoginActivity.this, errorMsg);
                        reportLoginFailure();
                    }
                } else {
                    CommonUtils.showNoDataError(LoginActivity.this);
                    reportLoginFailure();
                }
                mLogin.setEnabled(true);
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                if (hasBeenDestroyed()) {
                    return;
                }
                CommonUtils.showServerError(LoginActivity.this, statusCode);
                dismissProgressDialog();
                mLogin.setEnabled(true);
                reportLoginFailure();
            }
        });

        UiUtils.bindRequestHandleToDialog(dialog, mRequestHandle, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mLogin.setEnabled(true);
            }
        });
    }

    /**
     * 登录失败友盟统计
     */
    private void reportLoginFailure() {
        // Called from every failure branch of both login flows, including success responses that
        // carry invalid data.
        AnalyticsUtils.logEnterPassword(this, "fail", getString(R.string.umeng_login_failed));
    }

    private void requestSmsCode(Context ctx, String phoneNumber) {
        // An invalid number stops here, before the timer button changes.
        if (!checkPhoneNumber(ctx, phoneNumber)) {
            return;
        }

        // The button shows a sending label and stays disabled until the server answers. Success
        // starts the countdown; every other outcome restores the label and enables the button
        // again.
        mLoginView.getSimpleCountTimerView().setText(getString(R.string.label_sending_sms_code));
        mLoginView.getSimpleCountTimerView().setEnabled(false);
        sendVerifyCode(phoneNumber, new RequestHelper.ResponseCallback<SimpleResponse>() {
            @Override
            public void onSuccess(int statusCode, SimpleResponse response) {
                if (response != null) {
                    if (response.isSuccess()) {
                        mLoginView.getSimpleCountTimerView().startCountDown();
                    } else {
                        mLoginView.getSimpleCountTimerView().setEnabled(true);
                        mLoginView.getSimpleCountTimerView().setText(
                                getString(R.string.label_quick_pay_get_verification_code));
                        ToastManager.show(LoginActivity.this, response.getMessage());
                    }
                } else {
                    CommonUtils.showNoDataError(LoginActivity.this);
                    mLoginView.getSimpleCountTimerView().setEnabled(true);
                    mLoginView.getSimpleCountTimerView().setText(
                            getString(R.string.label_quick_pay_get_verification_code));
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                if (hasBeenDestroyed()) {
                    return;
                }
                mLoginView.getSimpleCountTimerView().setEnabled(true);
                mLoginView.getSimpleCountTimerView().setText(
                        getString(R.string.label_quick_pay_get_verification_code));
                CommonUtils.showServerError(LoginActivity.this, statusCode);
            }
        });
    }

    /**
     * 显示登录菜单（忘记密码、联系客服）
     */
    public void showLoginMenu() {
        final LoginMenuView menuView = LoginMenuView.newInstance();
        final FragmentManager fragmentManager = getFragmentManager();
        // VdsAgent.showDialogFragment is used when menuView is a DialogFragment, and menuView.show
        // otherwise.
        if(!(menuView instanceof DialogFragment)){
            menuView.show(fragmentManager, "LoginMenuView");
        }else{
            VdsAgent.showDialogFragment((DialogFragment)menuView, fragmentManager, "LoginMenuView");
        }

        menuView.setPasswordClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // Each instrumented click reports to VdsAgent before the real action runs.
                VdsAgent.onClick(this, v);
                startActivity(new Intent(LoginActivity.this, ForgotPasswordActivity.class));
            }
        });
        menuView.setContactClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                final ContactServiceDialog dialog = ContactServiceDialog.newInstance(
                        getString(R.string.label_contact_custom_service_content),
                        getString(R.string.label_dialog_title));
                dialog.setPositiveClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // Both dialog buttons log a reset-password event: contact_customer before
                        // the phone call, contact_drop on dismissal.
                        AnalyticsUtils.logResetPassword(LoginActivity.this, "contact_service",
                                "contact_customer", null);
                        CommonUtils.makePhoneCall(LoginActivity.this, "4000000000", false);
                    }
                });
                dialog.setNegativeClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        AnalyticsUtils.logResetPassword(LoginActivity.this, "contact_service",
                                "contact_drop", null);
                    }
                });
                // The contact dialog uses the support FragmentManager, while the menu uses the
                // platform one.
                final android.support.v4.app.FragmentManager fm = LoginActivity.this.getSupportFragmentManager();
                if(!(dialog instanceof android.support.v4.app.DialogFragment)){
                    dialog.show(fm, "ContactServiceDialog");
                }else{
                    VdsAgent.showDialogFragment((android.support.v4.app.DialogFragment)dialog, fm, "ContactServiceDialog");
                }

            }
        });
    }

    /**
     * 密码方式/短信方式两种方式登录均返回logindata，所以在此对共同部分对logindata进行处理
     *
     * @param loginData 返回数据
     * @param password 登录密码，若为null，则不记住密码
     */
    private void handleLoginData(LoginDataEntity loginData, String password){
        UmengHelper.onProfileSignIn(this, loginData.getUserEntity().getId());
        // Only account logins compare the typed account name through clearIfUserChanged, and this
        // comparison happens before saveLoginInfo runs.
        if (mLoginView.getCurrentLoginMode() == LoginView.LoginMode.ACCOUNT_LOGIN) {
            clearIfUserChanged(mLoginView.getAccountName());
        }
        saveLoginInfo(loginData, password, getApplicationContext());
        PushManager2.initPush(LoginActivity.this);
        // Both flags are kept in fields because navigation may be deferred until BindPhoneActivity
        // returns through onActivityResult.
        this.mSubscribeState = loginData.isSubscribeState();
        final LoginUserEntity userEntity = loginData.getUserEntity();
        if (userEntity != null) {
            this.mIsEnterprise = userEntity.isEnterprise();
        }

        // Users without a bound phone go to BindPhoneActivity with request code 1 first, and this
        // screen stays open until onActivityResult navigates or finishes.
        if(loginData.isHasBindPhone()){
            navigateAfterLogin();
        }else{
            final Intent intent = new Intent(this, BindPhoneActivity.class);
            startActivityForResult(intent, 1);
        }
    }

    /**
     * 跳转页面分发，企业用户进入企业主界面，否则进入普通用户主界面
     */
    private void navigateAfterLogin(){
        if (mIsEnterprise) {
            openEnterpriseActivity();
        } else {
            openMainActivity();
        }
    }

    /**
     * 从接近结尾处继续播放背景视频
     */
    @Override
    public void resumeVideo() {
        // Needs the flag set by gotoLogin or onPause, a video view and a non-TV device. resume()
        // comes first because onPause stopped playback.
        if (mNeedResumeVideo && mVideoView != null && !mIsTelevision) {
            mVideoView.resume();
            // Seeks VIDEO_MAX_TIME_EXHEAD ms before the end: for a duration of 12000 ms, playback
            // restarts at 11960 ms.
            mVideoView.seekTo(mVideoDuration - VIDEO_MAX_TIME_EXHEAD);
            mVideoView.start();
        }
    }

    /**
     * 处理帐号登录成功响应
     */
    private void handleAccountLoginResponse(LoginResponse response) {
        // A success response without data, or whose data fails hasValidUserId, is handled like a
        // failure: the password is cleared, the no-data error is shown and a failure is reported.
        if (response.getData() != null) {
            LoginDataEntity loginData = response.getData();
            if (hasValidUserId(loginData)) {
                handleLoginData(loginData, mSavedPassword);
                // The analytics label follows the checkbox state at the moment the response
                // arrives.
                if (mLoginView.isRememberPasswordChecked()) {
                    AnalyticsUtils.logEnterPassword(this, "remember", getString(R.string.umeng_remember_login));
                } else {
                    AnalyticsUtils.logEnterPassword(this, "not_remember", getString(R.string.umeng_unremember_login));
                }
            } else {
                mLoginView.clearPassword();
                CommonUtils.showNoDataError(this);
                reportLoginFailure();
            }
        } else {
            mLoginView.clearPassword();
            CommonUtils.showNoDataError(this);
            reportLoginFailure();
        }
    }

    /**
     * 处理短信登录成功响应
     */
    private void handleMobileLoginResponse(LoginResponse response) {
        // Same checks as the account path, except that the password field is left untouched.
        if (response.getData() != null) {
            LoginDataEntity loginData = response.getData();
            if (hasValidUserId(loginData)) {
                handleLoginData(loginData, null);
            } else {
                CommonUtils.showNoDataError(this);
                reportLoginFailure();
            }
        } else {
            CommonUtils.showNoDataError(this);
            reportLoginFailure();
        }
    }

    /**
     * 打开普通用户界面。
     */
    private void openMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra(SUBSCRIBE_STATE, mSubscribeState);
        startActivity(intent);
        // finish removes the login screen from the back stack, so Back from the main screen does
        // not return here.
        finish();
    }

    /**
     * 打开企业用户界面。
     */
    private void openEnterpriseActivity() {
        Intent intent = new Intent(this, EnterpriseMainActivity.class);
        intent.putExtra(SUBSCRIBE_STATE, mSubscribeState);
        startActivity(intent);
        this.finish();
    }

    /**
     * 设置背景视频
     */
    private void setupVideoBackground() {
        if (!mIsTelevision && mVideoView!=null) {
            // Builds an android.resource URI from the package name and a resource id string.
            Uri uri = Uri.parse("android.resource://" + this.getPackageName() + File.separator + "2131099649");
            mVideoView.setVideoURI(uri);

            mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // The duration is recorded at prepare time so that resumeVideo can seek
                    // relative to the end.
                    mVideoDuration = mVideoView.getDuration();
                    mVideoView.start();
                }
            });
            mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // On a playback error the view is hidden, and returning true reports the error
                    // as handled.
                    mVideoView.setVisibility(View.GONE);
                    return true;
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        UmengHelper.onPageStart(getString(ACTIVITY_TITLE));
        UmengHelper.onActivityResume(this);
        // Host URLs are refreshed on every resume, before the user can submit a login.
        HostUrlRequestHelper.updateHostUrls(this);
    }

    @Override
    public void onPause() {
        UmengHelper.onPageEnd(getString(ACTIVITY_TITLE));
        UmengHelper.onActivityPause(this);

        // Playback stops on pause, and the flag is set so that a later resumeVideo call restarts
        // it.
        if (!mIsTelevision && mVideoView != null) {
            mVideoView.stopPlayback();
        }
        mNeedResumeVideo = true;
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // stopPlayback runs before super.onDestroy, and also on TV devices, where no video source
        // was set.
        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }
        super.onDestroy();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Shared handler for the LoginView controls registered in onCreate; the injected buttons
        // have their own handlers.
        switch (v.getId()) {
            case R.id.btn_login:
                submitLogin();
                break;
            case R.id.btn_close:
                onBackPressed();
                break;
            case R.id.btn_get_check_code:
                requestSmsCode(this, mLoginView.getMobilPhone());
                break;
            case R.id.label_contact_custom_service:
                // 打开登录菜单
                showLoginMenu();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // While the panel is visible, Back closes it instead of leaving. The intro layouts return,
        // inputs and the SMS countdown are reset, and account mode is restored for the next time
        // the panel opens.
        if (mLoginView.getVisibility() == View.VISIBLE) {
            hideLoginPanel();
            mVideoLayout.setVisibility(View.VISIBLE);
            mJumpLayout.setVisibility(View.VISIBLE);
            mLoginView.resetInputs();
            mLoginView.getSimpleCountTimerView().cancelTimer();
            mLoginView.setCurrentLoginMode(LoginView.LoginMode.ACCOUNT_LOGIN);
            mLoginView.refreshLoginModeView();
        } else {
            super.onBackPressed();
        }
    }
}
