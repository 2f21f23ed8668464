package com.bratavik.android.truck.superfleet.net.request;

import android.content.Context;
import android.text.TextUtils;

import com.bratavik.android.network.http.client.RequestHandle;
import com.bratavik.android.truck.superfleet.net.entity.LoginResponse;
import com.bratavik.android.truck.superfleet.net.entity.SimpleResponse;
import com.bratavik.android.truck.superfleet.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Login state and the account requests that do not belong to a screen.
 */
public final class AuthRequest extends RequestHelper {
    static final String logoutMethod = "truck.auth.logout";
    static final String loginDemoAccountMethod = "truck.auth.loginDemoAccount";

    /**
     * Only static request methods, so no instances.
     */
    private AuthRequest() {
    }

    /**
     * Logged in while a user token is stored; logging out removes it.
     */
    public static boolean isLoggedIn(Context context) {
        return !TextUtils.isEmpty(PreferenceUtils.getUserToken(context));
    }

    public static RequestHandle logout(Context context, ResponseCallback<SimpleResponse> callback) {
        Map<String, String> parameters = new HashMap<>();
        String requestUrl = buildUrl(logoutMethod, context);
        return request(context, requestUrl, parameters, SimpleResponse.class, callback, true);
    }

    /**
     * Signs in to the demo account. No token exists yet, so none is sent.
     */
    public static RequestHandle loginDemoAccount(Context context, ResponseCallback<LoginResponse> callback) {
        Map<String, String> parameters = new HashMap<>();
        String requestUrl = buildUrl(loginDemoAccountMethod, context);
        return request(context, requestUrl, parameters, LoginResponse.class, callback, false);
    }
}
