package com.bratavik.android.truck.superfleet.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.bratavik.android.network.http.client.RequestHandle;
import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.database.OrmDBHelper;
import com.bratavik.android.truck.superfleet.net.entity.LoginDataEntity;
import com.bratavik.android.truck.superfleet.net.entity.LoginResponse;
import com.bratavik.android.truck.superfleet.net.entity.LoginUserEntity;
import com.bratavik.android.truck.superfleet.net.entity.SimpleResponse;
import com.bratavik.android.truck.superfleet.net.request.RequestHelper;
import com.bratavik.android.truck.superfleet.utils.AesCipherUtils;
import com.bratavik.android.truck.superfleet.utils.PreferenceUtils;
import com.bratavik.android.truck.superfleet.utils.ToastManager;
import com.bratavik.android.truck.superfleet.utils.UiUtils;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Base for the screens that log a user in (account/password, phone/SMS code, demo account). It
 * sends the login requests, checks the input, owns one progress dialog and stores a successful
 * login. Unlike BaseActivity it starts no service and handles no forced logout, as no user is
 * logged in yet.
 */
public abstract class AuthBaseActivity extends FragmentActivity {

    private static final Pattern PHONE_PATTERN = Pattern.compile("^1\\d{10}$");

    private OrmDBHelper dbHelper;

    private ProgressDialog progressDialog;

    private boolean destroyed;

    /**
     * The account last sent by login2, stored with the login; SMS login uses the server's name.
     */
    private String loginAccount;

    /**
     * 帐号密码登录
     */
    public RequestHandle login2(String account, String password,
            RequestHelper.ResponseCallback<LoginResponse> callback) {
        loginAccount = account;
        return LoginRequest.login(this, account, password, callback);
    }

    /**
     * 手机号 + 短信验证码登录
     */
    public RequestHandle loginAlternate(String phone, String code,
            RequestHelper.ResponseCallback<LoginResponse> callback) {
        loginAccount = null;
        return LoginRequest.loginByMobile(this, phone, code, callback);
    }

    /**
     * 发送登录短信验证码
     */
    public RequestHandle sendVerifyCode(String phone, RequestHelper.ResponseCallback<SimpleResponse> callback) {
        return LoginRequest.sendLoginCode(this, phone, callback);
    }

    /**
     * Shows a toast and returns false when the account or the password is empty.
     */
    public boolean checkCredentials(Activity activity, String account, String password) {
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(account.trim())) {
            ToastManager.show(activity, R.string.msg_login_error_input);
            return false;
        }
        if (TextUtils.isEmpty(password) || TextUtils.isEmpty(password.trim())) {
            ToastManager.show(activity, R.string.msg_password_null);
            return false;
        }
        return true;
    }

    /**
     * Shows a toast and returns false when the phone number is invalid or the code is empty.
     */
    public boolean checkPhoneAndCode(Activity activity, String phone, String code) {
        if (!checkPhoneNumber(activity, phone)) {
            return false;
        }
        if (TextUtils.isEmpty(code) || TextUtils.isEmpty(code.trim())) {
            ToastManager.show(activity, R.string.label_please_input_verification);
            return false;
        }
        return true;
    }

    /**
     * An 11-digit mobile number starting with 1; shows a toast and returns false otherwise.
     */
    public boolean checkPhoneNumber(Context context, String phone) {
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(phone.trim())) {
            ToastManager.show(context, R.string.label_please_input_phone);
            return false;
        }
        if (!PHONE_PATTERN.matcher(phone.trim()).matches()) {
            ToastManager.show(context, R.string.driver_info_add_phone_format_error_tip);
            return false;
        }
        return true;
    }

    /**
     * When another account than the last one logs in, the previous user's preferences are reset
     * (saved passwords and device values are kept).
     */
    public void clearIfUserChanged(String account) {
        String lastAccount = PreferenceUtils.getLastLoginAccount(this);
        if (!TextUtils.isEmpty(lastAccount) && !lastAccount.equalsIgnoreCase(account == null ? "" : account.trim())) {
            PreferenceUtils.resetPreservingUser(this);
        }
    }

    /**
     * The login data carries a user with a non-empty id.
     */
    public boolean hasValidUserId(LoginDataEntity loginData) {
        if (loginData == null) {
            return false;
        }
        LoginUserEntity user = loginData.getUserEntity();
        return user != null && !TextUtils.isEmpty(user.getId());
    }

    /**
     * Stores token, user id, account and login data. A non-null password is remembered for the
     * account.
     */
    public void saveLoginInfo(LoginDataEntity loginData, String password, Context context) {
        LoginUserEntity user = loginData.getUserEntity();
        String account = loginAccount;
        if (TextUtils.isEmpty(account) && user != null) {
            account = user.getUserName();
        }
        PreferenceUtils.setUserToken(context, loginData.getToken());
        if (user != null) {
            PreferenceUtils.setUserId(context, user.getId());
        }
        if (!TextUtils.isEmpty(account)) {
            account = account.trim();
            PreferenceUtils.setLoginAccount(context, account);
            PreferenceUtils.setLastLoginAccount(context, account);
            if (password != null) {
                PreferenceUtils.savePasswordForAccount(context, account, password);
            }
        }
        PreferenceUtils.setLoginData(context, loginData);
        PreferenceUtils.setBindPhone(context, loginData.isHasBindPhone());
    }

    /**
     * Dismisses any earlier dialog first. Returns null once destroyed.
     */
    public ProgressDialog showProgressDialog() {
        dismissProgressDialog();
        if (destroyed) {
            return null;
        }
        progressDialog = UiUtils.createLoadingDialog(this, true);
        return progressDialog;
    }

    protected void dismissProgressDialog() {
        if (!destroyed && progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    public boolean hasBeenDestroyed() {
        return destroyed;
    }

    public OrmDBHelper getDbHelper() {
        if (dbHelper == null) {
            dbHelper = OpenHelperManager.getHelper(this, OrmDBHelper.class);
        }
        return dbHelper;
    }

    /**
     * Restarts the background video of the login screen; nothing here.
     */
    public void resumeVideo() {
    }

    /**
     * Opens the login form; nothing here.
     */
    protected void gotoLogin2() {
    }

    @Override
    protected void onDestroy() {
        dismissProgressDialog();
        destroyed = true;
        if (dbHelper != null) {
            OpenHelperManager.releaseHelper();
            dbHelper = null;
        }
        super.onDestroy();
    }

    /**
     * The login requests. No token exists yet, so none is sent; passwords go encrypted as in
     * UserApi.changePassword.
     */
    private static final class LoginRequest extends RequestHelper {
        static final String loginMethod = "truck.auth.login";
        static final String loginByMobileMethod = "truck.auth.loginByMobile";
        static final String sendLoginCodeMethod = "truck.auth.sendLoginCode";

        private LoginRequest() {
        }

        static RequestHandle login(Context context, String account, String password,
                ResponseCallback<LoginResponse> callback) {
            final AesCipherUtils aesCipherUtils = AesCipherUtils.getInstance(context);
            Map<String, String> params = new HashMap<String, String>();
            params.put("username", account);
            params.put("password", aesCipherUtils.encrypt("AES_KEY_PLACEHOLDER", password,
                    "AES_IV_PLACEHOLDER"));
            return request(context, buildMethodUrl(loginMethod, context, true), params,
                    LoginResponse.class, callback, false);
        }

        static RequestHandle loginByMobile(Context context, String phone, String code,
                ResponseCallback<LoginResponse> callback) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("phone", phone);
            params.put("authCode", code);
            return request(context, buildMethodUrl(loginByMobileMethod, context, true), params,
                    LoginResponse.class, callback, false);
        }

        static RequestHandle sendLoginCode(Context context, String phone,
                ResponseCallback<SimpleResponse> callback) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("phone", phone);
            return request(context, buildMethodUrl(sendLoginCodeMethod, context, true), params,
                    SimpleResponse.class, callback, false);
        }
    }
}
