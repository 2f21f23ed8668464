/*
 * Sends account requests: user info, password changes, the reset-by-mobile-code flow, and the
 * user's product type. User info and product type are cached in preferences; when a cached copy
 * exists, the caller gets it at once with status 0, and a refresh request then runs with a null
 * outer callback, so the caller is notified only once. The wrapper callbacks write server results
 * back to preferences for the next call. Password values are AES-encrypted with AesCipherUtils
 * before being put into the parameters. The mobile reset steps pass the mrt value through
 * unchanged between checkMobileRandnum and changePasswordByMobile.
 */
package com.bratavik.android.truck.superfleet.net.request;

import android.content.Context;

import com.bratavik.android.network.http.client.RequestHandle;
import com.bratavik.android.truck.superfleet.net.entity.FindPasswordResponse;
import com.bratavik.android.truck.superfleet.net.entity.ProduceTypeResponse;
import com.bratavik.android.truck.superfleet.net.entity.ProductTypeEntity;
import com.bratavik.android.truck.superfleet.net.entity.SimpleResponse;
import com.bratavik.android.truck.superfleet.net.entity.UserInfoResponse;
import com.bratavik.android.truck.superfleet.utils.AesCipherUtils;
import com.bratavik.android.truck.superfleet.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

public final class UserApi extends RequestHelper {

    public static final int RESULT_CODE_FIRST = 1021;

    public static final int RESULT_CODE_SECOND = 1022;

    /**
     * Action paths are this prefix plus a method name. All of them except ACTION_GET_PRODUCT_TYPE
     * are built with buildMethodUrl rather than buildUrl.
     */
    static final String PATH_PREFIX = "truck.user.";

    static final String ACTION_GET_USER_INFO = PATH_PREFIX + "getUserInfo";

    static final String ACTION_CHANGE_PASSWORD = PATH_PREFIX + "changePassword";

    static final String ACTION_GET_MOBILE_RANDNUM = PATH_PREFIX + "getMobileRandnumByUsername";

    static final String ACTION_CHECK_MOBILE_RANDNUM = PATH_PREFIX + "checkMobileRandnum";

    static final String ACTION_CHANGE_PASSWORD_BY_MOBILE = PATH_PREFIX + "changePasswordByMobile";

    static final String ACTION_GET_PRODUCT_TYPE = PATH_PREFIX + "getProductTypeByUser";

    private UserApi() {

    }

    /**
     * When isLoadLocal is true and a cached copy exists, callback is called with no null check, so
     * it must not be null on that path. The cached copy is delivered with status 0.
     */
    public static void loadUserInfo(final Context context, final boolean isLoadLocal,
            ResponseCallback<UserInfoResponse> callback) {
        String path = buildMethodUrl(ACTION_GET_USER_INFO, context, true);
        UserInfoResponse response = PreferenceUtils.getUserInfo(context);
        // Deliver the cached copy first, then refresh it from the server
        if (response != null && isLoadLocal) {
            callback.onSuccess(0, response);
            // The refresh passes a null callback, so its result only updates the cache and never
            // reaches the caller a second time.
            requestUserInfo(context, path, null);
        } else {
            requestUserInfo(context, path, callback);
        }
    }

    static RequestHandle requestUserInfo(final Context context, final String path,
            final ResponseCallback<UserInfoResponse> callback) {
        ResponseCallback<UserInfoResponse> handleCallback = new ResponseCallback<UserInfoResponse>() {

            @Override
            public void onSuccess(int statusCode, UserInfoResponse response) {
                // A null response or a null context drops the result silently, so the caller hears
                // neither success nor failure in that case.
                if (context != null && response != null) {
                    // Only responses that report success overwrite the cached copy. Any other
                    // response is still forwarded but leaves the cache unchanged.
                    if (response.isSuccess()) {
                        PreferenceUtils.setUserInfo(context, response);
                    }
                    if (callback != null) {
                        callback.onSuccess(statusCode, response);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable e) {
                if (callback != null) {
                    callback.onFailure(statusCode, e);
                }
            }
        };
        return request(context, path, new HashMap<String, String>(), UserInfoResponse.class,
                handleCallback, true);
    }

    public static RequestHandle changePassword(Context context, String password,
            String newPassword, String confirmNewPassword,
            ResponseCallback<SimpleResponse> callback) {
        // Each password field is encrypted with the same key and IV before it is sent, so the
        // three plain values never enter the parameter map.
        final AesCipherUtils aesCipherUtils = AesCipherUtils.getInstance(context);
        password = aesCipherUtils.encrypt("AES_KEY_PLACEHOLDER", password,
                "AES_IV_PLACEHOLDER");

        newPassword = aesCipherUtils.encrypt("AES_KEY_PLACEHOLDER", newPassword,
                "AES_IV_PLACEHOLDER");

        confirmNewPassword = aesCipherUtils.encrypt("AES_KEY_PLACEHOLDER", confirmNewPassword,
                "AES_IV_PLACEHOLDER");

        Map<String, String> params = new HashMap<String, String>();
        // The username is read from the stored login account, not taken from the caller.
        params.put("username", PreferenceUtils.getLoginAccount(context));
        params.put("password", password);
        params.put("newPassword", newPassword);
        params.put("newPasswordAgain", confirmNewPassword);
        return request(context, buildMethodUrl(ACTION_CHANGE_PASSWORD, context, true), params,
                SimpleResponse.class, callback, true);
    }

    public static RequestHandle requestMobileRandnum(Context context, String userName,
            ResponseCallback<FindPasswordResponse> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("username", userName);
        return request(context, buildMethodUrl(ACTION_GET_MOBILE_RANDNUM, context, true), params,
                FindPasswordResponse.class, callback, true);
    }

    /**
     * mrt comes from the previous step's response and must be passed again to
     * changePasswordByMobile.
     */
    public static RequestHandle checkMobileRandnum(Context context, String mobileRandnum,
            String mrt, ResponseCallback<FindPasswordResponse> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobilerandnum", mobileRandnum);
        params.put("mrt", mrt);
        return request(context, buildMethodUrl(ACTION_CHECK_MOBILE_RANDNUM, context, true), params,
                FindPasswordResponse.class, callback, true);
    }

    public static RequestHandle changePasswordByMobile(Context context, String newPassword,
            String mrt, ResponseCallback<SimpleResponse> callback) {
        final AesCipherUtils aesCipherUtils = AesCipherUtils.getInstance(context);
        newPassword = aesCipherUtils.encrypt("AES_KEY_PLACEHOLDER", newPassword,
                "AES_IV_PLACEHOLDER");
        Map<String, String> params = new HashMap<String, String>();
        params.put("newpassword", newPassword);
        params.put("mrt", mrt);
        return request(context, buildMethodUrl(ACTION_CHANGE_PASSWORD_BY_MOBILE, context, true),
                params, SimpleResponse.class, callback, true);
    }

    /**
     * Returns the handle of the server request on both paths. On the cached path, that request
     * runs with a null callback, so only the cache is refreshed.
     */
    public static RequestHandle loadProductType(final Context context,
            ResponseCallback<ProduceTypeResponse> callback) {
        ProductTypeEntity entity = PreferenceUtils.getProductType(context);
        RequestHandle handle;
        // Deliver the cached copy first, then refresh it from the server
        if (entity != null) {
            // The cached entity is wrapped in a new response object, so the caller gets the same
            // type it would get from the server.
            ProduceTypeResponse response = new ProduceTypeResponse();
            response.setData(entity);
            if (callback != null) {
                callback.onSuccess(0, response);
            }
            handle = requestProductType(context, null);
        } else {
            handle = requestProductType(context, callback);
        }
        return handle;
    }

    private static RequestHandle requestProductType(final Context context,
            final ResponseCallback<ProduceTypeResponse> callback) {
        ResponseCallback<ProduceTypeResponse> handleCallback = new ResponseCallback<ProduceTypeResponse>() {

            @Override
            public void onSuccess(int statusCode, ProduceTypeResponse response) {

                // The caller is notified before the cache is written, and the result is forwarded
                // even when response is null.
                if (context != null && callback != null) {
                    callback.onSuccess(statusCode, response);
                }

                if (context != null && response != null) {
                    ProductTypeEntity entity = response.getData();
                    // Any non-null data is cached. Unlike requestUserInfo, the response's success
                    // flag is not checked first.
                    if (entity != null) {
                        PreferenceUtils.setProductType(context, entity);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable e) {
                if (callback != null) {
                    callback.onFailure(statusCode, e);
                }
            }
        };
        Map<String, String> params = new HashMap<String, String>();
        return request(context, buildUrl(ACTION_GET_PRODUCT_TYPE, context), params,
                ProduceTypeResponse.class, handleCallback, true);
    }

}
